/*
 * Deferred task that completes a Flutter result with the stored string. Every kind branch makes
 * the same success call, so kind has no visible effect. HonorTokenCallback uses kind 1 to return a
 * fresh token.
 */
package app.bridge2;

import function.Provider;

import io.flutter.plugin.common.MethodChannel;

/**
 * 所有 kind 均为 result.success(value)。
 */
public final class SuccessTask implements Provider {
    public final MethodChannel.Result result;
    public final String value;
    public final int kind;

    public SuccessTask(int kind, MethodChannel.Result result, String value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public Object execute() {
        // The switch is kept only for its shape; kinds 0, 1 and any other value behave
        // identically.
        switch (kind) {
            case 0:
                result.success(value);
                break;
            case 1:
                result.success(value);
                break;
            default:
                result.success(value);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
