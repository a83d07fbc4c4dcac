// Stand-in for the Flutter embedding's DartExecutor. No Dart runs here: the handlers that the app
// registers are kept by channel name, so a caller playing the Dart side (the start command, a test)
// can send a MethodCall with call(); every call that the app sends to Dart is recorded in sentToDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
    /** What the app sent to Dart: each entry is {channel, method, arguments}. */
    public static final List<Object[]> sentToDart = new ArrayList<>();

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        sentToDart.add(new Object[] {channel, call.method, call.arguments});
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Sends a call to the app's handler on channel, as the Dart side would. */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
