/*
 * Holds an unchangeable year, month and day. The month uses 1-12 numbering, unlike the 0-11 of
 * Calendar.MONTH.
 */
package com.view.calendarview.doim;

import java.util.Calendar;

/**
 * 日历中的日期: 年、月 (1-12)、日; 无参构造为今天
 */
public class CustomDate {

    private final int m_s32Year;
    private final int m_s32Month;
    private final int m_s32Day;

    public CustomDate() {
        Calendar calendar = Calendar.getInstance();
        m_s32Year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January (0) is stored as 1.
        m_s32Month = calendar.get(Calendar.MONTH) + 1;
        m_s32Day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The values are stored exactly as given, with no range check or normalisation.
     */
    public CustomDate(int s32Year, int s32Month, int s32Day) {
        m_s32Year = s32Year;
        m_s32Month = s32Month;
        m_s32Day = s32Day;
    }

    public int getYear() {
        return m_s32Year;
    }

    public int getMonth() {
        return m_s32Month;
    }

    public int getDay() {
        return m_s32Day;
    }
}
