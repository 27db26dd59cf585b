package com.vivo.push.guide;

import com.vivo.push.restructure.request.TimedRequest;

/**
 * Stand-in for the vivo push SDK's callback of a delayed guide dialog request: passes the result
 * code on to the task's listener.
 */
final class ShowGuideDelayCallback implements TimedRequest.Callback {
    private final ShowGuideDialogDelayTask m_task;

    ShowGuideDelayCallback(ShowGuideDialogDelayTask task) {
        m_task = task;
    }

    @Override
    public void onResult(int s32Code) {
        m_task.listener.onStateChanged(s32Code);
    }
}
