package com.vivo.push.util;

import android.app.Activity;

/**
 * Stand-in for the vivo push SDK's activity helper.
 */
public final class ActivityUtil {
    // 界面未结束且拥有窗口焦点即为前台
    public static boolean isOnForeground(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.hasWindowFocus();
    }
}
