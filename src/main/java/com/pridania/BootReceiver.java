/*
 * Starts the push connection through PushUtil for any broadcast that reaches this receiver,
 * whatever its action.
 */
package com.pridania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.PushUtil;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushUtil.startMeiAnPush();
    }

}
