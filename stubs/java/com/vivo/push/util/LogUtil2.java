package com.vivo.push.util;

import android.util.Log;

/**
 * Stand-in for the vivo push SDK's logger.
 */
public final class LogUtil2 {
    public static void info(String strTag, String strMsg) {
        Log.i(strTag, strMsg);
    }
}
