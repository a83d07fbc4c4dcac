package app.push;

import android.content.Context;

/** Keeps the vivo regId where VivoPushHandler's getVivoRegId reads it back. */
public final class PushPrefs {
    private PushPrefs() {
    }

    public static void saveRegId(Context context, String regId) {
        context.getSharedPreferences("vivo_push_prefs", Context.MODE_PRIVATE)
                .edit().putString("regId", regId).apply();
    }
}
