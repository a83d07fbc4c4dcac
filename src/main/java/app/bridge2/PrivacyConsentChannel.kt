/*
 * Handles the Flutter privacy-consent channel. "agree" and "applyApnsRegistration" only answer
 * success. "revoke" shuts down push for five vendor SDKs in a fixed order: vivo, Xiaomi, Honor,
 * HMS, then Meizu. Each vendor runs in its own try/catch, so if one SDK is missing or throws, that
 * is logged and the others still run. Four of the blocks also delete the token the app caches in
 * that vendor's own SharedPreferences file. readMetaData supplies the Meizu credentials. Every
 * handled method replies once, after all its steps finish.
 */
package app.bridge2

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.drarolia.app.MyApplication
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.push.HmsMessaging
import com.meizu.cloud.pushsdk.PushManager
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import logging.AppLog

/**
 * 隐私同意通道：Flutter 侧调 "agree" / "revoke" / "applyApnsRegistration"。
 * 撤回 "revoke" 时逐个厂商注销推送并清本地缓存。
 */
class PrivacyConsentChannel(val context: android.content.Context) :
    MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any method name not listed below gets notImplemented.
        when (call.method) {
            "agree" -> {
                // 仅确认 deepLinkParser 已就绪
                (context.applicationContext as MyApplication).deepLinkParser
                result.success(null)
            }

            "revoke" -> {
                // 用户撤回同意 → 各厂商注销推送并清本地缓存；每个厂商独立 try，单个失败不影响其余
                (context.applicationContext as MyApplication).deepLinkParser
                try {
                    // turnOffPush reports its state through an async callback that only logs. The
                    // cached regId is removed right away rather than in the callback, so the cache
                    // is cleared whatever state is later reported.
                    PushClient.getInstance(context).turnOffPush { state ->
                        Log.i(TAG, "vivo turnOffPush state=$state")
                    }
                    context.applicationContext.getSharedPreferences("vivo_push_prefs", Context.MODE_PRIVATE)
                        .edit().remove("regId").apply()
                } catch (e: Throwable) {
                    // Throwable also catches Errors such as a class-loading failure when this SDK
                    // is absent. That keeps the later vendors running.
                    AppLog.warn("vivo turnOffPush skipped: ", e.message, TAG)
                }
                try {
                    MiPushClient.unregisterPush(context.applicationContext)
                    context.applicationContext.getSharedPreferences("xiaomi_push_prefs", Context.MODE_PRIVATE)
                        .edit().remove("regId").apply()
                    Log.i(TAG, "xiaomi unregisterPush called")
                } catch (e: Throwable) {
                    AppLog.warn("xiaomi unregisterPush skipped: ", e.message, TAG)
                }
                try {
                    // Both callbacks only log. The cached honorToken below is removed without
                    // waiting for onSuccess.
                    HonorPushClient.getInstance().deletePushToken(object : HonorPushCallback<Void> {
                        override fun onSuccess(value: Void?) {
                            Log.i(TAG, "honor deletePushToken success")
                        }

                        override fun onFailure(errorCode: Int, errorString: String?) {
                            Log.w(TAG, "honor deletePushToken failed: $errorCode $errorString")
                        }
                    })
                    context.applicationContext.getSharedPreferences("honor_push_prefs", Context.MODE_PRIVATE)
                        .edit().remove("honorToken").apply()
                } catch (e: Throwable) {
                    AppLog.warn("honor deletePushToken skipped: ", e.message, TAG)
                }
                // HMS has no cached token to clear here; only auto-init is switched off.
                try {
                    // 禁用 HMS 自初始化
                    HmsMessaging.getInstance(context).setAutoInitEnabled(false)
                    Log.i(TAG, "hms setAutoInitEnabled(false) called")
                } catch (e: Throwable) {
                    AppLog.warn("hms setAutoInitEnabled(false) skipped: ", e.message, TAG)
                }
                try {
                    // appId/appKey 取自清单 meta-data，去掉 "id=" / "key=" 前缀；缺任一则不调 unRegister
                    val appId = readMetaData("com.drarolia.meizu.appid")?.removePrefix("id=")?.trim()
                    val appKey = readMetaData("com.drarolia.meizu.appkey")?.removePrefix("key=")?.trim()
                    // Example: meta-data "id= 123" has its prefix removed and is trimmed to "123".
                    // If the key is absent, the value is null and unRegister is skipped, but the
                    // cache below is still cleared.
                    if (!appId.isNullOrEmpty() && !appKey.isNullOrEmpty()) {
                        PushManager.unRegister(context.applicationContext, appId, appKey)
                        Log.i(TAG, "meizu unRegister called")
                    }
                    // 注销后清本地缓存并复位 initialized
                    context.applicationContext.getSharedPreferences("meizu_push_prefs", Context.MODE_PRIVATE)
                        .edit().remove("pushId").apply()
                    // This is reset whether or not unRegister ran. It sits after the prefs edit,
                    // so a throw there leaves it untouched.
                    MeizuTokenHandler.initialized = false
                } catch (e: Throwable) {
                    AppLog.warn("meizu unRegister skipped: ", e.message, TAG)
                }
                // Success is reported even if every vendor block failed; failures only reach the
                // logs.
                result.success(null)
            }

            "applyApnsRegistration" -> {
                // Android 无 APNs，空操作
                Log.w("PrivacyConsentChannel", "applyApnsRegistration called on Android (no-op)")
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Returns null when the package lookup fails, the app has no meta-data bundle, or the key is
     * absent.
     */
    private fun readMetaData(key: String): String? = try {
        context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(key)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    private companion object {
        /**
         * This tag is shared by all the Log and AppLog calls for the vendors.
         */
        const val TAG = "VendorPush"
    }
}
