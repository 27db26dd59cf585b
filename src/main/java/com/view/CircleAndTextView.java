/*
 * A TextView that draws its own content: a colored dot followed by its text, with the dot color
 * picked by a type index. init sets the text, the type and how many views share a row. onMeasure
 * gives the view an equal share of the screen width and a height based on dot and font size, and
 * onDraw paints both with its own Paint. Once a callback is set, a click passes 0, the type and
 * the text to onVideoCallBack.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tech.custom.CallBackListener;

/**
 * 彩色圆点加文字 (图例/状态选项), 设置回调后点击时回调 (0, 类型, 文字).
 * 类型: 0 未选中(灰), 1 选中(蓝), 2 警情(红), 3 故障(橙); 文字也是其 TextView 文字, 由本类自绘
 */
public class CircleAndTextView extends TextView {

    private static final int[] COLORS = {Color.LTGRAY, Color.rgb(0x2E, 0x9B, 0xF0),
            Color.rgb(0xF0, 0x45, 0x45), Color.rgb(0xFF, 0x98, 0x00)};

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String m_strText = "";
    // 颜色类型
    private int m_s32Type;
    // 同一行的个数, 宽度平分
    private int m_s32Count = 1;
    // 圆点半径 (像素)
    private int m_s32Radius;
    private CallBackListener m_callBackListener;

    public CircleAndTextView(Context context) {
        this(context, null);
    }

    public CircleAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float fDensity = getResources().getDisplayMetrics().density;
        m_s32Radius = (int) (6 * fDensity);
        m_paint.setTextSize(14 * fDensity);
    }

    public void init(String strText, int s32Type, int s32Count) {
        m_strText = strText == null ? "" : strText;
        m_s32Type = s32Type;
        // Clamped to at least 1 so the width division in onMeasure cannot divide by zero.
        m_s32Count = Math.max(1, s32Count);
        // Keeps the TextView's own text equal to the drawn text. requestLayout is needed because
        // the count changes the measured width.
        setText(m_strText);
        requestLayout();
        invalidate();
    }

    /**
     * 圆点半径与文字大小 (像素)
     */
    public void setradius(int s32Radius, int s32TextSize) {
        m_s32Radius = s32Radius;
        m_paint.setTextSize(s32TextSize);
        requestLayout();
        invalidate();
    }

    /**
     * 点击时回调; 未设置时 (图例) 不接收点击
     */
    public void setCallBackListener(CallBackListener listener) {
        m_callBackListener = listener;
        // The listener reads the fields at click time, so a later init changes what a click
        // reports.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_callBackListener != null) {
                    m_callBackListener.onVideoCallBack(0, m_s32Type, m_strText);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the larger of the dot diameter and one text line, plus one more diameter as
        // margin. For example, radius 12 px and font spacing 40 px give 40 + 24 = 64 px.
        int s32Height = (int) Math.max(m_s32Radius * 2, m_paint.getFontSpacing()) + m_s32Radius * 2;
        // 与 CircleView 相同: 屏幕宽度按个数平分
        int s32Width = getResources().getDisplayMetrics().widthPixels / m_s32Count;
        // The width ignores widthMeasureSpec. For example, a 1080 px screen with a count of 4
        // gives 270 px per view.
        setMeasuredDimension(s32Width, resolveSize(s32Height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fCy = getHeight() / 2f;
        // Types outside 0 to 3 fall back to the gray of type 0.
        m_paint.setColor(COLORS[(m_s32Type >= 0 && m_s32Type < COLORS.length) ? m_s32Type : 0]);
        // The dot center sits one diameter in from the left edge. The text starts at four radii,
        // which leaves one radius of gap after the dot.
        canvas.drawCircle(m_s32Radius * 2, fCy, m_s32Radius, m_paint);
        m_paint.setColor(Color.DKGRAY);
        Paint.FontMetrics fm = m_paint.getFontMetrics();
        // Offsetting the baseline by half of ascent plus descent centers the text vertically on
        // fCy.
        canvas.drawText(m_strText, m_s32Radius * 4, fCy - (fm.ascent + fm.descent) / 2, m_paint);
    }
}
