/*
 * Answers Meizu push calls from Flutter. "initMeizu" registers with PushManager once per process
 * (static initialized, reset by PrivacyConsentChannel's revoke), with the app id / key from the
 * manifest meta-data com.drarolia.meizu.appid / .appkey ("id=" / "key=" prefixes removed), and
 * answers whether it registered. "getMeizuPushId" answers the pushId MeizuMessageReceiver cached,
 * or null while none is known. Other methods get notImplemented.
 */
package app.bridge2;

import android.content.Context;
import android.util.Log;

import com.drarolia.app.MeizuMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MeizuTokenHandler implements MethodChannel.MethodCallHandler {
    public static volatile boolean initialized;
    public final Context context;

    public MeizuTokenHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        switch (method == null ? "" : method) {
            case "initMeizu": {
                if (!initialized) {
                    String appId = XiaomiTokenHandler.readMetaData(context, "com.drarolia.meizu.appid", "id=");
                    String appKey = XiaomiTokenHandler.readMetaData(context, "com.drarolia.meizu.appkey", "key=");
                    if (appId == null || appKey == null) {
                        Log.w("MeizuPush", "meizu appId/appKey meta-data missing, skip register");
                        result.success(false);
                        return;
                    }
                    PushManager.register(context.getApplicationContext(), appId, appKey);
                    initialized = true;
                }
                result.success(true);
                return;
            }
            case "getMeizuPushId": {
                String pushId = MeizuMessageReceiver.Companion.getPushId(context);
                result.success(pushId == null || pushId.length() == 0 ? null : pushId);
                return;
            }
            default:
                result.notImplemented();
        }
    }
}
