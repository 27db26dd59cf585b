package com.vivo.push;

import android.os.SystemClock;

/**
 * Stand-in for the vivo push SDK's call rate limiter: a call is allowed when none was let through
 * yet (0) or the last one is at least MIN_INTERVAL_MS old.
 */
public final class CallRateLimiter {
    // 两次调用的最小间隔
    private static final long MIN_INTERVAL_MS = 1000;
    private static final CallRateLimiter INSTANCE = new CallRateLimiter();

    public static CallRateLimiter getInstance() {
        return INSTANCE;
    }

    public static boolean isCallAllowed(long s64LastCallTime) {
        return s64LastCallTime == 0 || SystemClock.elapsedRealtime() - s64LastCallTime >= MIN_INTERVAL_MS;
    }
}
