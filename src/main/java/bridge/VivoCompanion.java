package bridge;

import android.content.Context;

/** MyVivoPushReceiver's companion: reads back the regId the receiver cached. */
public final class VivoCompanion {
    public String getRegId(Context context) {
        return context.getSharedPreferences("vivo_push_prefs", Context.MODE_PRIVATE).getString("regId", null);
    }
}
