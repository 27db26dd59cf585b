/*
 * Draws a day-long replay timeline centred on the current position and turns horizontal drags into
 * a new position. setVideoTime supplies the recorded segments and, once, the starting second;
 * setInfo and setVideoView supply what startReplay needs. play() starts a one-second Runnable that
 * advances m_s32Second and sends a replay request built from getCalendar(). Touching pauses that
 * Runnable, and after a drag replay restarts from the new second if playing. m_s32Second is shared
 * by drawing, dragging, the clock and the request, and stays within 0 to 86399.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tech.struct.StructReplayTimeLine;

import java.util.Calendar;
import java.util.Locale;

/**
 * 回放时间轴: 一天 (秒) 的刻度, 有录像的时段着色, 中线为当前播放位置.
 * 左右拖动改变位置; play() 时位置每秒前进, 绑定了 RealNewView 时从该位置开始回放.
 * 刻度单位: 小时 (一屏 4 小时) 或分钟 (一屏 30 分钟), 由 setScaleUnit 切换
 */
public class TimeBarScaleView extends View {

    private static final int DAY_SECONDS = 24 * 3600;
    /**
     * Seconds shown across the full width: 14400 on the hour scale, 1800 on the minute scale;
     * drawing and dragging both divide by these.
     */
    private static final int SPAN_HOUR = 4 * 3600, SPAN_MINUTE = 30 * 60;

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 当天的录像时段
    private StructReplayTimeLine m_stReplayTimeLine;
    // 中线位置 (当天秒数)
    private int m_s32Second;
    // 中线是否已定位 (收到时段后定位到第一段开头)
    private boolean m_bIsSecondSet;
    private boolean m_bIsScaleMinute;
    private boolean m_bIsPlay;
    /**
     * X of the last applied move; it stays unchanged while moves are too small to reach a whole
     * second, so small moves add up.
     */
    private float m_fLastX;
    // 本次触摸是否拖动过
    private boolean m_bIsDragged;
    // 回放窗口与回放参数
    private RealNewView m_realView;
    private String m_strDevId = "";
    private int m_s32Ch, m_s32Type;
    private boolean m_bIsNewJson;

    // 播放时每秒前进
    private final Runnable m_runClock = new Runnable() {
        @Override
        public void run() {
            // The clock stops at 86399, the last second of the day, and does not re-post itself,
            // so the position never passes the end of the day.
            if (m_s32Second < DAY_SECONDS - 1) {
                m_s32Second++;
                invalidate();
                postDelayed(this, 1000);
            }
        }
    };

    public TimeBarScaleView(Context context) {
        this(context, null);
    }

    public TimeBarScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint.setTextSize(10 * getResources().getDisplayMetrics().density);
        m_paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIsNewJson(boolean bIsNewJson) {
        m_bIsNewJson = bIsNewJson;
    }

    /**
     * 回放的设备、通道与录像类型
     */
    public void setInfo(String strDevId, int s32Ch, int s32Type) {
        m_strDevId = strDevId == null ? "" : strDevId;
        m_s32Ch = s32Ch;
        m_s32Type = s32Type;
    }

    public void setVideoView(RealNewView realView) {
        m_realView = realView;
    }

    public void setVideoTime(StructReplayTimeLine stReplayTimeLine) {
        m_stReplayTimeLine = stReplayTimeLine;
        // Only the first non-empty timeline positions the middle line; later updates, or a drag
        // before it, leave the position alone until reset() clears the flag.
        if (!m_bIsSecondSet && stReplayTimeLine != null && !stReplayTimeLine.getListTime().isEmpty()) {
            m_s32Second = stReplayTimeLine.getListTime().get(0).getTimeS();
            m_bIsSecondSet = true;
        }
        invalidate();
    }

    /**
     * 切换小时/分钟刻度, 按钮在分钟刻度时为选中状态
     */
    public void setScaleUnit(View view) {
        m_bIsScaleMinute = !m_bIsScaleMinute;
        if (view != null) {
            view.setSelected(m_bIsScaleMinute);
        }
        invalidate();
    }

    public void play() {
        m_bIsPlay = true;
        // Removing first keeps a repeated play() from running two clocks at once.
        removeCallbacks(m_runClock);
        postDelayed(m_runClock, 1000);
        startReplay();
    }

    public void stop() {
        m_bIsPlay = false;
        removeCallbacks(m_runClock);
        if (m_realView != null) {
            m_realView.stopReplay();
        }
    }

    /**
     * 清空时段并停止走时
     */
    public void reset() {
        m_bIsPlay = false;
        removeCallbacks(m_runClock);
        m_stReplayTimeLine = null;
        m_s32Second = 0;
        m_bIsSecondSet = false;
        invalidate();
    }

    /**
     * 当前位置的日期时间
     */
    protected Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Without a timeline date the calendar keeps today's date; the timeline month is 1-based
        // and Calendar months start at 0.
        if (m_stReplayTimeLine != null && m_stReplayTimeLine.getYear() > 0) {
            calendar.set(m_stReplayTimeLine.getYear(), m_stReplayTimeLine.getMon() - 1, m_stReplayTimeLine.getDay());
        }
        // Example: 45296 seconds gives 12 hours, 754 % 60 = 34 minutes and 56 seconds, i.e.
        // 12:34:56.
        calendar.set(Calendar.HOUR_OF_DAY, m_s32Second / 3600);
        calendar.set(Calendar.MINUTE, m_s32Second / 60 % 60);
        calendar.set(Calendar.SECOND, m_s32Second % 60);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 从当前位置回放到当天结束
     */
    private void startReplay() {
        if (m_realView == null) {
            return;
        }
        Calendar calendar = getCalendar();
        // %tF gives the date as yyyy-MM-dd and %tT below gives HH:mm:ss, so Start is the current
        // position and End is 23:59:59 of the same day.
        String strDate = String.format(Locale.US, "%tF", calendar);
        String strXml = "<Replay><Id>" + m_strDevId + "</Id><Ch>" + m_s32Ch + "</Ch><Type>" + m_s32Type
                + "</Type><Json>" + (m_bIsNewJson ? 1 : 0) + "</Json><Start>" + strDate
                + String.format(Locale.US, " %tT", calendar) + "</Start><End>" + strDate
                + " 23:59:59</End></Replay>";
        m_realView.stopReplay();
        m_realView.startReplay(strXml.getBytes());
    }

    /**
     * 拖动中, fSecond 为中线位置
     */
    protected void onValueChange(float fSecond) {
    }

    /**
     * 拖动结束: 播放中则从新位置回放
     */
    protected void onValueChangeEnd(Calendar calendar) {
        if (m_bIsPlay) {
            startReplay();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_fLastX = event.getX();
                m_bIsDragged = false;
                // The clock pauses while the finger is down so it does not move the line under the
                // drag.
                removeCallbacks(m_runClock);
                return true;
            case MotionEvent.ACTION_MOVE:
                int s32Span = m_bIsScaleMinute ? SPAN_MINUTE : SPAN_HOUR;
                // Finger travel becomes seconds at the current scale, and dragging left moves
                // forward. Example: width 1080, hour scale, finger moves 100 px left: 100 * 14400
                // / 1080 = 1333 seconds; on the minute scale 166. Math.max guards a zero width.
                int s32Delta = (int) ((m_fLastX - event.getX()) * s32Span / Math.max(1, getWidth()));
                if (s32Delta != 0) {
                    m_fLastX = event.getX();
                    m_s32Second = Math.max(0, Math.min(DAY_SECONDS - 1, m_s32Second + s32Delta));
                    m_bIsSecondSet = true;
                    m_bIsDragged = true;
                    invalidate();
                    onValueChange(m_s32Second);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The clock resumes only when playing, and a tap without movement does not restart
                // replay.
                if (m_bIsPlay) {
                    postDelayed(m_runClock, 1000);
                }
                if (m_bIsDragged) {
                    onValueChangeEnd(getCalendar());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int s32Height = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(s32Height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s32Width = getWidth();
        int s32Height = getHeight();
        int s32Span = m_bIsScaleMinute ? SPAN_MINUTE : SPAN_HOUR;
        // Pixels per second; second t is drawn at width/2 + (t - m_s32Second) * fPerSecond, so the
        // current second sits at the centre.
        float fPerSecond = (float) s32Width / s32Span;
        float fText = m_paint.getFontSpacing();
        // 录像时段
        m_paint.setColor(Color.rgb(0x9E, 0xD2, 0xFA));
        if (m_stReplayTimeLine != null) {
            for (StructReplayTimeLine.StructTime stTime : m_stReplayTimeLine.getListTime()) {
                float fStart = s32Width / 2f + (stTime.getTimeS() - m_s32Second) * fPerSecond;
                float fEnd = s32Width / 2f + (stTime.getTimeE() - m_s32Second) * fPerSecond;
                // Segments are clipped to the view and start below the top text line, which holds
                // the current time.
                canvas.drawRect(Math.max(0, fStart), fText, Math.min(s32Width, fEnd), s32Height, m_paint);
            }
        }
        // 刻度: 小时刻度每 10 分钟一格、每小时标注; 分钟刻度每分钟一格、每 5 分钟标注
        int s32Minor = m_bIsScaleMinute ? 60 : 600;
        int s32Major = m_bIsScaleMinute ? 300 : 3600;
        m_paint.setColor(Color.GRAY);
        // The first tick is the minor step at or before the left edge, never below 0. Example:
        // hour scale, second 45296: (45296 - 7200) / 600 * 600 = 37800.
        int s32First = Math.max(0, (m_s32Second - s32Span / 2) / s32Minor * s32Minor);
        // Ticks run to the right edge but not past 86400, which is labelled 24:00 when visible.
        for (int t = s32First; t <= Math.min(DAY_SECONDS, m_s32Second + s32Span / 2); t += s32Minor) {
            float fX = s32Width / 2f + (t - m_s32Second) * fPerSecond;
            boolean bIsMajor = t % s32Major == 0;
            canvas.drawLine(fX, s32Height, fX, s32Height - (bIsMajor ? s32Height / 3f : s32Height / 6f), m_paint);
            if (bIsMajor) {
                canvas.drawText(String.format(Locale.US, "%02d:%02d", t / 3600, t / 60 % 60), fX,
                        s32Height - s32Height / 3f - 2, m_paint);
            }
        }
        // 中线与当前时间
        m_paint.setColor(Color.RED);
        canvas.drawLine(s32Width / 2f, fText, s32Width / 2f, s32Height, m_paint);
        canvas.drawText(String.format(Locale.US, "%02d:%02d:%02d", m_s32Second / 3600,
                m_s32Second / 60 % 60, m_s32Second % 60), s32Width / 2f, fText - 2, m_paint);
    }
}
