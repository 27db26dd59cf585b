/*
 * Registers one receiver for every action in the array through a single IntentFilter; an empty
 * array gives a filter that matches no action.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 广播注册: registers a receiver for a list of the app's own actions.
 */
public class BroadcastReceiverUtil {

    public static void initBroadcastReceiver(Context context, String[] arrAction, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        for (String strAction : arrAction) {
            filter.addAction(strAction);
        }
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
