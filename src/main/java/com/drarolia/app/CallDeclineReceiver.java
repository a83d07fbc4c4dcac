/*
 * Handles the decline button on an incoming-call notification. It reads callID, fromUserID and
 * callType from the intent, withdraws the notification and the tracked callID, then tells the
 * caller about the rejection. When CallNotifier.engineAlive and
 * IncomingMessageHandler.sessionActive are both set, it builds an rtc_signal custom message and
 * sends it through Open_im_sdk on the spot. Otherwise it passes the work to CallRejectTask on a
 * new thread and keeps the broadcast open with goAsync. Without a callID nothing happens, and
 * without a fromUserID no signal is sent.
 */
package com.drarolia.app;

import callbacks.SendCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.bridge2.CallNotifier;
import app.bridge2.CallRejectTask;
import app.bridge2.IncomingMessageHandler;

import app.service.ServiceSupplier;

import open_im_sdk.Open_im_sdk;

import org.json.JSONObject;

/**
 * 来电通知「拒绝」按钮的广播接收。
 *
 * 先撤掉来电通知并移除 callID；引擎与会话都在时由 native 直接发 reject 信令，
 * 否则交给后台线程走兜底路径。
 */
public final class CallDeclineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String callID = intent.getStringExtra("callID");
        // A missing callID leaves no notification to withdraw, so the broadcast is ignored.
        if (callID == null) return;

        String fromUserID = intent.getStringExtra("fromUserID");
        if (fromUserID == null) fromUserID = "";
        String callType = intent.getStringExtra("callType");
        // A missing callType falls back to "audio", the same default EchoHmsMessageService uses
        // when it shows the call.
        if (callType == null) callType = "audio";

        Log.i("EchoKeepAlive", "[Reject] 拒接按钮（receiver 零闪屏路径）callID=" + callID + " caller=" + fromUserID);

        // 撤掉来电通知并移除 callID
        CallNotifier.cancelNotification(context, callID);
        CallNotifier.removeCallId(callID);

        // The cleanup above has already run, so an empty caller still dismisses the notification.
        // Only the signal is skipped, and the call is left to end by timeout as missed.
        if (fromUserID.isEmpty()) {
            Log.w("EchoKeepAlive", "[Reject] 缺 fromUserID → 无法发信令（降级超时 missed）callID=" + callID);
            return;
        }

        // 引擎存活且会话已激活 → native 直发拒绝信令
        if (CallNotifier.engineAlive && IncomingMessageHandler.sessionActive) {
            try {
                // Sender and recipient are the reverse of the invite: this device's selfUserId is
                // the sender and the original caller is the recipient. An unknown selfUserId is
                // sent as an empty string.
                JSONObject customData = new JSONObject()
                    .put("action", "reject")
                    .put("callType", callType)
                    .put("fromUserID", IncomingMessageHandler.selfUserId != null ? IncomingMessageHandler.selfUserId : "")
                    .put("toUserID", fromUserID)
                    .put("fromNickname", "")
                    .put("fromFaceURL", "")
                    .put("callID", callID);
                // The same msgId goes to both createCustomMessage and sendMessage, so the two
                // calls refer to one message.
                String msgId = "native-reject-" + System.currentTimeMillis();
                String message = Open_im_sdk.createCustomMessage(
                    msgId, customData.toString(), "rtc_signal", "");
                // A null or empty result from createCustomMessage means no message was built, so
                // nothing is sent.
                if (message != null && !message.isEmpty()) {
                    Open_im_sdk.sendMessage(
                        new SendCallback(callID, 7),
                        msgId,
                        message,
                        fromUserID,
                        "",
                        "{\"title\":\"\",\"desc\":\"\",\"ex\":\"\",\"iOSPushSound\":\"\",\"iOSBadgeCount\":true}",
                        false
                    );
                    Log.i("EchoKeepAlive", "[Reject] native 直发 reject → " + fromUserID + " callID=" + callID);
                } else {
                    Log.w("EchoKeepAlive", "[Reject] createCustomMessage 返回空 → 放弃（降级超时 missed）callID=" + callID);
                }
            } catch (Throwable t) {
                // Any Throwable, including errors from the native bridge, is logged and swallowed
                // so onReceive still returns normally.
                Log.e("EchoKeepAlive", "[Reject] 发送抛异常（降级超时 missed）callID=" + callID, t);
            }
            return;
        }

        // 否则用 goAsync 延长广播生命周期，在后台线程里处理拒接
        PendingResult pr = goAsync();
        new Thread(new CallRejectTask(context, callID, fromUserID, callType, new ServiceSupplier(1, pr))).start();
    }
}
