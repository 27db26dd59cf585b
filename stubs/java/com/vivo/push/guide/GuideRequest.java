package com.vivo.push.guide;

/**
 * Stand-in for the vivo push SDK's request to show the notification guide dialog. There is no
 * push service to read it, so it keeps none of its values (delay, time, foreground).
 */
final class GuideRequest {

    GuideRequest(long s64Time, boolean bIsOnForeground) {
    }

    GuideRequest(long s64Delay, long s64Time, boolean bIsOnForeground) {
    }
}
