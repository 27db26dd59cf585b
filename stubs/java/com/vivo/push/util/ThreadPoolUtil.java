package com.vivo.push.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vivo push SDK's worker pool: one background thread.
 */
public final class ThreadPoolUtil {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
