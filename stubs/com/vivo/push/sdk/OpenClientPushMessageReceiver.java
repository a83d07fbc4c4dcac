// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver. onReceive turns a broadcast
// into the SDK callback: string extra "regId" -> onReceiveRegId(context, regId); string extra
// "msgId" (a number) -> onNotificationMessageClicked with all string extras as params.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("regId");
        if (regId != null) onReceiveRegId(context, regId);
        String msgId = intent.getStringExtra("msgId");
        if (msgId != null) {
            HashMap<String, String> params = new HashMap<>();
            Bundle extras = intent.getExtras();
            for (String key : extras.keySet()) params.put(key, extras.getString(key));
            onNotificationMessageClicked(context, new UPSNotificationMessage(Long.parseLong(msgId), params));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
