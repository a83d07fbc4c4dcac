/*
 * Answers Honor push calls from Flutter. "checkSupportHonorPush" returns the SDK's support check.
 * "getHonorToken" first returns a non-empty cached token from private preferences. Otherwise it
 * errors on unsupported devices or requests a token whose callback answers later. "initHonor"
 * initialises the SDK at most once per process via the static mInitialized flag and requests a
 * token handled by PushTokenCallback. dispatch moves callback work onto the main thread.
 */
package app.bridge2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hihonor.push.sdk.HonorPushClient;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import callback.PushTokenCallback;

import function.Provider;

import util.TokenStore;

/**
 * 荣耀推送通道：
 *   checkSupportHonorPush: HonorPushClient.getInstance().checkSupportHonorPush(ctx)
 *   initHonor:             HonorPushClient.init + getPushToken（只初始化一次）
 *   getHonorToken:         先读 SharedPreferences 缓存；为空且设备支持时异步 getPushToken。
 * SP key: "honor_push_prefs" / "honorToken"。
 */
public final class HonorPushHandler implements MethodChannel.MethodCallHandler {

    /**
     * Static, so the init guard is shared by all instances for the life of the process; volatile
     * so a set on one thread is seen by others.
     */
    public static volatile boolean mInitialized = false;
    /**
     * Shared main-looper handler used by dispatch to post MainThreadTask with kind 1.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Context appContext;

    public HonorPushHandler(Context context) {
        this.appContext = context;
    }

    /** Stores a token the SDK delivered (onNewToken, initHonor's request) for getHonorToken. */
    public static void forward(Context context, String token) {
        TokenStore.saveToken(context, token);
    }

    /** 在主线程执行 task（已在主线程则直接执行） */
    public static void dispatch(HonorPushHandler handler, Provider task) {
        // Runs the task at once when already on the main thread; from SDK callback threads it is
        // posted instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.execute();
        } else {
            mainHandler.post(new MainThreadTask(task, 1));
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method != null) {
            // Hash then equals, so only exact method names match; anything else ends at
            // notImplemented.
            switch (method.hashCode()) {
                case -935224131:
                    if (method.equals("checkSupportHonorPush")) {
                        result.success(
                                HonorPushClient.getInstance().checkSupportHonorPush(appContext)
                        );
                        return;
                    }
                    break;
                case -810285147:
                    if (method.equals("getHonorToken")) {
                        // 先读 SharedPreferences 中缓存的 token
                        android.content.SharedPreferences prefs =
                                appContext.getSharedPreferences("honor_push_prefs", Context.MODE_PRIVATE);
                        String cachedToken = prefs.getString("honorToken", null);
                        // An empty cached string is treated like no cache and leads to a fresh
                        // request.
                        if (cachedToken != null && cachedToken.length() != 0) {
                            result.success(cachedToken);
                            return;
                        }
                        // 无缓存：设备支持时异步获取 token
                        if (!HonorPushClient.getInstance().checkSupportHonorPush(appContext)) {
                            result.error("HONOR_UNSUPPORTED", "device not support honor push", null);
                            return;
                        }
                        // No reply here: HonorTokenCallback answers the result later, on success
                        // or failure.
                        HonorPushClient.getInstance()
                                .getPushToken(new HonorTokenCallback(this, result));
                        return;
                    }
                    break;
                case -279051974:
                    if (method.equals("initHonor")) {
                        // ok stays false when the device is unsupported or anything is thrown
                        // during init.
                        boolean ok = false;
                        if (!mInitialized) {
                            try {
                                if (!HonorPushClient.getInstance()
                                        .checkSupportHonorPush(appContext)) {
                                    Log.w("HonorPush", "device unsupported, skip honor init");
                                } else {
                                    HonorPushClient.getInstance().init(appContext, false);
                                    HonorPushClient.getInstance()
                                            .getPushToken(new PushTokenCallback(25, this));
                                    // The flag is set only after init and the token request return
                                    // normally, so an unsupported or failed attempt can be retried
                                    // by a later initHonor.
                                    mInitialized = true;
                                    ok = true;
                                }
                            } catch (Throwable e) {
                                Log.e("HonorPush", "honor init failed", e);
                            }
                        } else {
                            // Already initialised: answers true without touching the SDK again.
                            ok = true;
                        }
                        result.success(ok);
                        return;
                    }
                    break;
            }
        }
        result.notImplemented();
    }
}
