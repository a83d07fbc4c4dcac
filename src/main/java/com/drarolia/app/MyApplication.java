/*
 * Application class built on FlutterApplication. In the main process on devices whose manufacturer
 * matches "samsung", it stores the application context in IncomingMessageHandler.appContext. The
 * process name comes from getProcessName on API 28 and above. On older versions it is found by
 * matching this pid among ActivityManager.getRunningAppProcesses. A VivoDeepLinkParser instance is
 * kept as a public field.
 */
package com.drarolia.app;

import strings.ManufacturerUtil;

import app.bridge2.IncomingMessageHandler;
import app.bridge2.VivoDeepLinkParser;

import io.flutter.app.FlutterApplication;

import java.util.List;

/**
 * Application 子类。
 *
 * Samsung 设备的主进程启动时，把 applicationContext 交给 native IncomingMessageHandler。
 */

public final class MyApplication extends FlutterApplication {

    public final VivoDeepLinkParser deepLinkParser = new VivoDeepLinkParser();

    @Override
    public void onCreate() {
        super.onCreate();

        // 只在主进程（进程名等于包名，或取不到进程名）处理；其他进程不碰
        String pname = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            pname = getProcessName();
        } else {
            int pid = android.os.Process.myPid();
            Object service = getSystemService("activity");
            // If the activity service is missing or not an ActivityManager, pname stays null.
            android.app.ActivityManager am = service instanceof android.app.ActivityManager
                ? (android.app.ActivityManager) service : null;
            if (am != null) {
                List<android.app.ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
                if (procs != null) {
                    for (android.app.ActivityManager.RunningAppProcessInfo p : procs) {
                        if (p.pid == pid) { pname = p.processName; break; }
                    }
                }
            }
        }
        // A null pname counts as the main process, so the context is still stored when the name
        // cannot be found.
        if ((pname == null || pname.equals(getPackageName()))
                && ManufacturerUtil.isManufacturer(
                        android.os.Build.MANUFACTURER, "samsung")) {
            IncomingMessageHandler.appContext = getApplicationContext();
        }
    }
}
