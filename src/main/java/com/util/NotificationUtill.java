/*
 * Builds and posts notification id 100 with a determinate progress bar at 0 of 100. Before Android
 * O it uses a builder without a channel. From O on it first registers channel "100" with high
 * importance, lights, vibration and Do Not Disturb bypass, then builds against that channel. The
 * manager and builder are kept in fields once initNotification has run.
 */
package com.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.MaApplication;
import com.pridania.R;

public class NotificationUtill {
    private NotificationManager m_notificationManager = null;
    private NotificationCompat.Builder m_notification = null;
    public void initNotification() {
        m_notificationManager = (NotificationManager) MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_notification = new NotificationCompat.Builder(MaApplication.getContext()).setContentTitle("100") // 设置标题
                    .setContentText("100") // 设置正文
                    .setSmallIcon(R.drawable.ic_launcher)   // 小图标设置
                    .setLargeIcon(BitmapFactory.decodeResource(MaApplication.getContext().getResources(), R.drawable.ic_launcher)) // 右侧图标
                    .setPriority(NotificationCompat.PRIORITY_HIGH) // 快速提醒
                    .setAutoCancel(true);

            m_notification.setProgress(100, 0, false);
            Notification notification = m_notification.build();
            m_notificationManager.notify(100, notification);
        } else {
            NotificationChannel channel = new NotificationChannel("100", "100", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);  //设置锁屏时通知的可见性
            channel.setBypassDnd(true);  //设置绕过请勿打扰，手机处于“请勿打扰”状态时仍可发出提示音或震动
            // Its return value is discarded, so this call leaves the channel unchanged.
            channel.canBypassDnd();  // 检测是否能绕过“请勿打扰”而发送提示音的方法，该方法总是在绕过请勿打扰设置为true的情况下返回true
            channel.enableLights(true);   // 启用闪光
            channel.setLightColor(Color.RED);   //设置闪光颜色
            channel.enableVibration(true);   //设置震动
            // Settings on the channel object must be made before this call, because once the
            // channel exists the user controls them.
            m_notificationManager.createNotificationChannel(channel);

            m_notification = new NotificationCompat.Builder(MaApplication.getContext(), "100")
                    .setSmallIcon(R.drawable.ic_launcher)   // 小图标设置
                    .setContentTitle("100")  // 标题
                    .setContentText("100")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);   // 设置通知是否自动关闭(点击)

            // The same id is posted twice, first without the progress bar and then with it. The
            // second notify replaces the first entry and does not add another.
            m_notificationManager.notify(100, m_notification.build());
            m_notification.setProgress(100, 0, false);
            Notification notification = m_notification.build();
            m_notificationManager.notify(100, notification);
        }
    }

}
