/*
 * Creates s32Count CalendarViews that all share one callback and one record-day array. After all
 * are built, it reports today's date through the callback once.
 */
package com.view.calendarview.doim;

import android.content.Context;

import com.view.calendarview.CalendarView;

/**
 * 创建日历翻页用的一组 CalendarView (共用一个回调), 并以当前月份通知回调
 */
public class CalendarViewBuilder {

    /**
     * arrayRecordDays: 本月有录像的日期, 下标为日-1, 大于 0 表示有录像
     */
    public CalendarView[] createMassCalendarViews(Context context, int s32Count, CalendarView.CallBack callBack,
                                                  int[] arrayRecordDays) {
        CalendarView[] arrayViews = new CalendarView[s32Count];
        for (int i = 0; i < s32Count; i++) {
            // Every view gets the same callback and array object, not a copy per view.
            arrayViews[i] = new CalendarView(context, callBack, arrayRecordDays);
        }
        if (callBack != null) {
            // This runs once after the loop, not once per view. A null callback skips it.
            callBack.changeDate(new CustomDate());
        }
        return arrayViews;
    }

    public CalendarView[] createMassCalendarViews(Context context, int s32Count, CalendarView.CallBack callBack) {
        // Builds the same views with a null record-day array.
        return createMassCalendarViews(context, s32Count, callBack, null);
    }
}
