package util;

import android.content.Context;

/** Keeps the Honor push token where HonorPushHandler's getHonorToken reads it back. */
public final class TokenStore {
    private TokenStore() {
    }

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences("honor_push_prefs", Context.MODE_PRIVATE)
                .edit().putString("honorToken", token).apply();
    }
}
