/*
 * Keeps the app in the foreground for the length of a call, with a silent ongoing notification
 * that reopens MainActivity. A caller starts it with ACTION_START and an optional callID extra.
 * onStartCommand builds the channel and notification, then tries startForeground. The shared
 * companion flag foregroundActive is set only after that succeeds and is cleared on failure and in
 * onDestroy, so other code can read it to learn whether the service is actually in the foreground.
 */
package com.drarolia.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

/**
 * 通话期前台服务。
 *
 * ACTION_START：以「通话中」通知前台化（Android 11+ 先试 phoneCall|microphone 类型，被拒则回退 microphone），
 * 前台化失败则停止服务。其它 action 一律直接 stopSelf，不前台化。
 */
class CallForegroundService : Service() {

    companion object {
        /** true = service 已 startForeground 且尚未 onDestroy。 */
        @Volatile
        var foregroundActive = false

        const val ACTION_START = "com.drarolia.app.CALL_FGS_START"
        const val EXTRA_CALL_ID = "callID"
        /**
         * The same ID is used by every startForeground call, so the fallback attempt reuses one
         * notification slot.
         */
        const val NOTIFICATION_ID = 51729
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // ACTION_START 走前台化；其它一律 stopSelf。
        if (intent?.action != ACTION_START) {
            Log.i("EchoCall", "[FGS] onStartCommand 非 ACTION_START（action=${intent?.action}），stopSelf 不前台化")
            stopSelf()
            return START_NOT_STICKY
        }
        // callID only appears in log lines; a missing extra just logs an empty value.
        val callID = intent?.getStringExtra(EXTRA_CALL_ID) ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This channel ID must match the one given to the builder below; re-creating a channel
            // with an existing ID does not duplicate it.
            val channel = NotificationChannel("echo_call_ongoing", "通话", NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(false)
            channel.setSound(null, null)
            channel.enableVibration(false)
            channel.enableLights(false)
            nm.createNotificationChannel(channel)
        }
        val launch = Intent(this, MainActivity::class.java).apply {
            // SINGLE_TOP brings an existing top MainActivity forward instead of stacking a new
            // copy.
            this.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12+; UPDATE_CURRENT refreshes
        // the existing intent for request code 0.
        val pi = PendingIntent.getActivity(
            this, 0, launch,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification: Notification = NotificationCompat.Builder(this, "echo_call_ongoing")
            .setSmallIcon(R.drawable.stat_call)
            .setContentTitle("通话中")
            .setContentText("语音通话进行中")
            .setOngoing(true)
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(pi)
            .build()
        // Every startForeground failure, including a fallback that also fails, ends in the single
        // catch below.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    startForeground(
                        NOTIFICATION_ID, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                    )
                    Log.i("EchoCall", "[FGS] startForeground type=phoneCall|microphone callID=${callID}")
                } catch (e1: Exception) {
                    // phoneCall 类型被拒时回退 microphone。
                    try {
                        Log.w("EchoCall", "[FGS] phoneCall 类型被拒，回退 microphone callID=${callID}: ${e1.message}")
                        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                        Log.i("EchoCall", "[FGS] startForeground type=microphone callID=${callID}")
                    } catch (e2: Exception) {
                        throw e2 // 两者都失败 → 整体 catch stopSelf
                    }
                }
            } else {
                startForeground(NOTIFICATION_ID, notification)
                Log.i("EchoCall", "[FGS] startForeground (无 type) callID=${callID}")
            }
        } catch (e: Exception) {
            Log.w("EchoCall", "[FGS] startForeground 失败，停止服务 callID=${callID}: ${e.message}")
            // Reset here so the flag never stays true after a failed start.
            foregroundActive = false
            stopSelf()
            return START_NOT_STICKY
        }
        // Reached only after one startForeground call returned normally.
        foregroundActive = true
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        foregroundActive = false
        // REMOVE also dismisses the ongoing notification, not just the foreground state.
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
