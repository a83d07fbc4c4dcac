// Stand-in for the Meizu push SDK's PushManager. register delivers the register status to the
// app's MzPushMessageReceiver: a test or the start command sets PushManager.pushId, or errorCode
// (and errorMessage) for a failure; with neither set nothing is delivered yet.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

public final class PushManager {
    public static volatile String pushId;
    public static volatile String errorCode;
    public static volatile String errorMessage;

    public static void register(Context context, String appId, String appKey) {
        if (pushId == null && errorCode == null) return;
        MzPushMessageReceiver.deliver(context, new Intent().putExtra("pushId", pushId)
                .putExtra("code", errorCode == null ? "200" : errorCode).putExtra("message", errorMessage));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        MzPushMessageReceiver.deliver(context, new Intent().putExtra("unRegister", "true"));
    }
}
