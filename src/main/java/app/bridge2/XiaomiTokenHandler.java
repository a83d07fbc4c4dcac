/*
 * Answers Xiaomi push calls from Flutter. "initXiaomi" registers with MiPushClient once per
 * process (static initialized), with the app id / key from the manifest meta-data
 * com.drarolia.xiaomi.appid / .appkey ("id=" / "key=" prefixes removed), and answers whether it
 * registered. "getXiaomiRegId" answers the regId XiaomiMessageReceiver cached, or null while none
 * is known. Other methods get notImplemented.
 */
package app.bridge2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.drarolia.app.XiaomiMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class XiaomiTokenHandler implements MethodChannel.MethodCallHandler {
    public static volatile boolean initialized;
    public final Context context;

    public XiaomiTokenHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        switch (method == null ? "" : method) {
            case "initXiaomi": {
                if (!initialized) {
                    String appId = readMetaData(context, "com.drarolia.xiaomi.appid", "id=");
                    String appKey = readMetaData(context, "com.drarolia.xiaomi.appkey", "key=");
                    if (appId == null || appKey == null) {
                        Log.w("XiaomiPush", "xiaomi appId/appKey meta-data missing, skip register");
                        result.success(false);
                        return;
                    }
                    MiPushClient.registerPush(context.getApplicationContext(), appId, appKey);
                    initialized = true;
                }
                result.success(true);
                return;
            }
            case "getXiaomiRegId": {
                String regId = XiaomiMessageReceiver.Companion.getRegId(context);
                result.success(regId == null || regId.length() == 0 ? null : regId);
                return;
            }
            default:
                result.notImplemented();
        }
    }

    /** The meta-data string with its prefix removed and trimmed; null when absent or empty. */
    static String readMetaData(Context context, String key, String prefix) {
        try {
            android.os.Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            if (value == null) return null;
            value = (value.startsWith(prefix) ? value.substring(prefix.length()) : value).trim();
            return value.length() == 0 ? null : value;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
