/*
 * Hosts the Flutter UI and wires native features to Dart through many named MethodChannels, most
 * created once per engine in configureFlutterEngine. Launch intents, both first and repeated, are
 * sorted into call links, call notification actions (incoming, accept, decline) and chat links.
 * The results go into shared static slots such as PendingCallStore.pendingCallId,
 * PendingCallDeepLinkHandler.pendingCall and PendingTokenHandler.pendingToken, or are pushed to
 * Dart with invokeMethod. Call links are parsed by hand into a CallRecord, and the intent is then
 * stripped so that later steps treat it as a plain launch.
 */
package com.drarolia.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.bridge.PluginDispatcher
import app.bridge2.ActivityChannelHandler
import app.bridge2.BadgeHandler
import app.bridge2.CallNotifier
import app.bridge2.CallPermissionChannel
import app.bridge2.CallRecord
import app.bridge2.CallServiceHandler
import app.bridge2.HmsTokenHandler
import app.bridge2.HonorPushHandler
import app.bridge2.LocalIncomingCallHandler
import app.bridge2.MeizuTokenHandler
import app.bridge2.NotificationSettingsHandler
import app.bridge2.PendingCallDeepLinkHandler
import app.bridge2.PendingCallHandler
import app.bridge2.PendingCallStore
import app.bridge2.PendingTokenHandler
import app.bridge2.PrivacyConsentChannel
import app.bridge2.RingerModeHandler
import app.bridge2.VivoDeepLinkHandler
import app.bridge2.VivoPushHandler
import app.bridge2.XiaomiTokenHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.net.URLDecoder
import java.util.HashMap

class MainActivity : FlutterActivity() {

    /**
     * Kept so onNewIntent can push chat links through the same channel the handler serves; null
     * until configureFlutterEngine runs.
     */
    private var deepLinkHandler: PendingTokenHandler? = null
    /**
     * Both channel fields are assigned in configureFlutterEngine, which the Flutter activity runs
     * during super.onCreate. Before that they are null, and the ?. calls on them do nothing.
     */
    private var callInviteChannel: MethodChannel? = null
    private var incomingCallChannel: MethodChannel? = null

    /**
     * True from onResume until onStop, so it is still true while the activity is paused but
     * visible. onNewIntent reads it to decide whether a decline sends the task back.
     */
    @Volatile private var inForeground = false
    // 最近一次设置来电窗口 flag 时对应的 callID
    @JvmField @Volatile var pendingCallId: String? = null

    /**
     * Overriding with null stops any route given in the launch intent or manifest from being used
     * as the first Dart route.
     */
    override fun getInitialRoute(): String? {
        return null
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Each channel name must match the name used on the Dart side, or calls from either side
        // go unanswered.
        val deepLinkChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.drarolia.app/deeplink")
        deepLinkHandler = PendingTokenHandler(deepLinkChannel)
        deepLinkChannel.setMethodCallHandler(deepLinkHandler)

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.drarolia.app/privacy")
            .setMethodCallHandler(PrivacyConsentChannel(applicationContext))

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.drarolia.app/ringer")
            .setMethodCallHandler(RingerModeHandler(applicationContext))

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.drarolia.app/notification_settings")
            .setMethodCallHandler(NotificationSettingsHandler(applicationContext))

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.drarolia.app/vendor_badge")
            .setMethodCallHandler(BadgeHandler(applicationContext))

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.drarolia.app/keepalive_session")
            .setMethodCallHandler(PluginDispatcher(22))

        // Kept in a field because both onCreate and onNewIntent call pollNow on this channel after
        // a call notification action.
        val callInviteChan = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.drarolia.app/call_invite"
        )
        callInviteChan.setMethodCallHandler(PendingCallHandler())
        callInviteChannel = callInviteChan

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.drarolia.app/vivo_call_deeplink"
        ).setMethodCallHandler(PendingCallDeepLinkHandler())

        // Kept in a field so that accept and decline actions can be forwarded as onAccept or
        // onDecline, with the callID as argument.
        val localIncomingChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.drarolia.app/incoming_call"
        )
        localIncomingChannel.setMethodCallHandler(LocalIncomingCallHandler(applicationContext))
        incomingCallChannel = localIncomingChannel

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.drarolia.app/call_fgs"
        ).setMethodCallHandler(CallServiceHandler(applicationContext))

        // The same handler class serves two channels, told apart only by the second argument, and
        // it gets the activity itself rather than the application context.
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.drarolia.app/call_window"
        ).setMethodCallHandler(ActivityChannelHandler(this, 0))

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.drarolia.app/im_bridge_restart"
        ).setMethodCallHandler(ActivityChannelHandler(this, 1))

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "call_permission"
        ).setMethodCallHandler(CallPermissionChannel(this))

        // The remaining channels share one messenger and the application context, so their
        // handlers do not hold the activity.
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        val ctx = applicationContext

        MethodChannel(messenger, "com.drarolia.app/hms_token")
            .setMethodCallHandler(HmsTokenHandler(ctx))
        MethodChannel(messenger, "com.drarolia.app/vivo_token")
            .setMethodCallHandler(VivoPushHandler(ctx))
        MethodChannel(messenger, "com.drarolia.app/xiaomi_token")
            .setMethodCallHandler(XiaomiTokenHandler(ctx))
        MethodChannel(messenger, "com.drarolia.app/honor_token")
            .setMethodCallHandler(HonorPushHandler(ctx))
        MethodChannel(messenger, "com.drarolia.app/vivo_deeplink")
            .setMethodCallHandler(VivoDeepLinkHandler())
        MethodChannel(messenger, "com.drarolia.app/meizu_token")
            .setMethodCallHandler(MeizuTokenHandler(ctx))
        MethodChannel(messenger, "com.drarolia.app/device_brand")
            .setMethodCallHandler(PluginDispatcher(21))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate for the splash screen library to take over the launch
        // theme.
        installSplashScreen()

        // Both parsers see the raw intent before super.onCreate. handleCallDeepLink may rewrite it
        // to ACTION_MAIN with no data, so the Flutter activity and the action switch below get a
        // plain launch.
        intent?.let {
            val parser = (applicationContext as MyApplication).deepLinkParser
            parser.parseDeepLink(it)
        }
        intent?.let {
            handleCallDeepLink(it)
        }

        super.onCreate(savedInstanceState)

        // Runs after super.onCreate so the channel fields set in configureFlutterEngine are
        // available.
        when (intent?.action) {
            "ECHO_CALL_INCOMING" -> {
                CallNotifier.stopRinging()
                // On success, the window flags let the call UI appear over the lock screen, and
                // pendingCallId on the activity is set to the same callID.
                applyIncomingCallWindowFlags(intent?.getStringExtra("callID"))
                PendingCallStore.pendingCallId = intent?.getStringExtra("callID")
                callInviteChannel?.invokeMethod("pollNow", null)
            }
            "ECHO_CALL_ACCEPT" -> {
                CallNotifier.stopRinging()
                applyIncomingCallWindowFlags(intent?.getStringExtra("callID"))
                PendingCallStore.pendingCallId = intent?.getStringExtra("callID")
                callInviteChannel?.invokeMethod("pollNow", null)
                // Accept does everything incoming does, then also tells Dart which call was
                // accepted.
                incomingCallChannel?.invokeMethod("onAccept", intent?.getStringExtra("callID"))
            }
            "ECHO_CALL_DECLINE" -> {
                incomingCallChannel?.invokeMethod("onDecline", intent?.getStringExtra("callID"))
                // moveTaskToBack returns false when it cannot move the task, and finish() is the
                // fallback so the declined call does not leave the app on screen.
                if (!moveTaskToBack(true)) {
                    finish()
                }
            }
            else -> {
                // Any other launch, including a rewritten call link, clears the stored call ID so
                // an old call is not shown again.
                PendingCallStore.pendingCallId = null
            }
        }

        PendingTokenHandler.pendingToken = null
        intent?.data?.let { uri ->
            if (uri.scheme == "drarolia" && uri.host == "chat") {
                PendingTokenHandler.pendingToken = uri.toString()
            }
        }

        // The name check ignores case, and a failure to start the service is only logged so that
        // startup goes on.
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            try {
                val intent = Intent(this, KeepAliveService::class.java)
                startService(intent)
                Log.i("EchoKeepAlive", "[MainActivity] startService(KeepAliveService) 已调用")
            } catch (e: Exception) {
                Log.e("EchoKeepAlive", "[MainActivity] startService 失败: ${e.message}")
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        val app = applicationContext as MyApplication
        // Both parsers run before setIntent, so they see the new intent with its data, and
        // handleCallDeepLink may strip that data before getIntent returns it.
        val isVivoLink = app.deepLinkParser.parseDeepLink(intent)

        val isCallDeepLink = handleCallDeepLink(intent)

        super.onNewIntent(intent)
        setIntent(intent)

        // A call link has already been stored by handleCallDeepLink. Dart only gets a signal to
        // fetch it, with no arguments.
        if (isCallDeepLink) {
            flutterEngine?.dartExecutor?.binaryMessenger?.let { messenger ->
                MethodChannel(messenger, "com.drarolia.app/vivo_call_deeplink")
                    .invokeMethod("onNewDeepLink", null)
            }
            return
        }

        // Same cases as in onCreate, but every branch returns, so the chat link handling below
        // never runs for them.
        when (intent.action) {
            "ECHO_CALL_INCOMING" -> {
                CallNotifier.stopRinging()
                applyIncomingCallWindowFlags(intent.getStringExtra("callID"))
                PendingCallStore.pendingCallId = intent.getStringExtra("callID")
                callInviteChannel?.invokeMethod("pollNow", null)
                return
            }
            "ECHO_CALL_ACCEPT" -> {
                CallNotifier.stopRinging()
                applyIncomingCallWindowFlags(intent.getStringExtra("callID"))
                PendingCallStore.pendingCallId = intent.getStringExtra("callID")
                callInviteChannel?.invokeMethod("pollNow", null)
                incomingCallChannel?.invokeMethod("onAccept", intent.getStringExtra("callID"))
                return
            }
            "ECHO_CALL_DECLINE" -> {
                incomingCallChannel?.invokeMethod("onDecline", intent.getStringExtra("callID"))
                // Unlike onCreate, nothing is finished here. The task is only sent back when the
                // user was not already looking at the app.
                if (!inForeground) {
                    moveTaskToBack(true)
                }
                return
            }
        }

        // Checked only after the call actions, so an intent that is both a call action and a link
        // handled by the parser is treated as a call action.
        if (isVivoLink) {
            flutterEngine?.dartExecutor?.binaryMessenger?.let { messenger ->
                MethodChannel(messenger, "com.drarolia.app/vivo_deeplink")
                    .invokeMethod("onNewDeepLink", null)
            }
            return
        }

        // Reached only for plain new intents. These clear the stored call ID, as the else branch
        // in onCreate does.
        PendingCallStore.pendingCallId = null
        intent.data?.let { uri ->
            if (uri.scheme == "drarolia" && uri.host == "chat") {
                PendingTokenHandler.pendingToken = uri.toString()
                // The token is sent straight to Dart as the onDeepLink argument, and the static
                // slot ends up null instead of holding it.
                PendingTokenHandler.pendingToken?.let { token ->
                    PendingTokenHandler.pendingToken = null
                    deepLinkHandler?.let { handler ->
                        handler.channel.invokeMethod("onDeepLink", token)
                        PendingTokenHandler.pendingToken = null
                    }
                }
            }
        }
    }

    override fun onStop() {
        inForeground = false
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        inForeground = true
    }

    /**
     * 允许来电 UI 越锁屏显示，并记录对应的 callID。
     */
    @Suppress("DEPRECATION")
    private fun applyIncomingCallWindowFlags(callId: String?) {
        // All errors are caught and logged. On failure, pendingCallId keeps its old value.
        try {
            // API 27 and later use the activity methods. The window flags are still added on every
            // version, and FLAG_KEEP_SCREEN_ON has no activity equivalent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true)
                setTurnScreenOn(true)
            }
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
            pendingCallId = callId
        } catch (e: Exception) {
            Log.e("EchoCall", "applyIncomingCallWindowFlags 失败: ${e.message}", e)
        }
    }

    companion object {
        /**
         * 拦截来电 deeplink intent，解析出来电信息后存入 PendingCallDeepLinkHandler.pendingCall。
         */
        private fun handleCallDeepLink(intent: Intent): Boolean {
            val uri = intent.data ?: return false
            val path = uri.path.orEmpty()
            val isVivoPushCall = uri.scheme == "vpushscheme" &&
                uri.host == "com.drarolia.app" &&
                path.trimEnd('/') == "/call"
            val isCallHostLink = uri.scheme == "drarolia" &&
                uri.host == "call" &&
                path.trimEnd('/').isEmpty()
            val isEchoAppCall = uri.scheme == "drarolia" &&
                uri.host == "com.drarolia.app" &&
                path.trimEnd('/') == "/call"
            if (!isVivoPushCall && !isCallHostLink && !isEchoAppCall) return false
            val uriStr = uri.toString()
            // The intent is stripped before parsing, so even a link that fails to parse has
            // already lost its action and data.
            intent.action = Intent.ACTION_MAIN
            intent.data = null
            // The full URI string is parsed again by hand instead of through the Uri object, so
            // parseCallUri applies its own host and path rules.
            val callInfo = parseCallUri(uriStr)
            if (callInfo == null) {
                Log.w("EchoCall", "call deeplink parse failed, uri=$uriStr")
                return false
            }
            val payload = mapOf(
                "callID" to callInfo.callID,
                "fromUserID" to callInfo.fromUserID,
                "fromNickname" to callInfo.fromNickname,
                "fromFaceURL" to callInfo.fromFaceURL,
                "callType" to callInfo.callType,
                "sendTime" to callInfo.sendTime,
            )
            // 警告（不拦截）：上一条 pending 尚未被消费就被覆盖
            if (PendingCallDeepLinkHandler.pendingCall != null) {
                val previousId = (PendingCallDeepLinkHandler.pendingCall as Map<*, *>?)?.get("callID")
                val incomingId = payload["callID"]
                Log.w("EchoCall", "vivo call pending overwritten before consumed " +
                      "(prev callID=$previousId, new callID=$incomingId)")
            }
            PendingCallDeepLinkHandler.pendingCall = payload
            return true
        }

        /**
         * 按 scheme://host/path?query#fragment 手动解析来电链接，
         * 仅接受 path 为 /call 或 host 为 call 且 path 为空的形式，且必须带非空 callID。
         */
        private fun parseCallUri(uriStr: String): CallRecord? {
            // Requires "://". Host and path are read up to the first ? or #, and the query runs
            // from ? up to #.
            if (uriStr.isEmpty()) return null
            val schemeEnd = uriStr.indexOf("://")
            if (schemeEnd < 0) return null
            val afterScheme = uriStr.substring(schemeEnd + 3)
            val hostAndPath = afterScheme.substringBefore('?').substringBefore('#')
            val slashIndex = hostAndPath.indexOf('/')
            val host = if (slashIndex < 0) hostAndPath else hostAndPath.substring(0, slashIndex)
            val path = if (slashIndex < 0) "" else hostAndPath.substring(slashIndex)
            val isPathCall = path.trimEnd('/') == "/call"
            // This check does not look at the host for path calls; the scheme and host filters in
            // handleCallDeepLink come first.
            val isHostCall = host == "call" && path.trimEnd('/').isEmpty()
            if (!isPathCall && !isHostCall) return null

            val queryIndex = afterScheme.substringBefore('#').indexOf('?')
            val query = if (queryIndex < 0) "" else afterScheme.substringBefore('#').substring(queryIndex + 1)
            val params = HashMap<String, String>()
            // Pairs that are empty, have no '=', or decode to an empty key are skipped. A repeated
            // key keeps its last value.
            for (pair in query.split("&")) {
                if (pair.isEmpty()) continue
                val eqIndex = pair.indexOf('=')
                if (eqIndex < 0) continue
                var key = pair.substring(0, eqIndex)
                try {
                    // If decoding fails, the raw undecoded text is kept instead of dropping the
                    // pair. URLDecoder also turns '+' into a space.
                    key = URLDecoder.decode(key, "UTF-8")
                } catch (e: Exception) {
                }
                var value = pair.substring(eqIndex + 1)
                try {
                    value = URLDecoder.decode(value, "UTF-8")
                } catch (e: Exception) {
                }
                if (key.isNotEmpty()) {
                    params[key] = value
                }
            }

            // In the example, callID decodes to "a b" and callType to "video". A missing or empty
            // callID rejects the whole link.
            val callID = params["callID"]?.takeIf { it.isNotEmpty() } ?: return null
            // Missing fields become empty strings, callType defaults to "audio", and a missing or
            // non-numeric sendTime becomes 0.
            return CallRecord(
                callID,
                params["fromUserID"] ?: "",
                params["fromNickname"] ?: "",
                params["fromFaceURL"] ?: "",
                params["callType"] ?: "audio",
                params["sendTime"]?.toLongOrNull() ?: 0L
            )
        }
    }
}
