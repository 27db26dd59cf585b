/*
 * Schedules and cancels a repeating alarm that starts a service. Both methods build the
 * PendingIntent with request code 0 and the same flags. stopPollingService therefore cancels the
 * alarm only when an intent for cls matches the one given to startPollingService.
 */
package com.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtil {
    /**
     * 开启指定Service
     */
    public static void startPollingService(Context context, Intent serviceIntent, int s32Seconds) {
        //获取AlramManager系统服务
        AlarmManager manager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        //包装Intent
        PendingIntent pIntent =
                PendingIntent.getService(context, 0,
                        serviceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //触发服务的起始时间
        long triggerAtTime =
                SystemClock.elapsedRealtime();
        // The first trigger is the current elapsed time, so the service starts at once, then
        // repeats every s32Seconds seconds and wakes the device. s32Seconds * 1000 is int
        // arithmetic, so values above 2147483 overflow before being widened to long.
        if (manager != null) {
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    triggerAtTime,
                    s32Seconds * 1000,
                    pIntent);
        }
    }
    /** * 关闭轮询Service */
    public static void stopPollingService(Context context,
                                          Class<?> cls) {
        AlarmManager manager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        // The intent, request code and flags must match the scheduled one for cancel to find the
        // alarm.
        PendingIntent pIntent =
                PendingIntent.getService(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //取消正在执行的服务
        if (manager != null) {
            manager.cancel(pIntent);
        }
    }
}
