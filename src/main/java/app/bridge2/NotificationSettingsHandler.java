/*
 * Handles the openChannelSettings call from Flutter by building an ordered list of settings
 * intents, most specific first. It starts the first one that resolves and launches, and replies
 * true if one started and false otherwise. Any other method name gets notImplemented. Which
 * intents enter the list depends on the API level and on whether a channelId was passed, so below
 * API 26 only the app details page is tried.
 */
package app.bridge2;

import logging.AppLog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Objects;

// 依次尝试打开通知渠道设置页，无法打开时逐级回退到应用通知设置、应用详情页。
public final class NotificationSettingsHandler implements MethodChannel.MethodCallHandler {
    public NotificationSettingsHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (Objects.equals(methodCall.method, "openChannelSettings")) {
            String channelId = methodCall.argument("channelId");
            PackageManager packageManager = context.getPackageManager();
            // Insertion order is the fallback order: vendor channel page, system channel page, app
            // notification page, then app details page.
            ArrayList intents = new ArrayList();
            int sdk = Build.VERSION.SDK_INT;
            // The vendor channel page is added only on API 26+, with a non-empty channelId, and
            // when Build.MANUFACTURER equals "vivo" ignoring case.
            if (sdk >= 26 && channelId != null && channelId.length() != 0 && kotlin.text.StringsKt.equals(Build.MANUFACTURER, "vivo", true)) {
                Intent vendorIntent = new Intent("android.intent.action.MAIN").setClassName("com.vivo.systemuiplugin",
                        "com.vivo.systemui.statusbar.notification.settings.channels.NotificationSettingsActivity");
                vendorIntent.putExtra("pkg", context.getPackageName())
                        .putExtra("uid", context.getApplicationInfo().uid).putExtra("channel_id", channelId)
                        .putExtra("fragment", "com.vivo.systemui.statusbar.notification.settings.channels.ChannelSettings");
                if (vendorIntent != null) {
                    intents.add(vendorIntent);
                }
            }
            if (sdk >= 26 && channelId != null && channelId.length() != 0) {
                intents.add(new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName()).putExtra("android.provider.extra.CHANNEL_ID", channelId));
            }
            if (sdk >= 26) {
                intents.add(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName()));
            }
            // Added on every API level, so the app details page is always the last resort.
            intents.add(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", context.getPackageName(), null)));
            boolean opened = false;
            ListIterator listIterator = intents.listIterator();
            while (true) {
                if (!listIterator.hasNext()) {
                    // Reached only when every intent was skipped or threw, so opened stays false and
                    // Flutter receives false.
                    AppLog.warn("all fallbacks failed, channelId=", channelId, "BannerGuidance");
                    break;
                }
                Intent intent = (Intent) listIterator.next();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // An intent with no matching activity is skipped instead of started, so a missing
                // vendor page falls through to the next entry.
                if (intent.resolveActivity(packageManager) == null) {
                    Log.w("BannerGuidance", "no activity for " + intent.getAction() + ", fallback");
                } else {
                    // If the launch still throws ActivityNotFoundException or SecurityException,
                    // the exception is swallowed and the loop moves on to the next intent.
                    try {
                        context.startActivity(intent);
                        Log.i("BannerGuidance", "opened " + intent.getAction() + " channelId=" + channelId);
                        opened = true;
                        break;
                    } catch (ActivityNotFoundException | SecurityException ignored) {
                    }
                }
            }
            result.success(Boolean.valueOf(opened));
            return;
        }
        result.notImplemented();
    }

    public final Context context;

}
