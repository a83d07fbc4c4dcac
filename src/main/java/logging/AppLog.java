package logging;

import android.util.Log;

/** The app's one logger: writes prefix + message to android.util.Log under the tag. */
public final class AppLog {
    private AppLog() {
    }

    public static void warn(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
