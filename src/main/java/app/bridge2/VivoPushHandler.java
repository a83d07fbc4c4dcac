/*
 * Serves three push calls from Flutter: support check, one-time initialization, and reading the
 * registration ID. The ID comes from SharedPreferences when cached, and otherwise from the push
 * client through RegIdCallback. initialized is static, so once one instance succeeds, every later
 * initVivo call replies true without initializing again. Replies built in RegIdCallback or after a
 * query exception go through runOnMainThread.
 */
package app.bridge2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.util.VivoPushException;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import logging.AppLog;
import app.bridge.CallbackAdapter;

public final class VivoPushHandler implements MethodChannel.MethodCallHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static volatile boolean initialized;
    public final Context context;

    public VivoPushHandler(Context context) {
        this.context = context;
    }

    // 在主线程执行；已在主线程时直接执行。
    public static void runOnMainThread(function.Provider action) {
        // Looper.myLooper() is null on a thread without a looper, which counts as not the main
        // thread, so the action is posted.
        if (Looper.myLooper() == null ? false : Looper.myLooper().equals(Looper.getMainLooper())) action.execute();
        else mainHandler.post(new MainThreadTask(action, 2));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // A null method name becomes an empty string, so it reaches the default case and
        // notImplemented.
        switch (method == null ? "" : method) {
            case "vivoIsSupport": {
                PushClient client = PushClient.getInstance(this.context);
                boolean supported = client.isSupport();
                result.success(supported);
                return;
            }
            case "initVivo": {
                boolean ok = false;
                if (!initialized) {
                    try {
                        PushConfig config = new PushConfig.Builder().agreePrivacyStatement(true).build();
                        PushClient.getInstance(this.context).initialize(config);
                        PushClient.getInstance(this.context.getApplicationContext()).turnOnPush(new CallbackAdapter(16, this));
                        // The flag is set only after initialize and turnOnPush return without
                        // VivoPushException, so a skipped attempt can be retried by a later call.
                        initialized = true;
                        ok = true;
                    } catch (VivoPushException e) {
                        AppLog.warn("vivo push init skipped: ", e.getMessage(), "VivoTokenChannel");
                    }
                } else {
                    ok = true;
                }
                result.success(ok);
                return;
            }
            case "getVivoRegId": {
                SharedPreferences prefs = this.context.getSharedPreferences("vivo_push_prefs", Context.MODE_PRIVATE);
                String regId = prefs.getString("regId", null);
                // Only a null or empty cached ID triggers a client query, and the reply then
                // arrives asynchronously through RegIdCallback.
                if (regId == null || regId.length() == 0) {
                    try {
                        PushClient client = PushClient.getInstance(this.context);
                        client.getRegId(new RegIdCallback(this, result));
                    } catch (Exception e) {
                        runOnMainThread(new ErrorTask(result, e, 1));
                    }
                } else {
                    result.success(regId);
                }
                return;
            }
            default: {
                result.notImplemented();
                return;
            }
        }
    }

}
