/*
 * Software video renderer that draws a bitmap onto an AView canvas. The constructor attaches
 * itself to the view and to native code, and each onDraw of the view calls onRender. onRender
 * clears the canvas, takes the native render lock, draws the current bitmap through the matrix,
 * then releases the lock; stop and start toggle a one-shot black frame. Native size events reach
 * the listener through a looper-bound handler.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class AViewRenderer extends VideoRenderer {
	private long mNativeContext;
	private AView mView = null;
	private Bitmap mCanvasBitmap = null;
	private Context mContext = null;
	private EventHandler mEventHandler = null; 
	private boolean isClearScreen = false;
	private Matrix matrix = new Matrix();// 矩阵类的引用
	private Paint mPaint = new Paint();
	private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private PorterDuffXfermode dstoverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
	private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); 
	/**
	 * Monitor for rendererLocker, the count that lockRenderer and unlockRenderer move by one;
	 * release sets it to -1.
	 */
	private byte []lock = new byte[0];
	private int rendererLocker = 0;
	public Canvas mCanvas = null;
	private boolean bIsRunning = false;
	private int MODE = 1;
	private boolean bIsFrashView = true;
	private boolean yuyaninit=false;
	private int m_w = 0;
	private int m_h = 0;
	
	public static interface ValidateYUVCallback
	{
	}
	
	public static interface ValidateRGBCallback
	{
	}
	
	private ValidateYUVCallback validateYUVCallBack = null;
	private ValidateRGBCallback validateRGBCallBack = null;
	
	private Bitmap testbitmap;
	
	
	/**
	 * Registers with the view first so its onDraw calls onRender. It then picks the current
	 * thread's looper or the main looper for size events, and hands native_setup only a weak
	 * reference.
	 */
	public AViewRenderer(android.content.Context context, AView view) {
		mContext = context;
		mView = view;
		if( view != null ) {
			view.setAViewRender(this);
		}
		
		Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        
        mPaint.setAntiAlias ( true );
        matrix.reset();
        rendererLocker=0;
        isRefreshData = false;
        bIsRunning = true;
        mCanvas = null;
		native_setup(new WeakReference<AViewRenderer>(this));
	}

	@Override
	int lockRenderer() {
		synchronized(lock) {
			rendererLocker++;
			return rendererLocker;
		}
		
	}

	@Override
	int unlockRenderer() {
		synchronized (lock) {
			rendererLocker--;
			return rendererLocker;
		}
	}

	private boolean bIsBmpCallBack = false;

	public InvalidateCallBack callBack;
	public static interface InvalidateCallBack{
		public void invalidate();
	}
	/**
	 * The CLEAR pass wipes the canvas, then DST_OVER stays on the paint for later draws. After
	 * stop, one call paints black, clears the flag and returns without the native lock. The native
	 * lock is held only around drawBitmap and released in finally, so a throwing draw still
	 * unlocks. The invalidate callback runs only when neither early return is taken.
	 */
	protected void onRender(Canvas canvas)
	{
		lasttime = System.currentTimeMillis();
		if(System.currentTimeMillis() - lasttime > 150){
			System.gc();
		}
		mCanvas = canvas;
		bIsBmpCallBack = true;
		
		try {
			mPaint.setXfermode(clearMode);
			canvas.drawPaint(mPaint);
			mPaint.setXfermode(dstoverMode);
			canvas.setDrawFilter(paintFilter);
				if (isClearScreen) {
					canvas.drawColor(Color.BLACK);
					isClearScreen = false;
					bIsBmpCallBack = false;
					return;
				}
				
				// A negative native lock result skips drawing for this call, leaving the cleared
				// canvas.
				if (nativeLockRender() < 0) {
					bIsBmpCallBack = false;
					return;
				}
				// While isRefreshData is false, a set testbitmap replaces the current bitmap; the
				// MODE check below only fills a null bitmap.
				if (isRefreshData == false
						&& testbitmap != null) {
					mCanvasBitmap = testbitmap;
				} 
				if (MODE != 1 && mCanvasBitmap==null) {
		            if(testbitmap!=null) {
		                mCanvasBitmap = testbitmap;
		            }
		        }
				try {
					if( mCanvasBitmap != null ) canvas.drawBitmap(mCanvasBitmap,getMatrix(),null);
				} finally {
					nativeUnlockRender();
				}
				bIsBmpCallBack = false;
		} catch (Exception e) {
			bIsBmpCallBack = false;
			e.printStackTrace();
		}
		
		bIsBmpCallBack = false;
		
		// 描绘当前的图形
		if(callBack != null){
			callBack.invalidate();
		}
	}
	
	private long lasttime;
	public Matrix getMatrix(){
        return matrix;
    }

	private static boolean isRefreshData = false;

	private final native int nativeLockRender();

	private final native void nativeUnlockRender();
	
	public final native int getVideoWidth();

	public final native int getVideoHeight();

	private final native void native_setup(Object AViewRenderer_this);

	private final native void native_release();

	private final native int native_setPlayerRenderer(long playerId);

	

	@Override
	public Bitmap getFrame() {
		if(mCanvasBitmap==null){
	        return null;
	    }
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(mCanvasBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	int setPlayerRenderer(long playerId) {
		return native_setPlayerRenderer(playerId);
	}

	@Override
	public int start() {
		isClearScreen = false;
		return 0;
	}

	@Override
	public void stop() {
		isClearScreen = true;
	}

	@Override
	public void release() {
		synchronized (lock) {
			rendererLocker = -1;
		}
		
		if( mCanvasBitmap != null ) {
			mCanvasBitmap.recycle();
			mCanvasBitmap = null;
		}
		native_release();
	}

	private VideoRenderer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	@Override
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	/**
	 * Size changes pass arg1 and arg2 with this renderer to the listener; bitmap change messages
	 * do nothing, and other codes are logged.
	 */
	private class EventHandler extends Handler {
		private AViewRenderer mRender;

		public EventHandler(AViewRenderer mRenderer, Looper looper) {
			super(looper);
			mRender = mRenderer;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mRender.mNativeContext == 0) {
				Log.w(TAG_LOG,
						"AViewRenderer went away with unhandled events");
				return;
			}
			switch (msg.what) {
			case MEDIA_SIZE_CHANGED: {
				if (mOnVideoSizeChangedListener != null) {
					mOnVideoSizeChangedListener
							.onVideoSizeChanged(mRender, msg.arg1, msg.arg2);
				}
				break;
			}

			case MEDIA_BITMAP_CHANGED: {
				break;
			}
			default:
				Log.e(TAG_LOG, "Unknown message type " + msg.what);
			}
		}
	}

	private static String TAG_LOG  = "AViewRenderer-Java";
	
	private static final int MEDIA_SIZE_CHANGED = 5;
	private static final int MEDIA_BITMAP_CHANGED = 1;
}
