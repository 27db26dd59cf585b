/*
 * Draws one stroked ring that grows in steps while it animates, and draws nothing when stopped.
 * start() sets the running flag and posts a runnable that advances the frame counter, redraws and
 * reposts itself every 50 ms. onDraw reads the counter to size the ring. stop() removes the
 * pending runnable and redraws empty, and detaching from the window calls stop() so the loop does
 * not keep reposting.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对讲中的动画圆环: start() 后圆环由小到大循环变化, stop() 停止并清空
 */
public class ChangeCircle extends View {

    // 每帧间隔 (毫秒)
    private static final int FRAME_MS = 50;
    // 一个循环的帧数
    private static final int FRAME_COUNT = 20;

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 是否在动画中
    private boolean m_bIsRun;
    // 当前帧
    private int m_s32Frame;

    private final Runnable m_runFrame = new Runnable() {
        @Override
        public void run() {
            // Wraps at FRAME_COUNT, so frames run 0 to 19 and the ring then restarts at its
            // smallest size.
            m_s32Frame = (m_s32Frame + 1) % FRAME_COUNT;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public ChangeCircle(Context context) {
        this(context, null);
    }

    public ChangeCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        m_paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        // This guard keeps a second start() from posting a second runnable, which would double the
        // frame rate.
        if (!m_bIsRun) {
            m_bIsRun = true;
            m_s32Frame = 0;
            post(m_runFrame);
        }
    }

    public void stop() {
        m_bIsRun = false;
        removeCallbacks(m_runFrame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!m_bIsRun) {
            return;
        }
        // Subtracting the full stroke width keeps the stroke inside the view bounds at the largest
        // radius.
        float fMax = Math.min(getWidth(), getHeight()) / 2f - m_paint.getStrokeWidth();
        // Integer division gives 10 plus 0 to 9, over 20, so the ring steps every two frames from
        // half to 95% of fMax. For example, frame 7 gives (10 + 3) / 20 = 0.65 of fMax.
        float fRadius = fMax * (FRAME_COUNT / 2 + m_s32Frame / 2) / FRAME_COUNT;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, fRadius, m_paint);
    }
}
