// Stand-in for the Xiaomi push SDK's MiPushClient. registerPush delivers the register result to
// the app's PushMessageReceiver: a test or the start command sets MiPushClient.regId, or
// resultCode (non-zero) and reason for a failure; with neither set nothing is delivered yet.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public final class MiPushClient {
    public static volatile String regId;
    public static volatile long resultCode;
    public static volatile String reason;

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null && resultCode == 0L) return;
        PushMessageReceiver.deliver(context, new Intent().putExtra("command", "register")
                .putExtra("regId", regId).putExtra("resultCode", String.valueOf(resultCode)).putExtra("reason", reason));
    }

    public static void unregisterPush(Context context) {
        PushMessageReceiver.deliver(context, new Intent().putExtra("command", "unregister"));
    }
}
