/*
 * Receives Meizu Flyme push status callbacks. A registration whose code is "200" and whose pushId
 * is non-empty writes that pushId under key "pushId" in the private SharedPreferences file
 * meizu_push_prefs, replacing any earlier value. Every other outcome, and the unregister, tag,
 * alias and push-switch callbacks, are only logged. Companion is a public static MeizuCompanion
 * created with the class.
 */
package com.drarolia.app;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import bridge.MeizuCompanion;

/**
 * 魅族 Push（Flyme）消息回调。
 *
 * 注册成功时把 pushId 缓存到 SharedPreferences（meizu_push_prefs），其余回调只落日志。
 */
public final class MeizuMessageReceiver extends MzPushMessageReceiver {

    private static final String TAG = "MeizuPush";
    /**
     * Registration counts as successful only when registerStatus.code equals this string exactly.
     */
    private static final String SUCCESS_CODE = "200";
    public static final MeizuCompanion Companion = new MeizuCompanion();

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        String code = registerStatus.code;
        String pushId = registerStatus.getPushId();
        if (SUCCESS_CODE.equals(code) && pushId != null && pushId.length() > 0) {
            // Only the pushId length is logged, never its value.
            Log.d(TAG, "onRegisterStatus success, pushIdLen=" + pushId.length());
            if (pushId.length() == 0) return;
            // apply writes to disk in the background, so the receiver does not block. Later reads
            // in the same process see the new value at once.
            context.getSharedPreferences("meizu_push_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("pushId", pushId)
                .apply();
        } else {
            // This branch also covers a "200" code with a null or empty pushId, which is logged as
            // a failure.
            Log.w(TAG, "onRegisterStatus fail: code=" + code + " msg=" + registerStatus.message);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Log.d(TAG, "onUnRegisterStatus success=" + unRegisterStatus.isUnRegisterSuccess());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Log.d(TAG, "onSubTagsStatus code=" + subTagsStatus.code);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Log.d(TAG, "onSubAliasStatus code=" + subAliasStatus.code);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Log.d(TAG, "onPushStatus code=" + pushSwitchStatus.code);
    }
}
