package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan; onActivity starts the wait again.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Runnable m_runnableFinish;

    public InactivityTimer(Activity activity) {
        m_runnableFinish = activity::finish;
        onActivity();
    }

    public void onActivity() {
        m_handler.removeCallbacks(m_runnableFinish);
        m_handler.postDelayed(m_runnableFinish, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        m_handler.removeCallbacks(m_runnableFinish);
    }
}
