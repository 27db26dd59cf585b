/*
 * Draws three filled red circles that grow from the center and fade as they grow, repeating while
 * radiating. startRadiate posts a runnable that advances a 50-frame counter every 40 ms and
 * reposts itself. onDraw offsets each wave's phase from that counter. stopRadiate removes the
 * runnable and redraws empty, and detaching calls it so the loop stops with the view.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 向外扩散的波纹动画: startRadiate() 开始, stopRadiate() 停止
 */
public class RadiationView extends View {

    // 每帧间隔 (毫秒)
    private static final int FRAME_MS = 40;
    // 一圈波纹扩散的帧数
    private static final int FRAME_COUNT = 50;
    // 同时显示的波纹数
    private static final int WAVE_COUNT = 3;

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 是否在扩散
    private boolean m_bIsRadiate;
    // 当前帧
    private int m_s32Frame;

    private final Runnable m_runFrame = new Runnable() {
        @Override
        public void run() {
            m_s32Frame = (m_s32Frame + 1) % FRAME_COUNT;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public RadiationView(Context context) {
        this(context, null);
    }

    public RadiationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint.setStyle(Paint.Style.FILL);
    }

    public void startRadiate() {
        // This guard keeps a second runnable loop from being posted, which would speed up the
        // animation.
        if (!m_bIsRadiate) {
            m_bIsRadiate = true;
            post(m_runFrame);
        }
    }

    public void stopRadiate() {
        m_bIsRadiate = false;
        removeCallbacks(m_runFrame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRadiate();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!m_bIsRadiate) {
            return;
        }
        float fMax = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // 各波纹错开相位, 越大越透明
            float fRate = ((m_s32Frame + i * FRAME_COUNT / WAVE_COUNT) % FRAME_COUNT) / (float) FRAME_COUNT;
            // Alpha falls from 0x80 at rate 0 to 0 at rate 1. For example, rate 0.4 gives alpha
            // 76.
            m_paint.setColor(Color.argb((int) (0x80 * (1 - fRate)), 0xFF, 0x45, 0x45));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, fMax * fRate, m_paint);
        }
    }
}
