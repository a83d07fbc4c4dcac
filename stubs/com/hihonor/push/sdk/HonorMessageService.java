// Stand-in for the Honor push SDK's HonorMessageService: the service that gets new tokens and
// data messages (a caller hands them in through onNewToken / onMessageReceived).
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HonorMessageService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
