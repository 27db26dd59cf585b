/*
 * Draws one month as a 7x7 grid: row 0 holds weekday names from the default locale, and rows 1 to
 * 6 hold the days starting at the column of the 1st's weekday. m_showDate picks the month and is
 * set through setMonthOffset. A tap converts its cell back to a day, stores it in m_clickDate,
 * redraws and calls clickDate. Drawing and touch share the same cell math through getFirstWeekday
 * and getMonthDays.
 */
package com.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.view.calendarview.doim.CustomDate;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 一个月的日历页: 首行星期, 下面 6 行日期; 点击日期回调 clickDate.
 * 今天为蓝字, 本月有录像的日期为绿底, 点击的日期为蓝底
 */
public class CalendarView extends View {

    private static final int COLUMNS = 7, ROWS = 7;

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack m_callBack;
    // 本月有录像的日期 (下标为日-1, 大于 0 表示有录像)
    private int[] m_arrayRecordDays;
    // 显示的月份 (日为 1)
    private CustomDate m_showDate = new CustomDate();
    // 点击的日期
    private CustomDate m_clickDate;
    /**
     * Index 0 of this array is empty and index 1 is Sunday, so drawing reads i + 1 for column i.
     */
    private final String[] m_arrayWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint.setTextAlign(Paint.Align.CENTER);
        m_paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        setMonthOffset(0);
    }

    public CalendarView(Context context, CallBack callBack, int[] arrayRecordDays) {
        this(context, (AttributeSet) null);
        m_callBack = callBack;
        // The array is kept as given, not copied, and drawing reads it only while the current
        // month is shown.
        m_arrayRecordDays = arrayRecordDays;
    }

    /**
     * 显示本月之后第 s32Offset 个月 (负数为之前)
     */
    public void setMonthOffset(int s32Offset) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before adding months, so the result is the 1st of the target month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, s32Offset);
        m_showDate = new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1);
        invalidate();
    }

    /**
     * 通知回调当前显示的月份
     */
    public void notifyChangeDate() {
        if (m_callBack != null) {
            m_callBack.changeDate(m_showDate);
        }
    }

    // 显示月份 1 日是星期几 (0 为周日)
    private int getFirstWeekday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(m_showDate.getYear(), m_showDate.getMonth() - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int getMonthDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(m_showDate.getYear(), m_showDate.getMonth() - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private boolean isSameDay(CustomDate date, int s32Day) {
        return date != null && date.getYear() == m_showDate.getYear()
                && date.getMonth() == m_showDate.getMonth() && date.getDay() == s32Day;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int s32Col = (int) (event.getX() * COLUMNS / getWidth());
        int s32Row = (int) (event.getY() * ROWS / getHeight());
        // Example: the 1st falls on a Wednesday (3), and a tap in row 2, column 1 gives (2 - 1) *
        // 7 + 1 - 3 + 1 = 6. Header taps and blank cells before the 1st or after the last day are
        // ignored.
        int s32Day = (s32Row - 1) * COLUMNS + s32Col - getFirstWeekday() + 1;
        if (s32Row >= 1 && s32Day >= 1 && s32Day <= getMonthDays()) {
            m_clickDate = new CustomDate(m_showDate.getYear(), m_showDate.getMonth(), s32Day);
            invalidate();
            if (m_callBack != null) {
                m_callBack.clickDate(m_clickDate);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fCellW = getWidth() / (float) COLUMNS;
        float fCellH = getHeight() / (float) ROWS;
        // Moves the baseline so the text is vertically centred on a point.
        float fTextOffset = -(m_paint.ascent() + m_paint.descent()) / 2;
        float fRadius = Math.min(fCellW, fCellH) * 0.4f;
        m_paint.setColor(Color.GRAY);
        for (int i = 0; i < COLUMNS; i++) {
            canvas.drawText(m_arrayWeekdays[i + 1], fCellW * (i + 0.5f), fCellH / 2 + fTextOffset, m_paint);
        }
        CustomDate today = new CustomDate();
        boolean bIsThisMonth = today.getYear() == m_showDate.getYear() && today.getMonth() == m_showDate.getMonth();
        int s32First = getFirstWeekday();
        for (int s32Day = 1; s32Day <= getMonthDays(); s32Day++) {
            // Example: first weekday 3 and day 10 give cell 12, so column 5 and grid row 2, with
            // fY at 2.5 cells, below the header.
            int s32Cell = s32First + s32Day - 1;
            float fX = fCellW * (s32Cell % COLUMNS + 0.5f);
            float fY = fCellH * (s32Cell / COLUMNS + 1.5f);
            // Record days are marked only while the real current month is shown; days beyond the
            // array length stay unmarked.
            boolean bIsRecord = bIsThisMonth && m_arrayRecordDays != null
                    && s32Day <= m_arrayRecordDays.length && m_arrayRecordDays[s32Day - 1] > 0;
            // A clicked day gets the blue circle and white text even if it also has records; today
            // only changes the text colour.
            if (isSameDay(m_clickDate, s32Day) || bIsRecord) {
                m_paint.setColor(isSameDay(m_clickDate, s32Day) ? Color.rgb(0x2E, 0x9B, 0xF0) : Color.rgb(0xA5, 0xD6, 0xA7));
                canvas.drawCircle(fX, fY, fRadius, m_paint);
            }
            m_paint.setColor(isSameDay(m_clickDate, s32Day) ? Color.WHITE
                    : (isSameDay(today, s32Day) ? Color.rgb(0x2E, 0x9B, 0xF0) : Color.DKGRAY));
            canvas.drawText(String.valueOf(s32Day), fX, fY + fTextOffset, m_paint);
        }
    }

    /**
     * 日历回调
     */
    public interface CallBack {
        // 点击了日期
        void clickDate(CustomDate date);

        // 切换了月份
        void changeDate(CustomDate date);
    }
}
