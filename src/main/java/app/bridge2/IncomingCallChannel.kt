/*
 * Connects Flutter method-channel calls to native incoming-call alerts, shown either as a system
 * notification through CallNotifier or as a top-of-screen overlay banner added with WindowManager
 * that also vibrates and plays a looping ringtone. Both show paths first register the callID in
 * CallNotifier.activeCallIds, so a call that is already alerting is not shown twice. The dismiss
 * paths and failed banner attempts remove the callID again. Banner state is held in overlayView,
 * overlayCallId and windowManager, and only one banner exists at a time because a new banner
 * replaces the old one.
 */
package app.bridge2

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewManager
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.drarolia.app.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 来电通知的 Platform Channel 处理器，负责两类调用：
 *
 * 一、来电通知（Flutter → Native）：
 *   • show        — 显示来电通知
 *   • dismiss     — 取消通知
 *
 * 二、悬浮横幅控制（Flutter → Native）：
 *   • showBanner            — 显示悬浮横幅（WindowManager）
 *   • dismissBanner         — 取消悬浮横幅
 *   • hasOverlayPermission  — 检测 SYSTEM_ALERT_WINDOW 权限是否已授予
 *   • requestOverlayPermission — 跳转系统设置申请悬浮窗权限
 *   • setEngineAlive        — 同步引擎存活状态
 */
class LocalIncomingCallHandler(private val context: Context) : OverlayState(), MethodChannel.MethodCallHandler {
    /**
     * Dispatches on the method name, and every branch replies through result once, including
     * unknown methods, which get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {

            "show" -> {
                // A missing callID becomes an empty string, which skips all work but still replies
                // success(null), so Flutter never sees an error for it.
                val callID = call.argument<String>("callID") ?: ""
                val nickname = call.argument<String>("fromNickname") ?: "来电"
                val avatar = call.argument<String?>("fromFaceURL")
                if (callID.isNotEmpty()) {
                    // 同一 callID 只显示一次
                    if (CallNotifier.activeCallIds.add(callID)) {
                        // The inviter is always passed as null and the call type is always "audio"
                        // on this path, whatever Flutter knows about the call.
                        CallNotifier.showIncomingCall(context, callID, nickname, avatar, fromUserID = null, callType = "audio")
                    } else {
                        Log.i("EchoCall", "IncomingCallChannel.show 跳过：callID=$callID 已有活跃通知")
                    }
                }
                result.success(null)
            }

            "dismiss" -> {
                // Cancels the notification before releasing the id, so that a later show for the
                // same callID is accepted again.
                val callID = call.argument<String>("callID") ?: ""
                if (callID.isNotEmpty()) {
                    CallNotifier.cancelNotification(context, callID)
                    CallNotifier.removeCallId(callID)
                }
                result.success(null)
            }

            "showBanner" -> {
                val callID = call.argument<String>("callID") ?: ""
                val nickname = call.argument<String>("nickname") ?: "来电"
                // A null avatar path becomes an empty string, which later skips avatar decoding
                // entirely.
                val avatarPath = call.argument<String?>("avatarPath") ?: ""

                // Stays false unless the banner is actually added to the window, and the reply to
                // Flutter is this flag.
                var success = false
                // Because && short-circuits, add runs only for a non-empty id. When add returns
                // false, another alert already owns the id, so nothing is shown, the reply is
                // false and the id is deliberately not released.
                if (callID.isNotEmpty() && !CallNotifier.activeCallIds.add(callID)) {
                    // 同一 callID 已处于活跃状态，跳过
                } else if (callID.isNotEmpty()) {
                    // Without the overlay permission, adding a TYPE_APPLICATION_OVERLAY window
                    // would fail, so success stays false and Flutter can fall back to the
                    // notification.
                    if (!android.provider.Settings.canDrawOverlays(context)) {
                        Log.w("EchoCall", "[OVERLAY] no permission (canDrawOverlays=false), fallback to notification callID=$callID")
                    } else {
                        val powerManager = context.getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
                        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as android.app.KeyguardManager
                        // A banner is attempted only on an awake, unlocked screen. For example, a
                        // locked phone gives screenActive=false, the reply is false and the id is
                        // released at the check below.
                        val screenActive = powerManager.isInteractive && !keyguardManager.isKeyguardLocked

                        when {
                            !screenActive -> Log.i("EchoCall", "[OVERLAY] screen not interactive or keyguard locked → skip overlay, let fullScreenIntent handle it callID=$callID")
                            else -> run {
                                // 若已有活跃横幅，先安全 dismiss（不触发拒接），再继续显示新横幅
                                if (overlayView != null) {
                                    // Tears down the previous banner directly instead of through
                                    // its button listeners, and cancels its pending auto-hide so
                                    // that the old timer cannot remove the new banner.
                                    Log.i("EchoCall", "[OVERLAY] 已有活跃 overlay，先 dismiss 旧的 oldCallID=$overlayCallId newCallID=$callID")
                                    stopRingtone()
                                    mainHandler.removeCallbacks(hideRunnable)
                                    val oldManager: ViewManager? = windowManager
                                    val oldView = overlayView
                                    if (oldManager != null && oldView != null) {
                                        try {
                                            oldManager.removeView(oldView)
                                        } catch (e: Exception) {
                                        }
                                    }
                                    // Cleared even when removeView threw, so that state never
                                    // points at a view that may be half removed.
                                    overlayView = null
                                    overlayCallId = null
                                    windowManager = null
                                }

                                // 启动震动（响一回停一回）
                                val lAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                                // Vibration runs in vibrate and normal modes, while the ringtone
                                // below runs only in normal mode. In silent mode the banner
                                // appears with no sound or vibration.
                                val lMode = lAudioManager.ringerMode
                                if (lMode != AudioManager.RINGER_MODE_SILENT) {
                                    try {
                                        val lVibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager)
                                                .defaultVibrator
                                        } else {
                                            @Suppress("DEPRECATION")
                                            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                        }
                                        // Kept in the shared field so the vibration can be stopped
                                        // later when the banner goes away.
                                        vibrator = lVibrator
                                        // Waveform timings alternate off and on: 0 ms off, 800 ms
                                        // on, then 600 ms off. A repeat index of 0 loops this 1400
                                        // ms cycle until the vibrator is cancelled.
                                        val pattern = longArrayOf(0, 800, 600)
                                        lVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0))
                                        Log.i("EchoCall", "[OVERLAY] vibrate started")
                                    } catch (e: Exception) {
                                        Log.w("EchoCall", "[OVERLAY] startVibrate 失败: ${e.message}")
                                    }
                                }
                                // 播放悬浮窗铃声（仅响铃模式）
                                if (lMode == AudioManager.RINGER_MODE_NORMAL) {
                                    try {
                                        var uri = android.media.RingtoneManager.getActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_RINGTONE)
                                        // Falls back to the default notification sound when no
                                        // default ringtone is set. If both are null, nothing
                                        // plays.
                                        if (uri == null) uri = android.media.RingtoneManager.getActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_NOTIFICATION)
                                        if (uri != null) {
                                            // Held before it is set up, so that stopRingtone
                                            // releases it even when the setup below throws.
                                            ringtonePlayer = android.media.MediaPlayer()
                                            ringtonePlayer.apply {
                                                setAudioAttributes(
                                                    android.media.AudioAttributes.Builder()
                                                        .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                        .build()
                                                )
                                                setDataSource(context, uri)
                                                // The player loops indefinitely, so it must be
                                                // stopped explicitly when the banner is dismissed or
                                                // replaced.
                                                isLooping = true
                                                prepare()
                                                start()
                                            }
                                            Log.i("EchoCall", "[OVERLAY] ringtone started")
                                        }
                                    } catch (e: Exception) {
                                        Log.w("EchoCall", "[OVERLAY] startRingtone 失败: ${e.message}")
                                    }
                                }

                                // The application context's WindowManager is used, and the overlay
                                // window type does not need an activity token.
                                val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                windowManager = wm

                                // Inflated with a null parent, so the window parameters below
                                // alone decide the banner's size and position.
                                val view = LayoutInflater.from(context).inflate(R.layout.layout_incoming_call_overlay, null, false)

                                // WRAP_CONTENT 高度，TYPE_APPLICATION_OVERLAY + FLAG_NOT_FOCUSABLE + FLAG_NOT_TOUCH_MODAL + FLAG_KEEP_SCREEN_ON
                                // - FLAG_NOT_FOCUSABLE：不抢键盘焦点
                                // - FLAG_NOT_TOUCH_MODAL：只拦截自身区域触摸，其他区域透传给下层
                                // - FLAG_KEEP_SCREEN_ON：横幅显示期间保持屏幕常亮
                                val params = WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                    PixelFormat.TRANSLUCENT
                                ).apply {
                                    gravity = Gravity.TOP  // 贴着屏幕顶部
                                    y = 0                  // 不留间距
                                }

                                // 填充文字
                                view.findViewById<TextView>(R.id.tvNickname).text = nickname

                                // 接听按钮
                                val btnAccept = view.findViewById<TextView>(R.id.btnAnswer)
                                // 挂断按钮
                                val btnReject = view.findViewById<TextView>(R.id.btnReject)

                                val ivAvatar = view.findViewById<ImageView>(R.id.ivAvatar)

                                // Action code 0 is bound to the answer button and 1 to the reject
                                // button, each carrying this callID.
                                btnAccept.setOnClickListener(OverlayButtonListener(
                                    0, callID, context
                                ))
                                btnReject.setOnClickListener(OverlayButtonListener(
                                    1, callID, context
                                ))

                                try {
                                    wm.addView(view, params)
                                } catch (e: Exception) {
                                    Log.w("EchoCall", "[OVERLAY] WindowManager.addView 失败 callID=$callID: ${e.message}")
                                    success = false
                                    // Stops the vibration and ringtone started for this banner, and
                                    // leaves the run block with success still false, so the id is
                                    // released below.
                                    stopRingtone()
                                    return@run
                                }
                                // Recorded only after addView succeeds, so the shared fields
                                // describe a view that is really attached.
                                overlayView = view
                                overlayCallId = callID

                                // 从上面滑入动画
                                view.translationY = -300f
                                // The banner starts 300 px above its final position and fully
                                // transparent, then slides down and fades in over 280 ms.
                                view.alpha = 0f
                                view.animate()
                                    .translationY(0f)
                                    .alpha(1f)
                                    .setDuration(280)
                                    .setInterpolator(DecelerateInterpolator())
                                    .start()

                                if (avatarPath.isNotEmpty()) {
                                    Log.i("EchoCall", "[OVERLAY] avatar path=$avatarPath exists=${java.io.File(avatarPath).exists()} callID=$callID")
                                    // 后台线程解码本地头像，解码完成后在主线程设置
                                    Thread {
                                        // Decoding happens off the main thread. A null bitmap, for
                                        // example from a missing or unreadable file, just leaves
                                        // the layout's default avatar.
                                        val bitmap = BitmapFactory.decodeFile(avatarPath)
                                        if (bitmap != null) {
                                            ivAvatar.post {
                                                // Skips stale results: if this banner was replaced
                                                // or dismissed before decoding finished,
                                                // overlayCallId no longer matches and the bitmap is
                                                // dropped.
                                                if (overlayCallId == callID) {
                                                    ivAvatar.setImageBitmap(bitmap)
                                                }
                                            }
                                        }
                                    }.start()
                                }

                                // 35s 后自动消失
                                mainHandler.postDelayed(hideRunnable, 35_000)

                                // Set only after the 35 000 ms auto-hide is scheduled, so a true
                                // reply means the banner is attached with its timer running.
                                success = true
                                Log.i("EchoCall", "[OVERLAY] shown callID=$callID nickname=$nickname")
                            }
                        }
                    }
                    // Any outcome without a banner (no permission, screen inactive, addView
                    // failure) frees the id so a later notification or banner for the same call is
                    // not blocked.
                    if (!success) {
                        CallNotifier.removeCallId(callID)
                    }
                }
                Log.i("EchoCall", "[OVERLAY] showBanner callID=$callID shown=$success")
                // Replies false for an empty callID and for an id that was already active.
                result.success(success)
            }

            "dismissBanner" -> {
                val callID = call.argument<String>("callID") ?: ""
                Log.i("EchoCall", "[OVERLAY] dismissBanner callID=$callID")
                // 在主线程移除当前横幅
                val view = overlayView
                // The view is captured now but removed later on the main thread. The current banner
                // is removed only when it is this callID's, or when no callID was passed.
                if (view != null && (callID.isEmpty() || callID == overlayCallId)) {
                    // Posting to the main handler runs the window and alert teardown on the thread
                    // that owns the view, even if this handler is called from another thread.
                    mainHandler.post {
                        stopRingtone()
                        mainHandler.removeCallbacks(hideRunnable)
                        try {
                            windowManager?.removeView(view)
                        } catch (e: Exception) {
                        }
                        // The identity check keeps this cleanup from clearing the state of a newer
                        // banner shown between posting and running.
                        if (overlayView === view) {
                            overlayView = null
                            overlayCallId = null
                            windowManager = null
                        }
                    }
                }
                // The id is released right away rather than inside the posted block, so a new show
                // for this call may arrive before the old view is gone.
                if (callID.isNotEmpty()) {
                    CallNotifier.removeCallId(callID)
                }
                result.success(null)
            }

            "hasOverlayPermission" -> {
                // Reports the current overlay permission as a Boolean, with no caching, so Flutter
                // can re-check after returning from settings.
                result.success(android.provider.Settings.canDrawOverlays(context))
            }

            "requestOverlayPermission" -> {
                try {
                    // Opens the overlay-permission settings page for this package. NEW_TASK is
                    // needed because startActivity is called from a plain Context that may not be
                    // an Activity.
                    val intent = android.content.Intent(
                        android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        android.net.Uri.parse("package:${context.packageName}")
                    ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    // true means only that the settings screen was launched, not that permission
                    // was granted. Flutter must call hasOverlayPermission afterwards to find out.
                    result.success(true)
                } catch (e: Exception) {
                    Log.w("EchoCall", "[OVERLAY] requestOverlayPermission 失败: ${e.message}")
                    result.success(false)
                }
            }

            // 同步 Flutter 引擎存活状态（缺省视为存活）
            "setEngineAlive" -> {
                // A missing argument counts as alive, and the value is written straight into
                // CallNotifier's shared flag.
                val alive = call.argument<Boolean>("alive") ?: true
                CallNotifier.engineAlive = alive
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }
}
