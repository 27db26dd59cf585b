/*
 * Recomputes the frame square on every draw from the view's current size, so the frame follows
 * layout changes. drawViewfinder only asks for that redraw.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the scan screen: dims everything outside a centred square frame, where the code is
 * to be held, and outlines the frame.
 */
public final class ViewfinderView extends View {
    // 取景框外的遮罩色
    private static final int COLOR_MASK = 0x60000000;

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s32Width = getWidth();
        int s32Height = getHeight();
        // The side is 3/5 of the shorter dimension. Example: a 1080x1920 view gives a side of 648,
        // left 216, top 636, right 864 and bottom 1284.
        int s32Size = Math.min(s32Width, s32Height) * 3 / 5;
        int s32Left = (s32Width - s32Size) / 2;
        int s32Top = (s32Height - s32Size) / 2;
        int s32Right = s32Left + s32Size;
        int s32Bottom = s32Top + s32Size;

        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(COLOR_MASK);
        // Four bands that do not overlap: a full-width top band, left and right bands between top
        // and bottom, and a full-width bottom band. No area is painted twice, so the translucent
        // mask stays even.
        canvas.drawRect(0, 0, s32Width, s32Top, m_paint);
        canvas.drawRect(0, s32Top, s32Left, s32Bottom, m_paint);
        canvas.drawRect(s32Right, s32Top, s32Width, s32Bottom, m_paint);
        canvas.drawRect(0, s32Bottom, s32Width, s32Height, m_paint);

        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(4);
        m_paint.setColor(Color.GREEN);
        // The 4-pixel stroke is centred on the frame edge, so it extends 2 pixels into the mask
        // and 2 into the frame.
        canvas.drawRect(s32Left, s32Top, s32Right, s32Bottom, m_paint);
    }

    public void drawViewfinder() {
        // invalidate only schedules onDraw; nothing is drawn synchronously.
        invalidate();
    }
}
