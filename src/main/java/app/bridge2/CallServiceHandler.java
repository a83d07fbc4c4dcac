/*
 * Bridges the Flutter "start" and "stop" calls to the call foreground service. "start" reads an
 * optional callID and checks record-audio permission first. It then starts the service and reports
 * true only when the system resolved a service component; every failure path reports false rather
 * than a channel error. "stop" asks the system to stop that service and replies null even if
 * stopping threw. Unknown or null methods get notImplemented.
 */
package app.bridge2;

import logging.AppLog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.drarolia.app.CallForegroundService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import util.PermissionUtil;

/**
 * 通话前台服务通道。
 *   - start: 检查 RECORD_AUDIO 权限后启动 CallForegroundService，返回 service 是否解析成功（bool）
 *   - stop:  停止前台服务
 */
public final class CallServiceHandler implements MethodChannel.MethodCallHandler {

    public final Context appContext;

    public CallServiceHandler(Context context) {
        // The application context is stored, not the caller's context, so this long-lived handler
        // never holds an Activity; every service intent is built from it.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "start": {
                // startForegroundService() 不抛异常不代表 service 已解析，
                // 把解析结果返回给 Flutter。
                String callID = call.argument("callID");
                // A missing callID becomes an empty string, so the log text and the intent extra
                // never carry null.
                if (callID == null) callID = "";
                if (PermissionUtil.checkPermission(appContext, android.Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.w("EchoCall", "[FGS] RECORD_AUDIO 未授权，不启动前台服务 callID="
                            + callID);
                    result.success(false);
                    return;
                }
                try {
                    Intent fgsIntent = new Intent(appContext, CallForegroundService.class);
                    fgsIntent.setAction("com.drarolia.app.CALL_FGS_START");
                    fgsIntent.putExtra("callID", callID);
                    ComponentName comp;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 the foreground variant is used; under the platform's rules
                        // the started service must then promote itself to foreground.
                        comp = appContext.startForegroundService(fgsIntent);
                    } else {
                        comp = appContext.startService(fgsIntent);
                    }
                    // A null component means the system matched no enabled service for the intent,
                    // even though no exception was thrown.
                    if (comp == null) {
                        // service 未声明 / 被禁用
                        Log.w("EchoCall",
                                "[FGS] service 解析失败（未声明/被禁用） callID=" + callID);
                        result.success(false);
                        return;
                    }
                    result.success(true);
                } catch (Exception e) {
                    Log.w("EchoCall",
                            "[FGS] startForegroundService 失败 callID=" + callID
                                    + ": " + e.getMessage());
                    // Any exception from building or starting the intent is turned into false, so
                    // Flutter only ever sees a boolean from "start".
                    result.success(false);
                }
                break;
            }
            case "stop": {
                try {
                    Intent stopIntent = new Intent(appContext, CallForegroundService.class);
                    appContext.stopService(stopIntent);
                } catch (Exception e) {
                    AppLog.warn("[FGS] stopService 失败: ", e.getMessage(), "EchoCall");
                }
                // Replies null whether or not stopService threw, so "stop" never fails on the
                // Flutter side.
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }
}
