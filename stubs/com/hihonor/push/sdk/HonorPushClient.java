// Stand-in for the Honor push SDK's HonorPushClient. getPushToken answers the token of the run
// through the callback: a test or the start command sets HonorPushClient.token, or leaves it null
// and sets errorCode / errorMessage for the failure the callback then gets. Supported means the
// device maker is HONOR.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

public final class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    public static volatile String token;
    public static volatile int errorCode = -1;
    public static volatile String errorMessage = "no token";
    public volatile boolean initialized;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInit) {
        initialized = true;
    }

    public void getPushToken(HonorPushCallback<? super String> callback) {
        String value = token;
        if (value != null) callback.onSuccess(value);
        else callback.onFailure(errorCode, errorMessage);
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        token = null;
        callback.onSuccess(null);
    }
}
