/*
 * Keeps a single manager that starts guide-dialog checks on a worker thread from ThreadPoolUtil.
 * showGuideDialog submits at once. showGuideDialogDelayed first asks CallRateLimiter whether
 * enough time has passed since its last accepted call, and reports 1002 to the listener when it
 * has not. Both methods return silently when the listener is null.
 */
package com.vivo.push.guide;

import android.app.Activity;
import android.os.SystemClock;

import com.vivo.push.CallRateLimiter;
import com.vivo.push.IPushActionListener;
import com.vivo.push.util.LogUtil2;
import com.vivo.push.util.ThreadPoolUtil;

/**
 * 通知引导弹窗的管理类
 *
 */
public final class NotifyGuideDialogManager {

    /**
     * Timestamp of the last accepted delayed call, in elapsedRealtime milliseconds; it starts at
     * 0.
     */
    private long lastCallTime = 0;

    private NotifyGuideDialogManager() { }
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once across threads.
     */
    private static final class InstanceHolder {
        private static final NotifyGuideDialogManager INSTANCE = new NotifyGuideDialogManager();
    }
    public static NotifyGuideDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void showGuideDialog(Activity activity, IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        // 放到子线程执行
        ThreadPoolUtil.getExecutor().execute(new ShowGuideDialogTask(this, activity, listener));
    }


    public final void showGuideDialogDelayed(Activity activity, IPushActionListener listener, long delay) {
        if (listener == null) {
            return;
        }

        // 判断是否频繁调用接口，频繁调用了直接返回
        CallRateLimiter.getInstance();
        if (!CallRateLimiter.isCallAllowed(lastCallTime)) {
            LogUtil2.info("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
            listener.onStateChanged(1002);
            return;
        }
        // Only accepted calls update the timestamp, so rejected calls do not push the window
        // forward; elapsedRealtime is not affected by changes to the wall clock.
        lastCallTime = SystemClock.elapsedRealtime();

        // 放到子线程执行
        ThreadPoolUtil.getExecutor().execute(new ShowGuideDialogDelayTask(this, activity, listener, delay));
    }
}
