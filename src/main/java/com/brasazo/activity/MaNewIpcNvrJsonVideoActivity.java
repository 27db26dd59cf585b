/*
 * Shows live video from one networked device, with per-channel playback, PTZ (pan/tilt) and zoom
 * controls, talkback, an alarm-log list and arm/disarm/home controls for the device's areas. The
 * device record arrives as the "IT_HMDATA" map, and the video views and talkback are built in
 * onStart or on screen-on and torn down in onStop or on screen-off, so every control first checks
 * that m_arrayVideoView exists. Requests go out through the NetManage singleton, and replies come
 * back to m_handler: JSON command replies for areas, privacy and device functions, and XML
 * "QueryAlarmInfo" replies that page the alarm list through m_s32IsOnlyGetTotal, m_s32Offset and
 * m_s32Total. UI updates go through numeric messages on m_handlerUi, and the video control bar
 * hides itself 5 s after it was last shown, through HiddenTask. Permission requests are deferred:
 * m_selectType records which action was refused, and the explain dialog's confirm button requests
 * the matching permissions.
 */
package com.brasazo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaPeripheralDevJsonActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaReplayJsonActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.defense.SettingAndroidHostVideoChannelActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AndroidHostAreaInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetManageAll;
import com.service.WakenService;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.ChangeCircle;
import com.view.PullAbleLoadMoreListView;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaNewIpcNvrJsonVideoActivity extends MaBaseVideoActivity implements PermissionInterface, PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Phase markers stored in m_s32IsOnlyGetTotal. TRUE is set while the count-only query is
     * outstanding and FALSE once pages are being fetched. The shared "QueryAlarmInfo" reply is
     * interpreted according to whichever phase is current when it arrives.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1, ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Messages to m_handlerUi that end one alarm-page load; each of the three clears m_bIsLoading.
     * Their values, 100 to 102, sit apart from the VIDEO_* codes (1 to 8) and from the
     * service-start message 1000, which share the same handler.
     */
    private final int CMD_SUCCESS = 100, CMD_SUCCESS_ALL = 101, CMD_FAILURE = 102;
    /**
     * Sent as "Index1" in each page request, next to "Index0" = m_s32Offset. Example: the third
     * page asks for 10 records starting at offset 20.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * UI message codes for m_handlerUi. VIDEO_CTRL_BAR_SHOW also restarts the 5 s auto-hide timer,
     * and VIDEO_ZOOM_START/STOP are the only writers of m_bIsOpenZoom.
     */
    private final int VIDEO_PLAY_SHOW = 1, VIDEO_STOP_SHOW = 2, VIDEO_VOICE_OPEN_SHOW = 3, VIDEO_VOICE_CLOSE_SHOW = 4,
            VIDEO_CTRL_BAR_HIDDEN = 5, VIDEO_CTRL_BAR_SHOW = 6, VIDEO_ZOOM_START = 7, VIDEO_ZOOM_STOP = 8;
    /**
     * These share the values 7 and 8 with VIDEO_ZOOM_START and VIDEO_ZOOM_STOP. So closePtz's
     * VIDEO_PTZ_STOP message is handled by m_handlerUi exactly like VIDEO_ZOOM_STOP.
     */
    private final int VIDEO_PTZ_START = 7, VIDEO_PTZ_STOP = 8;
    /**
     * Channel count taken from "Channels", with 0 replaced by 4. It sizes m_arrayVideoView and
     * bounds every loop over it.
     */
    private int m_s32Chs;
    private String m_strDevId, m_strDevAlias;
    private long m_s64DevType;
    private LinearLayout m_layoutVideoCtrl;
    private ImageButton m_btnStop, m_btnVideoAudio, m_btnVideoZoom;
    private LinearLayout m_titleBar, m_lyDefense;
    private ImageView m_ivArm, m_ivDisarm, m_ivHome;
    private Button m_btnPri, m_btnVideoStream;
    private FrameLayout m_lyVoice;
    private TextView m_tvDate, m_tvRecord;
    private SlipButton m_slipDuplex;
    private DatePicker m_datePicker;
    private LinearLayout m_lymore;
    private Dialog m_AlarSelectDialog;
    private View m_lyAlarmSelect, m_viewZoom;
    private FrameLayout m_flTalkback;
    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private List<HashMap<String, Object>> m_listAlarmInfo;
    /**
     * m_bIsPrivacy blocks all video clicks and the control bar. m_bIsUtcDate makes alarm queries
     * send UTC times. m_bIsLoading stops onLoad from overlapping page requests. m_bIsAreas is set
     * once a non-empty area list arrives and gates the area and scene entries in the "more" menu.
     */
    private boolean m_bIsMultiMode, m_bIsPrivacy, m_bIsUtcDate, m_bIsGSM, m_bIsLoading, m_bIsOpenZoom, m_bIsAreas, m_bIsShareDev;
    /**
     * Device record from the starting intent. Its keys ("DevId", "Channels", "P2pId", "Privacy",
     * etc.) are read in onCreate and createVideoView, and the whole map is forwarded to
     * StNewHomeActivity.
     */
    private HashMap<String, Object> m_hmData;
    private Context m_context;
    private PermissionHelper m_permissionHelper;
    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;
    /**
     * Alarm paging state: total from the count query, offset equal to the number of rows already
     * loaded, and the current phase. All are reset by updateData.
     */
    private int m_s32Total, m_s32Offset, m_s32IsOnlyGetTotal, m_s32SourceType;
    private ReceiveBroadCast m_receiveBroadCast;
    private String m_strStartTime, m_strEndTime;
    private PowerManager.WakeLock m_wakeLock;
    private TextView m_tvSceneSetting, m_tvVideoStream, m_tvScreen, m_tvMore, m_tvVideo, m_tvLog, m_tvCh;
    private TextView m_tvCleanArm, m_tvArea, m_tvPeriAdd, m_tvPeriCtrl, m_tvAreaSetting;
    /**
     * Index into m_listArea of the area that the arm, disarm and home buttons act on. It is reset
     * to 0 when a new list is shorter than it.
     */
    private int m_s32AreaSelect;
    /**
     * Time of the first tap of a possible double tap, used by onDoublePressed.
     */
    private long m_tapPressedTime;
    /**
     * One view per channel, indexed by channel number. It is null between destroyVideoView and the
     * next createVideoView, so click and touch listeners return early then.
     */
    private VideoBaseView[] m_arrayVideoView;
    private TalkBack m_talkBack;
    /**
     * m_bIsCreateVideo tells whether the video views and talkback exist. It decides whether
     * lifecycle and screen events create or destroy them and whether the talk button responds.
     */
    private boolean m_bIsLandScape, m_bIsCreateVideo;
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    /**
     * Holds whichever dialog was opened last: the "more" menu, the area list or the permission
     * explanation. Permission callbacks dismiss whatever it currently refers to.
     */
    private Dialog m_dialog;
    private Timer m_timer;
    /**
     * Pending hide task for the control bar. HiddenTask compares itself with this field so that
     * only the latest scheduled task acts.
     */
    private HiddenTask m_task;
    /**
     * Intent of the last WakenService start, kept so onDestroy can stop the same service.
     */
    private Intent m_Wakenintent;
    /**
     * Action awaiting a permission: 0 talkback, 1 screenshot, 2 recording. The ly_sure branch of
     * the click listener reads it to choose which permissions to request.
     */
    private int m_selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ipc_video_new);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Replies to the area-list and device-function requests made later in onCreate arrive on
        // m_handler, so it is registered before they are sent. onResume registers it again after
        // another screen has taken over.
        NetManage.getSingleton().registerHandler(m_handler);

        setBackButton();
        Window window = getWindow();

        // From Android M on, the status bar is drawn by the window in the gray theme color, and
        // the layout extends under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
            window.setStatusBarColor(getResources().getColor(R.color.st_gray));
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // Servers reporting a version above 1002 take alarm query times in UTC, so both query
        // builders convert m_strStartTime and m_strEndTime with DateUtil.local2UTC.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;

        // The alarm log starts out covering today. The date dialog later replaces these bounds
        // with the day the user picks.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        PowerManager m_powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen lit while video plays. It is acquired in
        // onResume and released in onPause.
        m_wakeLock = m_powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        m_context = this;
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_listArea = new ArrayList<>();
        m_flTalkback = findViewById(R.id.fl_talkback);
        m_titleBar = findViewById(R.id.title_bar);
        m_tvDate = findViewById(R.id.tv_data);
        // Starts the alarm-count query at once. m_tvDate is bound just above because this call
        // writes the date part of m_strStartTime into it.
        regGetTotalAlarmInfo();

        m_layoutVideoCtrl = findViewById(R.id.layout_video_ctrl);
        m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListener);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListener);
        m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_talk, m_onClickListener);
        m_tvRecord = (TextView) ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
        m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream, m_onClickListener);
        m_tvMore = (TextView) ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);
        m_tvScreen = (TextView) ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);
        m_tvArea = (TextView) ViewUtil.setViewListener(this, R.id.tv_area, m_onClickListener);
        m_tvVideo = (TextView) ViewUtil.setViewListener(this, R.id.tv_video, m_onClickListener);
        m_tvLog = (TextView) ViewUtil.setViewListener(this, R.id.tv_select_log, m_onClickListener);
        m_tvCh = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_ch, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        findViewById(R.id.btn_ptz_top).setOnTouchListener(m_OnTouchListener);
        findViewById(R.id.btn_ptz_bottom).setOnTouchListener(m_OnTouchListener);
        findViewById(R.id.btn_ptz_left).setOnTouchListener(m_OnTouchListener);
        findViewById(R.id.btn_ptz_right).setOnTouchListener(m_OnTouchListener);
        m_btnPri = ButtonUtil.setButtonListener(this, R.id.btn_pri, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);

        m_slipDuplex = findViewById(R.id.iv_duplex);
        m_viewZoom = findViewById(R.id.view_zoom);
        m_lyVoice = findViewById(R.id.ly_voice);
        m_lymore = findViewById(R.id.ly_more);
        // Only the exact string "1" enables privacy mode. Any other value, or a missing key,
        // leaves the video usable.
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));

        int s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        // String.valueOf accepts whatever type the map holds. The icon views this updates are
        // bound earlier in onCreate.
        setDefenseStatus(XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState"))));
        m_s32Chs = s32Chs == 0 ? 4 : s32Chs;
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        // Source types 0 and 1 leave m_bIsGSM false; every other value sets it.
        m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType != 1;
        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
        // The presence of "FromAccount", whatever its value, marks the device as shared with this
        // account.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // The receiver drives video creation on screen-on and teardown on screen-off, playback
        // icon updates, and live area-status changes.
        registerReceiver();

        // Both requests are answered on m_handler: the area list as Cmd 1101 and the function
        // string as Cmd 7126. The 7126 reply may in turn request the privacy status.
        reqAreaList();
        DeviceMessageJson.reqGetDevFunction(m_strDevId);

        LinearLayout lyTalkback = findViewById(R.id.layout_talkback);
        final ChangeCircle ch_talk = findViewById(R.id.ch_talk);
        // Push-to-talk area. It does nothing while full duplex is on or before the talkback
        // exists, and it returns false so the touch is never consumed.
        lyTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_slipDuplex.isSelect())
                    return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing calls setSilent(true) and starts the circle animation, and
                        // releasing calls setSilent(false) and stops it. A cancel only stops the
                        // animation and leaves the talkback in its pressed state.
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            ch_talk.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                            ch_talk.stop();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (m_bIsCreateVideo) {
                            ch_talk.stop();
                        }
                        break;
                }
                return false;
            }
        });

        // Full duplex starts off each time the screen opens, and closeTalkBackView switches it off
        // again. Toggling it forwards the new state straight to the talkback.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // m_talkBack exists only between createTalkBack and destroyTalkBack.
                m_talkBack.setFullDuplex(checkState);
            }
        });

        m_lvList = findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<>();
        // The adapter wraps m_listAlarmInfo directly, so rows added to that list appear after
        // notifyDataSetChanged on CMD_SUCCESS or VIDEO_PLAY_SHOW.
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
        // For LowJsonCB devices, ten message-1000 posts are queued at 0, 1000, …, 9000 ms, and
        // each one starts WakenService with the device id. onDestroy removes the posts still
        // pending and stops the service.
        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            for (int i = 0; i < 10; i++) {
                Message message = new Message();
                message.what = 1000;
                m_handlerUi.sendMessageDelayed(message, i * 1000);
            }
        }

        // HuiYun device types keep their space in the layout but hide the area controls, video
        // messages and "more" section.
        if (DeviceUtil.checkIsHuiYun(m_s64DevType)) {
            findViewById(R.id.ly_area).setVisibility(View.INVISIBLE);
            findViewById(R.id.ly_video_messag).setVisibility(View.INVISIBLE);
            findViewById(R.id.fly_more).setVisibility(View.INVISIBLE);
            findViewById(R.id.v1).setVisibility(View.INVISIBLE);
        }

        if (m_s32Chs > 1)
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
        else
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);

        m_lyDefense = findViewById(R.id.ll_leaveDefense);
        // LowJsonCB devices also hide the arm, disarm and home row.
        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            m_lyDefense.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
        super.onActivityResult(s32RequestCode, s32ResultCode, data);
        // Request code 100 belongs to the area-settings screen opened from tv_area_setting. A
        // successful return reloads the area list, because areas may have been renamed or changed
        // there.
        if ((s32ResultCode == RESULT_OK) && (100 == s32RequestCode)) {
            reqAreaList();
        }
    }

    private void updateData() {
        // Starts a new search from a clean slate: counters zeroed, rows cleared, list hidden and
        // the footer set to state 0. The count query then runs again with the current time bounds.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullToRefreshView) {
        // Only acts in the page phase with no request in flight. Example: with a total of 23 and
        // 23 rows loaded, offset 23 ≥ 23 reports the end; with 20 loaded, the page at offset 20 is
        // requested. A total of 0 in this phase always fetches again.
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if ((m_s32Total > 0) && (m_s32Offset >= m_s32Total))
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            else
                regGetAlarmInfo();
        }
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // VideoBaseView.BROADCAST_FLAG carries the play state of a view, "ACTION_ALARM_XML"
        // carries area status changes, and the screen actions drive teardown and rebuild.
        intentFilter.addAction(VideoBaseView.BROADCAST_FLAG);
        intentFilter.addAction("ACTION_ALARM_XML");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // ACTION_SCREEN_ON and ACTION_SCREEN_OFF reach only receivers registered at runtime, which
        // is why this receiver is registered in code and unregistered in onDestroy.
        ContextCompat.registerReceiver(this, m_receiveBroadCast, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void createVideoAndTalk() {
        // Views are built before the talkback, and m_bIsCreateVideo is set last. Handlers that
        // test the flag therefore see both objects ready.
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        // Stops and releases every channel and the talkback, then clears the flag so that onStart
        // or screen-on will build them again.
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    private void createTalkBack() {
        // The talkback connects with the same registration address, port and account as the video
        // views, plus the device id.
        m_talkBack = new TalkBack(5);
        StructNetInfo info = new StructNetInfo();
        info.setDomain(SharedPreferencesUtil.getRegAddress());
        info.setPort(SharedPreferencesUtil.getRegPort());
        info.setName(MaApplication.getAccount());
        info.setId(m_strDevId);
        m_talkBack.setNetInfo(info);

        // If the talk panel was left open, for example across a screen-off and screen-on, audio
        // resumes at once without another tap.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        // Closing the panel first resets the duplex switch and brings back the video selection
        // row, so a rebuilt talkback starts in half-duplex mode.
        if (m_flTalkback.getVisibility() == View.VISIBLE)
            closeTalkBackView();
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;

        }
    }

    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
        m_slipDuplex.setSelect(false);
    }

    /**
     * Returns true when the same channel is tapped twice within the double-tap window.
     */
    private boolean onDoublePressed(int s32Num) {
        // Example: a tap on channel 2 at t = 1000 ms only records the time and channel. A tap on
        // channel 2 at t = 1300 ms returns true, while a tap on channel 3 at that moment returns
        // false. A true result leaves the recorded time unchanged.
        if (System.currentTimeMillis() > m_tapPressedTime + 500) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32ChSelect = s32Num;
            return false;
        }

        if (System.currentTimeMillis() > m_tapPressedTime + 800) {
            return false;
        }

        if (m_s32ChSelect != s32Num) {
            return false;
        }
        return true;
    }

    private void createVideoView() {
        // New fragments are made on every build, so each build starts in single-channel mode with
        // the zoom closed and the control bar hidden.
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int i = 0; i < m_s32Chs; i++) {
            // Connection mode 45 for this device selects VideoViewEx; any other mode uses
            // VideoView. The same mode is passed to the view as its network type.
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[i] = new VideoView(this);
            }
            m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);

            StructNetInfo info = new StructNetInfo();
            info.setDomain(SharedPreferencesUtil.getRegAddress());
            info.setPort(SharedPreferencesUtil.getRegPort());
            info.setName(MaApplication.getAccount());

            String m_strDevDid = (String) m_hmData.get("P2pId");
            // A P2P id is used only when the app has P2P enabled and the record has a non-empty
            // "P2pId". The device is then registered with NetManageAll with its P2P password, and
            // the view receives the P2P manager as well.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
                NetManageAll.getSingleton().addDevice(m_strDevDid, (String) m_hmData.get("P2pUserPwd"));
                info.setDid(m_strDevDid);
            }
            info.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            info.setId(m_strDevId);
            // Each view gets its own channel index i, and callbacks report the same index as
            // s32Num.
            info.setCh(i);
            m_arrayVideoView[i].setNetInfo(info);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int s32Cmd, int s32Num) {
                    // Only command 1, a tap, is handled, and not in privacy mode. A double tap
                    // switches between single and multi view when there is more than one channel.
                    // A single tap selects that channel in multi view or plays it in single view,
                    // then shows the control bar.
                    if (m_bIsPrivacy)
                        return;
                    if (s32Cmd == 1) {
                        if (onDoublePressed(s32Num) && m_arrayVideoView.length > 1) {
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode)
                                m_realMultiFragment.setSelect(s32Num);
                            else
                                m_realSingleFragment.playRealMainView(s32Num);
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            // Recorded after the fragment has been told, so the control-bar
                            // refresh and all later controls act on the tapped channel.
                            m_s32ChSelect = s32Num;
                        }
                    }
                }
            }, i);
        }

        m_realSingleFragment.setReal(m_arrayVideoView);
        // Resets the audio icon to muted and hides the control bar so the controls match the new,
        // idle views.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        closeZoom();
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        // Records the current orientation so that the full-screen button and the back key know
        // whether to enter or leave landscape.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
        } else {
            m_bIsLandScape = true;
        }
        m_bIsMultiMode = false;
    }

    private void destroyVideoView() {
        // A playing channel is stopped before it is destroyed. Nulling the array is what makes the
        // listeners ignore input until the next createVideoView.
        if (m_s32Chs > 0 && m_arrayVideoView != null) {
            for (int i = 0; i < m_s32Chs; i++) {
                if (m_arrayVideoView[i] != null) {
                    if (m_arrayVideoView[i].isPlay()) {
                        m_arrayVideoView[i].stopPlayReal();
                    }
                    m_arrayVideoView[i].destroy();
                    m_arrayVideoView[i] = null;
                }
            }
            m_arrayVideoView = null;
        }
    }

    @Override
    public void ctrlAudio(boolean enable) {
        // enable is the channel's current audio state, not the desired one: true mutes the channel
        // and false unmutes it. The audio icon follows through the VOICE messages.
        if (enable) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * Switches between the single-channel and the multi-channel view.
     */
    private void changeFragment() {
        // Leaving multi view pages the single fragment to the selected channel and brings back the
        // zoom button. Entering multi view closes any open zoom and hides the zoom button, since
        // zoom is controlled only through the single fragment. The flag flips last, so the branch
        // tested reflects the old mode.
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.VISIBLE);
            m_viewZoom.setVisibility(View.VISIBLE);

            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.GONE);
            m_viewZoom.setVisibility(View.GONE);
            if (m_bIsOpenZoom)
                closeZoom();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
        }
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * Toggles between the main and the sub stream.
     */
    private void changeVideoStream() {
        // Mode 1 means the view is on the stream that startRealPlay opens, so it switches to
        // startRealPlayMain, and the other way round. Both stream labels change together, and the
        // audio icon returns to muted because the stream restarts.
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_tvVideoStream.setText(R.string.video_standard);
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_tvVideoStream.setText(R.string.video_smooth);
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    private void closePtz() {
        // Turns off PTZ control and its enable flag on the single fragment. The VIDEO_PTZ_STOP
        // message also resets the zoom icon and m_bIsOpenZoom, because it shares its value with
        // VIDEO_ZOOM_STOP.
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void closeZoom() {
        // The fragment's zoom mode is changed here, while the zoom icon and m_bIsOpenZoom change
        // later, when m_handlerUi processes the message.
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
    }

    private void openZoom() {
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);
    }

    private void copyArea(AndroidHostAreaInfo temp, AndroidHostAreaInfo newTemp) {
        // Copies the four fields a 1104 edit sends into a fresh object, so the status change is
        // not written into m_listArea before the device confirms it.
        newTemp.setNum(temp.getNum());
        newTemp.setName(temp.getName());
        newTemp.setStatus(temp.getStatus());
        newTemp.setType(temp.getType());
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every button routes through here, including those in the date, more, permission and
            // talk panels. Nothing responds before the video views exist or while privacy mode is
            // on.
            if (m_arrayVideoView == null)
                return;

            if (m_arrayVideoView.length != 0) {
                if (m_bIsPrivacy)
                    return;

                Intent intent = new Intent();
                AndroidHostAreaInfo areaInfo;
                switch (view.getId()) {
                    case R.id.btn_stop:
                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        // Toggles playback on the selected channel, and the play icon follows.
                        if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                            m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                            m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                        } else {
                            m_arrayVideoView[m_s32ChSelect].startRealPlay();
                            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                        }
                        break;
                    case R.id.btn_video_stream:
                    case R.id.tv_video_stream:
                        changeVideoStream();
                        break;
                    case R.id.btn_audio:
                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        // Audio can be toggled only while the channel is playing.
                        if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                            ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        }
                        break;
                    case R.id.iv_more:
                        // DvrJsonCC devices do not open the settings screen.
                        if (DeviceUtil.checkIsDvrJsonCC(m_s64DevType))
                            return;
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_CH", m_s32Chs);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                        intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                        intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                        intent.putExtra("IT_TITLE", m_strDevAlias);
                        intent.setClass(m_context, MaSettingDvrJsonActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.btn_zoom:
                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        if (m_bIsOpenZoom)
                            closeZoom();
                        else
                            openZoom();
                        break;
                    case R.id.iv_arm:
                        // Arm, disarm and home differ only in the status sent: 3, 1 and 2, the
                        // same codes setDefenseStatus highlights. With no areas loaded, a blank
                        // area carrying only the status is sent. The icons change when the 1104
                        // reply arrives.
                        areaInfo = new AndroidHostAreaInfo();
                        if (m_listArea.size() > 0) {
                            AndroidHostAreaInfo info = m_listArea.get(m_s32AreaSelect);
                            copyArea(info, areaInfo);
                        }
                        areaInfo.setStatus(3);
                        reqEditArea(areaInfo);
                        break;
                    case R.id.iv_disarm:
                        areaInfo = new AndroidHostAreaInfo();
                        if (m_listArea.size() > 0) {
                            AndroidHostAreaInfo info = m_listArea.get(m_s32AreaSelect);
                            copyArea(info, areaInfo);
                        }
                        areaInfo.setStatus(1);
                        reqEditArea(areaInfo);
                        break;
                    case R.id.iv_home:
                        areaInfo = new AndroidHostAreaInfo();
                        if (m_listArea.size() > 0) {
                            AndroidHostAreaInfo info = m_listArea.get(m_s32AreaSelect);
                            copyArea(info, areaInfo);
                        }
                        areaInfo.setStatus(2);
                        reqEditArea(areaInfo);
                        break;
                    case R.id.btn_full_screen:
                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        // The orientation request triggers onConfigurationChanged, which updates
                        // m_bIsLandScape and the bars.
                        if (m_bIsLandScape)
                            exitFullScreen();
                        else
                            enterFullScreen();
                        break;

                    case R.id.ly_data:
                        ShowSelectAlarmLog();
                        break;
                    case R.id.tv_area:
                        // The area picker opens only when at least one area is known.
                        if (m_listArea.size() > 0)
                            showAreaName();
                        break;
                    case R.id.tv_clean_select:
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
                        // DatePicker.init takes a month counted from 0, so one is subtracted from
                        // DateUtil.getMonth().
                        m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
                        break;
                    case R.id.tv_search:
                        m_AlarSelectDialog.dismiss();
                        calendar = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The search covers one day: the start is the picked date at 00:00, and
                        // the end is the same date plus one day. Calendar rolls day 32 over into
                        // the next month, so 31 January gives an end on 1 February.
                        calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                                m_datePicker.getDayOfMonth(), 0, 0);
                        m_strStartTime = sdf.format(calendar.getTime());
                        int day = m_datePicker.getDayOfMonth();
                        calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                                ++day, 0, 0);
                        m_strEndTime = sdf.format(calendar.getTime());
                        // Restarts the alarm list for the new bounds, beginning with the count
                        // query.
                        updateData();
                        break;
                    case R.id.iv_close_alarm_select:
                        m_AlarSelectDialog.dismiss();
                        break;
                    case R.id.iv_talk:
                        m_selectType = 0;
                        // Without microphone permission, the explain dialog opens with entry 2 of
                        // the PermissionTitle and PermissionExplain arrays. Its confirm button
                        // then requests RECORD_AUDIO because m_selectType is 0.
                        if (!PermissionUtil.isHasAudioPermission(m_context)) {
                            ToastUtil.showTips(R.string.cmd_result_14);
                            createDialog(2);
                            return;
                        }
                        // The talk panel replaces the video selection row, and the talkback starts
                        // if it has been built.
                        m_flTalkback.setVisibility(View.VISIBLE);
                        findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                        findViewById(R.id.view_video).setVisibility(View.GONE);
                        if (m_talkBack != null) {
                            m_talkBack.play();
                        }
                        break;
                    case R.id.btn_talkback:
                        m_flTalkback.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_one_key).setVisibility(View.GONE);
                        if (m_talkBack != null) {
                            m_talkBack.play();
                        }
                        break;
                    case R.id.iv_close:
                        // m_talkBack is used directly here, which relies on the close button
                        // existing only while the talk panel is shown.
                        m_talkBack.stop();
                        closeTalkBackView();
                        break;
                    case R.id.tv_scene_setting:
                        m_dialog.dismiss();
                        Intent intent2 = new Intent();
                        intent2.putExtra("IT_HMDATA", m_hmData);
                        intent2.putExtra("IT_POSITION", 1);
                        intent2.setClass(m_context, StNewHomeActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.tv_clean_arm:
                        // Sends the one-key clear request. The reply is one of the commands shown
                        // with an "operation success" or error toast in m_handler.
                        DeviceMessageJson.reqOneKeyClear(m_strDevId);
                        break;
                    case R.id.tv_area_setting:
                        m_dialog.dismiss();
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.setClass(m_context, MaNewRoomJsonActivity.class);
                        // Started for a result with code 100, which onActivityResult answers by
                        // reloading the area list.
                        startActivityForResult(intent, 100);
                        break;
                    case R.id.tv_peri_ctrl:
                        m_dialog.dismiss();
                        intent.putExtra("IT_HMDATA", m_hmData);
                        intent.putExtra("IT_POSITION", 0);
                        intent.setClass(m_context, StNewHomeActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_peri_add:
                        m_dialog.dismiss();
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("IT_DEV_CH", m_s32Chs);
                        intent.setClass(m_context, MaPeripheralDevJsonActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_video_ch:
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("IT_NEXT_BACK", m_strDevId);
                        intent.setClass(m_context, SettingAndroidHostVideoChannelActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_video_playback:
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_CH", m_s32Chs);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("IT_NEXT_BACK", m_strDevId);
                        intent.putExtra("IT_TITLE", m_strDevAlias);
                        // DvrJsonCn devices use the JSON replay screen; every other type uses
                        // MaReplayActivity.
                        if (DeviceUtil.checkIsDvrJsonCn(m_s64DevType))
                            intent.setClass(m_context, MaReplayJsonActivity.class);
                        else
                            intent.setClass(m_context, MaReplayActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_video:
                        // Switches the lower half to the video tab and highlights its label.
                        // tv_select_log below does the reverse and also closes the talk panel.
                        findViewById(R.id.view_log).setVisibility(View.GONE);
                        findViewById(R.id.view_video).setVisibility(View.VISIBLE);
                        findViewById(R.id.ly_log).setVisibility(View.GONE);
                        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
                        m_tvVideo.setTextColor(getResources().getColor(R.color.black));
                        m_tvLog.setTextColor(getResources().getColor(R.color.new_zone_text));
                        break;
                    case R.id.tv_select_log:
                        m_flTalkback.setVisibility(View.GONE);
                        findViewById(R.id.view_log).setVisibility(View.VISIBLE);
                        findViewById(R.id.view_video).setVisibility(View.GONE);
                        findViewById(R.id.ly_log).setVisibility(View.VISIBLE);
                        findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                        m_tvVideo.setTextColor(getResources().getColor(R.color.new_zone_text));
                        m_tvLog.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case R.id.tv_more:
                        showMore();
                        break;
                    case R.id.tv_screenshot:
                        m_selectType = 1;
                        // From Android 13 on, both media-read permissions are needed, and dialog
                        // entry 6 explains them. Older versions need storage permission, with
                        // dialog entry 3. The confirm button then requests the set that matches
                        // m_selectType 1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (PermissionUtil.isHasImagePermission(m_context) && PermissionUtil.isHasVideoPermission(m_context))
                                ;
                            else {
                                ToastUtil.showTips(R.string.cmd_result_14);
                                createDialog(6);
                                return;
                            }
                        } else {
                            if (!PermissionUtil.isHasStoragePermission(m_context)) {
                                createDialog(3);
                                return;
                            }
                        }

                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        // A screenshot is taken only while the channel is playing.
                        if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                            m_arrayVideoView[m_s32ChSelect].shotScreen();
                            FileUtil.getImage();
                        }
                        break;
                    case R.id.tv_record:
                        m_selectType = 2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (PermissionUtil.isHasVideoPermission(m_context) && PermissionUtil.isHasImagePermission(m_context))
                                ;
                            else {
                                ToastUtil.showTips(R.string.cmd_result_14);
                                createDialog(6);
                                return;
                            }
                        } else {
                            if (!PermissionUtil.isHasStoragePermission(m_context)) {
                                createDialog(3);
                                return;
                            }
                        }
                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

                        if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                            // Recording toggles on the selected, playing channel, with a toast for
                            // start and finish. A stopped channel ignores the button.
                            if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                                m_arrayVideoView[m_s32ChSelect].stopRecord();
                                ToastUtil.showTips(R.string.video_take_video_finish);
                            } else {
                                m_arrayVideoView[m_s32ChSelect].startRecord();
                                ToastUtil.showTips(R.string.video_start_replay_local);
                            }
                        }
                        break;
                    case R.id.btn_pri:
                        // ShowPriDialog opens the privacy choice, and the request below uses
                        // whatever m_selectType holds at that moment.
                        ShowPriDialog();
                        // continues with the permission request for the pending action
                    case R.id.ly_sure:
                        if (m_selectType == 0) {
                            // Each pending action asks for exactly the permissions its earlier
                            // check required, split the same way by Android version.
                            m_permissionHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
                        } else if (m_selectType == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                m_permissionHelper.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO});
                            } else {
                                m_permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                            }
                        } else if (m_selectType == 2) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                m_permissionHelper.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES});
                            } else {
                                m_permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                            }
                        }
                        break;
                }
            }
        }
    };


    private View.OnTouchListener m_OnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing a PTZ button starts movement in its direction, and releasing any of them
            // stops it. Returning false leaves the touch unconsumed. As in the click listener,
            // nothing works until the video views exist.
            if (m_arrayVideoView == null)
                return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Release on any PTZ button sends one stop to the selected channel, so moving
                    // a finger off one button and lifting it elsewhere still stops the movement.
                    m_arrayVideoView[m_s32ChSelect].setPtzStop();
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == R.id.btn_ptz_top) {
                        m_arrayVideoView[m_s32ChSelect].setPtzTop();
                    } else if (v.getId() == R.id.btn_ptz_bottom) {
                        m_arrayVideoView[m_s32ChSelect].setPtzBottom();
                    } else if (v.getId() == R.id.btn_ptz_left) {
                        m_arrayVideoView[m_s32ChSelect].setPtzLeft();
                    } else if (v.getId() == R.id.btn_ptz_right) {
                        m_arrayVideoView[m_s32ChSelect].setPtzRight();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return false;
        }
    };

    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what is the channel index to select. Single view also closes PTZ and zoom so
            // they do not carry over to the new channel, and the icons reset to muted and playing.
            m_s32ChSelect = msg.what;
            if (m_bIsMultiMode)
                m_realMultiFragment.setSelect(m_s32ChSelect);
            else {
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
                closePtz();
                closeZoom();
            }
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
            return false;
        }
    });

    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_PLAY_SHOW:
                    // Besides setting the play icon, this refreshes the alarm list and sets its
                    // footer to state 2, the same as a successful page. The receiver sends it when
                    // a view reports playback.
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(2);
                    m_btnStop.setImageResource(R.drawable.st_video_play_on);
                    break;
                case VIDEO_STOP_SHOW:
                    m_btnStop.setImageResource(R.drawable.st_video_play_off);
                    break;
                case VIDEO_VOICE_OPEN_SHOW:
                    m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW:
                    m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
                    break;
                case VIDEO_CTRL_BAR_HIDDEN:
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW:
                    // In privacy mode the bar stays hidden. Otherwise its icons are re-read from
                    // the selected view, and a new hide timer of 5 × 1000 = 5000 ms replaces any
                    // earlier one.
                    if (m_bIsPrivacy)
                        return false;

                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // Reads the selected view directly, so this message must not be sent while
                    // m_arrayVideoView is null.
                    m_btnStop.setImageResource(m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.st_video_play_on : R.drawable.st_video_play_off);
                    m_btnVideoAudio.setImageResource(m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.st_video_audio_off :
                            R.drawable.st_video_audio_on);
                    m_tvVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1 ?
                            R.string.video_smooth : R.string.video_standard);
                    m_btnVideoZoom.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
                    setHiddenTime(5 * 1000);
                    break;
                case VIDEO_ZOOM_START:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                    m_bIsOpenZoom = true;
                    break;
                case VIDEO_ZOOM_STOP:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                    m_bIsOpenZoom = false;
                    break;
                // A page was added: the list is shown with footer state 2 and loading is cleared,
                // so the next onLoad may fetch more.
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(2);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL:
                    // Footer state 3 marks the end of the list. It is sent for a total of 0, for
                    // an empty page, and when the offset reaches the total.
                    m_lvList.changeState(3);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:
                    // Footer state 0 after a failed parse. Clearing m_bIsLoading lets the next
                    // pull try again.
                    m_lvList.changeState(0);
                    m_bIsLoading = false;
                    break;
                case 1000:

                    // Queued ten times from onCreate for LowJsonCB devices. Each message starts
                    // WakenService again with the device id and keeps the intent for onDestroy.
                    Intent intentDevService = new Intent(m_context, WakenService.class);
                    intentDevService.putExtra("IT_DEV_ID", m_strDevId);
                    m_Wakenintent = intentDevService;
                    startService(m_Wakenintent);
                    break;
            }
            return false;
        }
    });

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Both message types carry a JSON string with "Cmd" and "Ack"; an Ack of 0 means
                // success. Any parsing or lookup error is caught below, and that reply is then
                // ignored.
                case 41226:
                case 41482:
                    try {
                        LogUtil.d("Cmd json = " + msg.obj);
                        JSONObject json = new JSONObject((String) msg.obj);
                        int s32Cmd = json.getInt("Cmd");
                        int s32Ack = json.getInt("Ack");
                        switch (s32Cmd) {
                            case 1101:
                                if (s32Ack == 0) {
                                    // The list is rebuilt from "L", with name N, number A, status
                                    // S and type T for each area. An empty list makes the get
                                    // below throw, which the outer catch swallows, so the label
                                    // and icons keep their previous values.
                                    m_listArea.clear();
                                    JSONArray areas = json.getJSONArray("L");
                                    if (null != areas && areas.length() > 0) {
                                        m_bIsAreas = true;
                                    }

                                    for (int i = 0; i < areas.length(); i++) {
                                        AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                                        JSONObject area = areas.getJSONObject(i);
                                        areaInfo.setName(area.getString("N"));
                                        areaInfo.setNum(area.getInt("A"));
                                        areaInfo.setStatus(area.getInt("S"));
                                        areaInfo.setType(area.getInt("T"));
                                        m_listArea.add(areaInfo);
                                    }
                                    // Keeps the previous selection when it still fits. Example:
                                    // with area 3 selected and a reply of two areas, the selection
                                    // falls back to the first area.
                                    if (m_s32AreaSelect >= m_listArea.size()) {
                                        m_s32AreaSelect = 0;
                                    }
                                    m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                                    setDefenseStatus(m_listArea.get(m_s32AreaSelect).getStatus());
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case 1104: {
                                if (s32Ack == 0) {
                                    // On success the reported status is shown at once, and the
                                    // list is fetched again so each area's stored status matches
                                    // the device.
                                    int status = json.getInt("S");
                                    setDefenseStatus(status);
                                    reqAreaList();
                                }
                            }
                            break;
                            case 1601:
                            case 1602:
                            case 1603:
                            case 1604: {
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                            }
                            break;
                            case 1607: {
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                            }
                            break;

                            case 7813:
                                if (s32Ack == 0) {
                                    m_btnPri.setVisibility(View.VISIBLE);
                                    // A successful privacy query makes the privacy button visible.
                                    // Status 0 shows the "block open" background; any other value
                                    // shows "block closed".
                                    int status = json.getInt("Status");
                                    if (status == 0) {
                                        m_btnPri.setBackgroundResource(R.drawable.new_style_ic_video_block_open);
                                    } else {
                                        m_btnPri.setBackgroundResource(R.drawable.new_style_ic_video_block_close);
                                    }
                                }

                                break;
                            case 7126:
                                if (s32Ack == 0) {
                                    // The function string is saved for other screens and cleared
                                    // in onDestroy. When the low bit of character 14 is set, the
                                    // privacy state is requested and answered as Cmd 7813. A
                                    // string shorter than 15 characters throws and is caught.
                                    String function = json.getString("Func");
                                    SharedPreferencesUtil.saveFuncInfo(function);
                                    if (((function.charAt(14) & 0x01) == 0x01)) {
                                        DeviceMessageJson.reqGetVideoPrivacy(m_strDevId);
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4660:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    final String[] arrayLabels = structDocument.getArrayLabels();
                    // Only the last label of the reply path is checked, and only "QueryAlarmInfo"
                    // replies are handled.
                    String strLabel = arrayLabels[arrayLabels.length - 1];
                    if ("QueryAlarmInfo".equals(strLabel)) {
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... structure) {
                                StructDocument structDocument = structure[0];
                                Document document = structDocument.getDocument();
                                String[] arrayLabels = structDocument.getArrayLabels();
                                // The XML is parsed on the thread pool. A failed request or parse
                                // returns null, and onPostExecute then reports CMD_FAILURE.
                                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    return XmlDevice.parseLnList(document, arrayLabels);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> result) {
                                super.onPostExecute(result);
                                if (result != null) {
                                    // In the page phase each non-empty page is appended and the
                                    // offset becomes the list size: 10 after the first page, 20
                                    // after the second. An empty page ends paging. A reply that
                                    // fails to parse gives null and sends CMD_FAILURE.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        List<HashMap<String, Object>> listItems = (List<HashMap<String, Object>>) result.get("Ln");
                                        if (listItems.size() > 0) {
                                            m_listAlarmInfo.addAll(listItems);
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        // The count phase ends here. A total of 0 finishes at
                                        // once; otherwise the first page, at offset 0, is
                                        // requested straight away without waiting for onLoad.
                                        m_s32Total = XmlDevice.getS32Value((String) result.get("Total"));
                                        if (m_s32Total == 0) {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    }
                    break;
            }
            return false;
        }
    });

    private void showMore() {
        int[] location = new int[2];
        // The "more" menu is placed by gravity at the bottom right with x = 30 px and a width of
        // 200 dp, so this location is not used for placement.
        m_lymore.getLocationOnScreen(location);

        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_more_setting_peripheral, null);
        m_tvAreaSetting = view.findViewById(R.id.tv_area_setting);
        m_tvPeriCtrl = view.findViewById(R.id.tv_peri_ctrl);
        m_tvPeriAdd = view.findViewById(R.id.tv_peri_add);
        m_tvSceneSetting = view.findViewById(R.id.tv_scene_setting);
        m_tvCleanArm = view.findViewById(R.id.tv_clean_arm);
        // Area and scene settings appear only when the device has areas, is not an IPC type and
        // MaApplication.getCtrlChannels() is above 1. LowJsonCB devices then also lose everything
        // except one-key clear.
        if (m_bIsAreas && !DeviceUtil.checkIsIpc(m_s64DevType) && MaApplication.getCtrlChannels() > 1) {
            m_tvAreaSetting.setVisibility(View.VISIBLE);
            m_tvSceneSetting.setVisibility(View.VISIBLE);
        } else {
            m_tvAreaSetting.setVisibility(View.GONE);
            m_tvSceneSetting.setVisibility(View.GONE);
        }
        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            m_tvAreaSetting.setVisibility(View.GONE);
            m_tvPeriCtrl.setVisibility(View.GONE);
            m_tvPeriAdd.setVisibility(View.GONE);
            m_tvSceneSetting.setVisibility(View.GONE);
        }

        m_dialog.setContentView(view);

        Window window = m_dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 30;
        lp.width = ViewUtil.dp2px(200);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Menu entries use the shared click listener, which dismisses m_dialog before opening the
        // next screen.
        m_tvAreaSetting.setOnClickListener(m_onClickListener);
        m_tvPeriCtrl.setOnClickListener(m_onClickListener);
        m_tvPeriAdd.setOnClickListener(m_onClickListener);
        m_tvSceneSetting.setOnClickListener(m_onClickListener);
        m_tvCleanArm.setOnClickListener(m_onClickListener);
        m_dialog.show();
    }

    private void ShowSelectAlarmLog() {
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
        m_datePicker = m_lyAlarmSelect.findViewById(R.id.datepicker);
        // Walks the spinner DatePicker's inner layout, two LinearLayout levels down, to reach its
        // NumberPickers. This depends on that internal view structure.
        LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < llSecond.getChildCount(); i++) {

            if (llSecond.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) llSecond.getChildAt(i);
                ViewGroup.LayoutParams params = numberPicker.getLayoutParams();

                ViewGroup.MarginLayoutParams marginLayoutParams;
                // Parameters without margins are wrapped in MarginLayoutParams, so every picker
                // gets 5 px left and right spacing.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                }
                marginLayoutParams.setMargins(5, 0, 5, 0);
                numberPicker.setLayoutParams(marginLayoutParams);
            }
        }
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        // The window is adjusted after show(), as a full-width, wrap-height sheet at the bottom
        // with no decor padding.
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = m_AlarSelectDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(lp);

        // Close, reset and search use the shared click listener. Search reads m_datePicker, which
        // this method assigned.
        ImageView ivClose = m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        ivClose.setOnClickListener(m_onClickListener);
        TextView tvClean = m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        tvClean.setOnClickListener(m_onClickListener);
        TextView tvSearch = m_lyAlarmSelect.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(m_onClickListener);
    }

    /**
     * Queries only the total number of alarm records in the selected time range.
     */
    @SuppressLint("StaticFieldLeak")
    private void regGetTotalAlarmInfo() {
        // Shows the date part of the start time, the text before the first space, and moves to the
        // count phase before the request is built.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmData = new HashMap<>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                // AlarmState −1 and AlarmType 0 are sent unchanged by both queries. The count
                // query sends no DevId or index fields.
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }

            @Override
            protected void onPostExecute(byte[] buf) {
                super.onPostExecute(buf);
                // The XML is built off the main thread and sent from the main thread with
                // reqTap(…, 9). The reply returns to m_handler as message 4660.
                NetManage.getSingleton().reqTap(buf, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Queries the next page of alarm records.
     */
    @SuppressLint("StaticFieldLeak")
    private void regGetAlarmInfo() {
        // Loading is set before the request so that onLoad cannot start a second page request
        // before the reply's CMD_* message clears it.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmData = new HashMap<>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                // The offset is read when the background task runs. It equals the number of rows
                // loaded so far, because each page adds its rows before it updates m_s32Offset.
                hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }

            @Override
            protected void onPostExecute(byte[] buf) {
                super.onPostExecute(buf);
                NetManage.getSingleton().reqTap(buf, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends Cmd 1104 with the area's name, number, status and type. The reply on m_handler shows
     * the new status and reloads the list.
     */
    private void reqEditArea(AndroidHostAreaInfo info) {

        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 1104);
            json.put("Id", m_strDevId);
            json.put("User", MaApplication.getAccount());
            json.put("Def", "JSON_CMD_AREA_EDIT");
            json.put("N", info.getName());
            json.put("A", info.getNum());
            json.put("S", info.getStatus());
            json.put("T", info.getType());
            // Any JSON error is printed, and nothing is sent.
            byte[] buf = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqAreaList() {
        // Up to 5 areas are requested from Offset 0. The 1101 reply replaces the whole list.
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 1101);
            json.put("Id", m_strDevId);
            json.put("User", MaApplication.getAccount());
            json.put("Def", "JSON_CMD_AREA_LIST");
            json.put("count", 5);
            json.put("Offset", 0);

            byte[] buf = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists area names in m_listArea order, so a clicked position maps directly to an index in
     * that list.
     */
    private void showAreaName() {
        ArrayList<String> list_name = new ArrayList<>();
        for (int i = 0; i < m_listArea.size(); i++) {
            list_name.add(m_listArea.get(i).getName());
        }
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList m_adapterDialogList = new AdapterDialogList(m_context, list_name, 1);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        m_dialog.setContentView(view);
        ListView listview = view.findViewById(R.id.listview);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.select_area_new);
        tvTitle.setVisibility(View.VISIBLE);
        listview.setAdapter(m_adapterDialogList);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an area only changes the local selection, its label and its status
                // icons. No request goes to the device.
                m_s32AreaSelect = position;
                AndroidHostAreaInfo info = m_listArea.get(m_s32AreaSelect);
                setDefenseStatus(info.getStatus());
                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                m_dialog.dismiss();
            }
        });
        Window window = m_dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A centered dialog 250 dp wide on a white background.
        lp.width = ViewUtil.dp2px(250);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.white);
        m_dialog.show();
    }

    private void setDefenseStatus(int status) {
        // Status 1 highlights disarm, 2 home and 3 arm. Any other value, such as the −1 default of
        // an alarm broadcast, shows all three icons unhighlighted.
        switch (status) {
            case 1:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
                break;
            case 2:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home_green);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            case 3:
                m_ivArm.setImageResource(R.drawable.st_arm_green);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            default:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen-on rebuilds video and talk only if they were torn down; screen-off tears them
            // down only if they exist. Privacy mode never builds them, so both are skipped then.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (!m_bIsCreateVideo && !m_bIsPrivacy)
                    createVideoAndTalk();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (m_bIsCreateVideo && !m_bIsPrivacy)
                    destroyVideoAndTalk();
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                // The view's play state sets the play icon. A missing extra counts as stopped.
                boolean isOk = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (isOk)
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                else
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
            } else if ("ACTION_ALARM_XML".equals(action)) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int area = intent.getIntExtra("IT_DEV_AREA", -1);
                int status = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // Only broadcasts for this device count. Every area with the given number takes
                // the new status, and the icons change only if that area is the selected one.
                // Example: area 2 at index 1, selected, shows the new status and the method
                // returns.
                if (m_strDevId.equals(strDevId)) {
                    if (!m_listArea.isEmpty() && area != -1) {
                        for (int i = 0; i < m_listArea.size(); i++) {
                            AndroidHostAreaInfo info = m_listArea.get(i);
                            if (m_listArea.get(i).getNum() == area) {
                                info.setStatus(status);
                            }
                            if (info.getNum() == area && m_s32AreaSelect == i) {
                                setDefenseStatus(status);
                                return;
                            }
                        }
                    } else {
                        // With no area list, or no area number in the broadcast, the status is
                        // shown as given.
                        setDefenseStatus(status);
                    }
                }
            }
        }
    }

    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread posts to the main thread. A task that has been replaced by a newer
            // setHiddenTime no longer equals m_task and does nothing, so only the latest timer
            // hides the bar.
            m_handlerUi.post(() -> {
                if (m_task != HiddenTask.this) {
                    return;
                }
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
                m_task.cancel();
                m_task = null;
                if (m_timer != null) {
                    m_timer.cancel();
                    m_timer = null;
                }
            });
        }
    }


    private void setHiddenTime(int time) {
        // Cancels any earlier task and timer so that each VIDEO_CTRL_BAR_SHOW restarts the
        // countdown from zero.
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer, so a pending hide never keeps the process alive.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the screen stays lit only while this activity is in the foreground.
        if (null != m_wakeLock && !m_wakeLock.isHeld())
            m_wakeLock.acquire();

        // Taking back the shared NetManage device id and handler after another screen has used
        // them routes this device's replies here again.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // In privacy mode no video is built; a tap on the video area only repeats the privacy
        // message. Otherwise the views are built unless screen-on already built them.
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
        } else {
            if (!m_bIsCreateVideo)
                createVideoAndTalk();
        }
    }

    @Override
    public void onStop() {
        // Leaving the foreground releases every stream and the talkback. onStart builds them
        // again.
        if (m_bIsCreateVideo && !m_bIsPrivacy)
            destroyVideoAndTalk();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != m_wakeLock && m_wakeLock.isHeld())
            m_wakeLock.release();
    }

    @Override
    public void onDestroy() {
        if (m_receiveBroadCast != null)
            unregisterReceiver(m_receiveBroadCast);
        // Drops the service-start messages still queued from onCreate before the service is
        // stopped.
        m_handlerUi.removeMessages(1000);
        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            stopService(m_Wakenintent);
        }
        // Clears the function string saved by the 7126 reply, so no other screen reads this
        // device's functions.
        SharedPreferencesUtil.saveFuncInfo("");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The helper handles its own request code and returns true; other codes fall through to
        // the default handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions,
                grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissionsSuccess() {
        // Either result closes the explanation dialog held in m_dialog.
        if (null != m_dialog) {
            m_dialog.dismiss();
        }
    }

    @Override
    public void requestPermissionsFail() {
        if (null != m_dialog) {
            m_dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on its first press leaves landscape instead of closing the screen. Otherwise the
        // activity finishes. Repeated key events are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (m_bIsLandScape)
                exitFullScreen();
            else
                finish();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait shows the title bar and voice area and clears full screen; landscape hides them
        // and sets full screen. m_bIsLandScape follows the new orientation.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            m_lyVoice.setVisibility(View.VISIBLE);
            showBar();
        } else {
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            m_lyVoice.setVisibility(View.GONE);
            hideBar();
        }

        // Follow the sensor again when auto-rotation is enabled
        if (Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Keeps the screen on in both orientations.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onConfigurationChanged(newConfig);
    }

    private void showBar() {
        // Changes only the FLAG_FULLSCREEN bit of the window's flags, in the current attributes.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    private void hideBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    @Override
    public void setDevPrivacy(boolean privacy) {
        m_bIsPrivacy = privacy;
    }

    @Override
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    @Override
    public long getDevType() {
        return m_s64DevType;
    }

    @Override
    public int getVideoChs() {
        return m_s32Chs;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public boolean isShareDev() {
        return m_bIsShareDev;
    }

    @Override
    public VideoBaseView getVideoView() {
        // Returns the selected channel's view, which exists only between createVideoView and
        // destroyVideoView.
        return m_arrayVideoView[m_s32ChSelect];
    }

    @Override
    public boolean isOpenAudio() {
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void exitFullScreen() {
        // The sensor-portrait lock triggers onConfigurationChanged, which restores the portrait
        // layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void createDialog(int type) {
        // type indexes the PermissionTitle and PermissionExplain arrays (2, 3 or 6 from the click
        // listener). The confirm button reuses the shared click listener, which requests the
        // permissions matching m_selectType.
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
        String[] arrayTitle = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] arrayExplain = m_context.getResources().getStringArray(R.array.PermissionExplain);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout lyOK = view.findViewById(R.id.ly_sure);
        lyOK.setVisibility(View.VISIBLE);
        lyOK.setOnClickListener(m_onClickListener);
        TextView tv_Explain = view.findViewById(R.id.tv_explain);

        tvTitle.setText(arrayTitle[type]);
        tv_Explain.setText(arrayExplain[type]);

        m_dialog.setContentView(view);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);

        WindowManager.LayoutParams attributes = m_dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(attributes);

    }

    @Override
    public String[] getPermissions() {
        // No permissions are listed here; each is requested when its action needs it.
        return new String[0];
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code that the helper recognises in onRequestPermissionsResult.
        return 10000;
    }

    private void ShowPriDialog() {
        String[] arrayOption = {m_context.getResources().getString(R.string.open_privacy),
                m_context.getResources().getString(R.string.close_privacy)};

        final ArrayList<String> list_name = new ArrayList<>();
        for (int i = 0; i < arrayOption.length; i++) {
            list_name.add(arrayOption[i]);
        }
        AdapterDialogList m_adapterDialogList = new AdapterDialogList(m_context, list_name);
        View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_list, null);
        ListView listview = (ListView) view.findViewById(R.id.listview);

        listview.setAdapter(m_adapterDialogList);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, view);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // The first row, "open privacy", sends 1 and the second row sends 0. The local
                // privacy flag is not changed here.
                if (position == 0) {
                    DeviceMessageJson.reqSetVideoPrivacy(m_strDevId, 1);
                } else {
                    DeviceMessageJson.reqSetVideoPrivacy(m_strDevId, 0);
                }
                dialog.dismiss();
            }
        });

        m_adapterDialogList.notifyDataSetChanged();
        dialog.show();
    }

}
