// Stand-in for the Xiaomi push SDK's PushMessageReceiver. onReceive turns a broadcast with string
// extras into the SDK callback: "command" (default "register"), "regId", "resultCode" (default
// "0"), "reason"; a register command goes to onReceiveRegisterResult, others to onCommandResult.
// deliver hands such an intent to the app's receivers of this type declared in the manifest.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command == null) command = "register";
        String regId = intent.getStringExtra("regId");
        String code = intent.getStringExtra("resultCode");
        MiPushCommandMessage message = new MiPushCommandMessage(command, code == null ? 0L : Long.parseLong(code),
                regId == null ? Collections.<String>emptyList() : Collections.singletonList(regId), intent.getStringExtra("reason"));
        if ("register".equals(command)) onReceiveRegisterResult(context, message);
        else onCommandResult(context, message);
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    static void deliver(Context context, Intent intent) {
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (receivers == null) return;
            for (ActivityInfo info : receivers) {
                Class<?> type = Class.forName(info.name);
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(context, intent);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // no receiver of this app can take the result
        }
    }
}
