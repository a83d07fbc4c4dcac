/*
 * Receives vivo push callbacks. A new regId is logged by its length and saved through
 * PushPrefs.saveRegId. A notification click is only logged with its msgId and params.
 */
package com.drarolia.app;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import bridge.VivoCompanion;

import app.push.PushPrefs;

/**
 * vivo Push 消息回调——继承 OpenClientPushMessageReceiver。
 *
 * 收到 regId 时交给 PushPrefs；通知点击回调只落日志。
 */
public final class MyVivoPushReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "VivoPush";
    public static final VivoCompanion Companion = new VivoCompanion();

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId: regIdLen=" + regId.length());
        // Only the regId length goes to the log; the value itself is handed to PushPrefs.
        PushPrefs.saveRegId(context, regId);
    }

    /**
     * The suppression covers the deprecated click callback that this class still overrides.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked (deprecated path): msgId=" + msg.getMsgId()
            + " params=" + msg.getParams());
    }

}
