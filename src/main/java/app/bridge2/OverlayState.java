/*
 * Process-wide static state for the single incoming-call overlay. It holds the overlay view, its
 * call id and the WindowManager used to remove it, plus the ringtone player and vibrator. A
 * main-looper Handler and hideRunnable schedule the auto-hide. OverlayButtonListener reads and
 * clears these fields, and stopRingtone releases the media resources.
 */
package app.bridge2;

import logging.AppLog;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

/**
 * 来电浮层的静态状态：浮层 View、对应 callId、WindowManager、铃声与振动，
 * 以及主线程 Handler 和自动隐藏 Runnable。
 */
public abstract class OverlayState {

    /** 主线程 Handler，用于调度自动隐藏。 */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 当前活跃浮层引用。 */
    public static volatile View overlayView = null;

    /** 当前浮层对应 callId。 */
    public static volatile String overlayCallId = null;

    /** 当前 WindowManager 引用（用于 removeView）。 */
    public static WindowManager windowManager = null;

    /** 浮层铃声播放器。 */
    public static volatile MediaPlayer ringtonePlayer = null;

    /**
     * Vibrator used for the overlay alert; stopRingtone cancels it and resets the field to null.
     */
    public static volatile Vibrator vibrator = null;

    /** 自动隐藏 Runnable。 */
    public static final OverlayHideRunnable hideRunnable = new OverlayHideRunnable(2);


    /**
     * 停止浮层铃声和振动；各自的异常只记录日志。
     */
    public static void stopRingtone() {
        try {
            // The volatile field is read once, so the null check, stop and release all act on the
            // same player.
            MediaPlayer player = ringtonePlayer;
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            }
            // If stop or release throws, the catch skips this line, so the field keeps the old
            // player.
            ringtonePlayer = null;
        } catch (Exception e) {
            AppLog.warn("[OVERLAY] stopRingtone 失败: ", e.getMessage(), "EchoCall");
        }
        // A separate try, so a ringtone failure does not prevent vibration from being cancelled.
        try {
            Vibrator vib = vibrator;
            if (vib != null) {
                vib.cancel();
            }
            vibrator = null;
        } catch (Exception e) {
            AppLog.warn("[OVERLAY] stopVibrate 失败: ", e.getMessage(), "EchoCall");
        }
    }
}
