// Stand-in for the Meizu push SDK's MzPushMessageReceiver. onReceive turns a broadcast with string
// extras into the SDK callback: "pushId" and/or "code" (default "200"), "message" ->
// onRegisterStatus; "unRegister" ("true"/"false") -> onUnRegisterStatus. deliver hands such an
// intent to the app's receivers of this type declared in the manifest.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String pushId = intent.getStringExtra("pushId");
        String code = intent.getStringExtra("code");
        if (pushId != null || code != null) {
            onRegisterStatus(context, new RegisterStatus(code == null ? "200" : code, intent.getStringExtra("message"), pushId));
        }
        String unRegister = intent.getStringExtra("unRegister");
        if (unRegister != null) onUnRegisterStatus(context, new UnRegisterStatus(Boolean.parseBoolean(unRegister)));
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    static void deliver(Context context, Intent intent) {
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (receivers == null) return;
            for (ActivityInfo info : receivers) {
                Class<?> type = Class.forName(info.name);
                if (MzPushMessageReceiver.class.isAssignableFrom(type)) {
                    ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(context, intent);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // no receiver of this app can take the result
        }
    }
}
