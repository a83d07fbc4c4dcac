/*
 * consumePending replies with the stored map or null, and it logs only when a value was present.
 * Any other method gets notImplemented.
 */
package app.bridge2;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

// 保存待交给 Flutter 的 vivo 深链参数，consumePending 取走后清空。
public final class VivoDeepLinkHandler implements MethodChannel.MethodCallHandler {

    /**
     * Written by VivoDeepLinkParser.parseDeepLink; a newer link replaces one that has not been
     * consumed yet.
     */
    public static volatile Object pendingDeepLink;

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (Objects.equals(methodCall.method, "consumePending")) {
            Object obj = pendingDeepLink;
            pendingDeepLink = null;
            if (obj != null) {
                Log.d("VivoDeepLink", "consumePending -> deep-link delivered to Flutter");
            }
            result.success(obj);
        } else {
            result.notImplemented();
        }
    }
}
