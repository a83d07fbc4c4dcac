/*
 * Deferred task that fails a Flutter result with one of four fixed error codes chosen by kind. It
 * is run through the main-thread dispatchers; for example, HonorTokenCallback passes kind 2 when
 * the SDK returns an empty token.
 */
package app.bridge2;

import function.Provider;

import io.flutter.plugin.common.MethodChannel;

/**
 * kind=0: result.error("HMS_APP_ID_MISSING", ..., null)
 * kind=1: result.error("HMS_TOKEN_PENDING", ..., null)
 * kind=2: result.error("HONOR_TOKEN_PENDING", ..., null)
 * 其他:   result.error("VIVO_REGID_PENDING", ..., null)
 */
public final class HmsErrorTask implements Provider {
    public final MethodChannel.Result result;
    public final int kind;

    public HmsErrorTask(int kind, MethodChannel.Result result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public Object execute() {
        // kind 0 reports the missing app id, 1 a pending HMS token, and 2 a pending Honor token.
        // Any other value, such as 3 or -1, falls to "VIVO_REGID_PENDING".
        switch (kind) {
            case 0:
                // The message tells the Flutter side which manifest meta-data and build
                // placeholder supply the app id.
                result.error("HMS_APP_ID_MISSING",
                        "com.huawei.hms.client.appid meta-data missing in AndroidManifest (check build.gradle.kts manifestPlaceholders[\"HMS_APPID\"])",
                        null);
                break;
            case 1:
                result.error("HMS_TOKEN_PENDING",
                        "HMS token not yet available, will be delivered asynchronously",
                        null);
                break;
            case 2:
                result.error("HONOR_TOKEN_PENDING", "honor token not yet available", null);
                break;
            default:
                result.error("VIVO_REGID_PENDING", "regId not yet available", null);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
