/*
 * Deferred task that fails a Flutter result from a caught exception. kind 0 yields
 * "HMS_TOKEN_FAILED", and any other kind yields "VIVO_REGID_FAIL". The exception's message becomes
 * the error detail.
 */
package app.bridge2;

import function.Provider;

import io.flutter.plugin.common.MethodChannel;

/**
 * kind=0: result.error("HMS_TOKEN_FAILED", msg, null)
 * 其他:   result.error("VIVO_REGID_FAIL", msg, null)
 */
public final class ErrorTask implements Provider {
    public final MethodChannel.Result result;
    public final Exception error;
    public final int kind;

    public ErrorTask(MethodChannel.Result result, Exception error, int kind) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 0: {
                // error must not be null, because its message is read unconditionally.
                String message = error.getMessage();
                // A null message becomes "unknown error" here but "unknown" in the other branch,
                // so the fallback text differs by error code.
                String msg = message == null ? "unknown error" : message;
                result.error("HMS_TOKEN_FAILED", msg, null);
                break;
            }
            default: {
                String message = error.getMessage();
                String msg = message == null ? "unknown" : message;
                result.error("VIVO_REGID_FAIL", msg, null);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
