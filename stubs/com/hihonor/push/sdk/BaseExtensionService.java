// Stand-in for the Honor push SDK's BaseExtensionService: only its callback type is used, which
// hands back the (possibly changed) notification content when the app's extension work is done.
package com.hihonor.push.sdk;

public abstract class BaseExtensionService {
    public interface IExtensionCallback {
        void onFinish(RemoteNotificationContent content);
    }
}
