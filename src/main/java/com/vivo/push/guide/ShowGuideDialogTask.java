/*
 * Runs on a worker thread to check whether a guide dialog may appear over the given activity, and
 * then submits an immediate guide request. A missing or non-visible window, a missing config flag
 * 16384, or a blocked activity stops the task with 8105, 8106 or 8107 respectively, reported
 * through listener.onStateChanged. On success, a GuideRequest holding only the current time and
 * the foreground state is wrapped and submitted as a TimedRequest with 3000L, and
 * ShowGuideCallback handles its answer.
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
 * 运行在子线程的弹窗任务
 *
 */
final class ShowGuideDialogTask implements Runnable {

    /**
     * ShowGuideCallback receives this task, so these final fields are what it can read.
     */
    final NotifyGuideDialogManager owner;
    final Activity activity;
    final IPushActionListener listener;

    ShowGuideDialogTask(NotifyGuideDialogManager owner, Activity activity, IPushActionListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The chain calls nothing on a null activity, window or decor view, so any of them being
     * missing ends in 8105 without an exception.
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
            // The else-if chain records only the first failure, so an invisible activity is
            // reported as 8105 even when the flag check or the block check would also fail.
            listener.onStateChanged(code);
            return;
        }

        boolean isOnForeground = ActivityUtil.isOnForeground(activity);
        // Unlike the delayed task, this uses the two-argument constructor, so no delay travels
        // with the request.
        GuideRequest guideRequest = new GuideRequest(
                TimeUtil.now(), isOnForeground);
        GuideRequestWrapper wrapper = new GuideRequestWrapper(guideRequest);
        // 发起弹出引导弹窗请求
        RequestManager.getInstance().submit(new TimedRequest<>(
                wrapper,
                new ShowGuideCallback(this),
                3000L));
    }
}
