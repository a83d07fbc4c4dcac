/*
 * Serves "pollPending" by handing Flutter the pending incoming-call map that
 * PendingCallStore.pendingCallId points at. It clears the id and removes the entry, so a repeated
 * poll with nothing new stored returns null.
 */
package app.bridge2;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 仅实现 pollPending：取出 PendingCallStore 中待处理的来电数据（id 取出后立刻清空）。
 * 未知 method 返回 notImplemented。
 */
public final class PendingCallHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("pollPending".equals(call.method)) {
            String id = PendingCallStore.pendingCallId;
            Map<String, Object> data = null;
            if (id != null) {
                PendingCallStore.pendingCallId = null;
                // If the id has no entry in the map, the reply is null but the id has still been
                // cleared.
                data = PendingCallStore.pendingCalls.remove(id);
            }
            result.success(data);
        } else {
            result.notImplemented();
        }
    }
}
