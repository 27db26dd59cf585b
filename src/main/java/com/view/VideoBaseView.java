/*
 * Wraps a VideoSurfaceEx player with a centred ProgressBar and forwards play, audio, record,
 * snapshot, PTZ and zoom calls to it. Player events arrive through ICallBack, are posted to the UI
 * thread and reach onPlayerEvent, which hides the ProgressBar when command 1 arrives. Touches feed
 * both a ScaleGestureDetector, which changes zoom, and a GestureDetector, whose listener reports
 * taps, pans the zoomed picture or sends one PTZ direction per gesture; lifting the finger sends
 * PTZ stop. m_s32PtzCmd and m_fZoom are the state shared between these paths.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tech.struct.StructNetInfo;

/**
 * 视频窗口: 包含播放器 VideoSurfaceEx, 实时播放/音频/录像/抓图/云台/缩放, 边框与背景.
 * 开始或停止实时播放后广播 BROADCAST_FLAG, 附带 "DATA_VIDEO_PLAY" (是否在播放)
 */
public abstract class VideoBaseView extends FrameLayout {

    public static final String BROADCAST_FLAG = "com.view.VideoBaseView.BROADCAST_FLAG";

    // 交给播放器的云台命令
    private static final int PTZ_STOP = 0, PTZ_TOP = 1, PTZ_BOTTOM = 2, PTZ_LEFT = 3, PTZ_RIGHT = 4;
    // 码流: 1 辅码流(流畅), 0 主码流(标清)
    private static final int STREAM_SUB = 1, STREAM_MAIN = 0;

    // 播放器
    protected final VideoSurfaceEx m_videoSurface;
    // 等待出图的进度圈
    private final ProgressBar m_pbWait;
    private boolean m_bIsShowProgressBar = true;
    private boolean m_bIsShowBorder;
    private final Paint m_paintBorder = new Paint();
    private int m_s32StreamMode = STREAM_SUB;
    // 手势控制云台 / 手势缩放
    private boolean m_bIsPtzCtrl, m_bIsZoomCtrl;
    // 本次手势已发出的云台命令
    private int m_s32PtzCmd = PTZ_STOP;
    private float m_fZoom = 1f;
    private OnVideoClickListener m_onVideoClickListener;
    // 窗口序号, 点击时回传
    private int m_s32Index;
    private final GestureDetector m_gestureDetector;
    private final ScaleGestureDetector m_scaleGestureDetector;

    public VideoBaseView(Context context) {
        this(context, null);
    }

    public VideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        m_videoSurface = new VideoSurfaceEx(context);
        // 播放器事件来自播放线程, 回到界面线程处理
        m_videoSurface.setICallBack(new ICallBack() {
            @Override
            public void onVideoCallBack(final int s32Cmd, final int s32Arg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onPlayerEvent(s32Cmd, s32Arg);
                    }
                });
            }
        });
        // The player is added first and the ProgressBar second, so the ProgressBar draws over the
        // video.
        addView(m_videoSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        m_pbWait = new ProgressBar(context);
        m_pbWait.setVisibility(View.GONE);
        addView(m_pbWait, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        m_paintBorder.setStyle(Paint.Style.STROKE);
        m_paintBorder.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        m_paintBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        m_gestureDetector = new GestureDetector(context, new GestureListener());
        m_scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (m_bIsZoomCtrl) {
                    // Scale factors multiply into the stored zoom, clamped to 1..4; e.g. 2.0 * 1.5
                    // = 3.0, then 3.0 * 1.5 = 4.5 becomes 4. Pinches are ignored unless zoom
                    // control is on.
                    m_fZoom = Math.max(1f, Math.min(4f, m_fZoom * detector.getScaleFactor()));
                    m_videoSurface.setZoom(m_fZoom);
                }
                return true;
            }
        });
    }

    /**
     * 播放器事件: 1 为新画面, 收到后隐藏进度圈
     */
    protected void onPlayerEvent(int s32Cmd, int s32Arg) {
        // Only command 1 is handled here; subclasses can override this to react to other player
        // events.
        if (s32Cmd == 1) {
            m_pbWait.setVisibility(View.GONE);
        }
    }

    public void setBgResource(int s32ResId) {
        setBackgroundResource(s32ResId);
    }

    public void setNetInfo(StructNetInfo stNetInfo) {
        m_videoSurface.setNetInfo(stNetInfo);
    }

    public void setNetManage(long s64NetManage) {
        m_videoSurface.setNetManage(s64NetManage);
    }

    public void setNetManageAll(long s64NetManageAll) {
        m_videoSurface.setNetManageAll(s64NetManageAll);
    }

    public void setShowProgressBar(boolean bIsShow) {
        m_bIsShowProgressBar = bIsShow;
        // Turning it off also hides a spinner already showing; turning it on shows nothing until
        // the next start.
        if (!bIsShow) {
            m_pbWait.setVisibility(View.GONE);
        }
    }

    public void setShowBorder(boolean bIsShow) {
        m_bIsShowBorder = bIsShow;
        invalidate();
    }

    public void setOnVideoClickListener(OnVideoClickListener listener, int s32Index) {
        m_onVideoClickListener = listener;
        m_s32Index = s32Index;
    }

    public boolean isPlay() {
        return m_videoSurface.isPlay();
    }

    public boolean isAudio() {
        return m_videoSurface.isAudio();
    }

    public boolean isRecord() {
        return m_videoSurface.isRecord();
    }

    public int getVideoStreamMode() {
        return m_s32StreamMode;
    }

    /**
     * 实时播放辅码流 (流畅)
     */
    public void startRealPlay() {
        // The stream mode is recorded before starting, so getVideoStreamMode reflects the request
        // even before a frame arrives.
        m_s32StreamMode = STREAM_SUB;
        showWait();
        m_videoSurface.startPlayReal();
        // Broadcast after the start call so DATA_VIDEO_PLAY carries the player's state at that
        // moment.
        sendPlayState();
    }

    /**
     * 实时播放主码流 (标清)
     */
    public void startRealPlayMain() {
        m_s32StreamMode = STREAM_MAIN;
        showWait();
        m_videoSurface.startPlayRealMain();
        sendPlayState();
    }

    public void stopPlayReal() {
        m_videoSurface.stopPlayReal();
        m_pbWait.setVisibility(View.GONE);
        sendPlayState();
    }

    public boolean openAudio() {
        return m_videoSurface.openAudio();
    }

    public boolean closeAudio() {
        return m_videoSurface.closeAudio();
    }

    public void shotScreen() {
        m_videoSurface.shotScreen();
    }

    public void startRecord() {
        m_videoSurface.startRecord();
    }

    public void stopRecord() {
        m_videoSurface.stopRecord();
    }

    public void setPtzTop() {
        m_videoSurface.setPtz(PTZ_TOP);
    }

    public void setPtzBottom() {
        m_videoSurface.setPtz(PTZ_BOTTOM);
    }

    public void setPtzLeft() {
        m_videoSurface.setPtz(PTZ_LEFT);
    }

    public void setPtzRight() {
        m_videoSurface.setPtz(PTZ_RIGHT);
    }

    public void setPtzStop() {
        m_videoSurface.setPtz(PTZ_STOP);
    }

    /**
     * 打开后在画面上滑动控制云台
     */
    public void setPtzCtrl(boolean bIsCtrl) {
        m_bIsPtzCtrl = bIsCtrl;
    }

    /**
     * 打开后双指缩放、单指移动画面; 关闭时恢复原始大小
     */
    public void setZoomCtrl(boolean bIsCtrl) {
        m_bIsZoomCtrl = bIsCtrl;
        // Turning zoom control off resets the picture to 1x; turning it on keeps the current zoom.
        if (!bIsCtrl && m_fZoom != 1f) {
            m_fZoom = 1f;
            m_videoSurface.setZoom(m_fZoom);
        }
    }

    public void destroy() {
        m_videoSurface.destroy();
    }

    protected void showWait() {
        if (m_bIsShowProgressBar) {
            m_pbWait.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广播播放状态
     */
    private void sendPlayState() {
        Intent intent = new Intent(BROADCAST_FLAG);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("DATA_VIDEO_PLAY", isPlay());
        getContext().sendBroadcast(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and this view always returns true, so it keeps getting
        // the move and up events of a gesture.
        m_scaleGestureDetector.onTouchEvent(event);
        m_gestureDetector.onTouchEvent(event);
        int s32Action = event.getActionMasked();
        // Ending a gesture after a PTZ command sends stop once and clears the command, so the next
        // gesture can pick a new direction.
        if ((s32Action == MotionEvent.ACTION_UP || s32Action == MotionEvent.ACTION_CANCEL)
                && m_s32PtzCmd != PTZ_STOP) {
            m_s32PtzCmd = PTZ_STOP;
            setPtzStop();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (m_bIsShowBorder) {
            // The border is drawn after the children so it lies over the video, inset by half the
            // stroke so all of it stays inside the view.
            float fHalf = m_paintBorder.getStrokeWidth() / 2;
            canvas.drawRect(fHalf, fHalf, getWidth() - fHalf, getHeight() - fHalf, m_paintBorder);
        }
    }

    /**
     * 单击回调 (1, 窗口序号); 云台模式下滑动方向即云台方向; 缩放模式下滑动移动画面
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets GestureDetector report the later scroll and tap
            // events.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (m_onVideoClickListener != null) {
                m_onVideoClickListener.setOnClick(1, m_s32Index);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float fDistanceX, float fDistanceY) {
            // Panning the zoomed picture takes priority over PTZ. The move is the scroll step as a
            // fraction of the view size, negated because GestureDetector reports previous minus
            // current; e.g. a 54 px move right on a 1080 px view gives 0.05.
            if (m_bIsZoomCtrl && m_fZoom > 1f && getWidth() > 0 && getHeight() > 0) {
                m_videoSurface.setMove(-fDistanceX / getWidth(), -fDistanceY / getHeight());
            } else if (m_bIsPtzCtrl && m_s32PtzCmd == PTZ_STOP && e1 != null) {
                float fDx = e2.getX() - e1.getX();
                float fDy = e2.getY() - e1.getY();
                if (Math.abs(fDx) > Math.abs(fDy)) {
                    m_s32PtzCmd = fDx > 0 ? PTZ_RIGHT : PTZ_LEFT;
                } else {
                    m_s32PtzCmd = fDy > 0 ? PTZ_BOTTOM : PTZ_TOP;
                }
                m_videoSurface.setPtz(m_s32PtzCmd);
            }
            return true;
        }
    }

    /**
     * 播放器 -> 窗口的事件
     */
    public interface ICallBack {
        void onVideoCallBack(int s32Cmd, int s32Arg);
    }

    /**
     * 窗口点击 (命令, 窗口序号)
     */
    public interface OnVideoClickListener {
        void setOnClick(int s32Cmd, int s32Num);
    }
}
