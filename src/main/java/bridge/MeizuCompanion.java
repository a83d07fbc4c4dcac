package bridge;

import android.content.Context;

/** MeizuMessageReceiver's companion: reads back the pushId the receiver cached. */
public final class MeizuCompanion {
    public String getPushId(Context context) {
        return context.getSharedPreferences("meizu_push_prefs", Context.MODE_PRIVATE).getString("pushId", null);
    }
}
