// Stand-in for the Honor push SDK's RemoteNotificationContent: title and body of a notification.
package com.hihonor.push.sdk;

public class RemoteNotificationContent {
    public String title;
    public String body;

    public RemoteNotificationContent(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
