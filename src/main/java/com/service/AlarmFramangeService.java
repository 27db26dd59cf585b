/*
 * Shows a draggable floating badge over other apps that counts pending alarms and opens the alarm
 * dialog activity when tapped. onCreate measures the screen, attaches the inflated overlay through
 * the window manager, registers a receiver for alarm updates and starts a five-second timer.
 * onStartCommand replaces the alarm list from its intent. Touch handling moves the window with the
 * finger, treats a release at the start position as a tap, then snaps the window to the left or
 * right half and restarts the timer. When the timer fires, the badge is pushed 20 dp toward its
 * edge, and the next touch brings it back.
 */
package com.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.brasazo.activity.MaNewDeviceAlarmDialogActivity;
import com.pridania.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ViewUtil;
import com.view.CircleViewFloat;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmFramangeService extends Service implements View.OnTouchListener {

    private WindowManager windowManager;
    /**悬浮布局*/
    private View popupView;
    /**窗口管理者布局参数*/
    private WindowManager.LayoutParams layoutParams;
    /**按下时，View的X坐标*/
    private int initialX;
    /**按下时，View的Y坐标*/
    private int initialY;
    /**按下时，指尖的X坐标*/
    private float initialTouchX;
    /**按下时，指尖的Y坐标*/
    private float initialTouchY;
    /**
     * Touchable layout inside popupView; the timeout shifts it sideways to tuck the badge toward
     * the screen edge.
     */
    private LinearLayout m_lyAlarm;
    /**
     * The timer and its task are one-shot and are rebuilt on every release, so both are nulled and
     * recreated together.
     */
    private TimeoutTask m_timeoutTask;
    private Timer m_timer;
    /**判断向左还是向右移动的标识*/
    private int m_Left;
    /**
     * True while the timeout has shifted m_lyAlarm toward the edge; the next ACTION_DOWN moves it
     * back and clears the flag.
     */
    private boolean m_IsShadow;
    /**
     * Always set from m_listAlarmInfo.size() and drawn as text in m_cvNum.
     */
    private int m_num;
    private CircleViewFloat m_cvNum;
    /**
     * Alarms shown by the badge: onStartCommand replaces the list, the receiver appends to it, and
     * send() hands it to the dialog activity.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;
    /**屏幕像素对象*/
    private DisplayMetrics m_displayMetrics;
    /**屏幕高度*/
    private int m_screenHeight;
    /**屏幕宽度*/
    private int m_screenWidth;
    /**
     * Used only in onCreate to read the display metrics; windowManager holds the same system
     * service for the overlay.
     */
    private WindowManager m_windowMan;
    /**接收新的报警信息并更新数量*/
    private BroadcastReceiver showActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries a serializable list under "IT_HMDATA". Its entries are
            // appended, so the count grows: for example, 2 shown alarms plus a broadcast of 3
            // gives 5.
            ArrayList<StructAlarmInfo> listAlarmInfo = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
            m_listAlarmInfo.addAll(listAlarmInfo);
            m_num = m_listAlarmInfo.size();
            m_cvNum.init(String.valueOf(m_num), 0, ViewUtil.dp2px(10));
            m_cvNum.invalidate();
            // A new alarm shows the pop-up again after a tap on it has hidden it.
            popupView.setVisibility(View.VISIBLE);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES. R)
    @Override
    public void onCreate() {
        super.onCreate();
        m_windowMan = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        m_displayMetrics = new DisplayMetrics();
        m_windowMan.getDefaultDisplay().getMetrics(m_displayMetrics);
        // The screen size is kept in dp and converted back to pixels with dp2px wherever the
        // window is placed.
        m_screenWidth = ViewUtil.px2dp(m_displayMetrics.widthPixels);
        m_screenHeight = ViewUtil.px2dp(m_displayMetrics.heightPixels);
        // 加载布局
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        popupView = LayoutInflater.from(MaApplication.getContext()).inflate(R.layout.float_alarm_image, null);
        m_lyAlarm = popupView.findViewById(R.id.ly_alarm);
        m_cvNum = popupView.findViewById(R.id.cv_num);
        m_lyAlarm.setOnTouchListener(this);
        // 创建布局参数
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                // The overlay type exists from API 26; older phones take the phone type.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // The window starts on the right. ACTION_UP later treats a positive x as the right side
        // and a negative x as the left.
        layoutParams.x = ViewUtil.dp2px(m_screenWidth);
        windowManager.addView(popupView, layoutParams);

        IntentFilter filter = new IntentFilter();
        filter.addAction("IT_SERVER_INFO_UPDATE");
        // The receiver is not exported, so only broadcasts sent inside this app reach it.
        ContextCompat.registerReceiver(this, showActivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Starting the timer here tucks the badge after five seconds even if it is never touched.
        startTimeTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command discards the alarms gathered earlier and keeps only those in the new
        // intent.
        m_listAlarmInfo  = new ArrayList<>();
        if (intent != null) {
            ArrayList<StructAlarmInfo> listAlarmInfo = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
            // Without "ACTION_SHOW_FLOAT" the count is still updated, but the visibility is left
            // as it was, so a hidden badge stays hidden.
            Boolean isFloatImage = intent.getBooleanExtra("ACTION_SHOW_FLOAT", false);
            m_listAlarmInfo.addAll(listAlarmInfo);
            m_num = m_listAlarmInfo.size();
            m_cvNum.init(String.valueOf(m_num), 0, ViewUtil.dp2px(10));
            m_cvNum.invalidate();
            if (isFloatImage) {
                popupView.setVisibility(View.VISIBLE);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If the badge is tucked, it is restored to its normal offset and the count circle
                // is repositioned for the current side before the drag begins.
                if (m_IsShadow) {
                    m_lyAlarm.setX(0);
                    m_handle.sendEmptyMessage(m_Left);
                }
                m_IsShadow = false;
                // 获取初始位置
                initialX = layoutParams.x;
                initialY = layoutParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算偏移量
                int offsetX = (int) (event.getRawX() - initialTouchX);
                int offsetY = (int) (event.getRawY() - initialTouchY);

                // 更新布局参数
                layoutParams.x = initialX + offsetX;
                layoutParams.y = initialY + offsetY;

                // 更新布局位置
                windowManager.updateViewLayout(popupView, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // The pending timeout is cancelled before a fresh one is started, so the tuck
                // happens five seconds after the last release.
                if (m_timeoutTask != null || m_timer != null) {
                    stopTimeTask();
                }
                startTimeTask();
                // Only an unchanged position counts as a tap. Because the offsets are truncated to
                // int, a move of 0.6 px still gives offset 0 and opens the dialog.
                if (layoutParams.x == initialX && layoutParams.y == initialY) {
                    send();
                }
                // The window snaps to half the screen width on the side it was released. For a
                // screen 360 dp wide, x becomes dp2px(180) on the right or its negative on the
                // left. y keeps the release position.
                if (layoutParams.x > 0) {
                    m_Left = 0;
                    layoutParams.x = ViewUtil.dp2px(m_screenWidth / 2);
                    windowManager.updateViewLayout(popupView, layoutParams);
                } else {
                    m_Left = 1;
                    layoutParams.x = - ViewUtil.dp2px(m_screenWidth / 2);
                    windowManager.updateViewLayout(popupView, layoutParams);
                }
                // m_Left is sent as the message code: 0 for the right side, 1 for the left.
                m_handle.sendEmptyMessage(m_Left);
                break;
        }
        return false;
    }

    /**
     * Runs on the main thread. Code 0 (right side) puts the count circle at x 0 dp inside the
     * badge, and code 1 (left side) puts it at x 20 dp. Both then redraw the current count and
     * refresh the window layout.
     */
    Handler m_handle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    m_cvNum.setX(ViewUtil.dp2px(0));
                    break;
                case 1:
                    m_cvNum.setX(ViewUtil.dp2px(20));
                    break;
            }
            m_cvNum.init(String.valueOf(m_num), 0, ViewUtil.dp2px(10));
            m_cvNum.invalidate();
            windowManager.updateViewLayout(popupView, layoutParams);
            return false;
        }
    });

    /**
     * Scheduled once, 5000 ms after startTimeTask.
     */
    class TimeoutTask extends TimerTask{

        @Override
        public void run() {
            // The timer's own thread may not touch the overlay, so the work is posted to the main one.
            m_handle.post(new Runnable() {
                @Override
                public void run() {
                    // On the right side the layout moves 20 dp further right, and on the left side
                    // it moves 20 dp further left, so part of the badge sits past the edge.
                    if (m_Left == 0) {
                        m_lyAlarm.setX(ViewUtil.dp2px(20));
                    } else {
                        m_lyAlarm.setX(- ViewUtil.dp2px(20));
                    }
                    m_IsShadow = true;
                    m_handle.sendEmptyMessage(m_Left);
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered unconditionally in onCreate, so it is unregistered
        // unconditionally here.
        unregisterReceiver(showActivityReceiver);
        // removeView throws for a view that is not attached, so it is called only when the overlay
        // is still attached.
        if (popupView.isAttachedToWindow()) {
            windowManager.removeView(popupView);
        }
        if (m_timeoutTask != null) {
            stopTimeTask();
        }
    }

    public void send() {
        // The badge stays hidden until a new broadcast arrives or a start command sets
        // "ACTION_SHOW_FLOAT".
        popupView.setVisibility(View.GONE);
        Intent intent=new Intent();
        intent.setClass(MaApplication.getContext(), MaNewDeviceAlarmDialogActivity.class);
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IT_HMDATA", m_listAlarmInfo);
        startActivity(intent);
    }

    /**
     * 清除计时任务
     */
    private void stopTimeTask() {
        // A cancelled Timer cannot schedule again, which is why both fields are nulled and
        // startTimeTask builds new ones.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * 启动计时任务
     */
    private void startTimeTask() {
        // This overwrites the fields without cancelling the old timer, so callers stop the
        // previous one first, as ACTION_UP does.
        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        m_timer.schedule(m_timeoutTask, 5000);
    }

}
