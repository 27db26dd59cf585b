/*
 * Draws a thick ring whose swept part is painted with a colour gradient that starts at the top.
 * The sweep is driven by an angle or a progress value. onMeasure derives the centre, the radii and
 * the arc's bounding square from the measured size. setAngle converts an angle to a percent and a
 * progress, and setProgress converts the progress back to an angle and redraws. onDraw rebuilds
 * the gradient for the current centre and strokes the stored angle. A maximum progress of zero
 * makes setProgress divide by zero.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircularSeekBar extends View {
    /**
     * 圆心坐标
     */
    private float cx,cy;
    private float outerRadius,innerRadius;

    /**
     * 圆环粗细
     */
    private float ringWidth = 170;

    /**
     * 默认底部圆环
     */
    private Paint baseRing;

    /**
     * 角度
     */
    private int m_s32Angle = 0;

    /**
     * 彩色圆环
     */
    private Paint colorfulRing;

    private RectF rect;

    /**
     * 圆环半径
     */
    private float ringRadius;

    /**
     * 渐变颜色
     */
    private final static int[] SECTION_COLORS = {0xFFFFD300, 0xFF00FF00, 0xFF319ED4, 0xFFFFD300};

    private int m_s32MaxProgress = 100;
    private int m_s32Progress = 0;
    private int m_s32ProgressPercent;
    private boolean m_bIsFromAngle = false;

    private OnSeekChangeListener mListener;


    public interface OnSeekChangeListener{

        void onProgressChange(CircularSeekBar view, int i);

    }

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Stroke widths are set here from ringWidth only once. The base ring starts transparent, so
     * only the coloured arc shows until setRingBackgroundColor is called.
     */
    private void init() {
        baseRing = new Paint();
        rect = new RectF();
        colorfulRing = new Paint();

        baseRing.setColor(Color.TRANSPARENT);
        colorfulRing.setColor(Color.parseColor("#ff33b5e5"));

        baseRing.setAntiAlias(true);
        colorfulRing.setAntiAlias(true);

        baseRing.setStrokeWidth(ringWidth);
        colorfulRing.setStrokeWidth(ringWidth);

        baseRing.setStyle(Paint.Style.STROKE);
        colorfulRing.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(); //长度 如果你指定了多少dp 那么它会自动转成像素值 在不同分辨率的设备上他是会变化的
        int height = getMeasuredHeight(); //高度
        int minSize = width > height ? height : width; //有的时候我们不知道我们的view是在一个怎么样的viewGroup当中 我们要保证 不能画出界面 所以按照最小值来进行绘制

        // The integer division happens before the value is stored as a float, so an odd size loses
        // half a pixel; for example, width 601 gives cx 300.
        cx = width / 2; // 获取圆心的x坐标
        cy = height / 2; // 获取圆心的y坐标

        outerRadius = (float) (minSize / 2);
        // The stroke is centred on ringRadius. With minSize 600 and width 170, ringRadius is 215
        // and the ring runs from 130 to 300, so its outer edge touches the shorter side of the
        // view.
        ringRadius = (float) (minSize / 2) - ringWidth / 2;
        innerRadius = (float) (minSize / 2) - ringWidth;

        rect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius); // 获取圆环上面的正方形

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置进度圆环背景渐变色
        SweepGradient sweepGradient = new SweepGradient(cx, cy, SECTION_COLORS, null);
        Matrix matrix = new Matrix(); // 将渐变起点旋转到顶部
        matrix.setRotate(-90.0f, cx, cy); // 只要设置了这里才进行旋转 不然默认是从水平线开始
        sweepGradient.setLocalMatrix(matrix);
        colorfulRing.setShader(sweepGradient); // 画完背景之后 给画笔设置上渐变色

        //画背景圆环
        canvas.drawCircle(cx, cy, ringRadius, baseRing);

        //画彩色圆环
        canvas.drawArc(rect, 270, m_s32Angle, false, colorfulRing); // 270表示从顶部开始 m_s32Angle=90表示90°
    }

    public int getAngle() {
        return m_s32Angle;
    }

    /**
     * For example, angle 90 with maximum 100 gives f = 25, percent 25 and progress 25. setProgress
     * then turns 25 back into 90, and that round trip overwrites the stored angle.
     */
    public void setAngle(int angle) {
        this.m_s32Angle = angle;

        // angle/360;
        float f = (float)m_s32Angle/(float) 360*100;

        // 百分比
        float percentage = f/(float)100;

        // 进度
        float progress = percentage*getMaxProgress();

        setProgressPercent(Math.round(f));

        m_bIsFromAngle = true;

        setProgress(Math.round(progress));
    }


    public void setSeekBarChangeListener(OnSeekChangeListener listener){
        mListener = listener;
    }

    public OnSeekChangeListener getSeekBarChangeListener(){
        return mListener;
    }

    public float getRingWidth() {
        return ringWidth;
    }

    /**
     * The paints keep the stroke width set in init. A new value only enters the radius calculation
     * on the next onMeasure.
     */
    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public int getMaxProgress() {
        return m_s32MaxProgress;
    }

    public void setMaxProgress(int progress) {
        this.m_s32MaxProgress = progress;
    }

    public int getProgress() {
        return m_s32Progress;
    }

    /**
     * The integer steps run in this order and truncate at each one. For example, maximum 3 and
     * progress 1 give 1*100/3 = 33, then 33*360/100 = 118 degrees rather than 120. Only the angle
     * field changes here.
     */
    public void setProgress(int progress) {
        // 根据进度换算角度
        this.m_s32Angle = progress * 100 / m_s32MaxProgress * 360 / 100;

        invalidate(); //刷新页面
    }

    // 获取进度百分比
    public int getProgressPercent() {
        return m_s32ProgressPercent;
    }

    // 设置进度百分比
    public void setProgressPercent(int s32Percent) {
        this.m_s32ProgressPercent = s32Percent;
    }

    public void setRingBackgroundColor(int color){
        baseRing.setColor(color);
    }

    /**
     * onDraw sets a shader on this paint on every pass, and the shader takes over from the plain
     * colour, leaving mainly its alpha in effect.
     */
    public void setProgressColor(int color){
        colorfulRing.setColor(color);
    }
}
