/*
 * Draws a filled circle of a caller-chosen radius with text centred on it, filling whatever size
 * the parent offers. init sets text, type and radius without redrawing. setText replaces only the
 * text and schedules a redraw, so it is the way to change the label after the view is shown.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pridania.R;

public class CircleViewFloat extends View {
	private Context m_cotext;
	private Paint m_paintCircle,  m_paintText;
	private String m_text = "";
	private int m_type = 0;
	private float m_radius ;

	public CircleViewFloat(Context context) {
		super(context);
		this.m_cotext = context;
	}

	public CircleViewFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.m_cotext = context;
	}

	public CircleViewFloat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.m_cotext = context;
	}
	
	
	/**
	 * The radius is both the circle's radius and its centre offset from the top-left corner, so
	 * the view needs at least twice this value in each direction to show the circle whole.
	 */
	public void init(String text, int type,int radius) {
		this.m_text = text;
		this.m_type = type;
		this.m_radius= radius;
	}
	
	public void setText(String text) {
		this.m_text = text;
		/**
		 * |-invalidate()只能用于主UI线程更新，线程中是使用postInvalidate()
		 */
		invalidate();
	}
	/**
	 * 重载该方法，为了设置自定义View的宽高
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes as they are, whatever the measure mode, so with wrap_content the
		// view takes the full space the parent allows.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(width, height);
	}

	/**
	 * 重载该方法，画一个圆并在圆心绘制文字
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		m_paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Only type 0 sets colours: a red circle and white text. Other types draw both circle and
		// text in the Paint default black, so the text cannot be told apart from the circle.
		if(String.valueOf(m_type).equals("0")){
			m_paintCircle.setColor(m_cotext.getResources().getColor(R.color.red));
		}
		m_paintText = new Paint();
		m_paintCircle.setTextAlign(Paint.Align.CENTER);
		m_paintCircle.setStyle(Paint.Style.FILL);
		if(String.valueOf(m_type).equals("0")){
			m_paintText.setColor(getResources().getColor(R.color.white));
		}
		m_paintText.setTextSize(30);
		m_paintCircle.setStrokeWidth(1);
		canvas.drawCircle(m_radius, m_radius, m_radius, m_paintCircle);
		Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

		m_paintText.getFontMetrics(fontMetrics);

		// The text is centred on the circle's centre. It shifts left by half the text width, and
		// down by half of ascent plus descent, since ascent is negative.
		canvas.drawText(m_text, m_radius - m_paintText.measureText(m_text) / 2, m_radius - (fontMetrics.ascent + fontMetrics.descent) / 2, m_paintText);

	}

}
