// Stand-in for the vivo push SDK's PushClient. getRegId answers the regId of the run through the
// listener: a test or the start command sets PushClient.regId (null = not yet assigned) or
// PushClient.failCode (reported through onFail instead). turnOnPush reports state 0 once
// initialize accepted a config, 1 before. Supported means the device maker is vivo.
package com.vivo.push;

import android.content.Context;
import android.os.Build;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public final class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    public static volatile String regId;
    public static volatile Integer failCode;
    public volatile boolean initialized;
    public volatile boolean pushOn;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) throw new VivoPushException("privacy statement not agreed");
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        pushOn = initialized;
        listener.onStateChanged(initialized ? 0 : 1);
    }

    public void turnOffPush(IPushActionListener listener) {
        pushOn = false;
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener listener) {
        Integer code = failCode;
        if (code != null) listener.onFail(code);
        else listener.onSuccess(regId);
    }
}
