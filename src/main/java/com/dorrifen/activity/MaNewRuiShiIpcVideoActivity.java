/*
 * Shows live video from one P2P camera through the DevicesManage SDK, with push-to-talk or duplex
 * talkback, pan/tilt buttons, a quality toggle, snapshots, local recording, arm/home/disarm
 * buttons for an alarm host and a paged alarm log. onCreate reads the device map from the
 * "IT_HMDATA" extra, builds the P2pDevice and wires every view. onStart then creates the Monitor
 * views before logging in, because a successful login binds m_arrayVideoView[m_s32ChSelect]. SDK
 * replies arrive as broadcasts filtered by DID, alarm-log replies come through m_handler from
 * NetManage, and m_handlerUi applies play, audio, zoom and list-footer state. Pause and destroy
 * tear the streams down and clear m_bIsCreateVideo, so onResume can rebuild them and log in again.
 */
package com.dorrifen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AndroidHostAreaInfo;
import com.echosoft.gcd10000.core.P2PInterface.OnMp4ConvertOver;
import com.echosoft.gcd10000.core.device.P2PNewDevProtocol;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.ndk.manage.NetManage;
import com.dorrifen.bean.BindConfig;
import com.dorrifen.bean.DevFunction;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.VideoQuality;
import com.dorrifen.fragment.MaRuishiRealMultiFragment;
import com.dorrifen.fragment.MaRuishiSingleFragment;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpSendUtil;
import com.dorrifen.http.HttpUtils;
import com.dorrifen.util.XmlAnalyze;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.ChangeCircle;
import com.view.PullAbleLoadMoreListView;
import com.view.SlipButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaNewRuiShiIpcVideoActivity extends MaBaseVideoActivity
        implements PermissionInterface, PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Selects which alarm query is outstanding. m_s32IsOnlyGetTotal holds one of these two values,
     * it is sent as the IsOnlyGetTotal field, and the reply handler reads it to decide whether a
     * reply carries a count or a page of entries.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Direction words that setButtonTouchEvent stores in msg.obj; CtrlVideoPtz passes them
     * unchanged to ptzNormal.
     */
    private final String START_PTZ_TOP = "up"; // 上边
    private final String START_PTZ_BOTTOM = "down"; // 下边
    private final String START_PTZ_LEFT = "left"; // 左边
    private final String START_PTZ_RIGHT = "right"; // 右边

    /**
     * Message codes for m_handlerUi that drive the alarm list footer and clear m_bIsLoading. Their
     * values differ from the VIDEO_* and zoom codes, so all of them can share one handler.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;

    /**
     * Page size sent as Index1 with each page request; m_s32Offset goes out as Index0.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * Message codes for m_handlerUi. Besides changing icons, the handler is where m_isPlayVideo
     * and m_isPlayAudio are set, so a toggle reads the state left by the last message processed,
     * not by the last one posted.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;

    /**
     * Passed as the action argument to ptzNormal and speak.
     */
    private final String VIDEO_PTZ_CTRL_START = "start";
    private final String VIDEO_PTZ_CTRL_STOP = "stop";

    /**
     * Used as msg.what for both PTZ and talk messages. These are this class's own codes, not
     * MotionEvent actions: a touch DOWN is mapped to 10 and an UP to 100.
     */
    private final int PTZ_ACTION_DOWN = 10;
    private final int PTZ_ACTION_UP = 100;

    private final String VIDEO_PTZ_SPEED = "1";

    /**
     * Zoom codes handled by m_handlerUi, which sets m_bIsOpenZoom and the zoom icon.
     */
    private final int VIDEO_ZOOM_START = 7;
    private final int VIDEO_ZOOM_STOP = 8;

    /**
     * Fixed login name that onStart copies into m_RuishiDev.username; REQ_RESULT_SUCCESS is
     * compared against the "result" extra of SDK broadcasts.
     */
    private String P2P_USER_NAME = "admin";
    private String REQ_RESULT_SUCCESS = "ok";

    private LinearLayout m_titleBar;
    private FrameLayout m_flTalkback;
    private FrameLayout m_frVideo;
    private SlipButton m_slipDuplex;
    private FrameLayout m_lyVoice;
    private LinearLayout m_lymore;

    /**
     * Parallel arrays: index i of m_QualityNum is the code sent to the device and index i of
     * m_QualityOption is its label. m_SelectQuality indexes both, and setVideoQuality only ever
     * switches it between 0 and 1.
     */
    private String[] m_QualityNum;
    private String[] m_QualityOption;
    private int m_SelectQuality;
    private boolean m_isPlayVideo, m_isPlayAudio;
    private boolean m_bIsLandScape;
    /**
     * True from createVideo until destroyVideoAndTalk. It gates the push-to-talk touch handling
     * and the teardown in onPause and onDestroy, and onResume rebuilds the video only while it is
     * false.
     */
    private boolean m_bIsCreateVideo;
    private boolean m_bIsPrivacy;
    /**
     * One Monitor per channel, sized from chSize when createVideoView runs; the single and multi
     * fragments both receive this same array.
     */
    private Monitor[] m_arrayVideoView;

    private Button m_btnVideoStream;
    private TextView m_tvVideoStream;
    private ImageButton m_btnStop;
    private ImageButton m_btnVideoAudio;
    private ImageButton m_btnVideoZoom;
    /**
     * Index into m_arrayVideoView of the tapped monitor. It is also sent as the channel for the
     * video stream, PTZ and talk commands, while audio, quality and recording use
     * m_RuishiDev.channel.
     */
    private int m_s32ChSelect;
    private Context m_context;
    private P2pDevice m_RuishiDev;
    private MaRuishiSingleFragment m_RuishiSingleFragment;
    private MaRuishiRealMultiFragment m_RuishirealMultiFragment;
    private HashMap<String, Object> m_hmData;

    private boolean m_bIsMultiMode;
    private int m_s32SourceType;
    private long m_s64DevType;
    private boolean m_bIsShareDev;

    /**
     * Toggled by the zoom button; while it is set, the monitors accept touch and a single tap no
     * longer starts or stops playback.
     */
    private boolean m_bIsOpenZoom;
    private String m_strDevId;

    /**
     * Areas offered in the area dialog; m_s32AreaSelect indexes it. While it is empty,
     * arm/home/disarm requests are built from a fresh AndroidHostAreaInfo.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;

    private TextView m_tvDate;
    private ImageView m_IvRecord;
    private ImageView m_ivArm;
    private ImageView m_ivDisarm;
    private ImageView m_ivHome;
    private View m_lyAlarmSelect;
    private DatePicker m_datePicker;
    /**
     * Flipped by the record button just before CtrlVideoRecord reads it.
     */
    private boolean m_isVideoRecord;
    /**
     * Alarm query window. tv_search sets these to midnight of the chosen day and midnight of the
     * next day; they are converted to UTC before sending when m_bIsUtcDate is set.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    private Dialog m_AlarSelectDialog;
    private boolean m_bIsUtcDate;
    private PullAbleLoadMoreListView m_lvList;
    private List<HashMap<String, Object>> m_listAlarmInfo;
    /**
     * Paging state: m_s32Offset counts entries already loaded, m_s32Total holds the count from the
     * total query, and m_bIsLoading blocks a second page request while one is in flight.
     */
    private int m_s32Offset;
    private int m_s32Total;
    private boolean m_bIsLoading;
    private int m_s32IsOnlyGetTotal;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private String m_strDevAlias;
    private int m_s32AreaSelect;
    /**
     * Icon state in setDefenseStatus's codes (3 arm, 2 home, 1 disarm) that is shown after an arm,
     * home or disarm request is queued.
     */
    private int m_s32AlarmStateTemp;
    private Dialog m_dialog;
    private TextView m_tvLog;
    private TextView m_tvVideo;
    private PermissionHelper m_permissionHelper;

    /**
     * Starts false. When set, the RET_AUTH and bind-config replies trigger addDevice or
     * unBindDevice once and then clear it.
     */
    private boolean m_isAddMode = false;

    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_ipc_video_ruishi_new);

        // Registers m_handler to receive NetManage replies. The device id is set again further
        // down, once m_strDevId has been read from the extras.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        setBackButton();

        Window window = getWindow();
        // From Android M on, the app draws the status bar background itself, lays content out
        // behind it with stable insets, and colours it st_gray.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int uiOptions = window.getDecorView().getSystemUiVisibility();

            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiOptions);
            window.setStatusBarColor(getResources().getColor(R.color.st_gray));
        }
        // Label order here must match m_QualityNum: index 0 is VIDEO_SD and index 1 is VIDEO_HD.
        m_QualityOption = getResources().getStringArray(R.array.VideoQuality);
        m_QualityNum = new String[]{VideoQuality.VIDEO_SD, VideoQuality.VIDEO_HD};

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Servers reporting a version above 1002 get UTC times in alarm queries; older ones get
        // local times.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        m_listArea = new ArrayList<AndroidHostAreaInfo>();
        m_context = this;
        // Every device field below comes from this map, so the "IT_HMDATA" extra has to be present
        // when the activity starts.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");

        m_flTalkback = findViewById(R.id.fl_talkback);
        m_titleBar = findViewById(R.id.title_bar);

        m_tvDate = findViewById(R.id.tv_data);
        m_IvRecord = findViewById(R.id.iv_record);

        // Each setViewListener call returns the view it bound. All of them share
        // m_onClickListener, which dispatches on the view id.
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);

        m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListener);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListener);
        m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_talk, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);
        m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);
        m_tvVideo = (TextView) ViewUtil.setViewListener(this, R.id.tv_video, m_onClickListener);
        m_tvLog = (TextView) ViewUtil.setViewListener(this, R.id.tv_select_log, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);
        m_slipDuplex = findViewById(R.id.iv_duplex);
        m_lyVoice = findViewById(R.id.ly_voice);
        m_lymore = findViewById(R.id.ly_more);
        // Privacy is on only when the "Privacy" entry equals "1". It blocks the play button and
        // skips the stream teardown in onPause and onDestroy.
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));

        // 获取数据
        int chCount = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
        // A device counts as shared whenever the "FromAccount" key is present, whatever its value.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        int alarmState = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
        // setDefenseStatus needs m_ivArm, m_ivDisarm and m_ivHome, which are bound earlier in this
        // method.
        setDefenseStatus(alarmState);


        NetManage.getSingleton().setDeviceId(m_strDevId);
        LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        final ChangeCircle changeCircle = (ChangeCircle) findViewById(R.id.ch_talk);
        // Press-and-hold talk: DOWN starts talking and UP stops it, both only once video has been
        // created. When the duplex switch is on, the listener returns straight away and holding
        // has no effect. It always returns false, so the touch is not consumed.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                Message msg = new Message();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下录音键
                        if (m_bIsCreateVideo) {
                            changeCircle.start();
                            msg.what = PTZ_ACTION_DOWN;// 10
                            CtrlVideoTalk(msg);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // 放开语音键
                        if (m_bIsCreateVideo) {
                            msg.what = PTZ_ACTION_UP;
                            changeCircle.stop();
                            CtrlVideoTalk(msg);
                        }
                        break;
                    // A cancelled gesture stops only the ring animation; no talk message is built
                    // for it.
                    case MotionEvent.ACTION_CANCEL:
                        if (m_bIsCreateVideo) {
                            changeCircle.stop();
                        }
                        break;
                }

                return false;
            }
        });
        m_slipDuplex.setSelect(false);
        // The duplex switch starts talk when turned on and stops it when turned off. Because
        // m_isPlayAudio is cleared first, the CtrlAudio call that follows always takes its open
        // branch, opening the audio stream and posting VIDEO_VOICE_OPEN_SHOW in both cases.
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean isChecked) {
                Message msg = new Message();
                m_isPlayAudio = false;
                if (isChecked) {
                    msg.what = PTZ_ACTION_DOWN;// 10
                    CtrlVideoTalk(msg);
                } else {
                    msg.what = PTZ_ACTION_UP;
                    CtrlVideoTalk(msg);
                }
                CtrlAudio();
            }
        });
        /** 视频界面 **/
        m_frVideo = (FrameLayout) findViewById(R.id.layout_video);

        // m_bIsLandScape is still false at this point, so the video frame gets the full screen
        // width and width*9/13 height; for example, a width of 1080 gives 747.
        onMeasure();
        m_RuishiDev = new P2pDevice();
        m_RuishiDev.did = m_strDevId;

        // An id containing a dot is rewritten into the form "p6s---" + id + ":6060", so "x.y"
        // becomes "p6s---x.y:6060". CtrlVideoRecord later tests for this prefix, and getDevId
        // returns the rewritten id.
        if (m_RuishiDev.did.contains(".")) {
            m_RuishiDev.did = "p6s---" + m_RuishiDev.did + ":6060";
        }
        //  支持通道数
        m_RuishiDev.chSize = chCount;

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
        // The adapter holds this same list instance. Pages are appended to it in place and shown
        // with notifyDataSetChanged.
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);

        m_lvList.setAdapter(m_alarmInfoAdapter);

        // Publishes the device object to MaApplication. Later changes, such as the SD flag set in
        // the broadcast receiver, are made on this same instance.
        MaApplication.setCtrlRuiShiDev(m_RuishiDev);


        m_permissionHelper = new PermissionHelper(this, this);
        // Asks for the permissions from getPermissions; the success and fail callbacks do nothing.
        m_permissionHelper.requestPermissions();
    }


    @Override
    protected void onStart() {
        // onStart sets m_bIsCreateVideo through createVideo, so the onResume that follows skips
        // its own rebuild. If a pause tore the video down and onStart does not run again, onResume
        // rebuilds it itself.
        super.onStart();

        // 视频处理
        createVideo();
        String passwd = (String) m_hmData.get("P2pUserPwd");
        m_RuishiDev.username = P2P_USER_NAME;
        m_RuishiDev.password = passwd.length() > 0 ? passwd : "";
        devLogin(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password);

    }


    @Override
    public boolean isOpenAudio() {
        return false;
    }

    @Override
    public long getDevType() {
        return this.m_s64DevType;
    }

    /**
     * Returns the possibly rewritten id (with the "p6s---" prefix), not the raw m_strDevId.
     */
    @Override
    public String getDevId() {
        return m_RuishiDev.did;
    }

    @Override
    public boolean isDevPrivacy() {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean isOpen) {

    }

    /**
     * Request code that PermissionHelper uses to recognise its result in
     * onRequestPermissionsResult.
     */
    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Storage for snapshots and recordings, and the microphone for talkback.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, (Manifest.permission.READ_EXTERNAL_STORAGE), (Manifest.permission.RECORD_AUDIO)};
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {

    }


    /**
     * 创建视频窗口
     */
    private void createVideoView() {
        // Each PTZ button sends a start command on press and a stop command on release for its
        // direction.
        setButtonTouchEvent(this, R.id.btn_ptz_top, START_PTZ_TOP);
        setButtonTouchEvent(this, R.id.btn_ptz_bottom, START_PTZ_BOTTOM);
        setButtonTouchEvent(this, R.id.btn_ptz_left, START_PTZ_LEFT);
        setButtonTouchEvent(this, R.id.btn_ptz_right, START_PTZ_RIGHT);


        // chSize monitors; the channel count from the extras decides the length.
        m_arrayVideoView = new Monitor[m_RuishiDev.chSize];

        m_RuishiSingleFragment = new MaRuishiSingleFragment();
        m_RuishirealMultiFragment = new MaRuishiRealMultiFragment();

        // Both fragments get the same monitor array and device object, so a monitor bound here
        // renders in whichever fragment is showing.
        m_RuishiSingleFragment.setReal(m_arrayVideoView);

        m_RuishirealMultiFragment.setReal(m_arrayVideoView);
        m_RuishiSingleFragment.setDevId(m_RuishiDev);
        m_RuishirealMultiFragment.setDevId(m_RuishiDev);

        for (int i = 0; i < m_arrayVideoView.length; i++) {
            m_arrayVideoView[i] = new Monitor(this);
            m_arrayVideoView[i].setBackgroundResource(R.drawable.st_video_bg);
            final int s32Selelct = i;
            // On ACTION_DOWN, a tap within 500 ms of the last recorded tap is ignored without
            // updating the timestamp. With taps at 0, 300 and 700 ms, the first and third are
            // handled and the second is dropped. A handled tap in single mode, with zoom off and
            // in portrait, toggles playback through the fragment.
            m_arrayVideoView[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - m_lastTapTime < 500) {
                            int length = m_arrayVideoView.length;
                        } else {
                            m_lastTapTime = currentTime;
                            if (m_bIsMultiMode) {
                                m_RuishirealMultiFragment.setSelect(s32Selelct);
                            } else {
                                if ((!m_bIsOpenZoom) && (!m_bIsLandScape)) {
                                    if (m_isPlayVideo) {
                                        m_RuishiSingleFragment.closeRealView();
                                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                                        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
                                    } else if (!m_isPlayVideo) {
                                        m_RuishiSingleFragment.playRealView();
                                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                                        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
                                    }
                                    // Flipped here at once, so a following tap already sees the
                                    // new state before the posted message sets the same value
                                    // again.
                                    m_isPlayVideo = !m_isPlayVideo;
                                } else if (m_bIsLandScape) {
                                    event.getX();
                                    float lastxer = m_lastX;
                                }
                            }
                            // Set even in multi mode, so later stream, PTZ and snapshot actions
                            // target the tapped monitor.
                            m_s32ChSelect = s32Selelct;
                        }
                    }
                    return false;
                }
            });
        }
        // Starts with the audio icon off and m_isPlayAudio false.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_RuishiSingleFragment).commit();

        // Takes the initial orientation so tap handling and onMeasure match the screen the
        // activity was created in.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
        } else {
            m_bIsLandScape = false;
        }
        m_bIsMultiMode = false;


    }


    /**
     * Actions with no case in the receiver's switch (GET_DEVICES_STATE, RET_AUTHV2,
     * RET_SET_DEVICEQUALITY) reach its default branch and are ignored.
     */
    private void registerBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.echosoft.gcd10000.GET_DEVICES_STATE");

        filter.addAction("com.echosoft.gcd10000.RET_AUTH");
        filter.addAction("com.echosoft.gcd10000.TOO_MANY_CLIENT");
        filter.addAction("com.echosoft.gcd10000.RET_AUTHV2");

        filter.addAction("com.echosoft.gcd10000.RET_CLOSESTREAM");
        filter.addAction("com.echosoft.gcd10000.RET_GET_DEVICEQUALITY");
        filter.addAction("com.echosoft.gcd10000.RET_SET_DEVICEQUALITY");

        filter.addAction("com.echosoft.gcd10000.RET_DEVICEINFO");
        filter.addAction("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP");

        filter.addAction("com.echosoft.gcd10000.RET_MSG_NOTIFY");

        ContextCompat.registerReceiver(this, m_broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Lists area names in a centred 250 dp dialog. Picking an area stores its index in
     * m_s32AreaSelect, which the arm, home and disarm buttons read, and shows that area's status
     * on the icons.
     */
    private void showAreaName() {
        ArrayList<String> listName = new ArrayList<>();
        for (int i = 0; i < m_listArea.size(); i++) {
            listName.add(m_listArea.get(i).getName());
        }

        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList dialogAdapter = new AdapterDialogList(m_context, listName, 1);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        m_dialog.setContentView(viewDialog);

        ListView listview = (ListView) viewDialog.findViewById(R.id.listview);
        TextView tvTitle = viewDialog.findViewById(R.id.tv_title);
        View view = viewDialog.findViewById(R.id.view);
        view.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.select_area_new);
        tvTitle.setVisibility(View.VISIBLE);

        listview.setAdapter(dialogAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                m_s32AreaSelect = position;
                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getStatus());
                m_dialog.dismiss();
            }
        });
        Window dialogWindow = m_dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewUtil.dp2px(250);
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawableResource(R.color.white);
        m_dialog.show();
    }

    /**
     * Highlights one icon in green: 1 disarm, 2 home, 3 arm. Any other value shows all three
     * unhighlighted.
     */
    private void setDefenseStatus(int alarmState) {
        switch (alarmState) {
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


    /**
     * Set only when verification succeeds. RET_AUTH reads it before adding the device or fetching
     * the bind list.
     */
    private boolean m_isLogin;

    /**
     * 登录睿视p2p设备
     *
     * @param devId
     * @param uname
     * @param upass
     */
    private void devLogin(String devId, String uname, String upass) {
        // A return value of 1 or more counts as logged in and binds the selected monitor.
        // Otherwise nothing changes and no error is shown.
        int ret = DevicesManage.getInstance().verification(devId, uname, upass);
        if (ret >= 1) {
            m_isLogin = true;
            setStartPlayVideo();
        }
    }

    /**
     * 点击开启声音按钮
     */
    public void CtrlAudio() {
        // Chooses open or close from m_isPlayAudio. That flag only changes when the posted message
        // runs, so two calls before the handler runs take the same branch.
        if (m_isPlayAudio) {
            DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            DevicesManage.getInstance().openAudioStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * Uses m_s32ChSelect as the channel. Opening also requests the current quality, whose reply
     * arrives as RET_GET_DEVICEQUALITY and updates the quality labels.
     */
    public void CtrlVideo() {
        if (m_isPlayVideo) {
            DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_s32ChSelect));
            m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
        } else {
            DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_s32ChSelect), "5", "");
            getVideoQuality();
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
        }

    }

    /**
     * 获取DVR的视频软件码流
     */
    private void getVideoQuality() {
        // The answer comes back asynchronously as the RET_GET_DEVICEQUALITY broadcast.
        if (m_RuishiDev != null)
            DevicesManage.getInstance().getDeviceImageQuality(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
    }

    /**
     * 设置视频软件码流
     */
    private void setVideoQuality() {
        // Runs only while video plays. It flips the index between 0 and 1 and updates both labels,
        // but sends the new quality only for single-channel devices.
        if (m_isPlayVideo) {
            if (m_SelectQuality == 1)
                m_SelectQuality = 0;
            else
                m_SelectQuality++;

            m_btnVideoStream.setText(m_QualityOption[m_SelectQuality]);
            m_tvVideoStream.setText(m_QualityOption[m_SelectQuality]);
            if (m_RuishiDev.chSize == 1)
                DevicesManage.getInstance().setDeviceImageQuality(m_RuishiDev.did, m_RuishiDev.channel, String.valueOf(m_QualityNum[m_SelectQuality]));
        }
    }

    /**
     * 点击视频保存按钮
     */
    private void StartVideoScreen() {
        // Converts the selected monitor's last YUV frame to a bitmap and saves it as a JPEG named
        // after the current time. Nothing happens while video is stopped.
        if (m_isPlayVideo) {
            FileUtil.saveImage(Monitor.convertBitmap(m_arrayVideoView[m_s32ChSelect].m_yuvDatas, m_arrayVideoView[m_s32ChSelect].m_width, m_arrayVideoView[m_s32ChSelect].m_height),
                    FileUtil.getPicPath() + DateUtil.getCurrentTime().trim() + ".jpeg");
            FileUtil.getImage();
        }
    }

    /**
     * 点击视频录像按钮
     */
    private void CtrlVideoRecord() {
        // The file name is the local video dir, then time_did_CH(n) with n one-based, so channel 0
        // gives a name ending "_CH1.prv".
        String FILEPATH = FileUtil.getLocalVideoPath();
        String localVideoName = FILEPATH + "/" + DateUtil.getCurrentTimeLocalVideo() + "_" + m_RuishiDev.did + "_CH" + (m_RuishiDev.channel + 1) + ".prv";
        // Recording starts only while video plays. Tapping record while stopped flips
        // m_isVideoRecord to true, lands in the else branch below and is reset to false.
        if (m_isPlayVideo && m_isVideoRecord) {
            ToastUtil.showTips(R.string.video_start_replay_local);
            m_IvRecord.setVisibility(View.VISIBLE);
            DevicesManage.getInstance().startRecord(m_RuishiDev.did, m_RuishiDev.channel, localVideoName, true, new OnMp4ConvertOver() {
                @Override
                public void onSuccess(String path) {

                }

                @Override
                public void onFail() {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }

                @Override
                public void onProgress(int percent) {

                }
            });

            // Asks the device to send a key frame right after recording starts. Ids with the
            // "p6s---" prefix use P2PNewDevProtocol; others get a cmd902 string with a one-based
            // channel, so channel 0 sends "PUT /System/1/RemoteForceIFrame".
            if (m_RuishiDev.did.startsWith("p6s---")) {
                P2PNewDevProtocol.getInstance().remoteForceIFrame(m_RuishiDev.did, m_RuishiDev.channel);
            } else {
                String cmd = String.format(Locale.US, "PUT /System/%d/RemoteForceIFrame", (m_RuishiDev.channel + 1));
                DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
            }

        } else {
            // Only a recording that ran is reported; the indicator shows while one runs.
            if (m_IvRecord.getVisibility() == View.VISIBLE) {
                ToastUtil.showTips(R.string.video_take_video_finish);
            }
            m_IvRecord.setVisibility(View.GONE);
            DevicesManage.getInstance().stopRecord(m_RuishiDev.did);
            m_isVideoRecord = false;
        }
    }

    /**
     * 设备云台操作.
     *
     * @param msg the msg
     */
    private void CtrlVideoPtz(Message msg) {
        // msg.obj carries the direction word. Any msg.what other than the two PTZ codes, such as
        // the 0 left by ACTION_MOVE, sends nothing.
        if (msg.what == PTZ_ACTION_UP) {
            DevicesManage.getInstance().ptzNormal(m_RuishiDev.did, String.valueOf(m_s32ChSelect), String.valueOf(msg.obj), VIDEO_PTZ_SPEED, null, VIDEO_PTZ_CTRL_STOP);
        } else if (msg.what == PTZ_ACTION_DOWN) {
            DevicesManage.getInstance().ptzNormal(m_RuishiDev.did, String.valueOf(m_s32ChSelect), String.valueOf(msg.obj), VIDEO_PTZ_SPEED, null, VIDEO_PTZ_CTRL_START);
        }
    }

    /**
     * 设备喊话
     *
     * @param msg
     */
    private void CtrlVideoTalk(Message msg) {
        // Stop sends speak stop and then ends the channel talk. Start first begins talk on the
        // channel, then opens the remote speak stream, then sends speak start.
        if (msg.what == PTZ_ACTION_UP) {
            DevicesManage.getInstance().speak(m_RuishiDev.did, VIDEO_PTZ_CTRL_STOP);
            DevicesManage.getInstance().stopTalkByChannel(m_RuishiDev.did, m_s32ChSelect);
        } else if (msg.what == PTZ_ACTION_DOWN) {
            DevicesManage.getInstance().startTalkByChannel(m_RuishiDev.did, m_s32ChSelect);
            DevicesManage.getInstance().openRemoteSpeakStream(m_RuishiDev.did, 1, false);
            DevicesManage.getInstance().speak(m_RuishiDev.did, VIDEO_PTZ_CTRL_START);
        }

    }

    /**
     * Called after a successful RET_AUTH. It sends the DeviceCap and PTZCap GET commands and a
     * device info request; the info reply is handled under RET_DEVICEINFO.
     */
    private void devInfo(String devId) {
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, "GET /System/DeviceCap", "");
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, "GET /System/PTZCap", "");
        DevicesManage.getInstance().getDeviceInfo(devId);
    }


    /**
     * A "result" of "ok" or "invalid command", in any letter case, triggers a GET of the P2PV2
     * network settings; any other result is only logged.
     */
    private void msgNotify(Intent intent) {
        String result = intent.getStringExtra("result");
        String did = intent.getStringExtra("DID");

        Log.e("dev_", "notify:" + result);
        if (REQ_RESULT_SUCCESS.equalsIgnoreCase(result) || "invalid command".equalsIgnoreCase(result)) {
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, "GET /Network/P2PV2", "");
        }
    }

    /**
     * Binds the selected monitor to the device and channel and registers it as the AV listener, so
     * decoded frames draw into it, then starts audio decoding. Opening the video stream is left to
     * CtrlVideo and the tap handler.
     */
    private void setStartPlayVideo() {
        m_arrayVideoView[m_s32ChSelect].setDID(m_RuishiDev.did);
        m_arrayVideoView[m_s32ChSelect].setMchannel(m_RuishiDev.channel);
        DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_arrayVideoView[m_s32ChSelect]);
        DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
    }

    /**
     * 视频创建
     */
    private void createVideo() {
        // createVideoView runs before the flag is set, so the flag is true only once the monitors
        // exist.
        createVideoView();
        m_bIsCreateVideo = true;
    }

    /**
     * 销毁视频和语音
     */
    private void destroyVideoAndTalk() {
        // Unregisters the receiver after the streams close. Clearing the flag lets onResume
        // rebuild the video and log in again.
        destroyVideoView();
        destroyTalkBack();

        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        m_bIsCreateVideo = false;
    }

    private void destroyTalkBack() {
        // Closes audio, ends channel talk, sends speak stop and closes the remote speak stream, so
        // talk started by either the button or the duplex switch is ended.
        DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, "" + m_RuishiDev.channel);
        DevicesManage.getInstance().stopTalkByChannel(m_RuishiDev.did, m_s32ChSelect);
        DevicesManage.getInstance().speak(m_RuishiDev.did, VIDEO_PTZ_CTRL_STOP);
        DevicesManage.getInstance().closeRemoteSpeakStream(m_RuishiDev.did, true);
    }

    /**
     * Hides the talkback panel, brings back the video selector and turns duplex off without firing
     * a talk command from here.
     */
    private void CloseTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
        m_slipDuplex.setSelect(false);
    }

    private void destroyVideoView() {
        // Unregisters the selected monitor, closes video, audio decode and audio for the device
        // channel, then detaches every monitor by setting channel -1 and a null DID.
        if (m_RuishiDev.did != null) {
            DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_arrayVideoView[m_s32ChSelect]);
            DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
            DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);
            DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
            for (int i = 0; i < m_arrayVideoView.length; i++) {
                m_arrayVideoView[i].setMchannel(-1);
                m_arrayVideoView[i].setDID(null);
            }
        }
    }

    /**
     * Press sends a start command with the given direction and release sends stop. Other actions
     * produce a message with what 0, which CtrlVideoPtz ignores. Returning false leaves the touch
     * unconsumed.
     */
    private void setButtonTouchEvent(Activity activity, int s32ViewId, final String strMove) {
        Button btnHome = (Button) activity.findViewById(s32ViewId);
        btnHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Message msg = new Message();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        msg.obj = strMove;
                        msg.what = PTZ_ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_UP:
                        msg.obj = strMove;
                        msg.what = PTZ_ACTION_UP;
                        break;
                }
                CtrlVideoPtz(msg);
                return false;
            }
        });
    }

    /**
     * Resets paging and hides the list until a reply shows it. The count query goes first; the
     * first page is requested only if the count is non-zero.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    /**
     * Copies number, name, status and type, so the caller can change the status of the copy
     * without touching the stored area.
     */
    private void copyArea(AndroidHostAreaInfo src, AndroidHostAreaInfo dst) {
        dst.setNum(src.getNum());
        dst.setName(src.getName());
        dst.setStatus(src.getStatus());
        dst.setType(src.getType());
    }

    /**
     * The Area and State fields come from areaInfo and are sent through NetManage.reqTap with 3850
     * as its second argument. Any exception is printed and the icons stay unchanged.
     */
    private void reqEditArea(AndroidHostAreaInfo areaInfo) {
        try {
            HashMap<String, String> hmItems = new HashMap<String, String>();
            hmItems.put("Area", XmlDevice.setS32Value(areaInfo.getNum()));
            hmItems.put("DevId", XmlDevice.setStrValue(m_strDevId));
            hmItems.put("State", XmlDevice.setS32Value(areaInfo.getStatus()));
            byte[] arSend = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmState", hmItems);
            NetManage.getSingleton().reqTap(arSend, 3850);
            // The icons switch to the requested state as soon as the request is queued, without
            // waiting for a reply. The request names the area taken from areaInfo.
            setDefenseStatus(m_s32AlarmStateTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @SuppressLint("StaticFieldLeak")
    private void regGetTotalAlarmInfo() {
        // Shows the text before the first space of the start time, i.e. the date part. The mode is
        // set before the task starts so the reply handler treats the answer as a count.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                // AlarmState -1 and AlarmType 0 are sent as given. The times go out converted to
                // UTC only when m_bIsUtcDate is set.
                HashMap<String, String> hmItems = new HashMap<String, String>();
                hmItems.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmItems.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmItems.put("AlarmState", XmlDevice.setS32Value(-1));
                hmItems.put("AlarmType", XmlDevice.setS32Value(0));
                hmItems.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmItems.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                byte[] arSend = XmlDevice.setRuiShiPara("Time", "QueryAlarmInfo", "1.0", hmItems, null);
                return XmlDevice.setRuiShiPara("Time", "QueryAlarmInfo", "1.0", hmItems, null);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                // onPostExecute runs on the main thread, so the request is handed to NetManage
                // from there with 9 as reqTap's second argument.
                NetManage.getSingleton().reqTap(bytes, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void regGetAlarmInfo() {
        // m_bIsLoading stays set until m_handlerUi handles a CMD_* message, which keeps onLoad
        // from overlapping page requests.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String, String> hmItems = new HashMap<String, String>();
                hmItems.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmItems.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmItems.put("AlarmState", XmlDevice.setS32Value(-1));
                hmItems.put("AlarmType", XmlDevice.setS32Value(0));
                hmItems.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmItems.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                hmItems.put("DevId", XmlDevice.setStrValue(m_strDevId));
                // Offset and page size: after 10 entries are loaded, the next request carries
                // Index0 10 and Index1 10.
                hmItems.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmItems.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                byte[] arSend = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmItems);
                return arSend;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens a 200 dp popup at the bottom right, 30 px from the edge and 40 dp up. Its peripheral
     * control entry uses the shared click listener. m_dialog is shared with the area dialog, so it
     * refers to whichever was opened last.
     */
    private void showMore() {
        int[] positon = new int[2];
        m_lymore.getLocationOnScreen(positon);
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View viewDialog = View.inflate(this, R.layout.dialog_action_more_ruishi, null);
        m_dialog.setContentView(viewDialog);
        viewDialog.findViewById(R.id.tv_peri_ctrl).setOnClickListener(m_onClickListener);

        Window dialogWindow = m_dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 30;
        params.y = ViewUtil.dp2px(40);
        params.width = ViewUtil.dp2px(200);
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.show();
    }

    private void ShowSelectAlarmLog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        m_lyAlarmSelect = inflater.inflate(R.layout.dialog_alarm_select_data, null);
        m_datePicker = m_lyAlarmSelect.findViewById(R.id.datepicker);

        // Reaches into the DatePicker's view tree, expecting a LinearLayout holding a LinearLayout
        // of NumberPickers, and gives each picker 5 px side margins. A picker without margin
        // params gets new params wrapping its old ones.
        LinearLayout layoutY = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout layoutX = (LinearLayout) layoutY.getChildAt(0);
        for (int i = 0; i < layoutX.getChildCount(); i++) {
            if (layoutX.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) layoutX.getChildAt(i);
                ViewGroup.LayoutParams params = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) params;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(params);
                }
                mlp.setMargins(5, 0, 5, 0);
                numberPicker.setLayoutParams(mlp);
            }
        }
        // Shows the picker in a full-width dialog at the bottom of the screen with a transparent
        // background and no decor padding. Its close, clear and search controls go through
        // m_onClickListener.
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams para = m_AlarSelectDialog.getWindow().getAttributes();
        para.gravity = Gravity.BOTTOM;
        para.width = LinearLayout.LayoutParams.MATCH_PARENT;
        para.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(para);
        m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select).setOnClickListener(m_onClickListener);
        m_lyAlarmSelect.findViewById(R.id.tv_clean_select).setOnClickListener(m_onClickListener);
        m_lyAlarmSelect.findViewById(R.id.tv_search).setOnClickListener(m_onClickListener);

    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_audio:
                    CtrlAudio();
                    break;
                case R.id.btn_zoom:
                    // The message sets the flag and icon later, but the flag is also flipped right
                    // away so the loop below uses the new value.
                    if (m_bIsOpenZoom)
                        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
                    else
                        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);

                    m_bIsOpenZoom = !m_bIsOpenZoom;
                    for (int i = 0; i < m_arrayVideoView.length; i++) {
                        if (m_bIsOpenZoom) {
                            m_arrayVideoView[i].setTouchAble(true);
                        } else {
                            m_arrayVideoView[i].setTouchAble(false);
                        }
                    }
                    break;
                /*全屏按钮**/
                case R.id.btn_full_screen:
                    // Only requests the orientation; onConfigurationChanged then hides or shows
                    // the bars and resizes the video.
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.btn_video_stream:
                case R.id.tv_video_stream:
                    setVideoQuality();
                    break;
                case R.id.btn_stop:
                    // With privacy on, the play button only shows a notice and the stream stays
                    // untouched.
                    if (m_bIsPrivacy) {
                        ToastUtil.showTips(R.string.setting_privacy_function_on);
                    } else {
                        CtrlVideo();
                    }
                    break;
                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_one_key).setVisibility(View.GONE);
                    break;
                //报警布防
                case R.id.iv_arm:
                    // Each of the three buttons pairs an icon state with a different request
                    // state: arm shows 3 and sends 0, home shows 2 and sends 1, disarm shows 1 and
                    // sends 2. The other area fields come from the selected area when the list is
                    // not empty.
                    m_s32AlarmStateTemp = 3;
                    AndroidHostAreaInfo areaInfoArm = new AndroidHostAreaInfo();
                    if (m_listArea.size() > 0)
                        copyArea(m_listArea.get(m_s32AreaSelect), areaInfoArm);
                    areaInfoArm.setStatus(0);
                    reqEditArea(areaInfoArm);
                    break;
                //报警在家
                case R.id.iv_home:
                    m_s32AlarmStateTemp = 2;
                    AndroidHostAreaInfo areaInfoHome = new AndroidHostAreaInfo();
                    if (m_listArea.size() > 0)
                        copyArea(m_listArea.get(m_s32AreaSelect), areaInfoHome);
                    areaInfoHome.setStatus(1);
                    reqEditArea(areaInfoHome);
                    break;
                //报警撤防
                case R.id.iv_disarm:
                    m_s32AlarmStateTemp = 1;
                    AndroidHostAreaInfo areaInfoDisarm = new AndroidHostAreaInfo();
                    if (m_listArea.size() > 0)
                        copyArea(m_listArea.get(m_s32AreaSelect), areaInfoDisarm);
                    areaInfoDisarm.setStatus(2);
                    reqEditArea(areaInfoDisarm);
                    break;
                //关闭对讲
                case R.id.iv_close: {
                    // Sends the same stop sequence as releasing the talk button, then hides the
                    // panel.
                    Message msg = new Message();
                    msg.what = PTZ_ACTION_UP;
                    CtrlVideoTalk(msg);
                    CloseTalkBackView();
                }
                break;
                //对讲
                case R.id.iv_talk:
                    // Shows the talkback panel and hides the video selector and video tab marker.
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    break;
                case R.id.iv_more:
                    // Opens the device settings screen. IT_DEV_DID comes from the "P2pId" entry,
                    // not from the rewritten m_RuishiDev.did.
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                    intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                    intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                    intent.putExtra("IT_TITLE", m_strDevAlias);
                    intent.setClass(m_context, MaSettingDvrJsonActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ly_data:
                    ShowSelectAlarmLog();
                    break;
                //关闭筛选对话框
                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;
                //清除筛选时间
                case R.id.tv_clean_select:
                    // Resets the picker to today. DatePicker.init takes a zero-based month. The
                    // query window itself changes only when search is pressed.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
                    break;
                //筛选时间
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    // Start is midnight of the chosen day and end is midnight of the next.
                    // Calendar is lenient, so day 31 of a 31-day month rolls over to day 1 of the
                    // following month.
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(), 0, 0, 0);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = format.format(mCalendar.getTime());
                    mCalendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth() + 1, 0, 0, 0);
                    m_strEndTime = format.format(mCalendar.getTime());
                    // A new search discards loaded entries and starts again with the count query.
                    updateData();
                    break;
                case R.id.tv_more:
                    showMore();
                    break;
                case R.id.tv_area:
                    // The area picker opens only when there are at least two areas.
                    if (m_listArea.size() > 1)
                        showAreaName();
                    break;
                case R.id.tv_screenshot:
                    StartVideoScreen();
                    break;
                case R.id.tv_record:
                    // The flag is flipped before the call, so CtrlVideoRecord sees the requested
                    // state.
                    m_isVideoRecord = !m_isVideoRecord;
                    CtrlVideoRecord();
                    break;
                case R.id.tv_video_playback:
                    // The replay screen gets the P2pDevice object under the same IT_HMDATA key
                    // that this activity reads as a HashMap.
                    intent.putExtra("IT_HMDATA", m_RuishiDev);
                    intent.setClass(m_context, MaRuishiReplayActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_select_log:

                    // Switches to the log tab: shows the log list and its marker, hides the video
                    // controls and talkback panel, and swaps the tab text colours.
                    m_flTalkback.setVisibility(View.GONE);
                    findViewById(R.id.view_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    findViewById(R.id.ly_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.black));
                    break;
                case R.id.tv_video:
                    findViewById(R.id.view_log).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_log).setVisibility(View.GONE);
                    findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.black));
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    break;

                case R.id.tv_peri_ctrl:
                    // Closes the popup through m_dialog, then opens the peripheral screen with the
                    // same device map.
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 0);
                    intent.setClass(m_context, StHomeActivity.class);
                    startActivity(intent);
                default:
                    break;
            }
        }
    };
    private float m_lastX;
    /**
     * Time of the last handled monitor tap; taps within 500 ms of it are ignored.
     */
    private long m_lastTapTime = 0;


    /**
     * Created on the main thread, so every state change posted here runs there. The flags set here
     * are the ones the toggle methods read, which makes these messages the single place where play
     * and audio state take effect.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_PLAY_SHOW:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_btnStop.setImageResource(R.drawable.st_video_play_on);
                    m_isPlayVideo = true;
                    // Clears the placeholder background of the selected monitor so decoded frames
                    // are visible; VIDEO_STOP_SHOW puts it back.
                    m_arrayVideoView[m_s32ChSelect].setBackgroundResource(R.color.transparent);
                    break;
                case VIDEO_STOP_SHOW:
                    m_isPlayVideo = false;
                    m_btnStop.setImageResource(R.drawable.st_video_play_off);
                    m_arrayVideoView[m_s32ChSelect].setBackgroundResource(R.drawable.st_video_bg);
                    break;
                case VIDEO_VOICE_OPEN_SHOW:
                    m_isPlayAudio = true;
                    m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW:
                    m_isPlayAudio = false;
                    m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
                    break;
                case VIDEO_ZOOM_START:
                    m_bIsOpenZoom = true;
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                    break;
                case VIDEO_ZOOM_STOP:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                    m_bIsOpenZoom = false;
                    break;
                // The list footer is switched to the state value PullAbleLoadMoreListView defines
                // for each case (2 for a loaded page, 3 when all are loaded, 0 on failure), and
                // loading ends.
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(2);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL:
                    m_lvList.changeState(3);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:
                    m_lvList.changeState(0);
                    m_bIsLoading = false;
                    break;
            }
            return false;
        }
    });


    /**
     * Runs on the main thread for the SDK actions registered in registerBroadcastReceiver.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String did = intent.getStringExtra("DID");
            // 忽略其他设备的广播
            if (m_RuishiDev != null && m_RuishiDev.did.length() > 0 && did != null && did.length() > 0
                    && !did.equals(m_RuishiDev.did)) {
                return;
            }
            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP": {
                    String http = intent.getStringExtra("http");
                    String deviceId = intent.getStringExtra("deviceId");

                    Log.e("dev_", "http:" + http);

                    // The root type of the returned XML chooses the branch. Capabilities set
                    // full-duplex and storage flags. A bind config with an SCode is stored and, in
                    // add mode, unbinds. Without an SCode, the attributes decide between
                    // re-verifying as OWN or GUE, or querying the host status.
                    String respose = HttpUtils.getResponseXML(http);
                    String type = HttpUtils.getHttpXmlInfo(respose);
                    if (TextUtils.isEmpty(type)) {
                        return;
                    }

                    if (type.equalsIgnoreCase("Device")) {
                        DevFunction devFunction = XmlAnalyze.parseCAP(respose);
                        if (devFunction.FullDuplexTalkback) {
                            m_RuishiDev.supportFullDuplex = true;
                        }
                        if (devFunction.SD) {
                            m_RuishiDev.setSupportStorage(true);
                            MaApplication.setCtrlRuiShiDev(m_RuishiDev);
                        }
                    } else if (type.equalsIgnoreCase("DeviceBindConfig")) {
                        BindConfig bindConfig = HttpDataUtils.parseBindConfig(respose);
                        if (!TextUtils.isEmpty(bindConfig.SCode)) {
                            m_RuishiDev.sCode = bindConfig.SCode;
                            //添加设备
                            if (m_isAddMode) {
                                m_isAddMode = false;
                                HttpSendUtil.getInstance().unBindDevice(m_RuishiDev, m_httpHander);
                            }
                        } else if (!TextUtils.isEmpty(m_RuishiDev.attr1) && !TextUtils.isEmpty(m_RuishiDev.attr3)) {//绑定结果返回
                            if (HttpDataUtils.isHost(m_RuishiDev.attr3)) {//主帐号
                                DevicesManage.getInstance().verificationV2(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password, m_RuishiDev.attr1, "OWN");
                            } else if (HttpDataUtils.isGuest(m_RuishiDev.attr3)) {//游客帐号
                                DevicesManage.getInstance().verificationV2(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password, m_RuishiDev.attr1, "GUE");
                            }
                        } else {//查询绑定帐号
                            HttpSendUtil.getInstance().queryHostStatus(m_RuishiDev, m_httpHander);
                        }
                    } else if (type.equals("ResponseStatus")) {
                        ResponseStatus responseStatus = HttpUtils.parseResponse(respose);
                        // A successful DeviceBindConfig response (statusCode "0") is followed by
                        // re-verifying as owner.
                        if (responseStatus.requestURL.contains("System/DeviceBindConfig")) {//绑定列表
                            if ("0".equals(responseStatus.statusCode)) {
                                // 绑定操作需要重新verification
                                DevicesManage.getInstance().verificationV2(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password, m_RuishiDev.attr1, "OWN");
                            }
                        }
                    }
                }
                break;
                case "com.echosoft.gcd10000.RET_DEVICEINFO": {
                    //例子：通道数
                    String channel = intent.getStringExtra("channel");
                    String type = intent.getStringExtra("dev_type");
                    // Marks the device reachable. One channel forces channel 0. Other counts only
                    // update chSize; the monitor array keeps its length.
                    if (channel != null) {
                        int count = Integer.parseInt(channel);
                        Log.e("dev_", "" + count);
                        m_RuishiDev.status = 1;

                        if (count == 1) {
                            m_RuishiDev.chSize = 1;
                            m_RuishiDev.channel = 0;
                        } else {
                            m_RuishiDev.chSize = count;
                        }
                    }

                }
                break;
                case "com.echosoft.gcd10000.RET_MSG_NOTIFY":
                    msgNotify(intent);
                    break;
                case "com.echosoft.gcd10000.RET_AUTH": {
                    String result = intent.getStringExtra("result");
                    // On "ok" the device capabilities and info are requested. In add mode, and
                    // only after a successful login, the device is added once with the name
                    // "nickname".
                    if (REQ_RESULT_SUCCESS.equals(result)) {
                        devInfo(m_RuishiDev.did);
                        m_RuishiDev.status = 1;

                        if (m_isAddMode) {
                            if (m_isLogin) {
                                m_isAddMode = false;
                                HttpSendUtil.getInstance().addDevice(m_httpHander, m_RuishiDev.did, m_RuishiDev.username,
                                        m_RuishiDev.password, "nickname");
                            }

                        }


                    } else {
                        String strDeviceShared = intent.getStringExtra("DeviceShared");
                        String autoBind = intent.getStringExtra("AutoBind");
                        // On failure with AutoBind "1" the device is marked shared and, once
                        // logged in, its bind list is fetched through cmd902. Without login, or
                        // without AutoBind, status becomes 5.
                        if ("1".equals(autoBind)) {
                            m_RuishiDev.sharedDevice = true;
                            if (m_isLogin) {
                                // 获取绑定列表
                                DevicesManage.getInstance().cmd902(did, "GET /System/DeviceBindConfig", "");
                            } else {
                                m_RuishiDev.status = 5;
                            }
                        } else {
                            m_RuishiDev.status = 5;
                        }
                    }
                }
                break;
                case "com.echosoft.gcd10000.TOO_MANY_CLIENT": {
                    // Status 6 is only recorded here; nothing else in this class reacts to it.
                    m_RuishiDev.status = 6;
                    break;
                }
                case "com.echosoft.gcd10000.RET_CLOSESTREAM": {
                    String result = intent.getStringExtra("result");
                    if (result.equals(REQ_RESULT_SUCCESS)) {
                    }
                    break;
                }
                case "com.echosoft.gcd10000.RET_GET_DEVICEQUALITY": {
                    String result = intent.getStringExtra("result");
                    if (result.equals(REQ_RESULT_SUCCESS)) {
                        String Quality = intent.getStringExtra("quality");
                        // Matches the reported code against m_QualityNum. Whenever index 0
                        // matches, setVideoQuality follows and, while playing, moves to index 1. A
                        // VIDEO_SD report therefore shows SD, then switches the labels to HD and
                        // sends VIDEO_HD to a single-channel device.
                        for (int qua = 0; qua < m_QualityNum.length; qua++) {
                            if (Quality.equals(m_QualityNum[qua])) {
                                m_btnVideoStream.setText(m_QualityOption[qua]);
                                m_tvVideoStream.setText(m_QualityOption[qua]);
                                m_SelectQuality = qua;
                                if (qua != 1) {
                                    setVideoQuality();
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Receives HTTP results from HttpSendUtil. Code 1009 sends a PUT of DeviceBindConfig built
     * from the stored sCode, with the body after a blank line; 1003 has no effect.
     */
    private Handler m_httpHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1003:
                    String result = (String) msg.obj;
                    if (TextUtils.isEmpty(result)) {

                    }
                    break;
                case 1009:
                    // 获取绑定帐号 或者退出绑定
                    String str = "PUT /System/DeviceBindConfig\r\n" + "\r\n" + HttpDataUtils.getBindConfig(m_RuishiDev.sCode);

                    DevicesManage.getInstance().cmd902(m_RuishiDev.did, str, "");
                    break;
            }
            return false;
        }
    });

    /**
     * Message 4660 carries a parsed XML reply as a StructDocument. A reply whose last label is
     * QueryAlarmInfo is parsed off the main thread. Every other message is read as a JSON string;
     * an exception from parsing is printed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 4660) {
                StructDocument structDocument = (StructDocument) msg.obj;
                structDocument.getDocument();
                String[] arrayLabels = structDocument.getArrayLabels();
                if ("QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
                    new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                        @Override
                        protected HashMap<String, Object> doInBackground(StructDocument... structDocuments) {
                            StructDocument document = structDocuments[0];
                            Document doc = document.getDocument();
                            String[] labels = document.getArrayLabels();
                            // A failed request yields null, and onPostExecute then does nothing.
                            if (XmlDevice.parseReqIsSuccess(doc, labels)) {
                                return XmlDevice.parseLnList(doc, labels);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(HashMap<String, Object> hmResult) {
                            super.onPostExecute(hmResult);
                            if (hmResult != null) {
                                // The mode is read when the reply arrives, so it reflects the most
                                // recent request. With Total 23, pages of 10, 10 and 3 follow; the
                                // offset reaches 23, and the next onLoad reports everything
                                // loaded.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                    List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) hmResult.get("Ln");
                                    if (listLn.size() > 0) {
                                        m_listAlarmInfo.addAll(listLn);
                                        // The offset becomes the number of entries held, so the
                                        // next page starts right after the last one received.
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    } else {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    }
                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                    m_s32Total = XmlDevice.getS32Value((String) hmResult.get("Total"));
                                    if (m_s32Total == 0) {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    } else {
                                        regGetAlarmInfo();
                                    }
                                }
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                }
            } else {
                try {
                    LogUtil.d("Cmd json = " + msg.obj);
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    jsonObject.getInt("Cmd");
                    jsonObject.getInt("Ack");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered on pause.
        // RECEIVER_NOT_EXPORTED means it does not receive broadcasts from other apps.
        registerBroadcastReceiver();
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Handlers and the device id are set again on each resume. If a pause tore the video down,
        // it is rebuilt and login repeated with the stored credentials.
        NetManage.getSingleton().registerHandler(m_handler);
        if (!m_bIsCreateVideo) {
            createVideo();
            devLogin(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only when video was created and privacy is off.
        if (m_bIsCreateVideo && !m_bIsPrivacy) {
            m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            destroyVideoAndTalk();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the video was not torn down (privacy on, or never created), only the receiver is
        // unregistered here.
        if (m_bIsCreateVideo && !m_bIsPrivacy) {
            m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            destroyVideoAndTalk();
        } else {
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper handles results that carry its request code; any other result goes to
        // the superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onLoad(PullAbleLoadMoreListView listView) {
        // 加载数据
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }


    /**
     * Landscape gives the video the full screen; portrait uses a 13:9 frame, so a width of 1080
     * gives a height of 747.
     */
    private void onMeasure() {
        Resources resources = m_context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int w = dm.widthPixels;
        int h = m_bIsLandScape ? dm.heightPixels : (w * 9 / 13);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        m_frVideo.setLayoutParams(params);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait instead of closing the activity; in portrait it
        // finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Landscape hides the title bar and voice controls and sets the fullscreen flag; portrait
        // restores them.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            m_lyVoice.setVisibility(View.GONE);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            m_lyVoice.setVisibility(View.VISIBLE);
            showBar();
        }

        // With system auto-rotate on, the sensor orientation replaces the lock set by
        // enterFullScreen or exitFullScreen, so the screen turns freely again.
        if (Settings.System.getInt(this.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Keeps the screen on and resizes the video frame for the new orientation.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        onMeasure();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void ctrlAudio(boolean close) {

    }

    private void showBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears the FLAG_FULLSCREEN bit and leaves every other window flag as it was.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    private void hideBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Sets the FLAG_FULLSCREEN bit on top of the current window flags.
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void exitFullScreen() {
        // Locks to portrait in either direction. The rotation then reaches onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void enterFullScreen() {
        // Locks to landscape in either direction. The rotation then reaches
        // onConfigurationChanged, which hides the bars.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
