/*
 * Draws a small filled circle with centred white text, sized as one of several equal slots across
 * a width. Callers must pass text, colour type, slot count and width through init before layout,
 * because onMeasure divides by the slot count and onDraw reads the other values. init itself does
 * not request a redraw.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pridania.R;

public class CircleView extends View {
	private Context m_cotext;
	private Paint m_paintText, m_paintCircle;
	private String m_text = "";
	private int m_type = 0;
	private int m_size;
	private int m_width;
	private float radius;

	public CircleView(Context context) {
		super(context);
		this.m_cotext = context;
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.m_cotext = context;
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.m_cotext = context;
	}
	
	/**
	 * Stores the values only. A size of zero makes the next onMeasure throw an
	 * ArithmeticException.
	 */
	public void init(String text, int type, int size,int width) {
		this.m_text = text;
		this.m_type = type;
		this.m_size = size;
		this.m_width= width;
	}
	/**
	 * 重载该方法，为了设置自定义View的宽高
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = m_cotext.getResources().getDisplayMetrics();
		// Width is the given width, or five sixths of the screen width, split into m_size slots,
		// and height is fixed at 60. For example, a 1080 px screen with size 3 gives 1080*5/6/3 =
		// 300 by 60.
		if(m_width>0){
			setMeasuredDimension(m_width/m_size, 60);
		}else{
			setMeasuredDimension(dm.widthPixels * 5 / 6 / m_size, 60);
		}
	}

	/**
	 * 重载该方法，画一个圆并在圆心绘制文字
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		m_paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Type 0 is gray and type 1 is blue; any other value leaves the paint at its default
		// colour.
		if(String.valueOf(m_type).equals("0")){
			m_paintCircle.setColor(m_cotext.getResources().getColor(R.color.st_gray));
		}else if(String.valueOf(m_type).equals("1")){
			m_paintCircle.setColor(m_cotext.getResources().getColor(R.color.blue));
		}
		
		// A radius of 30 gives a 60 px diameter, which matches the fixed measured height.
		radius = 30;

		m_paintText = new Paint();

		m_paintCircle.setTextAlign(Paint.Align.CENTER);
		m_paintCircle.setStyle(Paint.Style.FILL);
		m_paintText.setColor(getResources().getColor(R.color.white));

		m_paintCircle.setStrokeWidth(1);
		m_paintText.setTextSize(30);
		canvas.drawCircle(radius, radius, radius, m_paintCircle);
		Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

		m_paintText.getFontMetrics(fontMetrics);

		// Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// and centres the glyphs vertically. x moves left by half the measured text width.
		canvas.drawText(m_text, radius - m_paintText.measureText(m_text) / 2, radius - (fontMetrics.ascent + fontMetrics.descent) / 2, m_paintText);

	}

	

}
