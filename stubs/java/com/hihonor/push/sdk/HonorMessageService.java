package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Honor push SDK's message service. There is no push service here, so it
 * delivers no token and no message by itself.
 */
public abstract class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String strToken) {
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }
}
