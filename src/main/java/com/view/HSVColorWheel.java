/*
 * A color wheel in a square view, where the angle from the center gives hue and the distance gives
 * saturation; touches leave value unchanged. onSizeChanged builds a sweep gradient of hues and a
 * radial white-to-transparent overlay that lowers saturation toward the center. onDraw paints
 * both, plus a cross at the stored HSV. Down and move touches set hue and saturation, redraw, and
 * report the color int and an HSV copy; lifting reports only the final HSV copy. setColor replaces
 * all of the HSV from an outside color.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV 色环: 角度为色相, 到圆心的距离为饱和度; 触摸选色时回调颜色与 HSV, 抬起时回调最终 HSV.
 * 写法同 ColorWarmView (正方形, setListener, setColor, 十字指针)
 */
public class HSVColorWheel extends View {

    // 指针长度 (dip)
    private static final int POINTER_LENGTH_DP = 10;

    private final Paint m_paintWheel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_paintSat = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_paintPointer = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 当前颜色的 HSV
    private final float[] m_arrayHsv = new float[]{0f, 0f, 1f};
    // 色环圆心与半径
    private float m_fCx, m_fCy, m_fRadius;
    private final int m_s32PointerLength;
    private OnColorSelectedListener m_listener;

    public HSVColorWheel(Context context) {
        this(context, null);
    }

    public HSVColorWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float fDensity = getResources().getDisplayMetrics().density;
        m_s32PointerLength = (int) (POINTER_LENGTH_DP * fDensity);
        m_paintPointer.setStrokeWidth(2 * fDensity);
        m_paintPointer.setColor(Color.BLACK);
    }

    public void setListener(OnColorSelectedListener listener) {
        m_listener = listener;
    }

    /**
     * 根据颜色更新 HSV 并重绘
     */
    public void setColor(int s32Color) {
        Color.colorToHSV(s32Color, m_arrayHsv);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the two spec sizes so the view is square.
        int s32Size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(s32Size, s32Size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        m_fCx = w / 2f;
        m_fCy = h / 2f;
        // The radius leaves a pointer-length margin so the cross still fits at the rim. max(1,
        // ...) keeps the radius positive on tiny sizes, so the division in onTouchEvent never
        // divides by zero.
        m_fRadius = Math.max(1, Math.min(w, h) / 2f - m_s32PointerLength);
        // 屏幕坐标下 SweepGradient 顺时针, 与 atan2 的角度一致
        m_paintWheel.setShader(new SweepGradient(m_fCx, m_fCy, new int[]{Color.RED, Color.YELLOW,
                Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        // White at the center fades to transparent at the rim, so the center shows saturation 0
        // and the rim shows the pure hue.
        m_paintSat.setShader(new RadialGradient(m_fCx, m_fCy, m_fRadius, Color.WHITE, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(m_fCx, m_fCy, m_fRadius, m_paintWheel);
        canvas.drawCircle(m_fCx, m_fCy, m_fRadius, m_paintSat);
        double dAngle = Math.toRadians(m_arrayHsv[0]);
        // The inverse of the touch mapping. For example, hue 90 with saturation 0.5 puts the cross
        // half a radius straight below the center, because screen y grows downward.
        float fX = m_fCx + (float) (Math.cos(dAngle) * m_arrayHsv[1] * m_fRadius);
        float fY = m_fCy + (float) (Math.sin(dAngle) * m_arrayHsv[1] * m_fRadius);
        canvas.drawLine(fX - m_s32PointerLength, fY, fX + m_s32PointerLength, fY, m_paintPointer);
        canvas.drawLine(fX, fY - m_s32PointerLength, fX, fY + m_s32PointerLength, m_paintPointer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int s32Action = event.getActionMasked();
        if (s32Action != MotionEvent.ACTION_DOWN && s32Action != MotionEvent.ACTION_MOVE
                && s32Action != MotionEvent.ACTION_UP) {
            // Other actions, such as cancel, get the default handling and change no color.
            return super.onTouchEvent(event);
        }
        float fDx = event.getX() - m_fCx;
        float fDy = event.getY() - m_fCy;
        float fHue = (float) Math.toDegrees(Math.atan2(fDy, fDx));
        // atan2 returns -180 to 180 degrees, so negative angles are shifted up. For example, -90
        // (straight up) becomes hue 270.
        m_arrayHsv[0] = fHue < 0 ? fHue + 360 : fHue;
        // Touches outside the wheel are clamped to full saturation, so dragging past the rim keeps
        // the pointer on the edge.
        m_arrayHsv[1] = Math.min(1f, (float) Math.hypot(fDx, fDy) / m_fRadius);
        invalidate();
        if (m_listener != null) {
            if (s32Action == MotionEvent.ACTION_UP) {
                // Copies are passed so that a listener keeping the array does not see later
                // touches overwrite it.
                m_listener.colorSelectedEndHSV(m_arrayHsv.clone());
            } else {
                // The color uses the stored value component, which touches never change.
                m_listener.colorSelected(Color.HSVToColor(m_arrayHsv));
                m_listener.colorSelectedHSV(m_arrayHsv.clone());
            }
        }
        return true;
    }

    /**
     * 颜色选择监听
     */
    public interface OnColorSelectedListener {
        void colorSelected(Integer s32Color);

        void colorSelectedHSV(float[] arrayHsv);

        void colorSelectedEndHSV(float[] arrayHsv);
    }
}
