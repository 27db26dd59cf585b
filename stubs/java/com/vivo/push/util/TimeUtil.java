package com.vivo.push.util;

/**
 * Stand-in for the vivo push SDK's clock.
 */
public final class TimeUtil {
    public static long now() {
        return System.currentTimeMillis();
    }
}
