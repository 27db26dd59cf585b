/*
 * Shows a temperature image inside a square view and lets the user drag a crosshair over it.
 * onMeasure makes the view square. onSizeChanged builds the inset drawing rectangle, loads the
 * image and centres the touch point. onTouchEvent stores each down or move position and notifies
 * the listener, and onDraw paints the image and the crosshair at the stored point. Nothing is
 * drawn until onSizeChanged has loaded the bitmap.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridania.R;

/**
 * 显示冷暖色调，用户也可从中选择
 * <p>用法：
 * <pre>
 * &lt;ColorWarmView
 *     android:id=&quot;@+id/view_hu&quot;
 *     android:layout_width=&quot;300dip&quot;
 *     android:layout_height=&quot;300dip&quot; /&gt;
 * </pre>
 * 监听器回调的是触点横向位置对应的 0~100 的值。
 * </p>
 */
public class ColorWarmView extends View {

    /**
     * 色调选择器的指针长度（dip）
     */
    private static final int POINTER_LENGTH_DP = 10;
    /**
     * 色调选择器的指针线的宽度（dip）
     */
    private static final int POINTER_LINE_WIDTH_DP = 2;
    private final Context context;
    /**
     * 色彩显示Bitmap
     */
    private Bitmap bitmap;
    /**
     * 位图绘制矩形
     */
    private Rect rect;
    /**
     * HSV色彩数组对象
     */
    float[] colorHsv = new float[]{0f, 0f, 1f};
    /**
     * 色调选择器被选中点
     */
    private Point selectedPoint;
    /**
     * 色调指针画笔
     */
    private Paint pointerPaint = new Paint();
    private int pointerLength;
    /**
     * 由于在Rect边缘绘制指针显示不全，此处使用此变量使位图缩小所需绘制指针长度的一半。
     */
    private int innerPadding;
    /**
     * 色调选择监听器
     */
    private OnColorSelectedListener listener;
    /**
     * 触屏位置，根据Down，Move事件来更新坐标值
     */
    private float mTouchPosX, mTouchPosY;

    public ColorWarmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public ColorWarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ColorWarmView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    private void init() {
        selectedPoint = new Point();
        final float density = context.getResources().getDisplayMetrics().density;
        // Converts dips to pixels: at density 2 the pointer arm is 20 px, the line is 4 px wide
        // and the padding is 10 px.
        pointerLength = (int) (POINTER_LENGTH_DP * density);
        pointerPaint.setStrokeWidth((int) (POINTER_LINE_WIDTH_DP * density));
        innerPadding = pointerLength / 2;
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 根据颜色对象更新HSV数组并重绘
     *
     * @param color 颜色对象
     */
    public void setColor(int color) {
        // Fills colorHsv in place from the ARGB value and then requests a redraw.
        Color.colorToHSV(color, colorHsv);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null) {
            //直接绘制bitmap位图对象
            canvas.drawBitmap(bitmap, null, rect, null);
            //绘制色调选择器的选中点
            selectedPoint.x = rect.left + (int) mTouchPosX - innerPadding;
            if ((int) mTouchPosY < 0)
                selectedPoint.y = rect.top;
            else if ((int) mTouchPosY > rect.bottom)
                selectedPoint.y = rect.bottom;
            else
                selectedPoint.y = rect.top + (int) mTouchPosY - innerPadding;

            // Two lines of length 2*pointerLength cross at the selected point to form the
            // crosshair.
            canvas.drawLine(selectedPoint.x - pointerLength, selectedPoint.y, selectedPoint.x + pointerLength, selectedPoint.y, pointerPaint);
            canvas.drawLine(selectedPoint.x, selectedPoint.y - pointerLength, selectedPoint.x, selectedPoint.y + pointerLength, pointerPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //初始化位图矩形
        rect = new Rect(innerPadding, innerPadding, w - innerPadding, h - innerPadding);

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dev_temp_lamp_bg);
        // The touch point starts at the centre. Because the view is square, the vertical and
        // horizontal midpoints are the same value.
        mTouchPosX = rect.top + (rect.bottom - rect.top) / 2;
        mTouchPosY = rect.left + (rect.right - rect.left) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller spec size for both sides, so 300 by 500 becomes 300 by 300.
        int size = width > height ? height : width;
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // ACTION_DOWN falls through to the move case, so a tap and a drag update the point in
            // the same way.
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE:
                mTouchPosX = event.getX();
                mTouchPosY = event.getY();

                if ( listener != null) {
                    // For example, width 600 at density 2 gives padding 10 and a rectangle 580
                    // wide, so a touch at x 300 gives 290*100/580 = 50. Touches past either side
                    // clamp to 0 or 100.
                    int val = ((int) mTouchPosX - innerPadding) * 100 / rect.width();
                    if (val > 100) val = 100;
                    if (val < 0) val = 0;
                    listener.colorSelected(val);
                }
                invalidate();
                // Returning true claims the gesture, so the following move events keep arriving.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Receives the 0 to 100 horizontal value on each down and move event, as a boxed Integer.
     */
    public interface OnColorSelectedListener {
        public void colorSelected(Integer val);
    }

}
