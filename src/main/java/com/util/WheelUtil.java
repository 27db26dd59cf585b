/*
 * Drives the wheel pickers inside one given View, for a date (year, month, day) and a time (hour,
 * minute). initDateTimePicker seeds the date wheels from today's date. It also installs listeners
 * that rebuild the day wheel whenever the year or month wheel moves. initHourMinute fills the hour
 * and minute wheels from values given earlier through a constructor or the setters. The getters
 * turn wheel indexes back into values, so each getter works only after its init method has found
 * the wheels.
 */
package com.util;

import android.view.View;

import com.pridania.R;
import com.tech.time.NumericWheelAdapter;
import com.tech.time.OnWheelChangedListener;
import com.tech.time.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelUtil {
    private View m_view;
    private WheelView m_wvYear;
    private WheelView m_wvMonth;
    private WheelView m_wvDay;
    private WheelView m_wvHours;
    private WheelView m_wvMins;
    /**
     * Year wheel index 0 is 1990, so every index-to-year conversion adds this start year.
     */
    private static int m_s32StartYear = 1990;
    private static int m_s32EndYear = 2100;
    private final int MODE_NORMAL = 0;
    private final int MODE_NOSHADOW = 1;
    private int m_s32CurrentHour;
    private int m_s32CurrentMinute;
    private int m_s32DisplayMode = MODE_NORMAL;

    public WheelUtil(View view) {
        super();
        this.setView(view);
        m_s32CurrentHour = 0;
        m_s32CurrentMinute = 0;
    }

    /**
     * Unlike the setters, this constructor stores the hour and minute without any range check.
     */
    public WheelUtil(View view, int gmthour, int gmtminute) {
        super();
        this.setView(view);
        m_s32CurrentHour = gmthour;
        m_s32CurrentMinute = gmtminute;
    }

    /**
     * Only 0 to 23 is accepted; other values leave the previous hour in place. The value reaches
     * the wheel only when initHourMinute runs, so it must be set first.
     */
    public void setCurrentHour(int s32Hour) {
        if ((s32Hour<0)||(s32Hour>=24))
            return;
        m_s32CurrentHour = s32Hour;
    }

    public void setCurrentMinute(int s32Minute) {
        if ((s32Minute<0)||(s32Minute>=60))
            return;
        m_s32CurrentMinute = s32Minute;
    }

    public void setView(View view) {
        m_view = view;
    }

    public void initDateTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, with January as 0, which matches the month wheel index
        // directly.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        this.initTime(year, month, day);
    }

    public void initHourMinute() {
        m_wvHours = (WheelView) m_view.findViewById(R.id.hour);
        NumericWheelAdapter adapterHour = new NumericWheelAdapter(0,
                23);
        m_wvHours.setAdapter(adapterHour);
        m_wvHours.setCyclic(true);
        m_wvHours.setCurrentItem(m_s32CurrentHour);

        m_wvMins = (WheelView) m_view.findViewById(R.id.minute);
        NumericWheelAdapter adapterMinute = new NumericWheelAdapter(0,
                59);
        m_wvMins.setAdapter(adapterMinute);
        m_wvMins.setCyclic(true);
        m_wvMins.setCurrentItem(m_s32CurrentMinute);
    }

    private void initTime(int s32Year, int s32Month, int s32Day) {
        // Months written as strings, one list for 31-day months and one for 30-day months.
        // February is the only month in neither list, so it takes the leap-year branch.
        String months[] = { "1", "3", "5", "7", "8", "10", "12" };
        String subMonth[] = { "4", "6", "9", "11" };
        final List<String> list_big = Arrays.asList(months);
        final List<String> list_little = Arrays.asList(subMonth);

        // 年
        m_wvYear = m_view.findViewById(R.id.year);
        NumericWheelAdapter adapterYear = new NumericWheelAdapter(
                m_s32StartYear, m_s32EndYear);
        m_wvYear.setAdapter(adapterYear);// 设置"年"的显示数据
        m_wvYear.setCyclic(true);// 可循环滚动
        // For example, 2024 becomes index 34.
        m_wvYear.setCurrentItem(s32Year - m_s32StartYear);// 初始化时显示的数据

        // 月
        m_wvMonth = m_view.findViewById(R.id.month);
        NumericWheelAdapter adapterMonth = new NumericWheelAdapter(1,
                12);
        m_wvMonth.setAdapter(adapterMonth);
        m_wvMonth.setCyclic(true);
        m_wvMonth.setCurrentItem(s32Month);
        // 日
        m_wvDay = m_view.findViewById(R.id.day);
        m_wvDay.setCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (list_big.contains(String.valueOf(s32Month + 1))) {
            m_wvDay.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(s32Month + 1))) {
            m_wvDay.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((s32Year % 4 == 0 && s32Year % 100 != 0) || s32Year % 400 == 0)
                m_wvDay.setAdapter(new NumericWheelAdapter(1, 29));
            else
                m_wvDay.setAdapter(new NumericWheelAdapter(1, 28));
        }
        // A day is stored as its index, which is the day minus one, so the 15th is index 14.
        m_wvDay.setCurrentItem(s32Day - 1);

        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Turns the new index back into a year: index 10 gives 2000, a leap year, so
                // February shows 29 days.
                int s32TempYear = newValue + m_s32StartYear;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(m_wvMonth.getCurrentItem() + 1))) {
                    m_wvDay.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(m_wvMonth.getCurrentItem() + 1))) {
                    m_wvDay.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((s32TempYear % 4 == 0 && s32TempYear % 100 != 0)
                            || s32TempYear % 400 == 0)
                        m_wvDay.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        m_wvDay.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // 判断大小月及是否闰年,用来确定"日"的数据
                int s32MaxDay;
                if (list_big.contains(String.valueOf(newValue + 1))) { // 月份从左侧（0，1，2，3，……）加一二算月份，得到月份
                    s32MaxDay = 31;
                } else if (list_little.contains(String.valueOf(newValue + 1))) {
                    s32MaxDay = 30;
                } else {
                    if (((m_wvYear.getCurrentItem() + m_s32StartYear) % 4 == 0 && (m_wvYear
                            .getCurrentItem() + m_s32StartYear) % 100 != 0)
                            || (m_wvYear.getCurrentItem() + m_s32StartYear) % 400 == 0)
                        s32MaxDay = 29;
                    else
                        s32MaxDay = 28;
                }
                m_wvDay.setAdapter(new NumericWheelAdapter(1, s32MaxDay));
                // Once the adapter shrinks, an out-of-range day is pulled back to the last valid
                // one. Moving from the 31st (index 30) to April gives a maximum of 30, so the day
                // becomes index 29.
                if (m_wvDay.getCurrentItem() >= s32MaxDay)
                    m_wvDay.setCurrentItem(s32MaxDay - 1);
            }
        };
        // 添加"年"监听
        m_wvYear.addChangingListener(wheelListener_year);
        // 添加"月"监听
        m_wvMonth.addChangingListener(wheelListener_month);
    }

    public int getYear() {
        return m_wvYear.getCurrentItem() + m_s32StartYear;
    }

    /**
     * Adds one because month indexes start at 0; getDay does the same for days.
     */
    public int getMonth() {
        return m_wvMonth.getCurrentItem() + 1;
    }

    public int getDay() {
        return m_wvDay.getCurrentItem() + 1;
    }

    public int gethours() {
        return m_wvHours.getCurrentItem();
    }

    public int getmins() {
        return m_wvMins.getCurrentItem();
    }
}
