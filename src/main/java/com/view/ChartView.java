/*
 * Draws a line chart of daily counts. Each list value is a point, labelled above with its count
 * and below with a month-day date; the last point is today and each earlier point is one day
 * before. setData copies the list (null clears it) and redraws. onDraw derives the plot area from
 * padding and text height, scales every value against the maximum, and walks the list once to draw
 * segments, dots and labels.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 每日警情数折线图: 数据按日期从早到晚, 最后一个点为今天
 */
public class ChartView extends View {

    private final Paint m_paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 每日数量
    private final List<Integer> m_listData = new ArrayList<>();

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float fDensity = getResources().getDisplayMetrics().density;
        m_paintLine.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        m_paintLine.setStrokeWidth(2 * fDensity);
        m_paintText.setColor(Color.GRAY);
        m_paintText.setTextSize(11 * fDensity);
        m_paintText.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Integer> listData) {
        m_listData.clear();
        if (listData != null) {
            m_listData.addAll(listData);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s32Num = m_listData.size();
        if (s32Num == 0) {
            return;
        }
        // Font spacing sets the margins: two text lines above for the value labels and one and a
        // half below for the date labels.
        float fText = m_paintText.getFontSpacing();
        float fLeft = getPaddingLeft() + fText;
        float fTop = getPaddingTop() + fText * 2;
        float fBottom = getHeight() - getPaddingBottom() - fText * 1.5f;
        // The width is split into s32Num - 1 gaps. The max(1, ...) avoids dividing by zero for a
        // single point, which is then placed at fLeft.
        float fStep = (getWidth() - getPaddingRight() - fText - fLeft) / Math.max(1, s32Num - 1);
        // Starting at 1 keeps the divisor nonzero when every value is zero or null, so those
        // points sit on the baseline.
        int s32Max = 1;
        for (Integer value : m_listData) {
            s32Max = Math.max(s32Max, value == null ? 0 : value);
        }
        // The baseline spans from the first point to the last.
        canvas.drawLine(fLeft, fBottom, fLeft + fStep * (s32Num - 1), fBottom, m_paintText);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Steps the calendar back s32Num - 1 days. For example, with 7 values the first label is
        // six days ago and the last is today.
        calendar.add(Calendar.DATE, 1 - s32Num);
        float fLastX = 0, fLastY = 0;
        for (int i = 0; i < s32Num; i++) {
            int s32Value = m_listData.get(i) == null ? 0 : m_listData.get(i);
            float fX = s32Num == 1 ? fLeft : fLeft + fStep * i;
            // Linear scale: s32Max reaches fTop and 0 sits on fBottom. For example, value 3 with a
            // maximum of 6 lands halfway up.
            float fY = fBottom - (fBottom - fTop) * s32Value / s32Max;
            // Each segment joins a point to the one before it, so the first point gets no segment.
            if (i > 0) {
                canvas.drawLine(fLastX, fLastY, fX, fY, m_paintLine);
            }
            canvas.drawCircle(fX, fY, m_paintLine.getStrokeWidth() * 2, m_paintLine);
            canvas.drawText(String.valueOf(s32Value), fX, fY - fText / 2, m_paintText);
            canvas.drawText(format.format(calendar.getTime()), fX, fBottom + fText, m_paintText);
            calendar.add(Calendar.DATE, 1);
            fLastX = fX;
            fLastY = fY;
        }
    }
}
