package com.vivo.push.guide;

/**
 * Stand-in for the vivo push SDK's request to show the notification guide dialog.
 */
final class GuideRequest {
    // 延迟弹窗时间，0 表示立即
    final long m_s64Delay;
    final long m_s64Time;
    final boolean m_bIsOnForeground;

    GuideRequest(long s64Time, boolean bIsOnForeground) {
        this(0, s64Time, bIsOnForeground);
    }

    GuideRequest(long s64Delay, long s64Time, boolean bIsOnForeground) {
        m_s64Delay = s64Delay;
        m_s64Time = s64Time;
        m_bIsOnForeground = bIsOnForeground;
    }
}
