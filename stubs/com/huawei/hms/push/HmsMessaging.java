// Stand-in for HMS Push Kit's HmsMessaging: keeps the auto-init switch per process.
package com.huawei.hms.push;

import android.content.Context;

public final class HmsMessaging {
    private static HmsMessaging instance;
    public volatile boolean autoInitEnabled;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) instance = new HmsMessaging();
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
