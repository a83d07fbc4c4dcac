// Stand-in for HMS's HmsInstanceId: getToken answers the push token of the run. A test or the
// start command sets HmsInstanceId.token (null = not yet available) or HmsInstanceId.failure
// (thrown instead of a token).
package com.huawei.hms.aaid;

import android.content.Context;

public final class HmsInstanceId {
    public static volatile String token;
    public static volatile Exception failure;

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws Exception {
        if (failure != null) throw failure;
        return token;
    }
}
