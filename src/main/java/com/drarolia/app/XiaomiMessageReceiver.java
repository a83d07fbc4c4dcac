/*
 * Receives Xiaomi push command results and caches the registration id. Both onCommandResult and
 * onReceiveRegisterResult go through cacheRegIdIfRegisterSuccess. That method ignores any command
 * other than register. When the result code is 0, it stores the first command argument under key
 * "regId" in the private SharedPreferences file xiaomi_push_prefs; otherwise it logs the code and
 * reason. If both callbacks report the same registration, the second write stores the same value
 * again.
 */
package com.drarolia.app;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import bridge.XiaomiCompanion;

import java.util.List;

import collections.CollectionsUtil;

/**
 * Xiaomi 推送消息接收（继承 [PushMessageReceiver]）。
 *
 * 注册成功时把 regId 缓存到 SharedPreferences（xiaomi_push_prefs），失败只落日志。
 */
public final class XiaomiMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiPush";
    public static final XiaomiCompanion Companion = new XiaomiCompanion();

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        cacheRegIdIfRegisterSuccess(context, message, "onCommandResult");
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        cacheRegIdIfRegisterSuccess(context, message, "onReceiveRegisterResult");
    }

    /**
     * 只处理 register 命令：成功时缓存 regId，日志只输出长度。
     */
    private void cacheRegIdIfRegisterSuccess(Context context, MiPushCommandMessage message, String source) {
        String command = message.getCommand();
        boolean isRegister = "register".equals(command);
        if (!isRegister) return;

        long resultCode = message.getResultCode();
        // Only a result code of 0 counts as success; any other value goes to the failure log.
        if (resultCode == 0L) {
            List<String> regIds = message.getCommandArguments();
            // Only the first argument is used. A null list gives a null regId, which is logged as
            // regIdLen=null and not stored.
            String regId = regIds != null ? (String) CollectionsUtil.first(regIds) : null;
            Log.d(TAG, source + " register success, regIdLen=" + (regId != null ? regId.length() : null));
            if (regId == null || regId.length() == 0) return;
            context.getSharedPreferences("xiaomi_push_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("regId", regId)
                .apply();
        } else {
            Log.w(TAG, source + " register fail: code=" + resultCode + " reason=" + message.getReason());
        }
    }
}
