/*
 * Hands a single pending value to Flutter through consumePending. The value is read and then
 * cleared, so a second call returns null until pendingCall is set again.
 */
package app.bridge2;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public final class PendingCallDeepLinkHandler implements MethodChannel.MethodCallHandler {

    public static volatile Object pendingCall;

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (Objects.equals(methodCall.method, "consumePending")) {
            Object obj = pendingCall;
            pendingCall = null;
            result.success(obj);
        } else {
            result.notImplemented();
        }
    }
}
