/*
 * Handles the setCount call by choosing a badge mechanism from Build.MANUFACTURER. It replies true
 * only when that mechanism reported success, and replies false for unknown manufacturers or any
 * failure. Control runs through two labeled blocks: leaving badgeSet reaches badgeUpdated = true, while
 * leaving badgeFailed skips it. Three manufacturer cases leave the switch and fall into the
 * content-provider write. The fourth case sends a broadcast and leaves through badgeSet on its
 * own.
 */
package app.bridge2;

import logging.AppLog;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Locale;
import java.util.Objects;

// 按厂商设置桌面角标：OPPO 系（含 realme、OnePlus）写入 badge ContentProvider，vivo 发送启动器广播。
public final class BadgeHandler implements MethodChannel.MethodCallHandler {

    public BadgeHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (Objects.equals(methodCall.method, "setCount")) {
            Integer count = methodCall.argument("count");
            boolean badgeUpdated = false;
            // A missing count argument is treated as 0, which still writes or broadcasts a zero
            // badge.
            int badgeCount = count != null ? count.intValue() : 0;
            // Locale.ROOT keeps the upper-casing independent of the device language, so the case
            // strings match on every locale.
            String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
            badgeFailed:
            {
                badgeSet:
                {
                    // Each case checks the string hash and then equals, so a different name with a
                    // colliding hash still ends in badgeFailed.
                    switch (manufacturer.hashCode()) {
                        case -1881642058:
                            if (!manufacturer.equals("REALME")) {
                                break badgeFailed;
                            }
                            // This is a plain break out of the switch, not a labeled one, so
                            // control continues into the content-provider write below.
                            break;
                        case -602397472:
                            if (!manufacturer.equals("ONEPLUS")) {
                                break badgeFailed;
                            }
                            break;
                        case 2432928:
                            if (!manufacturer.equals("OPPO")) {
                                break badgeFailed;
                            }
                            break;
                        case 2634924:
                            if (!manufacturer.equals("VIVO")) {
                                break badgeFailed;
                            }
                            try {
                                // The broadcast needs the launcher activity's class name, so
                                // without a launch intent or a component the branch fails without
                                // sending anything.
                                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                if (launchIntentForPackage == null) {
                                    break badgeFailed;
                                }
                                ComponentName component = launchIntentForPackage.getComponent();
                                if (component == null) {
                                    break badgeFailed;
                                }
                                context.sendBroadcast(new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                                        .putExtra("packageName", context.getPackageName())
                                        .putExtra("className", component.getClassName())
                                        .putExtra("notificationNum", badgeCount));
                                Log.i("VendorBadge", "vivo badge=" + badgeCount + " class=" + component.getClassName());
                                break badgeSet;
                            } catch (Exception e) {
                                AppLog.warn("vivo \u89d2\u6807\u5e7f\u64ad\u5931\u8d25: ", e.getMessage(), "VendorBadge");
                                break badgeFailed;
                            }
                        default:
                            break badgeFailed;
                    }
                    try {
                        Uri badgeUri = Uri.parse("content://com.android.badge/badge");
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("app_package_name", context.getPackageName());
                        contentValues.put("app_badge_count", Integer.valueOf(badgeCount));
                        contentValues.put("calling_package_name", context.getPackageName());
                        contentValues.put("update_time", Long.valueOf(System.currentTimeMillis()));
                        contentValues.put("user_id", 0);
                        contentValues.put("profileId", 0);
                        // An update matched by this package name is tried first. A new row is
                        // inserted only when no row changed.
                        if (context.getContentResolver().update(badgeUri, contentValues, "app_package_name=?", new String[]{context.getPackageName()}) > 0) {
                            Log.i("VendorBadge", "oppo badge=" + badgeCount + " (update)");
                        } else {
                            // The new row's _id is the current time in milliseconds masked to its
                            // low 31 bits, so it fits a non-negative int; for example, 2147483650
                            // & 2147483647 = 2.
                            contentValues.put("_id", Integer.valueOf((int) (System.currentTimeMillis() & Integer.MAX_VALUE)));
                            Uri row = context.getContentResolver().insert(badgeUri, contentValues);
                            Log.i("VendorBadge", "oppo badge=" + badgeCount + " row=" + row);
                            // A null row URI from insert counts as failure, even though the insert
                            // itself did not throw.
                            if (row == null) {
                                break badgeFailed;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from update or insert is logged and ends in badgeFailed,
                        // so the reply is false.
                        AppLog.warn("OPPO \u89d2\u6807\u5931\u8d25: ", e.getMessage(), "VendorBadge");
                        break badgeFailed;
                    }
                }
                // Reached only by break badgeSet or by falling out of the badgeSet block after a
                // successful update or insert.
                badgeUpdated = true;
            }
            result.success(Boolean.valueOf(badgeUpdated));
            return;
        }
        result.notImplemented();
    }

    public final Context context;

}
