/*
 * The chat SDK's advanced-message listener that takes over incoming calls while the Flutter engine is
 * gone: KeepAliveService hands it to the SDK (nativeManaged) once the app is swiped away with an active
 * session. fetchSelfUserInfo asks the SDK for the logged-in user once; SelfInfoCallback keeps its id in
 * selfUserId. An "rtc_signal" custom message with action invite is handled like EchoHmsMessageService's
 * rtc_invite (cache, notification, ringing, a second active call skipped); cancel ends it.
 */
package app.bridge2

import android.content.Context
import android.util.Log
import open_im_sdk.Open_im_sdk
import org.json.JSONArray
import org.json.JSONObject

object IncomingMessageHandler : Open_im_sdk.OnAdvancedMsgListener {

    @JvmField @Volatile var appContext: Context? = null
    /** Set by keepalive_session setSessionActive. */
    @JvmField @Volatile var sessionActive: Boolean = false
    /** true while this listener, not Dart, handles the SDK's messages. */
    @JvmField @Volatile var nativeManaged: Boolean = false
    @JvmField @Volatile var selfUserId: String? = null
    @JvmField @Volatile var selfInfoRequested: Boolean = false

    @JvmStatic fun fetchSelfUserInfo() {
        if (selfInfoRequested) return
        selfInfoRequested = true
        Open_im_sdk.getSelfUserInfo(api.client.MainDispatcher.MAIN.callback, "native-self-${System.currentTimeMillis()}")
    }

    override fun onRecvNewMessage(message: String?) {
        val ctx = appContext
        if (!nativeManaged || ctx == null || message == null) return
        try {
            val elem = JSONObject(message).optJSONObject("customElem") ?: return
            if (elem.optString("extension") != "rtc_signal") return
            val data = JSONObject(elem.optString("data"))
            val callID = data.optString("callID")
            if (callID.isEmpty()) return
            when (data.optString("action")) {
                "invite" -> showInvite(ctx, callID, data)
                "cancel" -> {
                    Log.i("EchoKeepAlive", "[Call] 收到 cancel，停铃撤通知 callID=$callID")
                    CallNotifier.cancelNotification(ctx, callID)
                    CallNotifier.removeCallId(callID)
                }
            }
        } catch (t: Throwable) {
            Log.w("EchoKeepAlive", "[Call] 解析消息失败: ${t.message}")
        }
    }

    private fun showInvite(ctx: Context, callID: String, data: JSONObject) {
        // 已有活跃来电 → 后到的来电直接跳过
        if (CallNotifier.activeCallIds.isNotEmpty() || !CallNotifier.activeCallIds.add(callID)) {
            Log.i("EchoKeepAlive", "[Call] 已有活跃来电，跳过 callID=$callID")
            return
        }
        val fromUserID = data.optString("fromUserID")
        val fromNickname = data.optString("fromNickname")
        val fromFaceURL = data.optString("fromFaceURL")
        val callType = data.optString("callType").ifEmpty { "audio" }
        PendingCallStore.pendingCalls[callID] = hashMapOf<String, Any>(
            "callID" to callID, "fromUserID" to fromUserID, "fromNickname" to fromNickname,
            "fromFaceURL" to fromFaceURL, "callType" to callType
        )
        val callerName = fromNickname.ifEmpty { "来电" }
        CallNotifier.showIncomingCall(ctx, callID, callerName, fromFaceURL, fromUserID, callType)
        CallNotifier.startRinging(ctx)
        // The invite may carry an old face URL: ask the SDK for the caller's latest one.
        val update = CallUpdateAction(fromFaceURL, callID, fromUserID, fromNickname, callType, ctx, callerName)
        Open_im_sdk.getUsersInfo(object : Open_im_sdk.OnBaseCallback {
            override fun onError(code: Int, msg: String?) {
                Log.w("EchoKeepAlive", "[Call] 取最新头像失败 code=$code: $msg")
            }

            override fun onSuccess(data: String?) {
                val face = JSONArray(data ?: "[]").optJSONObject(0)?.optString("faceURL") ?: return
                update.invoke(face)
            }
        }, "native-user-$callID", JSONArray().put(fromUserID).toString())
    }
}
