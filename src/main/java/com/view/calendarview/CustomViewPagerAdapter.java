/*
 * Maps each pager position to a month offset from the current month. 240 pages are reported, so
 * position 120 is offset 0, position 0 is offset -120 and position 239 is offset +119. A small
 * array of CalendarView instances is reused in turn. instantiateItem sets the offset on the chosen
 * view and moves it into the pager's container.
 */
package com.view.calendarview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 日历翻页: 第 START_POSITION 页为本月, 每页前后差一个月; 页面循环使用给定的 CalendarView
 */
public class CustomViewPagerAdapter extends PagerAdapter {

    // 本月所在页 (CalendarDialog 起始页)
    public static final int START_POSITION = 120;

    /**
     * The views are shared across positions by modulo. With 3 views, positions 120 and 123 both
     * use index 0. An empty array makes the modulo throw ArithmeticException.
     */
    private final CalendarView[] m_arrayViews;

    public CustomViewPagerAdapter(CalendarView[] arrayViews) {
        m_arrayViews = arrayViews;
    }

    public CalendarView getCalendarView(int s32Position) {
        return m_arrayViews[s32Position % m_arrayViews.length];
    }

    @Override
    public int getCount() {
        // Twice the start page: 120 pages before the current month and 120 from it onward.
        return START_POSITION * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int s32Position) {
        CalendarView calendarView = getCalendarView(s32Position);
        // Example: position 118 gives offset -2, two months back.
        calendarView.setMonthOffset(s32Position - START_POSITION);
        // A reused view may still be attached elsewhere, and addView throws IllegalStateException
        // for a view that already has a parent, so it is detached first.
        if (calendarView.getParent() != null) {
            ((ViewGroup) calendarView.getParent()).removeView(calendarView);
        }
        container.addView(calendarView);
        return calendarView;
    }

    @Override
    public void destroyItem(ViewGroup container, int s32Position, Object object) {
        container.removeView((View) object);
    }
}
