/*
 * Click handler for the incoming-call overlay buttons; action 0 accepts, and any other value
 * declines. Both branches tear down in the same order. They stop ringtone and vibration, cancel
 * the pending hideRunnable, and detach the view and window manager from OverlayState, clearing the
 * shared fields. They then remove the view and launch MainActivity with the callID extra and an
 * accept or decline action.
 */
package app.bridge2;

import logging.AppLog;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;

import com.drarolia.app.MainActivity;

/**
 * 来电浮层按钮 OnClickListener，用 action 区分（0=接听，其他=拒接）：
 *   action=0: 用户点击接听 → 停止铃声/振动并移除浮层 → 拉起 MainActivity ECHO_CALL_ACCEPT
 *   其他:     用户点击拒接 → 停止铃声/振动并移除浮层 → 拉起 MainActivity ECHO_CALL_DECLINE
 */
public final class OverlayButtonListener implements View.OnClickListener {

    public final int action;
    public final String callId;
    public final Context context;

    public OverlayButtonListener(int action, String callId, Context context) {
        this.action = action;
        this.callId = callId;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                // accept 分支
                Log.i("EchoCall", "[OVERLAY] 用户点击接听 callID=" + callId);
                OverlayState.stopRingtone();
                // Cancels any queued post of hideRunnable so that it does not run after this click
                // has already dismissed the overlay.
                OverlayState.mainHandler.removeCallbacks(OverlayState.hideRunnable);
                ViewManager wm = OverlayState.windowManager;
                View overlayView = OverlayState.overlayView;
                // The shared fields are cleared before removeView, using local copies, so
                // OverlayState shows no overlay even if removal throws.
                OverlayState.overlayView = null;
                OverlayState.overlayCallId = null;
                OverlayState.windowManager = null;
                // A repeated tap or an already dismissed overlay leaves nothing to remove, but the
                // activity launch still happens.
                if (wm != null && overlayView != null) {
                    try {
                        // A removal failure is swallowed so the launch below is never skipped.
                        wm.removeView(overlayView);
                    } catch (Exception ignored) {
                    }
                }
                try {
                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK allows launching from a non-Activity context; CLEAR_TOP reuses an
                    // existing MainActivity and finishes activities above it.
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    );
                    // MainActivity tells accept from decline by this action string and finds the
                    // call by the callID extra.
                    intent.setAction("ECHO_CALL_ACCEPT");
                    intent.putExtra("callID", callId);
                    context.startActivity(intent);
                    Log.i("EchoCall", "[OVERLAY] onAnswer → startActivity(ECHO_CALL_ACCEPT) callID=" + callId);
                } catch (Exception e) {
                    // A failed launch is only logged; the overlay and ringing are already gone and
                    // are not restored.
                    AppLog.warn("[OVERLAY] onAnswer startActivity 失败: ", e.getMessage(), "EchoCall");
                }
                return;
            }
            default: {
                // decline 分支；其余 action 同样按拒接处理
                Log.i("EchoCall", "[OVERLAY] 用户点击拒接 callID=" + callId);
                OverlayState.stopRingtone();
                OverlayState.mainHandler.removeCallbacks(OverlayState.hideRunnable);
                ViewManager wm = OverlayState.windowManager;
                View overlayView = OverlayState.overlayView;
                // Same order as the accept branch: fields cleared before removal so a throwing
                // removeView still leaves the state empty.
                OverlayState.overlayView = null;
                OverlayState.overlayCallId = null;
                OverlayState.windowManager = null;
                if (wm != null && overlayView != null) {
                    try {
                        wm.removeView(overlayView);
                    } catch (Exception ignored) {
                    }
                }
                try {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    );
                    // The decline action carries the same callID extra, so MainActivity can match
                    // it to the call.
                    intent.setAction("ECHO_CALL_DECLINE");
                    intent.putExtra("callID", callId);
                    context.startActivity(intent);
                    Log.i("EchoCall", "[OVERLAY] onDecline → startActivity(ECHO_CALL_DECLINE) callID=" + callId);
                } catch (Exception e) {
                    AppLog.warn("[OVERLAY] onDecline startActivity 失败: ", e.getMessage(), "EchoCall");
                }
                return;
            }
        }
    }
}
