/*
 * Serves "pollPending" by returning the static pendingToken and then setting it to null. A poll
 * made when nothing is stored returns null; any other method gets notImplemented.
 */
package app.bridge2;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 仅实现 pollPending：取出暂存的 token（取出即清空）。
 * 未知 method 返回 notImplemented。
 */
public final class PendingTokenHandler implements MethodChannel.MethodCallHandler {

    public final MethodChannel channel;

    public PendingTokenHandler(MethodChannel channel) {
        this.channel = channel;
    }

    /** 暂存待 Flutter 取走的 token（volatile 保证跨线程可见） */
    public static volatile String pendingToken = null;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("pollPending".equals(call.method)) {
            // The token is copied to a local before the field is cleared, so the reply carries the
            // value read at that moment.
            String token = pendingToken;
            pendingToken = null;
            result.success(token);
        } else {
            result.notImplemented();
        }
    }
}
