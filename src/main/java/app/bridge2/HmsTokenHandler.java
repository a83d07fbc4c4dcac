/*
 * Answers HMS calls from Flutter. "hmsAvailable" returns the integer status from
 * HuaweiApiAvailability. "initHms" enables automatic push init and answers true or false.
 * "getHmsToken" starts a new thread running HmsTokenTask with this handler and the result,
 * and does not answer here. runOnMain lets background work finish a result on the main thread.
 * Null or unrecognised methods fall through to notImplemented.
 */
package app.bridge2;

import logging.AppLog;

import function.Provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import worker.HmsTokenTask;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.push.HmsMessaging;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * HMS 通道：
 *   - getHmsToken:  后台线程获取 token
 *   - initHms:      setAutoInitEnabled(true)
 *   - hmsAvailable: HuaweiApiAvailability.isHuaweiMobileServicesAvailable
 */
public final class HmsTokenHandler implements MethodChannel.MethodCallHandler {

    /**
     * Static and bound to the main looper, so every instance and every caller of runOnMain posts
     * to the same thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Context appContext;

    public HmsTokenHandler(Context context) {
        this.appContext = context;
    }

    /** 在主线程执行 task（已在主线程则直接执行） */
    public static void runOnMain(Provider task) {
        // On the main thread the task runs synchronously, before runOnMain returns. From any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.execute();
        } else {
            mainHandler.post(new MainThreadTask(task, 0));
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method != null) {
            // The hash only narrows the choice; each case still checks equals, so a different
            // string with a colliding hash breaks out to notImplemented.
            switch (method.hashCode()) {
                case -1908619685:
                    if (method.equals("hmsAvailable")) {
                        result.success(
                                HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(appContext)
                        );
                        return;
                    }
                    break;
                case -26424319:
                    if (method.equals("getHmsToken")) {
                        // A new thread is started per call; that task now owns the result, which
                        // is why this branch returns without replying.
                        new Thread(new HmsTokenTask(11, this, result)).start();
                        return;
                    }
                    break;
                case 1948310750:
                    if (method.equals("initHms")) {
                        try {
                            HmsMessaging.getInstance(appContext).setAutoInitEnabled(true);
                            result.success(true);
                        } catch (Exception e) {
                            AppLog.warn("initHms failed: ", e.getMessage(), "HmsTokenChannel");
                            // A failure to enable auto-init is answered as false, not as a channel
                            // error.
                            result.success(false);
                        }
                        return;
                    }
                    break;
            }
        }
        result.notImplemented();
    }
}
