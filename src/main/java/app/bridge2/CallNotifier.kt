/*
 * Keeps process-wide incoming-call state and posts, rings for and cancels the call notification.
 * showIncomingCall creates the channel, builds the three PendingIntents and posts the
 * notification under callID.hashCode(). cancelNotification later cancels that same id.
 * startRinging and stopRinging share the ringtone and vibrator fields, so a call to stopRinging
 * from any entry point can halt playback started elsewhere. The avatar helpers try the Flutter
 * image cache first, then a direct download.
 */
package app.bridge2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import com.drarolia.app.CallDeclineReceiver
import com.drarolia.app.MainActivity
import com.drarolia.app.R
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import logging.AppLog

/**
 * 来电通知、铃声与震动的进程内状态及相关工具。
 *
 * 所有字段均 `@Volatile`，便于跨线程读取。
 */
object CallNotifier {

    @JvmField @Volatile var engineAlive: Boolean = false

    /**
     * 当前活跃的来电 callID 集合（线程安全），由 [removeCallId] 移除。
     */
    @JvmField val activeCallIds: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

    /**
     * Holds the live handle so stopRinging can stop it later; it is null whenever nothing is
     * ringing.
     */
    @Volatile var ringtone: android.media.Ringtone? = null
    @Volatile var vibrator: android.os.Vibrator? = null
    /** 每次开铃自增，当次的值随 45 秒后的延时任务一起传出。 */
    @JvmField @Volatile var ringGeneration: Int = 0

    /**
     * Adds the stored IM token as a query parameter, but only for /object/ paths on the server
     * host or its subdomains. Every other URL, a missing or empty token, and any parse or
     * preference error all return the input unchanged.
     */
    @JvmStatic fun appendToken(context: Context, url: String): String {
        return try {
            val u = Uri.parse(url)
            val isObjectPath = u.path?.startsWith("/object/") == true
            val host = u.host
            // The leading dot in the suffix check means "x.app-server.example" matches but
            // "evilapp-server.example" does not.
            val isServerHost = host != null && (host == "app-server.example" || host.endsWith(".app-server.example"))
            if (isObjectPath && isServerHost) {
                val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                val token = prefs.getString("flutter.im_token", null)
                if (token != null && token.isNotEmpty()) {
                    val sb = StringBuilder()
                    sb.append(url)
                    if (url.contains("?")) {
                        sb.append("&token=")
                    } else {
                        sb.append("?token=")
                    }
                    sb.append(token)
                    sb.toString()
                } else {
                    url
                }
            } else {
                url
            }
        } catch (_: Throwable) {
            url
        }
    }

    /** 构造来电 CallStyle 通知。 */
    @JvmStatic fun buildCallNotification(context: Context,

        person: Person,
        accept: PendingIntent,
        decline: PendingIntent,
        full: PendingIntent
    ): Notification {
        // An empty caller name throws IllegalArgumentException before anything is built, so
        // callers must supply a display name.
        val name = person.name
        if (TextUtils.isEmpty(name)) {
            throw IllegalArgumentException("person must have a non-empty a name")
        }
        val style = NotificationCompat.CallStyle.forIncomingCall(person, decline, accept)
        // The builder is bound to channel id "call_invite".
        val builder = NotificationCompat.Builder(context, "call_invite").apply {
            this.setSmallIcon(R.drawable.stat_call)
            this.setColor(context.getColor(R.color.call_accent))
            this.setContentTitle(name)
            this.setContentText("邀请你语音通话")
            this.setPriority(NotificationCompat.PRIORITY_HIGH)
            this.setCategory("call")
            this.setStyle(style)
            this.setFullScreenIntent(full, true)
            this.setOngoing(true)
            this.setAutoCancel(false)
        }
        return builder.build()
    }

    /**
     * 取消来电通知，并先停止铃声与震动。
     */
    @JvmStatic fun cancelNotification(context: Context, callID: String) {
        stopRinging()
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same id that showIncomingCall posted under, so both must derive it from the
        // identical callID string.
        nm.cancel(callID.hashCode())
    }

    /**
     * Both timeouts are 3 seconds. A non-200 status returns null, and so does a body BitmapFactory
     * cannot decode. The finally block always disconnects, including on the early return.
     */
    @Throws(IOException::class)
    @JvmStatic fun downloadBitmap(url: String): Bitmap? {
        val u = URL(url)
        val c = (u.openConnection() as HttpURLConnection).apply {
            connectTimeout = 3000
            readTimeout = 3000
            instanceFollowRedirects = true
        }
        try {
            c.connect()
            if (c.responseCode != HttpURLConnection.HTTP_OK) {
                Log.w("EchoCall", "来电头像下载非200: code=${c.responseCode}")
                return null
            }
            return c.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            c.disconnect()
        }
    }

    /**
     * 在 Dart 图片缓存中查找头像：缓存库为 `filesDir/<库名>.db`，表 cacheObject 按 key 存 relativePath，
     * 文件位于 `cacheDir/<库名>/`。依次尝试两个库，命中即解码返回，都不中返回 null。
     */
    @JvmStatic fun loadCachedAvatar(context: Context, callID: String): Bitmap? {
        // The stores are tried in this order, and the first usable hit wins.
        val stores = arrayOf("drarolia_avatar_cache", "libCachedImageData")
        for (store in stores) {
            try {
                val db = File(context.filesDir, "$store.db")
                if (!db.exists()) continue
                // Opened read-only. Both the database and the cursor are closed by use, even when
                // the bitmap is returned from inside the lambdas.
                android.database.sqlite.SQLiteDatabase.openDatabase(db.path, null,
                    android.database.sqlite.SQLiteDatabase.OPEN_READONLY).use { sqliteDb ->
                    sqliteDb.rawQuery(
                        "SELECT relativePath FROM cacheObject WHERE key=? ORDER BY touched DESC LIMIT 1",
                        arrayOf(callID)
                    ).use { cr: Cursor ->
                        if (!cr.moveToFirst()) return@use
                        // Each return@use only leaves the cursor lambda. A missing row, an empty
                        // path, a missing file or an undecodable file all fall through to the next
                        // store.
                        val rel = cr.getString(0)
                        if (rel == null || rel.isEmpty()) return@use
                        val f = File(File(context.cacheDir, store), rel)
                        if (!f.exists()) return@use
                        val bmp = BitmapFactory.decodeFile(f.path) ?: return@use
                        Log.i("EchoCall", "来电头像命中 Dart 缓存($store)，首帧即头像")
                        // This is a non-local return from loadCachedAvatar itself.
                        return bmp
                    }
                }
            } catch (t: Throwable) {
                // An error in one store is only logged, and the loop moves on to the next store.
                Log.w("EchoCall", "读 Dart 缓存($store)失败(回落下载): ${t.message}")
            }
        }
        return null
    }

    /**
     * 从活跃集合和 [PendingCallStore] 中移除这个 callID。
     */
    @JvmStatic fun removeCallId(callID: String) {
        // Both removals happen unconditionally; an unknown callID is simply a no-op on each set.
        activeCallIds.remove(callID)
        PendingCallStore.pendingCalls.remove(callID)
    }

    /**
     * 弹出自绘来电通知（CallStyle + fullScreenIntent）；有头像 URL 时另起线程处理头像。
     *
     * @param callerName 展示名
     * @param avatarUrl 头像 URL，非空时交给后台线程
     */
    @JvmStatic fun showIncomingCall(context: Context,
        callID: String,
        callerName: String,
        avatarUrl: String?,
        fromUserID: String?,
        callType: String?
    ) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only on API 26+. createNotificationChannel is called on
        // every incoming call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("call_invite", "来电", NotificationManager.IMPORTANCE_HIGH)
            channel.setSound(null, null)
            channel.enableVibration(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.setBypassDnd(true)
            nm.createNotificationChannel(channel)
        }

        val activityLaunch = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            action = "ECHO_CALL_INCOMING"
            putExtra("callID", callID)
        }
        // The full-screen, accept and decline PendingIntents use distinct request codes: the hash
        // of callID, "a"+callID and "d"+callID. FLAG_UPDATE_CURRENT refreshes the extras when the
        // same callID is shown again.
        val fullPI = PendingIntent.getActivity(context, callID.hashCode(), activityLaunch,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val acceptIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            action = "ECHO_CALL_ACCEPT"
            putExtra("callID", callID)
        }
        val acceptPI = PendingIntent.getActivity(context, ("a$callID").hashCode(), acceptIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // With a known caller user id, decline goes to CallDeclineReceiver as a broadcast carrying
        // fromUserID and callType. Otherwise decline opens MainActivity with action
        // ECHO_CALL_DECLINE.
        val declinePI: PendingIntent = if (fromUserID != null) {
            val declineIntentNative = Intent(context, CallDeclineReceiver::class.java).apply {
                action = "ECHO_CALL_DECLINE_NATIVE"
                putExtra("callID", callID)
                putExtra("fromUserID", fromUserID)
                putExtra("callType", callType)
            }
            PendingIntent.getBroadcast(context, ("d$callID").hashCode(), declineIntentNative,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            val declineIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                action = "ECHO_CALL_DECLINE"
                putExtra("callID", callID)
            }
            PendingIntent.getActivity(context, ("d$callID").hashCode(), declineIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        val callerPerson = Person.Builder().setName(callerName).build()
        val notification = buildCallNotification(context, callerPerson, acceptPI, declinePI, fullPI)
        // Posting again with the same callID replaces the earlier notification rather than adding
        // a second one.
        nm.notify(callID.hashCode(), notification)
        Log.i("EchoCall", "自绘 fullScreenIntent 来电通知已发（CallStyle）callID=$callID")

        // The avatar work runs on a separate thread after the notification is already visible. It
        // receives the same manager and PendingIntents.
        if (!avatarUrl.isNullOrEmpty()) {
            Thread(CallAvatarNotifyTask(context, avatarUrl, callID, callerName, nm, acceptPI, declinePI, fullPI)).start()
        }
    }

    @JvmStatic fun startRinging(context: Context) {
        try {
            // An already-playing ringtone makes this call return early without touching the
            // generation or the vibration.
            if (CallNotifier.ringtone?.isPlaying == true) return
            // The value captured here is the one handed to the 45-second task, tying that task to
            // this particular start.
            val myGen = ++CallNotifier.ringGeneration

            var ringtone: android.media.Ringtone? = null
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            ringtone = RingtoneManager.getRingtone(context, uri)
            ringtone?.apply {
                audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Looping is only set on API 28+, so on older versions the ringtone plays
                    // once.
                    isLooping = true
                }
                play()
            }
            CallNotifier.ringtone = ringtone

            val vib = context.getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator
            CallNotifier.vibrator = vib
            // Wait 0 ms, vibrate 1000 ms, pause 1000 ms. On the pre-O path, repeat index 0
            // restarts the pattern indefinitely until it is cancelled.
            val pattern = longArrayOf(0, 1000, 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vib?.vibrate(VibrationEffect.createWaveform(pattern, 0))
            } else {
                @Suppress("DEPRECATION")
                vib?.vibrate(pattern, 0)
            }

            // Posted on the main looper, so the delayed task runs on the main thread about 45
            // seconds later.
            Handler(Looper.getMainLooper()).postDelayed(AutoStopRunnable(myGen), 45_000L)
            Log.i("EchoCall", "杀进程态来电铃声+震动已起")
        } catch (t: Throwable) {
            // Any failure is logged and swallowed; startRinging itself never throws.
            AppLog.warn("startRinging 失败(仅静默通知): ", t.message, "EchoCall")
        }
    }

    @JvmStatic fun stopRinging() {
        // Each stop is guarded separately, so a failing ringtone stop still lets the vibration be
        // cancelled.
        try { CallNotifier.ringtone?.stop() } catch (_: Throwable) {}
        // Clearing the field lets the isPlaying guard in startRinging pass on the next call.
        CallNotifier.ringtone = null
        try { CallNotifier.vibrator?.cancel() } catch (_: Throwable) {}
        CallNotifier.vibrator = null
    }
}
