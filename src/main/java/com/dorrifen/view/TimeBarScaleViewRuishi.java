/*
 * Forwards the base time bar's drag callbacks to one optional listener, so the screen decides what
 * to do with each position.
 */
package com.dorrifen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.view.TimeBarScaleView;

import java.util.Calendar;

/**
 * 回放时间轴 (Ruishi 设备): 与 TimeBarScaleView 相同, 拖动位置交给 OnValueChangeListener, 由界面发起回放
 */
public class TimeBarScaleViewRuishi extends TimeBarScaleView {

    /**
     * Null until setValueChangeListener is called; until then both overrides drop the events.
     */
    private OnValueChangeListener m_onValueChangeListener;

    public TimeBarScaleViewRuishi(Context context) {
        super(context);
    }

    public TimeBarScaleViewRuishi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        m_onValueChangeListener = listener;
    }

    /**
     * Passes the in-drag position through unchanged.
     */
    @Override
    protected void onValueChange(float fSecond) {
        if (m_onValueChangeListener != null) {
            m_onValueChangeListener.onValueChange(fSecond);
        }
    }

    /**
     * Passes the released position on as a Calendar rather than as seconds.
     */
    @Override
    protected void onValueChangeEnd(Calendar calendar) {
        if (m_onValueChangeListener != null) {
            m_onValueChangeListener.onValueChangeEnd(calendar);
        }
    }

    /**
     * 拖动时间轴
     */
    public interface OnValueChangeListener {
        // 拖动结束, 新位置的日期时间
        void onValueChangeEnd(Calendar calendar);

        // 拖动中, 当前位置 (当天秒数)
        void onValueChange(float fSecond);
    }
}
