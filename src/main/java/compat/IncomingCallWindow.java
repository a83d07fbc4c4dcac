/*
 * The app's API-27 activity window helper that ActivityChannelHandler uses to drop the
 * incoming-call lock-screen settings again.
 */
package compat;

import android.app.Activity;

public final class IncomingCallWindow {
    public static void clearShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(false);
    }

    public static void clearTurnScreenOn(Activity activity) {
        activity.setTurnScreenOn(false);
    }
}
