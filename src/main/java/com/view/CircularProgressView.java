/*
 * Draws a grey ring track with a coloured arc over it that grows clockwise from the top in
 * proportion to a value from 0 to 100. Constructors store the context before calling init, because
 * init reads a colour from it. setProgress stores the value and redraws, and onDraw recomputes the
 * bounds from the current size on every pass.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pridania.R;

public class CircularProgressView extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF rectF;
    private float progress = 0;
    private Context m_context;
    public CircularProgressView(Context context) {
        super(context);
        m_context = context;
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_context = context;
        init();
    }

    /**
     * Both paints use a 10 px stroke. The 5 px inset in onDraw is half of that width, which keeps
     * the stroke inside the view.
     */
    private void init() {
        // 初始化背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(10);
        backgroundPaint.setAntiAlias(true);

        // 初始化进度画笔
        progressPaint = new Paint();
        progressPaint.setColor(m_context.getColor(R.color.new_register_bg));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(10);
        progressPaint.setAntiAlias(true);

        // 初始化矩形区域
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取View的宽度和高度
        int width = getWidth();
        int height = getHeight();

        // 计算圆形区域的半径
        int radius = Math.min(width, height) / 2;

        // 设置矩形区域的大小
        rectF.set(5, 5, width - 5, height - 5);

        // 绘制背景圆
        canvas.drawArc(rectF, 0, 360, false, backgroundPaint);

        // 计算进度的角度
        float sweepAngle = (progress / 100) * 360;

        // 绘制进度圆
        canvas.drawArc(rectF, -90, sweepAngle, false, progressPaint);
    }

    public void setProgress(float progress) {
        // Values outside 0 to 100 are ignored, and the previous progress and drawing stay
        // unchanged.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            invalidate();
        }
    }
}
