/*
 * Stands in for the generated Runnable com.meizu.cloud.pushsdk.f.c_2; kind 2 is the incoming-call
 * overlay's auto-hide that OverlayState schedules: it stops the alerts, removes the banner and frees its callID.
 */
package com.meizu.cloud.pushsdk.f;

import android.util.Log;
import android.view.View;
import android.view.ViewManager;

import app.bridge2.CallNotifier;
import app.bridge2.OverlayState;

public final class c_2 implements Runnable {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        String callId = OverlayState.overlayCallId;
        Log.i("EchoCall", "[OVERLAY] auto hide callID=" + callId);
        OverlayState.stopRingtone();
        ViewManager wm = OverlayState.windowManager;
        View view = OverlayState.overlayView;
        OverlayState.overlayView = null;
        OverlayState.overlayCallId = null;
        OverlayState.windowManager = null;
        if (wm != null && view != null) {
            try {
                wm.removeView(view);
            } catch (Exception ignored) {
            }
        }
        if (callId != null) CallNotifier.removeCallId(callId);
    }
}
