package bridge;

import android.content.Context;

/** XiaomiMessageReceiver's companion: reads back the regId the receiver cached. */
public final class XiaomiCompanion {
    public String getRegId(Context context) {
        return context.getSharedPreferences("xiaomi_push_prefs", Context.MODE_PRIVATE).getString("regId", null);
    }
}
