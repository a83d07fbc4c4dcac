/*
 * Receives HMS Push data messages and turns call signals into local call UI. The payload is parsed
 * as JSON and dispatched on its type: rtc_cancel withdraws the notification and the callID,
 * rtc_invite posts an incoming-call notification and starts ringing, and any other type is
 * ignored. Invites are left alone when the process is at least STARTED or CallNotifier.engineAlive
 * is set. Only one call is tracked in CallNotifier.activeCallIds at a time. The invite fields are
 * stored in PendingCallStore.pendingCalls, keyed by callID, before the notification is shown.
 */
package com.drarolia.app;

import android.util.Log;

import app.bridge2.CallNotifier;
import app.bridge2.PendingCallStore;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * HMS Push（HUAWEI Push Kit）消息回调。
 *
 * rtc_cancel：停铃并撤掉来电通知。
 * rtc_invite：前台或引擎存活时交给 in-app / WS overlay 处理；否则缓存来电信息，
 * 弹来电通知并开始响铃。
 */
public final class EchoHmsMessageService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) return;
        String data = message.getData();
        if (data == null) return;

        JSONObject json;
        try {
            // A payload that is not valid JSON is dropped after a warning instead of throwing out
            // of the callback.
            json = new JSONObject(data);
        } catch (Exception exc) {
            Log.w("EchoCall", "data 非 JSON，跳过");
            return;
        }

        // optString returns an empty string for a missing key, so an absent type reaches the final
        // check and is ignored.
        String type = json.optString("type");

        if ("rtc_cancel".equals(type)) {
            String callID = json.optString("callID");
            if (callID == null || callID.length() == 0) return;
            Log.i("EchoCall", "收到 rtc_cancel，停铃撤通知 callID=" + callID);
            CallNotifier.cancelNotification(this, callID);
            CallNotifier.removeCallId(callID);
            return;
        }

        if (!"rtc_invite".equals(type)) return;

        String callID = json.optString("callID");
        if (callID == null || callID.length() == 0) {
            Log.w("EchoCall", "rtc_invite 无 callID，跳过");
            return;
        }

        // 进程处于前台（至少 STARTED）时由 in-app 逻辑处理
        boolean foreground = false;
        try {
            // If the lifecycle lookup throws, foreground stays false and the invite is handled as
            // if the app were in the background.
            foreground = androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle()
                    .getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
        } catch (Exception ignored) {}
        if (foreground) {
            Log.i("EchoCall", "前台，交 in-app 处理");
            return;
        }
        if (CallNotifier.engineAlive) {
            Log.i("EchoCall", "engine alive, 交 WS overlay 处理");
            return;
        }

        // 已有活跃来电 → 后到的来电直接跳过
        if (!CallNotifier.activeCallIds.isEmpty() || !CallNotifier.activeCallIds.add(callID)) {
            Log.i("EchoCall", "已有活跃来电，跳过 callID=" + callID);
            return;
        }

        // 缓存来电信息，供后续处理读取
        HashMap<String, Object> callInfo = new HashMap<>();
        callInfo.put("callID", callID);
        callInfo.put("fromUserID", json.optString("fromUserID"));
        callInfo.put("fromNickname", json.optString("fromNickname"));
        callInfo.put("fromFaceURL", json.optString("fromFaceURL"));
        callInfo.put("callType", json.optString("callType"));
        PendingCallStore.pendingCalls.put(callID, callInfo);

        // callType is read again with an "audio" default for display. The stored map keeps the raw
        // value, which may be empty.
        String callType = json.optString("callType");
        if (callType.length() == 0) callType = "audio";
        String callerName = json.optString("fromNickname");
        // An empty nickname is shown as the generic caller label.
        if (callerName.length() == 0) callerName = "来电";

        String headImage = json.optString("fromFaceURL");
        String fromUserID = json.optString("fromUserID");
        CallNotifier.showIncomingCall(this, callID, callerName, headImage, fromUserID, callType);
        CallNotifier.startRinging(this);
    }
}
