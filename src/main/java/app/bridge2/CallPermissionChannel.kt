/*
 * Answers Flutter questions about the permissions calls depend on, and opens the matching system
 * settings screens. Read-only methods reply with a boolean or brand string taken from Build and
 * system services. The "open" methods build an Intent and go through startActivityAndReport, which
 * replies true if the activity started and false if it threw. Battery and vendor pages try more
 * specific screens first and fall back step by step, ending at appDetailsIntent. Every early
 * return exists so that each call replies exactly once.
 */
package app.bridge2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.drarolia.app.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter 通话权限 ↔ Android Settings/检测 交互
 */
class CallPermissionChannel(val activity: MainActivity) :
    MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // ─── 只读检测 ───────────────────────────────────
            "notifEnabled" -> result.success(NotificationManagerCompat.from(activity).areNotificationsEnabled())
            "canDrawOverlay" -> result.success(Settings.canDrawOverlays(activity))
            "isIgnoringBattery" -> {
                val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                result.success(pm.isIgnoringBatteryOptimizations(activity.packageName))
            }
            "canUseFullScreenIntent" -> {
                // Below API 34, full-screen intents need no separate user grant, so true is
                // reported.
                val ok = if (Build.VERSION.SDK_INT >= 34) {
                    (activity.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                        .canUseFullScreenIntent()
                } else true
                result.success(ok)
            }
            "needsFullScreenIntentPermission" -> result.success(Build.VERSION.SDK_INT >= 34)
            "vendorBrand" -> {
                // MANUFACTURER and BRAND are joined and lower-cased. Example: "HONOR" and "HONOR"
                // become "honor honor", which maps to "huawei". Huawei/Honor is checked before
                // vivo.
                val brand = "${Build.MANUFACTURER} ${Build.BRAND}".lowercase()
                val brandId = when {
                    "huawei" in brand || "honor" in brand -> "huawei"
                    "vivo" in brand -> "vivo"
                    else -> "other"
                }
                result.success(brandId)
            }
            "isHuawei" -> {
                // Uses the same match as "vendorBrand" but returns only the Huawei/Honor boolean.
                val brand = "${Build.MANUFACTURER} ${Build.BRAND}".lowercase()
                result.success("huawei" in brand || "honor" in brand)
            }

            // ─── 打开系统设置页 ───────────────────────────────
            "openNotifSettings" -> {
                // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE only exists from API 26,
                // so older devices get the app details page instead.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                else appDetailsIntent()
                startActivityAndReport(intent, result)
            }
            "openOverlaySettings" -> {
                startActivityAndReport(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${activity.packageName}")
                    ), result
                )
            }
            "openFullScreenIntentSettings" -> {
                // This settings action only exists from API 34; older versions open app details.
                val intent = if (Build.VERSION.SDK_INT >= 34) {
                    Intent(
                        Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                        Uri.parse("package:${activity.packageName}")
                    )
                } else appDetailsIntent()
                startActivityAndReport(intent, result)
            }
            "openBatterySettings" -> {
                val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                val ignoring = pm.isIgnoringBatteryOptimizations(activity.packageName)
                // When the app is already exempt, there is nothing for the direct request dialog
                // to ask, so the full list page is opened instead.
                if (ignoring) {
                    openBatteryOptimizationSettings(result)
                } else {
                    val direct = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                        data = Uri.parse("package:${activity.packageName}")
                    }
                    // The direct dialog also needs this permission declared by the app; it is
                    // checked against this package.
                    val permGranted = activity.packageManager.checkPermission(
                        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        activity.packageName,
                    ) == PackageManager.PERMISSION_GRANTED
                    // A null result means no activity on this device handles the direct request.
                    val componentResolvable = direct.resolveActivity(activity.packageManager) != null
                    // If either check fails, the else branch logs why. A thrown start only logs
                    // too. Both cases then reach the list page below.
                    if (permGranted && componentResolvable) {
                        try {
                            activity.startActivity(direct)
                            result.success(true)
                            // This return keeps the fallback at the end of the branch from sending
                            // a second reply.
                            return
                        } catch (e: Exception) {
                            Log.w(
                                "CallPermission",
                                "直弹电池白名单失败(${e.message})，回落列表页"
                            )
                        }
                    } else {
                        Log.w(
                            "CallPermission",
                            "直弹不可用(granted=$permGranted resolvable=$componentResolvable)，回落列表页"
                        )
                    }
                    openBatteryOptimizationSettings(result)
                }
            }

            // ─── 厂商机型专属页（原生直拉）───────
            "openVendorSetting" -> {
                // A missing or unknown type skips the vendor pages and opens app details.
                val type = call.argument<String>("type")
                val brand = "${Build.MANUFACTURER} ${Build.BRAND}".lowercase()
                if (type != "autostart" && type != "bgpopup") {
                    // 其它 type 回落 App 详情页
                    startActivityAndReport(appDetailsIntent(), result)
                    return
                }
                // vivo → 定向拉 BgStartUpManagerActivity；不可解析或拉起失败回落 App 详情页
                if ("vivo" in brand) {
                    // Stays null unless the vivo component resolves, which sends the unresolvable
                    // case straight to app details.
                    var intent: Intent? = null
                    val candidate = Intent().setClassName(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
                    )
                    if (activity.packageManager.resolveActivity(candidate, 0) != null) {
                        intent = candidate
                    } else {
                        Log.w(
                            "CallPermission",
                            "vivo BgStartUpManagerActivity not resolvable, fallback"
                        )
                    }
                    if (intent != null) {
                        try {
                            activity.startActivity(intent)
                            result.success(true)
                            // Returning here prevents the app-details fallback below from also
                            // replying.
                            return
                        } catch (e: Exception) { /* fall through to App 详情页 */
                        }
                    }
                    startActivityAndReport(appDetailsIntent(), result)
                    return
                }
                // 其它机型：按候选顺序逐个拉起，全部失败回落 App 详情页
                for (target in SystemManagerTargets.targets) {
                    try {
                        activity.startActivity(Intent().setClassName(target.packageName, target.className))
                    } catch (e: Exception) {
                        Log.w(
                            "CallPermission",
                            "拉起 ${target.packageName} 失败(${e.message})，试下一个候选"
                        )
                        // A thrown start, such as for a component absent on this device, moves on
                        // to the next candidate.
                        continue
                    }
                    // success is sent only once a start did not throw, and the return ends the
                    // loop.
                    result.success(true)
                    return
                }
                // Reached when every candidate threw or the list is empty.
                startActivityAndReport(appDetailsIntent(), result)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * The "package:" URI scopes every settings screen to this app.
     */
    fun appDetailsIntent(): Intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.parse("package:${activity.packageName}")
    )

    /**
     * 打开电池优化总列表页(`ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS`)——
     * 与原生直弹(`ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS`)区分开:
     *
     * - "openBatterySettings" 在**已加白名单**时直接用本页;
     * - "openBatterySettings" 在未加白名单但直弹不可用或失败时回落到本页。
     *
     * 失败兜底:本页也打不开时回退到 App 详情页。
     */
    fun openBatteryOptimizationSettings(result: MethodChannel.Result) {
        val intent = Intent(
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
        )
        try {
            // The return after success keeps the fallback below from replying a second time.
            activity.startActivity(intent); result.success(true); return
        } catch (e: Exception) {
            Log.w(
                "CallPermission",
                "电池优化列表页也失败(${e.message})，回落 app 详情页"
            )
        }
        startActivityAndReport(appDetailsIntent(), result)
    }

    /**
     * Failures reply false instead of an error, so Flutter always receives a boolean.
     */
    fun startActivityAndReport(intent: Intent, result: MethodChannel.Result) {
        try {
            activity.startActivity(intent); result.success(true)
        } catch (e: Exception) {
            Log.w(
                "CallPermission",
                "startActivity failed: ${e.message}",
                e
            ); result.success(false)
        }
    }
}
