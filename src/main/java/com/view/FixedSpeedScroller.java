/*
 * A Scroller whose every scroll lasts 300 ms whatever duration the caller asks for, so a ViewPager
 * using it pages at a fixed pace.
 */
package com.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller, 替换 ViewPager 的翻页速度
 */
public class FixedSpeedScroller extends Scroller {

    // 翻页时长 (毫秒)
    private final int m_s32Duration = 300;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, m_s32Duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped in favor of the fixed one.
        super.startScroll(startX, startY, dx, dy, m_s32Duration);
    }
}
