package com.vivo.push.restructure.request;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the vivo push SDK's request queue: there is no push service to answer, so every
 * submitted request ends with RESULT_TIMEOUT once its time limit has passed.
 */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final Timer m_timer = new Timer("push-requests", true);

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void submit(final TimedRequest<?> request) {
        m_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (request.m_callback != null) {
                    request.m_callback.onResult(TimedRequest.RESULT_TIMEOUT);
                }
            }
        }, request.m_s64TimeoutMs);
    }
}
