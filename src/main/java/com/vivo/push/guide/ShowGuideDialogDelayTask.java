/*
 * Runs on a worker thread to check whether a guide dialog may appear over the given activity, and
 * then submits a delayed guide request. The checks run in order and stop at the first failure: a
 * missing or non-visible window gives 8105, a missing config flag 16384 gives 8106, and a blocked
 * activity gives 8107. Each failure code goes to listener.onStateChanged. On success, a
 * GuideRequest holding the delay, the current time and the foreground state is wrapped and
 * submitted as a TimedRequest with 3000L, and its answer comes through ShowGuideDelayCallback.
 */
package com.vivo.push.guide;

import android.app.Activity;
import android.view.View;

import com.vivo.push.IPushActionListener;
import com.vivo.push.restructure.RestructureManager;
import com.vivo.push.restructure.request.RequestManager;
import com.vivo.push.restructure.request.TimedRequest;
import com.vivo.push.util.ActivityUtil;
import com.vivo.push.util.TimeUtil;

/**
 * 运行在子线程延迟弹窗任务
 *
 */
final class ShowGuideDialogDelayTask implements Runnable {

    /**
     * ShowGuideDelayCallback receives this task, so these final fields are what it can read.
     */
    final NotifyGuideDialogManager owner;
    final Activity activity;
    final IPushActionListener listener;
    final long delay;

    ShowGuideDialogDelayTask(NotifyGuideDialogManager owner, Activity activity, IPushActionListener listener, long delay) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
        this.delay = delay;
    }

    /**
     * Each null check comes before the next call in the chain, so a missing window or decor view
     * yields 8105 instead of an exception.
     */
    @Override
    public void run() {
        // 判断参数是否有效，是否满足触发条件，无效或不满足则直接返回
        int code = 0;
        // 宿主 App 必须在前台
        if (activity == null || activity.isFinishing()
                || activity.getWindow() == null || activity.getWindow().getDecorView() == null
                || activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            code = 8105;
        }
        // 检查所需的配置标志位
        else if (!RestructureManager.getInstance().getConfigChecker().hasFlag(16384)) {
            code = 8106;
        }
        // 当前 Activity 被拦截时不弹窗
        else if (RestructureManager.getInstance().getGuideChecker().isBlocked(activity)) {
            code = 8107;
        }

        // 根据判断结果，直接返回
        if (code != 0) {
            // Only one code is reported, because the else-if chain stops at the first failing
            // check; a finishing activity that is also blocked still gives 8105.
            listener.onStateChanged(code);
            return;
        }

        // Foreground state is computed separately from the visibility check and is recorded in the
        // request.
        boolean isOnForeground = ActivityUtil.isOnForeground(activity);
        GuideRequest guideRequest = new GuideRequest(
                delay, TimeUtil.now(), isOnForeground);
        GuideRequestWrapper wrapper = new GuideRequestWrapper(guideRequest);
        // 发起弹出引导弹窗请求
        RequestManager.getInstance().submit(new TimedRequest<>(
                wrapper,
                new ShowGuideDelayCallback(this),
                3000L));
    }
}
