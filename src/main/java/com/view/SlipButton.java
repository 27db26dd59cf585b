/*
 * A toggle switch drawn as a rounded track with a white knob. A click goes through performClick,
 * which flips the state, redraws and tells the listener. Its default size is 50 by 28 dp, and a
 * disabled switch draws its track at half alpha.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 点击切换状态并通知监听器; setSelect 只改状态, 不通知
 */
public class SlipButton extends View {

    // 开关状态
    private boolean m_bIsSelect;
    // 状态监听
    private OnChangedListener m_onChangedListener;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_rectF = new RectF();

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSelect(boolean bIsSelect) {
        m_bIsSelect = bIsSelect;
        invalidate();
    }

    public boolean isSelect() {
        return m_bIsSelect;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        m_onChangedListener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so isSelect() inside the callback already
        // returns the new value.
        m_bIsSelect = !m_bIsSelect;
        invalidate();
        if (m_onChangedListener != null) {
            m_onChangedListener.OnChanged(this, m_bIsSelect);
        }
        // super.performClick still runs any OnClickListener and sends the accessibility click
        // event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float fDensity = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default size unless the parent demands an exact size or a smaller
        // maximum.
        setMeasuredDimension(resolveSize((int) (50 * fDensity), widthMeasureSpec),
                resolveSize((int) (28 * fDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fH = getHeight();
        float fW = getWidth();
        // Half the height gives a pill-shaped track and a knob nearly the full height of the view.
        float fRadius = fH / 2;
        m_rectF.set(0, 0, fW, fH);
        m_paint.setColor(m_bIsSelect ? Color.rgb(0x2E, 0x9B, 0xF0) : Color.LTGRAY);
        if (!isEnabled()) {
            // This only dims the track. The later setColor(Color.WHITE) resets alpha to full, so
            // the knob stays opaque.
            m_paint.setAlpha(0x80);
        }
        canvas.drawRoundRect(m_rectF, fRadius, fRadius, m_paint);
        m_paint.setColor(Color.WHITE);
        // The knob sits at the right end when on and at the left end when off. For example, on a
        // 140 by 80 px view its center x is 100 when on and 40 when off.
        float fCx = m_bIsSelect ? fW - fRadius : fRadius;
        // A radius 2 px smaller leaves a thin rim of track visible around the knob.
        canvas.drawCircle(fCx, fRadius, fRadius - 2, m_paint);
    }

    /**
     * 开关状态变化
     */
    public interface OnChangedListener {
        void OnChanged(View v, boolean bIsChecked);
    }
}
