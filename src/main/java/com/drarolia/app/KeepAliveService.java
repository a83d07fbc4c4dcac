/*
 * Keeps the main process alive as a sticky background service, so the OpenIM connection held in
 * that process lasts with it. When the app's task is removed and
 * IncomingMessageHandler.sessionActive is set, it marks IncomingMessageHandler as nativeManaged,
 * fetches the self user info and registers IncomingMessageHandler.INSTANCE as the SDK's advanced
 * message listener. Incoming messages are then handled natively instead of by the removed UI.
 * Binding is not offered.
 */
package com.drarolia.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.bridge2.IncomingMessageHandler;

import open_im_sdk.Open_im_sdk;

/**
 * 主进程保活 Service。
 *
 * 不调 startForeground、不 stopSelf，onStartCommand 返回 START_STICKY。
 * app 被划掉（onTaskRemoved）且会话已激活时，把 advancedMsgListener 切到 native
 * [IncomingMessageHandler]。
 */
public final class KeepAliveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("EchoKeepAlive",
              "[KeepAlive] onCreate pid=" + android.os.Process.myPid() + "（主进程保活 service 起来了）");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("EchoKeepAlive",
              "[KeepAlive] onStartCommand startId=" + startId
              + " flags=" + flags + " pid=" + android.os.Process.myPid()
              + "（保活住主进程 → Dart 建的 OpenIM 连接随进程存活；不 FGS / 不 stopSelf / START_STICKY）");
        // START_STICKY asks the system to recreate the service after killing it. onStartCommand
        // then runs again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("EchoKeepAlive",
              "[KeepAlive] onTaskRemoved（app 划掉）→ native 接管 advancedMsgListener");
        // 仅在会话已激活时接管；未登录 / SDK 未就绪时不碰 Go 桥
        if (!IncomingMessageHandler.sessionActive) {
            Log.w("EchoKeepAlive",
                  "[Handoff] 会话未激活（未登录 / SDK 未就绪）→ 跳过接管，不碰 Go 桥");
            super.onTaskRemoved(rootIntent);
            return;
        }
        try {
            // nativeManaged is set before the listener swap, so it is already true when INSTANCE
            // starts receiving. If any later step throws, it stays true, the error is logged, and
            // super.onTaskRemoved still runs.
            IncomingMessageHandler.nativeManaged = true;
            IncomingMessageHandler.fetchSelfUserInfo();
            Open_im_sdk.setAdvancedMsgListener(IncomingMessageHandler.INSTANCE);
            Log.i("EchoKeepAlive", "[Handoff] onTaskRemoved → setAdvancedMsgListener(native) 成功");
        } catch (Throwable t) {
            Log.e("EchoKeepAlive", "[Handoff] onTaskRemoved → setAdvancedMsgListener(native) 抛异常", t);
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        Log.w("EchoKeepAlive",
              "[KeepAlive] onDestroy（service 被系统销毁；进程可能也快被回收，连接随之断）");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // 不对外 bind
    }
}
