// Stand-in for the Honor push SDK's internal notification helper: once the extension callback
// finishes, a(helper, content) posts the notification with the content's title and body.
package com.hihonor.push.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class c_2 {
    public final Context context;
    public final String channelId;
    public final int notifyId;

    public c_2(Context context, String channelId, int notifyId) {
        this.context = context;
        this.channelId = channelId;
        this.notifyId = notifyId;
    }

    public static void a(c_2 helper, RemoteNotificationContent content) {
        Notification notification = new Notification.Builder(helper.context, helper.channelId)
                .setSmallIcon(helper.context.getApplicationInfo().icon)
                .setContentTitle(content.title).setContentText(content.body).build();
        ((NotificationManager) helper.context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(helper.notifyId, notification);
    }
}
