/*
 * Keeps a pager of CalendarViews in step with months: on each page selection, the adapter's view
 * for that page shows the matching month and reports it through its callback.
 */
package com.view.calendarview;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页后显示对应月份, 并通知日历回调月份已切换
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {

    private final CustomViewPagerAdapter m_adapter;

    public CalendarViewPagerLisenter(CustomViewPagerAdapter adapter) {
        m_adapter = adapter;
    }

    @Override
    public void onPageSelected(int s32Position) {
        CalendarView calendarView = m_adapter.getCalendarView(s32Position);
        // Pages are months counted from START_POSITION; e.g. position START_POSITION - 1 shows
        // last month.
        calendarView.setMonthOffset(s32Position - CustomViewPagerAdapter.START_POSITION);
        calendarView.notifyChangeDate();
    }

    @Override
    public void onPageScrolled(int s32Position, float fOffset, int s32OffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int s32State) {
    }
}
