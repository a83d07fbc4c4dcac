/*
 * One handler class serving two channels, chosen by the kind passed at construction. kind 0 serves
 * activity calls. "isCallFgsRunning" reports CallForegroundService.foregroundActive, and "moveTaskToBack"
 * returns whether the task moved. "leaveCallToHome" removes lock-screen window settings for the
 * activity's pending call and sends the task back only while the keyguard is locked. Any other
 * kind serves "restartProcess", which starts a fresh MainActivity task, replies true and exits the
 * process.
 */
package app.bridge2;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.drarolia.app.CallForegroundService;
import com.drarolia.app.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import compat.IncomingCallWindow;

/**
 * 两个通道共用的 MethodCallHandler，用 kind 区分：
 *   kind=0: moveTaskToBack / leaveCallToHome / isCallFgsRunning
 *   其他:   restartProcess（重启进程）
 */
public final class ActivityChannelHandler implements MethodChannel.MethodCallHandler {

    public final int kind;
    public final MainActivity activity;
    public ActivityChannelHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (kind) {
            case 0:
                handleActivityMethod(activity, call, result);
                return;
            default:
                handleRestartMethod(activity, call, result);
                return;
        }
    }

    private void handleActivityMethod(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "isCallFgsRunning": {
                result.success(CallForegroundService.Companion.getForegroundActive());
                break;
            }
            case "moveTaskToBack": {
                // With true, the task moves back even when this activity is not its root; the
                // boolean returned by the platform is passed straight to Flutter.
                result.success(activity.moveTaskToBack(true));
                break;
            }
            case "leaveCallToHome": {
                Object callIdObj = call.arguments;
                // A non-string argument is treated as no id, which ends in a false reply with
                // nothing changed.
                String callId = (callIdObj instanceof String) ? (String) callIdObj : null;
                boolean sentToBack = false;
                // 只处理当前来电：清除来电窗口标志，锁屏时退到后台
                if (callId != null && callId.equals(activity.pendingCallId)) {
                    try {
                        // From API 27 the activity-level show-when-locked and turn-screen-on
                        // settings are also cleared through IncomingCallWindow, besides the window
                        // flags below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            IncomingCallWindow.clearShowWhenLocked(activity);
                            IncomingCallWindow.clearTurnScreenOn(activity);
                        }
                        // The legacy window flags, including keep-screen-on, are cleared on every
                        // API level.
                        activity.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        );
                        // Cleared only after the flags were removed without error; if clearing
                        // threw, the id stays set, so a later call with the same id tries again.
                        activity.pendingCallId = null;
                    } catch (Exception e) {
                        Log.e("EchoCall", "clearIncomingCallWindowFlags 失败: " + e.getMessage(), e);
                    }
                    // The keyguard check runs even when flag clearing failed.
                    try {
                        Object kgRaw = activity.getSystemService(Context.KEYGUARD_SERVICE);
                        KeyguardManager km = (kgRaw instanceof KeyguardManager) ? (KeyguardManager) kgRaw : null;
                        // On an unlocked device the activity stays in front, and the reply is
                        // false.
                        if (km != null && km.isKeyguardLocked()) {
                            activity.moveTaskToBack(true);
                            sentToBack = true;
                        }
                    } catch (Exception e) {
                        Log.e("EchoCall", "onLeaveCallToHome 失败: " + e.getMessage(), e);
                    }
                }
                result.success(sentToBack);
                break;
            }
            default: {
                result.notImplemented();
                break;
            }
        }
    }

    private void handleRestartMethod(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        if ("restartProcess".equals(call.method)) {
            try {
                activity.startActivity(
                        Intent.makeRestartActivityTask(new ComponentName(activity, MainActivity.class)));
                // Blocks the calling thread for 300 ms after the new task is requested and before
                // the reply and exit.
                Thread.sleep(300);
                result.success(true);
                // exit(0) ends the whole process and does not return.
                Runtime.getRuntime().exit(0);
            } catch (Exception e) {
                Log.e("DraroLiaBridgeRestart", "restartProcess 失败: " + e.getMessage(), e);
                result.error("RESTART_FAILED", e.getMessage(), null);
            }
            return;
        }
        // Any other method on the restart channel is not implemented.
        result.notImplemented();
    }

}
