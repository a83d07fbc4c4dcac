/*
 * The incoming-call overlay's auto-hide that OverlayState schedules (kind 2): it stops the alerts,
 * removes the banner and frees its callID.
 */
package app.bridge2;

import android.util.Log;
import android.view.View;
import android.view.ViewManager;

public final class OverlayHideRunnable implements Runnable {
    public final int kind;

    public OverlayHideRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // The callID is read before the shared fields are cleared, so it can still be freed at the
        // end.
        String callId = OverlayState.overlayCallId;
        Log.i("EchoCall", "[OVERLAY] auto hide callID=" + callId);
        OverlayState.stopRingtone();
        ViewManager wm = OverlayState.windowManager;
        View view = OverlayState.overlayView;
        // The shared state is cleared before removeView, so a later show or hide finds no overlay
        // even when the removal throws.
        OverlayState.overlayView = null;
        OverlayState.overlayCallId = null;
        OverlayState.windowManager = null;
        if (wm != null && view != null) {
            try {
                // Any exception here is swallowed, so the callID below is still freed.
                wm.removeView(view);
            } catch (Exception ignored) {
            }
        }
        // Without an overlay callID, no call is freed.
        if (callId != null) CallNotifier.removeCallId(callId);
    }
}
