/*
 * Shows an image fitted to the view width and centred, with a crop rectangle over it that the user
 * can move or resize by touch; everything outside the rectangle is drawn darkened, and
 * getCropImage copies the pixels under it into a new bitmap. setDrawable stores the image and the
 * crop size in dp and sets isFirst, so the next onDraw, through configureBounds, lays out both
 * rectangles once the view has a size. onTouchEvent edits mDrawableFloat, and checkBounds pulls it
 * back inside the view on release. The inner FloatDrawable draws the frame and corner marks and
 * gives the size of the touch zones; its bounds are mDrawableFloat widened by half a border on
 * each side, and getTouch tests against those wider bounds.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

	protected Context mContext;
	protected Drawable mDrawable;
	protected FloatDrawable mFloatDrawable;
	/**
	 * Height-per-width factor used while m_bIsRatio is true: corner drags then set the height to
	 * the new width times this value and ignore vertical movement.
	 */
	protected float m_fRatio;

	/**
	 * Last touch position, updated on every move so dx and dy are increments since the previous
	 * event.
	 */
	private float mX_1 = 0;
	private float mY_1 = 0;
	/**
	 * Requested crop size in dp, converted to pixels in configureBounds.
	 */
	private int cropWidth = 100;
	private int cropHeight = 100;

	/**
	 * Touch zone codes returned by getTouch and held in currentEdge for the whole gesture.
	 */
	private final int EDGE_LT = 1;
	private final int EDGE_RT = 2;
	private final int EDGE_LB = 3;
	private final int EDGE_RB = 4;
	private final int EDGE_MOVE_IN = 5;
	private final int EDGE_MOVE_OUT = 6;
	private final int EDGE_NONE = 7;

	protected int currentEdge = EDGE_NONE;

	protected float oriRationWH = 0;
	/**
	 * Image rectangle computed on first layout; mDrawableDst is set equal to it, so the scale in
	 * getCropImage is 1 while they match.
	 */
	protected Rect mDrawableSrc = new Rect();
	protected Rect mDrawableDst = new Rect();
	/**
	 * Crop rectangle in view pixels, edited by touches and used for drawing and cropping.
	 */
	protected Rect mDrawableFloat = new Rect();

	protected boolean isFirst = true;

	protected boolean m_bIsRatio = false;

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		mContext = context;
		// Any exception here is caught, so init still creates the frame drawable.
		try {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mFloatDrawable = new FloatDrawable(context);
	}

	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		isFirst = true;
		invalidate();
	}

	public void setRatio(float ratio) {
		m_bIsRatio = true;
		m_fRatio = ratio;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = event.getPointerCount();
		// Masking drops the pointer index so multi-touch actions match their base constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mX_1 = event.getX();
			mY_1 = event.getY();
			// The zone is chosen once at touch-down and kept until the gesture ends.
			currentEdge = getTouch((int) mX_1, (int) mY_1);
			break;

		case MotionEvent.ACTION_UP:
			checkBounds();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only single-finger moves change the rectangle.
			if (count == 1) {

				final int dx = (int) (event.getX() - mX_1);
				final int dy = (int) (event.getY() - mY_1);

				mX_1 = event.getX();
				mY_1 = event.getY();

				// No movement skips the redraw.
				if (dx == 0 && dy == 0) {
					return true;
				}

				switch (currentEdge) {
				// Example with ratio 0.5, left 100, right 300, bottom 400 and dx -20: left becomes
				// 80, width 220, top becomes 400 - 110 = 290.
				case EDGE_LT:
					mDrawableFloat.set(mDrawableFloat.left + dx,
							m_bIsRatio ? mDrawableFloat.bottom
									- (int) ((mDrawableFloat.right - mDrawableFloat.left - dx) * m_fRatio)
									: mDrawableFloat.top + dy,
							mDrawableFloat.right, mDrawableFloat.bottom);
					break;
				case EDGE_RT:
					mDrawableFloat.set(mDrawableFloat.left,
							m_bIsRatio ? mDrawableFloat.bottom
									- (int) ((mDrawableFloat.right + dx - mDrawableFloat.left) * m_fRatio)
									: mDrawableFloat.top + dy,
							mDrawableFloat.right + dx, mDrawableFloat.bottom);

					break;
				case EDGE_LB:
					mDrawableFloat.set(mDrawableFloat.left + dx,
							mDrawableFloat.top,
							mDrawableFloat.right,
							m_bIsRatio ? mDrawableFloat.top
									+ (int) ((mDrawableFloat.right
											- mDrawableFloat.left - dx) * m_fRatio)
									: mDrawableFloat.bottom + dy);

					break;
				case EDGE_RB:
					mDrawableFloat
							.set(mDrawableFloat.left,
									mDrawableFloat.top,
									mDrawableFloat.right + dx,
									m_bIsRatio ? mDrawableFloat.top
											+ (int) ((mDrawableFloat.right
													- mDrawableFloat.left + dx) * m_fRatio)
											: mDrawableFloat.bottom + dy);
					break;

				case EDGE_MOVE_IN:
					mDrawableFloat.offset(dx, dy);

					break;
				case EDGE_MOVE_OUT:
				case EDGE_NONE:
					break;
				default:
					break;
				}

				// If a corner is dragged past the opposite side, sort swaps the edges so left ≤
				// right and top ≤ bottom hold again.
				mDrawableFloat.sort();
				invalidate();
			}
		// ACTION_MOVE falls through into this case, which only breaks.
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting a second finger sets the zone to none, so later moves do nothing until a new
			// touch-down.
			currentEdge = EDGE_NONE;
			break;
		}

		return true;
	}

	/**
	 * Corners are tested in the order LT, RT, LB, RB, then the interior; the first match wins.
	 * Each corner zone is a border-by-border square at a corner of the widened bounds. Example:
	 * crop 100..300 with a 100 px border gives bounds 50..350 and an LT x-range of [50, 150).
	 */
	public int getTouch(int eventX, int eventY) {
		if (mFloatDrawable.getBounds().left <= eventX
				&& eventX < mFloatDrawable.getBounds().left
						+ mFloatDrawable.getBorderWidth()
				&& mFloatDrawable.getBounds().top <= eventY
				&& eventY < mFloatDrawable.getBounds().top
						+ mFloatDrawable.getBorderHeight()) {
			return EDGE_LT;

		}
		if (mFloatDrawable.getBounds().right - mFloatDrawable.getBorderWidth() <= eventX
				&& eventX < mFloatDrawable.getBounds().right
				&& mFloatDrawable.getBounds().top <= eventY
				&& eventY < mFloatDrawable.getBounds().top
						+ mFloatDrawable.getBorderHeight()) {
			return EDGE_RT;

		}
		if (mFloatDrawable.getBounds().left <= eventX
				&& eventX < mFloatDrawable.getBounds().left
						+ mFloatDrawable.getBorderWidth()
				&& mFloatDrawable.getBounds().bottom
						- mFloatDrawable.getBorderHeight() <= eventY
				&& eventY < mFloatDrawable.getBounds().bottom) {
			return EDGE_LB;
		}
		if (mFloatDrawable.getBounds().right - mFloatDrawable.getBorderWidth() <= eventX
				&& eventX < mFloatDrawable.getBounds().right
				&& mFloatDrawable.getBounds().bottom
						- mFloatDrawable.getBorderHeight() <= eventY
				&& eventY < mFloatDrawable.getBounds().bottom) {
			return EDGE_RB;
		}
		if (mFloatDrawable.getBounds().contains(eventX, eventY)) {
			return EDGE_MOVE_IN;
		}
		// Touches outside the frame give a zone that moves ignore.
		return EDGE_MOVE_OUT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A missing drawable or zero intrinsic size draws nothing, which also keeps
		// configureBounds from dividing by zero.
		if (mDrawable == null) {
			return;
		}
		if (mDrawable.getIntrinsicWidth() == 0
				|| mDrawable.getIntrinsicHeight() == 0) {
			return;
		}

		// Drawing order is the image, then translucent black everywhere except the crop rectangle,
		// then the frame on top.
		configureBounds();
		mDrawable.draw(canvas);
		canvas.save();
		canvas.clipRect(mDrawableFloat, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#a0000000"));
		canvas.restore();
		mFloatDrawable.draw(canvas);
	}

	protected void configureBounds() {
		if (isFirst) {
			oriRationWH = ((float) mDrawable.getIntrinsicWidth()) / mDrawable.getIntrinsicHeight();
			float density = mContext.getResources().getDisplayMetrics().density;
			// Example: view 1080 px wide, image 400×300, density 3. 1200 px is capped at 1080, and
			// the height is 1080 / 1.333 = 810, centred vertically.
			int tmpWidth = Math.min(getWidth(), (int) (mDrawable.getIntrinsicWidth() * density + 0.5f));
			int tmpHeight = (int) (tmpWidth / oriRationWH);
			int tmpLeft = (getWidth() - tmpWidth) / 2;
			int tmpTop = (getHeight() - tmpHeight) / 2;

			mDrawableSrc.set(tmpLeft, tmpTop, tmpLeft + tmpWidth, tmpTop + tmpHeight);
			mDrawableDst.set(mDrawableSrc);
			// The crop size is converted to pixels, then shrunk to fit the view while keeping its
			// proportions. Multiplying before dividing limits integer truncation.
			int iCropWidth = dipTopx(mContext, cropWidth);
			int iCropHeight = dipTopx(mContext, cropHeight);
			if (iCropWidth > getWidth()) {
				iCropWidth = getWidth();
				iCropHeight = cropHeight * iCropWidth / cropWidth;
			}
			if (iCropHeight > getHeight()) {
				iCropHeight = getHeight();
				iCropWidth = cropWidth * iCropHeight / cropHeight;
			}
			tmpLeft = (getWidth() - iCropWidth) / 2;
			tmpTop = (getHeight() - iCropHeight) / 2;
			mDrawableFloat.set(tmpLeft, tmpTop, tmpLeft + iCropWidth, tmpTop + iCropHeight);
			isFirst = false;
		}
		// Bounds are reapplied on every draw, so touch edits of mDrawableFloat reach the frame
		// drawable.
		mDrawable.setBounds(mDrawableDst);
		mFloatDrawable.setBounds(mDrawableFloat);
	}

	/**
	 * Only moves the rectangle and never resizes it. The right and bottom checks come last, so
	 * they override the left and top clamps when the rectangle is larger than the view.
	 */
	protected void checkBounds() {
		int left = mDrawableFloat.left;
		int top = mDrawableFloat.top;

		boolean changed = false;
		if ((left) < 0) {
			changed = true;
			left = 0;
		}
		if (top < 0) {
			changed = true;
			top = 0;
		}

		int width = getRight() - getLeft();
		if (mDrawableFloat.right > width) {
			changed = true;
			left = width - mDrawableFloat.width();
		}

		int height = getBottom() - getTop();
		if (mDrawableFloat.bottom > (height)) {
			changed = true;
			top = height - mDrawableFloat.height();
		}

		if (changed) {
			mDrawableFloat.offsetTo(left, top);
			invalidate();
		}
	}

	/**
	 * Renders the image into a view-sized RGB_565 bitmap, then cuts out the crop rectangle,
	 * clamped to start at 0 and to be no larger than the view, scaled by the source-to-destination
	 * width ratio.
	 */
	public Bitmap getCropImage() {
		Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.RGB_565);
		Canvas mCanvas = new Canvas(bm);
		mDrawable.draw(mCanvas);
		Matrix mMatrix = new Matrix();
		float rate = mDrawableSrc.width() / (float) mDrawableDst
				.width();
		mMatrix.postScale(rate, rate);

		int tmpX = mDrawableFloat.left < 0 ? 0 : mDrawableFloat.left;
		int tmpY = mDrawableFloat.top < 0 ? 0 : mDrawableFloat.top;
		int width = mDrawableFloat.width() > getWidth() ? getWidth()
				: mDrawableFloat.width();
		int height = mDrawableFloat.height() > getHeight() ? getHeight()
				: mDrawableFloat.height();

		Bitmap bm2 = Bitmap.createBitmap(bm, tmpX, tmpY, width, height,
				mMatrix, true);
		// Only the cut-out bitmap is returned, so the full-view bitmap is freed.
		bm.recycle();
		return bm2;
	}
	
	/**
	 * Converts dp to pixels rounded to nearest; for example, 50 dp at density 2 gives 100.
	 */
	public int dipTopx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public class FloatDrawable extends Drawable {

		/**
		 * Size in dp of the border, which sets both the corner touch zone and how far bounds
		 * extend past the crop rectangle.
		 */
		private int offset = 50;

		private Paint mLinePaint = new Paint();
		private Paint mCornerPaint = new Paint();
		private int border = 0;

		@SuppressWarnings("deprecation")
		public FloatDrawable(Context context) {
			// setColor afterwards replaces this colour and its alpha, so lines draw opaque white.
			mLinePaint.setARGB(200, 50, 50, 50);
			mLinePaint.setStrokeWidth(1);
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setAntiAlias(true);
			mLinePaint.setColor(Color.WHITE);

			mCornerPaint.setARGB(200, 50, 50, 50);
			// The 7 px stroke is why corner segments are shifted by 3.5, half the stroke width, so
			// horizontal and vertical strokes meet squarely.
			mCornerPaint.setStrokeWidth(7);
			mCornerPaint.setStyle(Paint.Style.STROKE);
			mCornerPaint.setAntiAlias(true);
			mCornerPaint.setColor(Color.WHITE);
			mContext = context;
			border = dipTopx(mContext, offset);
		}

		/**
		 * Own context field, separate from the outer view's mContext.
		 */
		private Context mContext;

		public int getBorderWidth() {
			return border;
		}

		public int getBorderHeight() {
			return border;
		}

		@Override
		public void draw(Canvas canvas) {
			// Insetting by half a border undoes the widening in setBounds, so the frame lies on
			// the crop rectangle's edges.
			int l = getBounds().left;
			int t = getBounds().top;
			int r = getBounds().right;
			int b = getBounds().bottom;
			canvas.drawRect(new Rect(l + border / 2, t + border / 2, r - border
					/ 2, b - border / 2), mLinePaint);

			// Each corner gets a short horizontal stroke along the edge and a 30 px vertical
			// stroke.
			canvas.drawLine(l + border / 2 - 3.5f, t + border / 2, l + border
					- 8, t + border / 2, mCornerPaint);
			canvas.drawLine(l + border / 2, t + border / 2, l + border / 2, t
					+ border / 2 + 30, mCornerPaint);

			canvas.drawLine(r - border + 8, t + border / 2, r - border / 2, t
					+ border / 2, mCornerPaint);
			canvas.drawLine(r - border / 2, t + border / 2 - 3.5f, r - border
					/ 2, t + border / 2 + 30, mCornerPaint);

			canvas.drawLine(l + border / 2 - 3.5f, b - border / 2, l + border
					- 8, b - border / 2, mCornerPaint);
			canvas.drawLine(l + border / 2, b - border / 2, l + border / 2, b
					- border / 2 - 30, mCornerPaint);

			canvas.drawLine(r - border + 8, b - border / 2, r - border / 2, b
					- border / 2, mCornerPaint);
			canvas.drawLine(r - border / 2, b - border / 2 - 30, r - border / 2,
					b - border / 2 + 3.5f, mCornerPaint);

		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			// UNKNOWN opacity makes no claim about transparency.
			return PixelFormat.UNKNOWN;
		}

		/**
		 * Widens by half a border per side; for example, crop 100..300 with border 100 becomes
		 * 50..350, so corner zones are centred on the crop corners.
		 */
		@Override
		public void setBounds(Rect bounds) {
			super.setBounds(new Rect(bounds.left - border / 2, bounds.top
					- border / 2, bounds.right + border / 2, bounds.bottom
					+ border / 2));
		}

	}
}
