/*
 * Deferred task that fails a Flutter result with "HONOR_TOKEN_FAIL", packing the SDK's code and
 * message into the detail text. For example, code 5 with message "x" gives "code=5 msg=x", and a
 * null message prints as "null".
 */
package app.bridge2;

import function.Provider;

import io.flutter.plugin.common.MethodChannel;

/**
 * 荣耀 getPushToken 失败 -> result.error("HONOR_TOKEN_FAIL", "code=N msg=...", null)。
 */
public final class HonorFailTask implements Provider {
    public final MethodChannel.Result result;
    public final int code;
    public final String message;

    public HonorFailTask(int code, MethodChannel.Result result, String message) {
        this.result = result;
        this.code = code;
        this.message = message;
    }

    @Override
    public Object execute() {
        String detail = "code=" + code + " msg=" + message;
        result.error("HONOR_TOKEN_FAIL", detail, null);
        return kotlin.Unit.INSTANCE;
    }
}
