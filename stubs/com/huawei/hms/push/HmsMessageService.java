// Stand-in for HMS Push Kit's HmsMessageService: the service the push kit hands messages and new
// tokens to. A caller delivers a message by calling onMessageReceived(new RemoteMessage(json)).
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HmsMessageService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
