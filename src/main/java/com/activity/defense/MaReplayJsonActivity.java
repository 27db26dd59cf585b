/*
 * Android screen that plays back a device's recorded video for a chosen day and channel. onCreate
 * builds the views and sends two JSON requests through the NetManage singleton. Command 7115 asks
 * which days of the current month have recordings, and command 7116 asks for today's recording
 * segments. Replies arrive on m_handler: it fills m_day for the calendar dialog, and turns each
 * segment's "S"/"E" times into seconds of the day in m_stReplayTimeLine, which TimeBarScaleView
 * draws. The video view is built in onResume and torn down in onStop, the wake lock follows the
 * same pairing, and the calendar dialog re-requests command 7116 for the picked date and channel.
 */
package com.activity.defense;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.RealNewView;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * m_handler and the calendar callback share the timeline and day fields, so a reply always lands
 * in whichever m_stReplayTimeLine object is current when it is handled.
 */
public class MaReplayJsonActivity extends MaBaseActivity {
    /**
     * Set only by ctrlReplay and cleared in destroyVideoView; a date change in the calendar
     * restarts playback only while this is true.
     */
    private boolean m_bIsPlay;// 是否回放
    private Button m_btnCtrl, m_btnAudio;
    private RealNewView m_realView;//回放
    private PowerManager.WakeLock m_wakeLock;

    /**
     * 标题栏
     */
    private TextView textView;

    /**
     * Stops repeated onResume calls from adding a second RealNewView to the layout;
     * destroyVideoView clears it so the view is rebuilt after onStop.
     */
    private boolean m_bIsVideoViewCreated;

    private TimeBarScaleView m_timeBarView;
    private ImageView m_ivMore;
    private LinearLayout m_titleBar, m_layoutVideo, m_layoutCtrl;

    private Button m_btnScale;

    /**
     * 参数
     */
    private String m_strDevId;
    private long m_s64DevType;

    /**
     * Passed with device id and channel to every setInfo call on the time bar.
     */
    private int m_s32Type;// 录像类型

    /**
     * m_s32Month is 1-based, matching the month in m_strDate.
     */
    private int m_s32Year, m_s32Month, m_s32Day;
    private String m_strDate;//日历，选择日期上传后台使用

    private boolean m_bIsNewJson;

    /**
     * Holds the displayed date and the recording segments as start/end seconds since midnight; the
     * calendar callback replaces the whole object for a new date.
     */
    private StructReplayTimeLine m_stReplayTimeLine;// 时间轴数据

    private TextView m_tvSelectCh;
    private int m_s32DevChs;//设备通道总数
    /**
     * Zero-based, shown to the user as "CH" plus one, so channel 0 reads "CH1"; starts at 0.
     */
    private int m_s32ChSelect;//选择播放的通道

    /**
     * One slot per day of the current month: -1 means no recording, otherwise the slot holds its
     * own day number (slot 16 holds 17).
     */
    private int[] m_day;//有录像的日期

    private LoadingDialog m_loadingDialog;
    private boolean m_bIsLandScape = false;// 横竖屏
    private int VIDEO_CTRL_BAR_SHOW = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the display on while this window is visible, independent of the wake lock below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 是否开启了自动横竖屏切换
        if (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // Sensor rotation is requested only when the system auto-rotate setting is on;
            // otherwise the orientation the activity already has is kept.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // 设备常亮
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        // Created here but only acquired in onResume and released in onStop.
        m_wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, this.getClass()
                        .getSimpleName()
        );

        setContentView(R.layout.activity_ma_replay);

        //获得本月天数,根据月数生成对应数组长度
        CustomDate customDate = new CustomDate();
        int year = customDate.getYear();
        int month = customDate.getMonth();
        int s32MonthDays = DateUtil.getMonthDays(year, month);
        // Sized to the month's day count, e.g. 30 slots (indices 0 to 29) for a 30-day month, all
        // starting at -1.
        int[] arrayDay = new int[s32MonthDays];
        Arrays.fill(arrayDay, -1);//填充默认值-1
        m_day = arrayDay;
        Intent intent = getIntent();

        this.textView = findViewById(R.id.ib_left);
        // 获取上一级页面传递的标题字符
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        // 点击左边的“<”按钮进入上一级页面
        setBackButton();
        setTitle(R.string.video_replay);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
        m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_tvSelectCh = findViewById(R.id.tv_select_ch);

        m_ivMore.setVisibility(View.VISIBLE);
        m_ivMore.setImageResource(R.drawable.all_search);
        m_ivMore.setOnClickListener(m_onClickListener);
        // 获取参数
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Defaults to 0 when the extra is missing; only used to tell the calendar dialog how many
        // channels to offer.
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 0);

        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        // 获取界面控件
        m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
        m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
        m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_timeBarView = (TimeBarScaleView) findViewById(R.id.tbv_time);
        m_loadingDialog = new LoadingDialog(this);

        // 初始化日期
        Calendar calendar = Calendar.getInstance();
        m_s32Year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        m_s32Month = calendar.get(Calendar.MONTH) + 1;
        m_s32Day = calendar.get(Calendar.DATE);

        /**
         * 日期字符串，格式 yyyy-MM-dd
         */
        m_strDate = String.format(Locale.US, "%d-%02d-%02d", m_s32Year, m_s32Month, m_s32Day);

        //请求时间轴
        reqgetdata();
        //请求录制回放当月数据列表
        getPlayDataNum();

        // 初始化时间轴日期
        m_stReplayTimeLine = new StructReplayTimeLine();
        // Must exist before the 7116 reply is handled, because the handler writes the reply's date
        // and segments into this object.
        m_stReplayTimeLine.setYear(m_s32Year);
        m_stReplayTimeLine.setMon(m_s32Month);
        m_stReplayTimeLine.setDay(m_s32Day);
        //检测是否为新协议
        m_bIsNewJson = DeviceUtil.checkIsNewJson(m_s64DevType);
        m_timeBarView.setIsNewJson(m_bIsNewJson);
        // At start the channel and type fields are still 0.
        m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);//设置设备、通道与录像类型
        // 绘制播放时间轴
        m_timeBarView.setVideoTime(m_stReplayTimeLine);

        //更新标题栏,显示默认通道
        m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            LogUtil.d("CMD_JSON=" + msg.obj);

            // Both message codes take the same path: msg.obj is parsed as a JSON string, "Cmd"
            // picks the reply kind, and only Ack 0 changes any state.
            switch (msg.what) {

                // 设备JSON应答消息
                case 41226:
                case 41482:
                    try {
                        JSONObject jsonObj = new JSONObject((String) msg.obj);

                        int cmd = jsonObj.getInt("Cmd");
                        int ack = jsonObj.getInt("Ack");
                        switch (cmd) {

                            case 7115://获取录像回放日期
                                if (ack == 0) {
                                    JSONArray jsonArray = jsonObj.getJSONArray("Day");
                                    LogUtil.e("JSON_CMD_GET_PLAYBACK_DAY" + jsonArray.get(0));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Day 0 entries are skipped; a day d is written to m_day[d
                                        // - 1], so a "Day" array of [3, 0, 17] marks slots 2 and
                                        // 16.
                                        if ((Integer) jsonArray.get(i) != 0)
                                            m_day[(Integer) jsonArray.get(i) - 1] = (Integer) jsonArray.get(i);
                                    }
                                }

                                break;
                            case 7116://获取录像回放列表
                                if (ack == 0) {
                                    // 录像时间轴 7116
                                    JSONArray jsonArray = jsonObj.getJSONArray("L");
                                    // The reply's "Date" is split on "-" into year, month and day,
                                    // so the axis shows the day that was actually answered rather
                                    // than the one last requested.
                                    String mDate = jsonObj.getString("Date");

                                    String[] mdatelist = mDate.split("-");

                                    //设定请求的日期，与日历选择的日期保持一致
                                    m_stReplayTimeLine.setYear(Integer.parseInt(mdatelist[0]));
                                    m_stReplayTimeLine.setMon(Integer.parseInt(mdatelist[1]));
                                    m_stReplayTimeLine.setDay(Integer.parseInt(mdatelist[2]));

                                    //时间轴数据封装
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject object = jsonArray.getJSONObject(j);
                                        String starttime = object.getString("S");
                                        String endtime = object.getString("E");
                                        //格式 11:21:39
                                        String[] arrayStart = starttime.split(":");
                                        String[] arrayEnd = endtime.split(":");
                                        // Converts "HH:mm:ss" to seconds of the day, e.g.
                                        // "11:21:39" gives 11*3600 + 21*60 + 39 = 40899.
                                        int start = Integer.parseInt(arrayStart[0]) * 3600 + Integer.parseInt(arrayStart[1]) * 60 + Integer.parseInt(arrayStart[2]);
                                        int end = Integer.parseInt(arrayEnd[0]) * 3600 + Integer.parseInt(arrayEnd[1]) * 60 + Integer.parseInt(arrayEnd[2]);

                                        // 添加时间轴
                                        m_stReplayTimeLine.addReplayTimeLine(start, end);
                                    }

                                    // An empty segment list resets the bar instead of drawing an
                                    // empty timeline.
                                    if (m_stReplayTimeLine.getListTime().size() > 0) {
                                        // 刷新时间轴视图
                                        m_timeBarView.setVideoTime(m_stReplayTimeLine);
                                    } else {
                                        // 没有数据重置时间轴
                                        m_timeBarView.reset();
                                    }
                                    //设置新的数据
                                    m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * 请求录像回放指定日期的列表
     */
    public void reqgetdata() {
        //时间轴
        try {
            // Always asks for channel 0 and for m_strDate, the date fixed in onCreate; the
            // calendar callback builds its own request for other dates and channels.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("Cmd", 7116);//获取录像回放列表
            jsonobject.put("Id", m_strDevId); //设备id
            jsonobject.put("User", 0);
            jsonobject.put("Def", "JSON_CMD_GET_PLAYBACK_TIME_AXIS");

            jsonobject.put("Date", m_strDate);//时间串，对应日历选择的日期 格式："yyyy-MM-dd" --具体某一天
            jsonobject.put("Ch", 0);//通道，默认0

            byte[] cmd = jsonobject.toString().getBytes();
            // The target device is set on the singleton before sending, so the request goes to
            // m_strDevId.
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(cmd);

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    /**
     * 获取当月有录像的日期 日历使用
     */
    private void getPlayDataNum() {

        // Registration happens before the request so the 7115 reply can reach m_handler; onCreate
        // has already sent the 7116 request just before this call.
        NetManage.getSingleton().registerHandler(m_handler);

        // Zero-pads the month to two digits, so month 3 becomes "03" in "year-03".
        String mStrMon = DateUtil.getMonth() < 10 ? "0" + DateUtil.getMonth()
                : "" + DateUtil.getMonth();

        try {

            JSONObject jsonobject = new JSONObject();
            jsonobject.put("Cmd", 7115);//获取录像回放日期
            // Targets the application's control device id, not m_strDevId, and also switches the
            // singleton's device id to it.
            jsonobject.put("Id", MaApplication.getCtrlDevId());
            jsonobject.put("User", 0);
            jsonobject.put("Def", "JSON_CMD_GET_PLAYBACK_DAY");
            jsonobject.put("Month", (DateUtil.getYear() + "-" + mStrMon));

            byte[] cmd = jsonobject.toString().getBytes();

            NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
            NetManage.getSingleton().reqDeviceJson(cmd);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * listener
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view id; every case but the scale button leads to a
            // private helper below.
            switch (v.getId()) {
                case R.id.btn_ctrl:
                    // 播放/停止
                    ctrlReplay();
                    break;
                case R.id.btn_audio:
                    // 音频
                    ctrlAudio();
                    break;
                case R.id.btn_shot:
                    // 时间轴分钟缩放/小时缩放
                    if (m_timeBarView != null) {
                        // The button itself is handed to the time bar, which decides between
                        // minute and hour scale.
                        m_timeBarView.setScaleUnit(v);
                    }
                    break;
                case R.id.iv_more:
                    //日历
                    createCalendarDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 播放视频
     */
    private void ctrlReplay() {
        // 控制播放
        if (m_bIsPlay) {

            // Audio is closed before stopping; the audio icon changes only if closeAudio reports
            // success.
            if (m_realView.isAudio()) {
                // 关闭音频
                if (m_realView.closeAudio()) {
                    m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
                }
            }
            // 停止播放
            m_timeBarView.stop();
            m_bIsPlay = false;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
        } else {

            // 开始播放
            m_timeBarView.play();
            m_bIsPlay = true;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
        }
    }

    /**
     * 音频
     */
    private void ctrlAudio() {
        // Toggles audio on the video view; in both directions the icon changes only when the open
        // or close call returns true.
        if (!m_realView.isAudio()) {
            // 打开音频
            if (m_realView.openAudio()) {
                m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
            }
        } else {
            // 关闭音频
            if (m_realView.closeAudio()) {
                m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
            }
        }
    }

    /**
     * 打开日历
     */
    private void createCalendarDialog() {

        // The dialog gets the channel count and m_day so it can offer channels and mark days that
        // have recordings.
        CalendarDialog calendarDialog = new CalendarDialog(this, m_s32DevChs, m_day);
        calendarDialog.setCanceledOnTouchOutside(false);
        calendarDialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
            @Override
            public void onPositiveButton(CustomDate date, int ch) {

                // A null date leaves the channel, timeline and playback untouched.
                if (date == null) {
                    return;
                }

                //更新选择通道.
                m_s32ChSelect = ch;
                m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));

                NetManage.getSingleton().registerHandler(m_handler);

                JSONObject jsonObject = new JSONObject();
                // The picked month is used as is, so it is expected to be 1-based like m_s32Month.
                String strDate = String.format(Locale.US, "%d-%02d-%02d", date.getYear(), date.getMonth(), date.getDay());
                try {
                    jsonObject.put("Cmd", 7116);//获取录像回放列表
                    jsonObject.put("Id", m_strDevId);
                    jsonObject.put("User", 0);
                    jsonObject.put("Def", "JSON_CMD_GET_PLAYBACK_TIME_AXIS");
                    jsonObject.put("Date", strDate);
                    jsonObject.put("Ch", m_s32ChSelect);

                    byte[] cmd = jsonObject.toString().getBytes();
                    NetManage.getSingleton().reqDeviceJson(cmd);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //封装获取的选择的日期
                m_stReplayTimeLine = new StructReplayTimeLine();
                m_stReplayTimeLine.setYear(date.getYear());
                m_stReplayTimeLine.setMon(date.getMonth());
                m_stReplayTimeLine.setDay(date.getDay());

                m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
                // 绘制播放时间轴
                m_timeBarView.setVideoTime(m_stReplayTimeLine);

                // When playing, the bar is stopped and play is called again 1000 ms later on a new
                // Handler.
                if (m_bIsPlay) {
                    /**
                     * 停止后延时重新播放
                     */
                    m_timeBarView.stop();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            m_timeBarView.play();
                        }

                    }, 1000);
                }
            }
        });
        calendarDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent key) {
        // Only the first BACK press stops replay and finishes; repeats are ignored, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && key.getRepeatCount() == 0) {

            if (null != m_realView) {

                m_realView.stopReplay();
            }

            finish();
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered again on every resume so replies keep arriving after returning
        // to this screen.
        NetManage.getSingleton().registerHandler(m_handler);
        createVideoView();

        // Acquired only when not already held, so repeated resumes don't stack acquisitions.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {

            m_wakeLock.acquire();
        }
    }

    private void createVideoView() {
        if (!m_bIsVideoViewCreated) {
            // Built once per create/destroy cycle; taps on the video with control type 1 or 2
            // toggle playback through ctrlReplay.
            m_realView = new RealNewView(this);
            m_realView.setShowProgressBar(false);
            m_realView.setShowBorder(false);
            m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {

                @Override
                public void setOnClick(int ctrlType, int ctrlNum) {

                    // 播放/暂停
                    if (ctrlType == 1 || ctrlType == 2) {

                        ctrlReplay();
                    }
                }
            }, m_s32ChSelect);

            // Connection details come from the stored registration address and port plus this
            // screen's device id.
            StructNetInfo stNetInfo = new StructNetInfo();
            stNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            stNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            stNetInfo.setId(m_strDevId);

            m_realView.setNetInfo(stNetInfo);
            // Gives the time bar the view that its play and stop calls control.
            m_timeBarView.setVideoView(m_realView);
            m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            m_bIsVideoViewCreated = true;
        }
    }

    private void destroyVideoView() {
        // Replay is stopped only if the view reports it is playing.
        if ((m_realView != null) && m_realView.isPlay()) {
            m_realView.stopReplay();
        }
        if (m_layoutVideo.getChildCount() > 0) {
            m_layoutVideo.removeView(m_realView);
        }
        // Clearing m_bIsPlay and the play icon means the next ctrlReplay starts playback instead
        // of stopping it.
        if (m_realView != null) {
            m_realView.destroy();
            m_realView = null;
            m_bIsPlay = false;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
        }

        // The bar is reset even when no video view existed, and the flag is cleared so onResume
        // builds a new view.
        m_timeBarView.reset();
        m_bIsVideoViewCreated = false;
    }

    @Override
    protected void onStop() {
        // The video view is torn down and the wake lock released before the superclass stop.
        destroyVideoView();
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 屏幕方向

        int screenOrientation = newConfig.orientation;

        // 横屏
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the controls and title bar and goes fullscreen; portrait restores
            // all three.
            m_layoutCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            hideBar();
        } else { // 竖屏
            m_layoutCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            showBar();
        }

        // 是否开启了自动横竖屏切换
        if (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // Sensor rotation is requested again only if the system auto-rotate setting is on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // FLAG_LAYOUT_NO_LIMITS is cleared and keep-screen-on is set again on every configuration
        // change.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onConfigurationChanged(newConfig);
    }

    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps all other window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Sets the fullscreen bit and keeps all other window flags.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }
}
