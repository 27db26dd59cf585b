/*
 * Shows live video from a camera or recorder device, alongside arm, disarm and home controls,
 * two-way talk and a paged list of alarm records for one day. The video views and the talk channel
 * are built in onStart or when the screen turns on, and torn down in onStop or when it turns off,
 * except under privacy; m_bIsCreateVideo and a null m_arrayVideoView tell the other handlers which
 * of the two states holds. Requests leave through the NetManage singleton, and replies reach
 * m_handler once onResume registers it; m_handler branches on the reply's root label (alarm pages,
 * area list, arm results). Alarm records come in two phases, a count and then pages of ten, with
 * m_s32IsOnlyGetTotal recording which phase the next reply belongs to. Control bar and icon
 * updates are mostly posted as message codes to m_handlerUi, so timer code only touches views on
 * the main thread.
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
import android.util.DisplayMetrics;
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
import com.activity.defense.MaPeripheralDevActivity;
import com.activity.defense.MaPeripheralDevMaxActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaSettingDvrActivity;
import com.activity.defense.MaSettingIpcActivity;
import com.activity.defense.SettingAndroidHostVideoChannelActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AreaInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetManageAll;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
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

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MaNewIpcNvrXMLVideoActivity extends MaBaseVideoActivity implements PermissionInterface , PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Phase markers stored in m_s32IsOnlyGetTotal: TRUE while the count request is outstanding,
     * FALSE once page requests start. A QueryAlarmInfo reply is read as a count or as a page
     * depending on which value is set when it arrives, so the field must be set before each
     * request goes out.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;

    /**
     * Codes that settle the alarm list after a reply. Every one of them clears m_bIsLoading, which
     * is what lets the next scroll to the end ask for another page.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;

    /**
     * Page size sent as Index1 in each page request. The VIDEO_* codes below are further
     * m_handlerUi message codes; they stay clear of the CMD_* range starting at 100, so one
     * handler can tell list results and control-bar updates apart.
     */
    private final int MAX_PER_PAGE_SIZE = 10;
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_PTZ_START = 7;
    private final int VIDEO_PTZ_STOP = 8;

    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;
    /**
     * m_s32AlarmState holds a status already converted by getXmlClientStatus. m_s32AlarmStateTemp
     * holds the icon code for the last arm button pressed. m_s32AreaSelect is an index into
     * m_listArea and picks which area an arm command on a Sia device targets.
     */
    private int m_s32Chs, m_s32SourceType, m_s32AlarmState, m_s32AlarmStateTemp, m_s32AreaSelect;
    private long m_tapPressedTime, m_s64DevType;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * m_bIsLandScape mirrors the current orientation and decides whether the full-screen button
     * and the back key go to portrait or to landscape. m_bIsAreas turns true once an area list
     * reply holds an area not named System, and it enables the area and scene items of the more
     * menu.
     */
    private boolean m_bIsLandScape, m_bIsMultiMode, m_bIsOpenZoom, m_bIsPrivacy, m_bIsAdd, m_bIsAreas, m_bIsGSM, m_bIsShareDev, m_bIsUtcDate;
    private LinearLayout m_layoutVideoCtrl,m_lymore;
    private TextView m_tvDate, m_tvMore, m_tvScreen, m_tvArea;
    private TextView m_tvVideo, m_tvLog, m_tvVideoStream, m_tvRecord,m_tvCh;
    private ImageButton m_btnStop, m_btnVideoAudio, m_btnVideoZoom;
    private ImageView m_ivDisarm, m_ivHome, m_ivArm;
    private View m_viewZoom, m_lyAlarmSelect;
    private SlipButton m_slipDuplex;
    /**
     * m_dialog is reused for the more menu, the area picker and the permission explanation, so it
     * always refers to whichever of these was opened last.
     */
    private Dialog m_dialog,m_AlarSelectDialog;
    private TextView m_tvAreaSetting, m_tvPeriCtrl, m_tvPeriAdd, m_tvSceneSetting,m_tvCleanArm;
    private ArrayList<AreaInfo> m_listArea;
    private String m_strDevAlias,m_strStartTime, m_strEndTime;

    private Context m_context;
    private DatePicker m_datePicker;

    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private List<HashMap<String, Object>> m_listAlarmInfo;

    /**
     * Alarm-list paging state. m_s32Total comes from the count reply. m_s32Offset equals the
     * number of records held so far and is sent as Index0 of the next page request.
     */
    private int m_s32Total;
    private int m_s32Offset;
    private int m_s32IsOnlyGetTotal;
    /**
     * m_bIsLoading is set when a page request goes out and cleared by the CMD_* messages, so
     * onLoad never sends a second page request while one is outstanding. m_bIsCreateVideo is true
     * only while the video views and the talk channel exist.
     */
    private boolean m_bIsLoading, m_bIsHacSms, m_bIsCreateVideo;
    /**
     * Timer and task that hide the control bar after a delay. setHiddenTime replaces both each
     * time the bar is shown, so at most one hide is pending.
     */
    private Timer m_timer;
    private HiddenTask m_task;

    private TalkBack m_talkBack;
    private Button m_btnVideoStream;
    private FrameLayout m_flTalkback,m_lyVoice;
    private LinearLayout m_titleBar;

    private String m_strDevId;
    private HashMap<String, Object> m_hmData;
    private ReceiveBroadCast m_receiveBroadCast;
    /**
     * Which feature asked for a permission: 0 for talk, 1 for screenshot, 2 for record. The
     * confirm button of the explanation dialog reads it to choose the permissions to request.
     */
    private int m_selectType;
    private PermissionHelper m_permissionHelper;

    /**
     * Reads the device record from the intent, binds the controls, sets up the area list and the
     * press-to-talk gestures, and starts the alarm-count query. Video itself is not built here;
     * onStart does that unless privacy is on.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ipc_video_new);
        setBackButton();
        Window window = getWindow();
        // From API 23 the app draws the status bar itself: the layout extends under it and it
        // takes the gray colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int vis = window.getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(vis);
            window.setStatusBarColor(getResources().getColor(R.color.st_gray));
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);


        // Servers reporting a version above 1002 take alarm query times in UTC, so both request
        // builders convert StartTime and EndTime when this flag is set.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        // The alarm list opens on today's range. The date dialog's search button later replaces
        // both bounds.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Screen-bright wake lock, held from onResume to onPause so the screen stays lit while
        // video plays. ON_AFTER_RELEASE resets the user activity timer on release, so the screen
        // does not go dark the moment it is let go.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        m_context = MaApplication.getContext();
        // The device record passed by the caller. Every later read of device fields (Privacy,
        // Channels, DevId, P2pId and the rest) comes from this map, so the caller must supply it.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");

        m_listArea = new ArrayList<AreaInfo>();
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_tvDate = findViewById(R.id.tv_data);
        // Sends the count query for today at once. m_tvDate must be bound before this call because
        // the query writes the date label.
        regGetTotalAlarmInfo();
        m_layoutVideoCtrl = findViewById(R.id.layout_video_ctrl);
        // The three arm buttons share m_onClickListenerArm; every other control here goes through
        // m_onClickListener.
        m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListenerArm);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListenerArm);
        m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListenerArm);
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

        // The PTZ buttons take raw touches rather than clicks, so pressing starts the movement and
        // lifting the finger stops it.
        findViewById(R.id.btn_ptz_top).setOnTouchListener(m_OnTouchListener);
        findViewById(R.id.btn_ptz_bottom).setOnTouchListener(m_OnTouchListener);
        findViewById(R.id.btn_ptz_left).setOnTouchListener(m_OnTouchListener);
        findViewById(R.id.btn_ptz_right).setOnTouchListener(m_OnTouchListener);
        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);

        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        m_viewZoom = findViewById(R.id.view_zoom);
        m_lyVoice = findViewById(R.id.ly_voice);
        m_lymore = findViewById(R.id.ly_more);
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        // A Channels value that parses to 0 is treated as four channels, so four video views are
        // built in that case.
        m_s32Chs = m_s32Chs == 0 ? 4 : m_s32Chs;
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        // Source types other than 0 and 1 mark a GSM source.
        m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType != 1;
        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
        // A record that carries a FromAccount key is a device shared from another account; the
        // flag is passed on to the settings screen.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        // AlarmState must be present and numeric, or parseInt throws. Example: AlarmState 4
        // converts to 3, which lights the arm icon on a non-Sia device.
        setDefenseStatus(getXmlClientStatus(Integer.parseInt(String.valueOf(m_hmData.get("AlarmState")))));
        // Tells the network singleton which device later requests are for.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        registerReceiver();
        // Sia devices have real areas and ask the device for them; the AreaList reply fills
        // m_listArea in m_handler. Other devices get a single area 0 carrying the current alarm
        // state, so the area picker and the arm commands always have one entry to work with.
        if (DeviceUtil.checkIsSia(m_s64DevType)) {
            reqAreaList();
        } else {
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.setAreaNo(0);
            areaInfo.setType(1);
            areaInfo.setName(m_context.getString(R.string.setting_area));
            areaInfo.setAlarmStatus(m_s32AlarmState);
            m_listArea.add(areaInfo);
        }
        LinearLayout linearLayout= findViewById(R.id.layout_talkback);
        ChangeCircle circle = findViewById(R.id.ch_talk);
        // Press-to-talk while full duplex is off. Pressing calls setSilent(true) and starts the
        // ring animation, releasing calls setSilent(false) and stops it, and cancel only stops the
        // animation. Nothing happens until createVideoAndTalk has built m_talkBack and set
        // m_bIsCreateVideo.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            circle.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                            circle.stop();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (m_bIsCreateVideo) {
                            circle.stop();
                        }
                        break;
                }
                return false;
            }
        });

        // Duplex starts off. Switching it on sets full duplex on the talk channel directly and
        // also makes the press-to-talk handler above ignore every touch.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                m_talkBack.setFullDuplex(checkState);
            }
        });
        // The adapter shares m_listAlarmInfo, so appending rows to that list and calling
        // notifyDataSetChanged is how new pages appear on screen.
        m_lvList = findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        // The helper is created with this activity as its PermissionInterface, so its results
        // reach the callbacks near the end of the class.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
        // The channel row is hidden whatever the channel count.
        if (m_s32Chs>1) {
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
        }
    }

    /**
     * 请求防区列表及防区数量
     */
    private void reqAreaList() {
        // Asks for the area list from offset 0, naming Total, Ln and Offset as the fields wanted
        // in the reply. The reply comes back with the root AreaList and is parsed in m_handler.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Offset", XmlDevice.setS32Value(0));
        byte[] arrayToSend = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList", hashMap, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(arrayToSend, 41222);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the area settings screen. When it returns OK, the area list is fetched
        // again so names and states are current.
        if (resultCode == RESULT_OK && requestCode == 100) {
            reqAreaList();
        }
    }

    /**
     * Restarts the alarm list for a new date range. It clears the paging counters and the rows,
     * hides the list and asks for the new total; the count reply then triggers the first page.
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
     * Called when the list is scrolled to its end. It does nothing while a page is loading or
     * while the count reply is still outstanding. Example: with 23 records, pages start at offsets
     * 0, 10 and 20. After the third page m_s32Offset is 23, so the next scroll only marks the list
     * complete.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView pullAbleLoadMoreListView) {
        if (m_bIsLoading) {
            return;
        }
        if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }

    /**
     * Stores the device's raw status in the client coding that setDefenseStatus uses. The icons
     * are not redrawn here.
     */
    public void setAlarmState(int s32AlarmState) {
        m_s32AlarmState = getXmlClientStatus(s32AlarmState);
    }


    /**
     * Follows screen power, video play state and alarm pushes. Screen off tears down video and
     * talk, and screen on rebuilds them; both steps are skipped under privacy, since no video
     * exists then. An alarm push for this device only updates the stored status.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (!m_bIsCreateVideo && !m_bIsPrivacy) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (m_bIsCreateVideo && !m_bIsPrivacy) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsPlay) {
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            } else if ("ACTION_ALARM_XML".equals(action)) {
                String strId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strId)) {
                    m_s32AlarmState = s32AlarmStatus;
                    setAlarmState(m_s32AlarmState);
                }
            }
        }
    }

    /**
     * Registered as not exported, so other apps cannot deliver to it, while system screen
     * broadcasts still arrive. It stays registered until onDestroy.
     */
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VideoBaseView.BROADCAST_FLAG);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("ACTION_ALARM_XML");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        ContextCompat.registerReceiver(this, m_receiveBroadCast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * m_bIsCreateVideo is set only after both parts exist and cleared only after both are gone.
     * onStart, onStop and the screen receiver test it so nothing is built or destroyed twice.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    /**
     * Builds the talk channel from the registration server address, port, account and device id.
     * It starts playing only if the talk panel is already showing; otherwise the iv_talk button
     * starts it later.
     */
    private void createTalkBack() {
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    /**
     * When the talk panel is showing it is closed first, so after teardown the video selection
     * controls are visible again. The channel is then stopped, destroyed and dropped.
     */
    private void destroyTalkBack() {
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
    }


    /**
     * Returns from the talk panel to the video selection controls and resets duplex to off.
     */
    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
        m_slipDuplex.setSelect(false);
    }

    /**
     * Detects a second tap on the same video view and also records the tapped index in
     * m_s32ChSelect. A tap more than 500 ms after the recorded one starts a new pair. A tap within
     * 500 ms counts as double only on the same index. Example: taps on view 2 at 1000 ms and 1300
     * ms give true, while a second tap at 1600 ms starts a new pair.
     */
    private boolean onDoublePressed(int index) {
        boolean bIsDouble = false;
        if (System.currentTimeMillis() > (m_tapPressedTime + 500)) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32ChSelect = index;
        } else {
            if (System.currentTimeMillis() <= (m_tapPressedTime + 800) && m_s32ChSelect == index) {
                bIsDouble = true;
            }
        }
        return bIsDouble;
    }

    /**
     * One view per channel, indexed by channel number. The array is null whenever video is torn
     * down, and the click and PTZ handlers check for that before touching it.
     */
    private VideoBaseView m_arrayVideoView[];

    /**
     * Builds one video view per channel and shows them in the single-view fragment. Connection
     * mode 45 selects VideoViewEx and any other mode VideoView. When the app has P2P support and
     * the record carries a P2pId, the device is added to NetManageAll with its P2P password, and
     * each view also gets that manager.
     */
    private void createVideoView() {
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int i = 0; i < m_s32Chs; i++) {
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(MaNewIpcNvrXMLVideoActivity.this);
            } else {
                m_arrayVideoView[i] = new VideoView(MaNewIpcNvrXMLVideoActivity.this);
            }
            m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);
            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            String strDid = (String) m_hmData.get("P2pId");
            if (SharedPreferencesUtil.isHaveP2p()) {
                if (!TextUtils.isEmpty(strDid)) {
                    NetManageAll.getSingleton().addDevice(strDid, (String) m_hmData.get("P2pUserPwd"));
                    netInfo.setDid(strDid);
                }
            }
            netInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            netInfo.setId(m_strDevId);
            netInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(netInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p()) {
                if (!TextUtils.isEmpty(strDid)) {
                    m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
                }
            }
            // Only command 1 is handled, and nothing happens under privacy. A double tap on a
            // device with more than one view flips between the single and grid layouts. A single
            // tap selects that channel, plays it when in single mode, and shows the control bar
            // with that channel's state.
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int s32Cmd, int s32Num) {
                    if (m_bIsPrivacy) return;
                    if (s32Cmd == 1) {
                        if (onDoublePressed(s32Num) && m_arrayVideoView.length > 1) {
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode) {
                                m_realMultiFragment.setSelect(s32Num);
                            } else {
                                m_realSingleFragment.playRealView(s32Num);
                            }
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            m_s32ChSelect = s32Num;
                        }
                    }
                }
            }, i);
        }
        // Video always starts in single mode, with the control bar hidden, the audio icon reset
        // and zoom off. commitAllowingStateLoss lets the replace go through even after state has
        // been saved, as can happen when the screen-on broadcast rebuilds video.
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        closeZoom();
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video,
                m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // Records the current orientation so the full-screen button and the back key choose the
        // right direction.
        m_bIsLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Stops every playing channel before destroying its view, then drops the array so later
     * handlers see that video is gone. A second call returns at once.
     */
    private void destroyVideoView() {
        if (m_s32Chs <= 0 || m_arrayVideoView == null) {
            return;
        }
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

    /**
     * The argument is the channel's current audio state, so true turns audio off and false turns
     * it on. Video views must exist and m_s32ChSelect must be a valid channel.
     */
    @Override
    public void ctrlAudio(boolean bIsAudio) {
        if (bIsAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * Switches between the single and grid fragments, both using the same view array. Going to the
     * grid hides the zoom control, closes zoom if it was open, calls setStop and highlights the
     * selected channel. Going back to single shows zoom again and turns to the page of the
     * selected channel.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video,
                    m_realSingleFragment).commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.VISIBLE);
            m_viewZoom.setVisibility(View.VISIBLE);
            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video,
                    m_realMultiFragment).commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.GONE);
            m_viewZoom.setVisibility(View.GONE);
            if (m_bIsOpenZoom) {
                closeZoom();
            }
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
        }
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * Selects the channel whose index arrives as msg.what. In single mode it turns the page and
     * also leaves PTZ and zoom mode, since those apply to the previous channel. Either way the
     * audio icon is reset and the play icon is set to playing.
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_s32ChSelect = msg.what;
            if (m_bIsMultiMode) {
                m_realMultiFragment.setSelect(m_s32ChSelect);
            } else {
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
                closePtz();
                closeZoom();
            }
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
            return false;
        }
    });

    /**
     * On stream mode 1 the channel is switched to its main stream and labelled standard; on any
     * other mode startRealPlay is called and the label becomes smooth. The audio icon is reset to
     * its closed look after the switch.
     */
    private void changeVideoStream() {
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


    /**
     * Most control bar, list state and icon changes go through this main-thread handler, so timer
     * and background code only post message codes.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @SuppressLint("SetTextI18n")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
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
                // Besides setting the play icon, this message also refreshes the alarm list and
                // makes it visible.
                case VIDEO_PLAY_SHOW:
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
                // Ignored under privacy. Syncs the play, audio, stream and zoom controls with the
                // selected channel and restarts the 5-second hide timer. Example: interacting at 0
                // s and again at 3 s keeps the bar up until 8 s.
                case VIDEO_CTRL_BAR_SHOW:
                    if (m_bIsPrivacy) {
                        return false;
                    }
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    m_btnStop.setImageResource(m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.st_video_play_on : R.drawable.st_video_play_off);
                    m_btnVideoAudio.setImageResource(m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.st_video_audio_off : R.drawable.st_video_audio_on);
                    m_tvVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1 ? R.string.video_smooth : R.string.video_standard);
                    m_btnVideoZoom.setVisibility(!m_bIsMultiMode ? View.VISIBLE : View.GONE);
                    setHiddenTime(5000);
                    break;
                // These two messages only change the zoom icon and m_bIsOpenZoom; openZoom and
                // closeZoom do the fragment work.
                case VIDEO_PTZ_START:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                    m_bIsOpenZoom = true;
                    break;
                case VIDEO_PTZ_STOP:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                    m_bIsOpenZoom = false;
                    break;
            }
            return false;
        }
    });


    private View.OnTouchListener m_OnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Nothing works until the video views exist (privacy on, or the screen turned off).
            if (m_arrayVideoView == null) {
                return false;
            }
            // A press starts movement in the pressed button's direction on the selected channel. A
            // release sends a single stop, whichever button it was.
            switch (event.getAction()) {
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

                case MotionEvent.ACTION_UP:
                    m_arrayVideoView[m_s32ChSelect].setPtzStop();
                    break;
            }
            return false;
        }
    };

    /**
     * Converts the pressed control into the device's command value and, separately, into the icon
     * code setDefenseStatus uses. On Sia devices arm is 0, disarm 1 and home 2 in both codings. On
     * other devices arm sends 0 and shows 3, disarm sends 2 and shows 1, home sends 1 and shows 2.
     * Clean-arm keeps the default command 3 and leaves the last icon code as it was.
     */
    private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int s32State = 3;
            if (DeviceUtil.checkIsSia(m_s64DevType)) {
                switch (v.getId()) {
                    case R.id.iv_arm:
                        s32State = 0;
                        m_s32AlarmStateTemp = 0;
                        break;
                    case R.id.iv_disarm:
                        s32State = 1;
                        m_s32AlarmStateTemp = 1;
                        break;
                    case R.id.iv_home:
                        s32State = 2;
                        m_s32AlarmStateTemp = 2;
                        break;
                    case R.id.tv_clean_arm:
                        break;
                    default:
                        s32State = -1;
                        break;
                }
            } else {
                switch (v.getId()) {
                    case R.id.iv_arm:
                        s32State = 0;
                        m_s32AlarmStateTemp = 3;
                        break;
                    case R.id.iv_disarm:
                        s32State = 2;
                        m_s32AlarmStateTemp = 1;
                        break;
                    case R.id.iv_home:
                        s32State = 1;
                        m_s32AlarmStateTemp = 2;
                        break;
                    case R.id.tv_clean_arm:
                        break;
                    default:
                        s32State = -1;
                        break;
                }
            }
            // The icons switch right after sending, before the device replies; the reply only
            // produces a toast in m_handler.
            if (s32State == -1) {
                return;
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                if (DeviceUtil.checkIsSia(m_s64DevType)) {
                    // The command targets the area chosen in the area dialog. Until the device's
                    // area list has arrived there is none to target.
                    if (m_listArea.isEmpty()) {
                        ToastUtil.showTips(R.string.setting_get_area_fail);
                        return;
                    }
                    hashMap.put("AreaNo", XmlDevice.setU32Value(m_listArea.get(m_s32AreaSelect).getAreaNo()));
                    hashMap.put("DevStatus", XmlDevice.setTypValue(s32State));
                    byte[] arrayToSend = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmStatus", hashMap);
                    NetManage.getSingleton().reqTap(arrayToSend, 41222);
                    setDefenseStatus(m_s32AlarmStateTemp);
                } else {
                    // Non-Sia devices always get area 0 and the device id in the body, and the
                    // command name is SetAlarmState.
                    hashMap.put("Area", XmlDevice.setS32Value(0));
                    hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
                    hashMap.put("State", XmlDevice.setS32Value(s32State));
                    byte[] arrayToSend = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmState", hashMap);
                    NetManage.getSingleton().reqTap(arrayToSend, 3850);
                    setDefenseStatus(m_s32AlarmStateTemp);
                }
            }

        }
    };


    /**
     * Handles every ordinary control and the buttons inside the dialogs opened from this screen.
     * The result depends on the view id; the shared intent is only filled for the cases that start
     * another screen.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("WrongConstant")
        public void onClick(View v) {
            Calendar calendar;
            Intent intent;

            intent = new Intent();
            // Every control routed here, the dialog buttons included, does nothing while video
            // views are absent or privacy is on.
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0) {
                return;
            }
            if (m_bIsPrivacy) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_audio:
                    // Audio toggles only on a playing channel. The bar is shown first so its icons
                    // refresh.
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    }
                    break;
                // Toggles live playback of the selected channel and updates the play icon to
                // match.
                case R.id.btn_stop:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                // Full screen is done by requesting an orientation. The bars are hidden or shown
                // in onConfigurationChanged, not here.
                case R.id.btn_full_screen:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_one_key).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                case R.id.btn_video_stream:
                case R.id.tv_video_stream:
                    changeVideoStream();
                    break;
                case R.id.btn_zoom:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsOpenZoom) {
                        closeZoom();
                    } else {
                        openZoom();
                    }
                    break;
                // m_talkBack exists here because it is created and destroyed together with the
                // views checked at the top of this method.
                case R.id.iv_close:
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;
                // Resets the picker to today. DatePicker months are zero-based, hence the minus
                // one.
                case R.id.tv_clean_select:
                    calendar = Calendar.getInstance();
                    calendar.set(DateUtil.getYear(), DateUtil.getMonth(),
                            DateUtil.getCurrentMonthDay(),0,0);
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1,
                            DateUtil.getCurrentMonthDay(), null);
                    break;
                // Searches one whole day. Start is the picked day at hour and minute zero, and end
                // is the following day at the same time. Calendar is lenient, so adding a day to
                // the last day of a month rolls into the next month. The list is then reset and
                // recounted.
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(),0,0);
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    m_strStartTime = simpleDate.format(calendar.getTime());
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth()+1,0,0);
                    m_strEndTime = simpleDate.format(calendar.getTime());
                    updateData();
                    break;
                case R.id.iv_talk:
                    // m_selectType records which feature asked, so the explanation dialog's
                    // confirm button requests the matching permissions: 0 audio, 1 screenshot and
                    // 2 record (both need images and video from API 33).
                    m_selectType = 0;
                    // Without the microphone permission, the explanation dialog at index 2 opens
                    // instead of the talk panel.
                    if (!PermissionUtil.isHasAudioPermission(m_context)) {
                        ToastUtil.showTips(R.string.cmd_result_14);
                        createDialog(2);
                        return;
                    }
                    // Opens the talk panel in place of the video selection and video sections, and
                    // starts the talk channel.
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                case R.id.tv_record:
                    m_selectType = 2;
                    // From API 33, media access needs both the image and the video permission
                    // (dialog index 6); below that it needs the storage permission (index 3).
                    // Screenshot uses the same check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!PermissionUtil.isHasVideoPermission(m_context) || !PermissionUtil.isHasImagePermission(m_context)) {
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
                    // Recording toggles only while the channel plays; the toast reports whether it
                    // started or finished.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                            m_arrayVideoView[m_s32ChSelect].stopRecord();
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        } else {
                            m_arrayVideoView[m_s32ChSelect].startRecord();
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    }
                    break;
                case R.id.tv_screenshot:
                    m_selectType = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!PermissionUtil.isHasImagePermission(m_context) || !PermissionUtil.isHasVideoPermission(m_context)) {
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
                        // A screenshot is taken only while the channel plays, and
                        // FileUtil.getImage is called right after the shot.
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.tv_more:
                    showMore();
                    break;
                case R.id.tv_area:
                    // The area picker opens only when at least one area is known.
                    if (m_listArea.size() > 0) {
                        showAreaName();
                    }
                    break;
                // Request code 100 brings the result back to onActivityResult, which reloads the
                // area list.
                case R.id.tv_area_setting:
                    m_dialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.setClass(m_context, MaNewRoomXMLActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                // Scene settings and peripheral control open the same home screen; IT_POSITION 1
                // or 0 tells it which page to show.
                case R.id.tv_scene_setting:
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 1);
                    intent.setClass(m_context, StNewHomeActivity.class);
                    startActivity(intent);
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
                    // Only an Ipc device that is not Sia opens the plain peripheral screen; every
                    // other device opens the Max variant.
                    if (DeviceUtil.checkIsIpc(m_s64DevType)) {
                        intent.setClass(m_context,
                                DeviceUtil.checkIsSia(m_s64DevType) ? MaPeripheralDevMaxActivity.class
                                        : MaPeripheralDevActivity.class);
                    } else {
                        intent.setClass(m_context, MaPeripheralDevMaxActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.iv_more:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                    intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                    intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                    intent.putExtra("IT_TITLE", m_strDevAlias);
                    // Ipc devices open the Ipc settings and all others the Dvr settings. The
                    // intent carries the channel count, source type, P2P id, share flag and alias.
                    if (DeviceUtil.checkIsIpc(m_s64DevType)) {
                        intent.setClass(m_context, MaSettingIpcActivity.class);
                    } else {
                        intent.setClass(m_context, MaSettingDvrActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.tv_video_playback:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK",m_strDevId);
                    intent.putExtra("IT_TITLE",m_strDevAlias);
                    intent.setClass(m_context, MaReplayActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ly_data:
                    ShowSelectAlarmLog();
                    break;
                // Confirm button of the permission explanation dialog. It asks for the permissions
                // that match m_selectType, the media pair from API 33 and the storage pair below
                // that.
                case R.id.ly_sure:
                    if (m_selectType == 0) {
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
                // The log and video tabs swap the visible sections; the active tab is coloured
                // black and the other greyed.
                case R.id.tv_select_log:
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
                case R.id.tv_video_ch:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK",m_strDevId);
                    intent.setClass(m_context,SettingAndroidHostVideoChannelActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns zoom off on the single-view fragment and resets the zoom icon through VIDEO_PTZ_STOP.
     * openZoom below is its mirror and posts VIDEO_PTZ_START.
     */
    private void closeZoom() {
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openZoom() {
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
    }

    /**
     * First phase of the alarm list. It asks only for the number of records between m_strStartTime
     * and m_strEndTime, sending AlarmState -1 and AlarmType 0. The body is built on a pool thread
     * and sent from the main thread. The phase is set before sending so that m_handler reads the
     * reply as a total.
     */
    @SuppressLint("StaticFieldLeak")
    private void regGetTotalAlarmInfo() {
        // The label shows the part of the start time before the first space, which is the date in
        // the "yyyy-MM-dd HH:mm:ss" form that the search button writes.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;


        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hashMap.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hashMap.put("AlarmState", XmlDevice.setS32Value(-1));
                hashMap.put("AlarmType", XmlDevice.setS32Value(0));
                hashMap.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hashMap.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hashMap);
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                NetManage.getSingleton().reqTap(arrayResult, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Second phase. Unlike the count request, it names the device with DevId and asks for up to
     * MAX_PER_PAGE_SIZE records starting at m_s32Offset. Example: with 10 records held, Index0 is
     * 10 and Index1 is 10. m_bIsLoading stays true until a CMD_* message arrives.
     */
    @SuppressLint("StaticFieldLeak")
    private void regGetAlarmInfo() {
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hashMap.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hashMap.put("AlarmState", XmlDevice.setS32Value(-1));
                hashMap.put("AlarmType", XmlDevice.setS32Value(0));
                hashMap.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hashMap.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hashMap.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hashMap.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hashMap);
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                NetManage.getSingleton().reqTap(arrayResult, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Opens the more menu at the bottom right, 30 px from the edge and 200 dp wide. Area and scene
     * settings appear only for non-Ipc devices that have reported real areas; peripheral control
     * is always hidden. The clean-arm entry goes to the arm listener and the others to
     * m_onClickListener.
     */
    private void showMore() {
        int[] location = new int[2];
        m_lymore.getLocationOnScreen(location);
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_more_setting_peripheral, null);
        m_tvAreaSetting = (TextView) view.findViewById(R.id.tv_area_setting);
        m_tvPeriCtrl = (TextView) view.findViewById(R.id.tv_peri_ctrl);
        m_tvPeriCtrl.setVisibility(View.GONE);
        m_tvPeriAdd = (TextView) view.findViewById(R.id.tv_peri_add);
        m_tvPeriAdd.setText(R.string.peripheral_device_new);
        m_tvSceneSetting = (TextView) view.findViewById(R.id.tv_scene_setting);
        m_tvCleanArm = (TextView) view.findViewById(R.id.tv_clean_arm);
        if (m_bIsAreas && !DeviceUtil.checkIsIpc(m_s64DevType)) {
            m_tvAreaSetting.setVisibility(View.VISIBLE);
            m_tvSceneSetting.setVisibility(View.VISIBLE);
        } else {
            m_tvAreaSetting.setVisibility(View.GONE);
            m_tvSceneSetting.setVisibility(View.GONE);
        }
        m_dialog.setContentView(view);
        Window win = m_dialog.getWindow();
        win.setGravity(Gravity.BOTTOM| Gravity.RIGHT);
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.x = 30;
        wl.width = ViewUtil.dp2px(200);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(wl);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_tvAreaSetting.setOnClickListener(m_onClickListener);
        m_tvPeriCtrl.setOnClickListener(m_onClickListener);
        m_tvPeriAdd.setOnClickListener(m_onClickListener);
        m_tvSceneSetting.setOnClickListener(m_onClickListener);
        m_tvCleanArm.setOnClickListener(m_onClickListenerArm);
        m_dialog.show();
    }

    /**
     * Opens the date dialog at the bottom of the screen at full width, with close, reset and
     * search buttons wired to m_onClickListener. The dialog is shown before its window attributes
     * are set.
     */
    private void ShowSelectAlarmLog() {
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(
                R.layout.dialog_alarm_select_data,null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);
        // This reaches into the DatePicker's own children. It relies on the first child's first
        // child being a LinearLayout that holds the NumberPicker columns, and a different picker
        // layout would fail these casts.
        LinearLayout layout = (LinearLayout) ((LinearLayout) m_datePicker.getChildAt(0)).getChildAt(0);
            // give every number column of the date picker a small horizontal margin
            for (int j = 0; j < layout.getChildCount(); j++) {
                if (layout.getChildAt(j) instanceof NumberPicker) {
                    NumberPicker view =
                            (NumberPicker)layout.getChildAt(j);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    final ViewGroup.MarginLayoutParams marginLayoutParams;
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    } else {
                        marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                    }
                    marginLayoutParams.setMargins(5, 0, 5, 0);
                    view.setLayoutParams(marginLayoutParams);
                }
            }

            m_AlarSelectDialog = new Dialog(this,R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);

            m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params =
                m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
            ImageView ivClose = m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
            ivClose.setOnClickListener(m_onClickListener);
            TextView tvClean = m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
            tvClean.setOnClickListener(m_onClickListener);
        TextView tvSearch = m_lyAlarmSelect.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(m_onClickListener);
    }


    /**
     * Lists the area names. Choosing one makes it the target of later arm commands, and the arm
     * icons and area label are redrawn from that area's stored status.
     */
    private void showAreaName() {
        ArrayList<String> listName = new ArrayList<String>();
        for (int i = 0; i < m_listArea.size(); i++) {
            listName.add(m_listArea.get(i).getName());
        }
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList adapterDialogList = new AdapterDialogList(m_context, listName, 1);
        View viewArea = LayoutInflater.from(this).inflate(R.layout.dialog_list_new, null);
        m_dialog.setContentView(viewArea);
        ListView listView = (ListView) viewArea.findViewById(R.id.listview);
        TextView tvTitle = (TextView) viewArea.findViewById(R.id.tv_title);
        viewArea.findViewById(R.id.view).setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.select_area_new);
        tvTitle.setVisibility(View.VISIBLE);
        listView.setAdapter(adapterDialogList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_s32AreaSelect = position;
                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getAlarmStatus());
                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                m_dialog.dismiss();
            }
        });

        Window win = m_dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = ViewUtil.dp2px(250);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(wl);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.show();
    }

    /**
     * Highlights one of the three arm icons. The codes differ by device: on Sia devices 0 is arm,
     * 1 disarm and 2 home; on others 3 is arm, 1 disarm and 2 home. Any other value clears all
     * three highlights. Example: a converted status of 3 lights arm on a non-Sia device and clears
     * all icons on a Sia device.
     */
    private void setDefenseStatus(int s32AlarmStatus) {
        if (DeviceUtil.checkIsSia(m_s64DevType)) {
            switch (s32AlarmStatus) {
                case 0:
                    m_ivArm.setImageResource(R.drawable.st_arm_green);
                    m_ivHome.setImageResource(R.drawable.st_home);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm);
                    break;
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
                default:
                    m_ivArm.setImageResource(R.drawable.st_arm);
                    m_ivHome.setImageResource(R.drawable.st_home);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm);
                    break;
            }
        } else {
            switch (s32AlarmStatus) {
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

    }

    /**
     * Leaves PTZ mode on the single-view fragment. It reuses the zoom-stop message, so the zoom
     * icon and m_bIsOpenZoom reset too.
     */
    private void closePtz() {
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * Receives device replies from NetManage once onResume has registered it. Message 4660 carries
     * a parsed XML document; the last entry of its label path names the command and selects the
     * branch. Other message codes are ignored.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4660:
                    final StructDocument structDocument = (StructDocument) msg.obj;
                    Document documentXml = structDocument.getDocument();
                    String[] arrayLabelsXml = structDocument.getArrayLabels();
                    String strRoot = arrayLabelsXml[arrayLabelsXml.length - 1];
                    if ("QueryAlarmInfo".equals(strRoot)) {//告警信息列表
                        // Alarm records are parsed off the main thread, and onPostExecute
                        // continues the paging flow. In the page phase, records are appended and
                        // the offset becomes the number held, while an empty page marks the list
                        // complete. In the count phase, a total of 0 ends the list at once and any
                        // other total sends the first page request.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument result = params[0];
                                Document document = result.getDocument();
                                String[] arrayLabels = result.getArrayLabels();
                                // A failed reply yields null, leaves the list unchanged and ends
                                // loading.
                                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    return XmlDevice.parseLnList(document, arrayLabels);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmResult) {
                                super.onPostExecute(hmResult);
                                if (hmResult != null) {
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) hmResult.get("Ln");
                                        if (listLn.size() > 0) {
                                            m_listAlarmInfo.addAll(listLn);
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        // The total is kept for the end check in onLoad.
                                        m_s32Total = XmlDevice.getS32Value((String) hmResult.get("Total"));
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

                    } else if ("AreaList".equals(strRoot)) {
                        // A successful reply rebuilds the area list from scratch; a failed one
                        // leaves the list as it was and shows a toast.
                        if (XmlDevice.parseReqIsSuccess(documentXml, arrayLabelsXml)) {

                            m_listArea.clear();
                            // SmsMode and TelMode are read for each area only when the first entry
                            // carries SmsMode, which isHadSms checks.
                            m_bIsHacSms = isHadSms(documentXml);
                            HashMap<String, Object> hashMap = XmlDevice.parseLnList(documentXml, arrayLabelsXml);

                            List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) hashMap.get("Ln");
                            HashMap<String, Object> mAreaInfo = null;
                            for (int i = 0; i < listLn.size(); i++) {
                                mAreaInfo = listLn.get(i);
                                // Entries named System are left out. A blank name is replaced by
                                // the max_area string plus the entry's position in the reply,
                                // skipped entries counted. Example: a reply of System, a blank
                                // entry and Garage yields max_area followed by 2, and Garage.
                                if (!XmlDevice.getStrValue((String) mAreaInfo.get("Name")).equals("System")) {
                                    // m_bIsAreas is only ever set to true, so once real areas have
                                    // appeared, area settings stay available in the more menu.
                                    m_bIsAreas = true;
                                    AreaInfo areaInfo = new AreaInfo();
                                    areaInfo.setAreaNo(XmlDevice.getS32Value((String) mAreaInfo.get("AreaNo")));
                                    areaInfo.setType(XmlDevice.getS32Value((String) mAreaInfo.get("Type")));
                                    if (XmlDevice.getStrValue((String) mAreaInfo.get("Name")).trim().equals("")
                                            || XmlDevice.getStrValue((String) mAreaInfo.get("Name")).trim().length() == 0) {
                                        areaInfo.setName(m_context.getString(R.string.max_area) + (i + 1));
                                    } else {
                                        areaInfo.setName(XmlDevice.getStrValue((String) mAreaInfo.get("Name")));
                                    }
                                    areaInfo.setAlarmStatus(XmlDevice.getS32Value((String) mAreaInfo.get("AlarmStatus")));
                                    if (m_bIsHacSms) {
                                        areaInfo.setSmsMode(XmlDevice.getS32Value((String)mAreaInfo.get("SmsMode")));
                                        areaInfo.setTelMode(XmlDevice.getS32Value((String)mAreaInfo.get("TelMode")));
                                    }

                                    m_listArea.add(areaInfo);
                                }
                            }
                            // m_bIsAdd is true while fewer than five areas are held.
                            if (m_listArea.size() < 5) {
                                m_bIsAdd = true;
                            } else {
                                m_bIsAdd = false;
                            }
                            // A shorter refreshed list falls back to the first area. An empty
                            // list keeps the label and icons.
                            if (m_s32AreaSelect >= m_listArea.size()) {
                                m_s32AreaSelect = 0;
                            }
                            if (!m_listArea.isEmpty()) {
                                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getAlarmStatus());
                            }

                        } else {
                            ToastUtil.showTips(R.string.setting_get_area_fail);
                        }
                    } else if ("SetAlarmStatus".equals(strRoot)) {
                        XmlDevice.showXmlResultToastTips(documentXml, arrayLabelsXml);
                        XmlDevice.parseThird(structDocument.getDocument());
                    } else if ("SetAlarmState".equals(strRoot)) {
                        XmlDevice.showXmlResultToastTips(documentXml, arrayLabelsXml);
                    }
                    break;
            }
            return false;

        }
    });

    /**
     * Returns true when the reply has an SmsMode node under /Root/Home/AreaList/L0, the first area
     * entry. An XPath error counts as false.
     */
    private boolean isHadSms(Document doc) {
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        Node nodeAddress = null;
        try {
            nodeAddress = (Node) xpath.evaluate("/Root/Home/AreaList/L0/SmsMode", doc, XPathConstants.NODE);
            if (nodeAddress != null) {
                return true;

            } else {
                return false;
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes the wake lock if it is not held and registers m_handler, so device replies reach this
     * screen. When more than one area is known, area 0 gets the stored alarm state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (m_wakeLock != null) {
            if (!m_wakeLock.isHeld()) {
                m_wakeLock.acquire();
            }
        }
        NetManage.getSingleton().registerHandler(m_handler);
        if(m_listArea.size()>1){
            m_listArea.get(0).setAlarmStatus(m_s32AlarmState);
        }
    }

    /**
     * Under privacy no video is built, and tapping the video area only repeats the privacy toast.
     * Otherwise video and talk are created unless the flag shows that the screen-on broadcast
     * already built them.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            findViewById(R.id.layout_video).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showTips(R.string.setting_privacy_function_on);
                        }
                    });
        } else {
            if (!m_bIsCreateVideo) {
                createVideoAndTalk();
            }
        }

    }

    /**
     * Tears video and talk down when the screen is left, mirroring onStart; under privacy there is
     * nothing to tear down.
     */
    @Override
    public void onStop() {
        if (m_bIsCreateVideo) {
            if (!m_bIsPrivacy) {
                destroyVideoAndTalk();
            }
        }
        super.onStop();
    }

    /**
     * Releases the wake lock taken in onResume, only if it is held.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (m_wakeLock != null) {
            if (m_wakeLock.isHeld()) {
                m_wakeLock.release();
            }
        }
    }


    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * The helper gets the first look at each result; results it does not consume go to the default
     * handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults))
            return;

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fixed request code for the helper. getPermissions returns an empty array, and the ly_sure
     * button passes its permissions explicitly instead.
     */
    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    /**
     * Success and failure both just close m_dialog, which is the explanation dialog when the
     * request came from its confirm button.
     */
    @Override
    public void requestPermissionsSuccess() {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
    }

    @Override
    public void requestPermissionsFail() {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
    }


    /**
     * Back in landscape returns to portrait instead of leaving, and in portrait it finishes the
     * activity. Only the first press counts and repeats are ignored. The method returns false for
     * every key and never calls the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }

        return false;
    }

    /**
     * Landscape hides the title bar, the talk area and the status bar, and portrait restores them.
     * If system auto-rotate is on, the orientation lock set by enterFullScreen or exitFullScreen
     * is replaced by free sensor rotation, so the device can turn back by itself. The
     * keep-screen-on flag is set in both cases.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears FLAG_FULLSCREEN on the window to bring the status bar back; hideBar below sets the
     * same flag to hide it.
     */
    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * Runs on the Timer's thread and posts its work to the main thread. The identity check drops a
     * task that fired after setHiddenTime had already replaced it, so a stale timer cannot hide a
     * bar that was just shown again.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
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

    /**
     * Cancels any pending hide and schedules a new one after time milliseconds on a daemon timer,
     * which cannot keep the process alive.
     */
    private void setHiddenTime(int time) {
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    /**
     * Only stores the privacy flag. Click, touch and lifecycle code read it, but nothing here
     * builds or tears down video.
     */
    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        m_bIsPrivacy = bIsPrivacy;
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

    /**
     * This accessor and isOpenAudio below index the view array with m_s32ChSelect, so they need
     * video views to exist.
     */
    @Override
    public VideoBaseView getVideoView() {
        return m_arrayVideoView[m_s32ChSelect];
    }

    @Override
    public boolean isOpenAudio() {
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    /**
     * Requests portrait that follows the sensor between the two portrait directions;
     * enterFullScreen does the same for landscape. The layout changes follow in
     * onConfigurationChanged.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void exitFullScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void enterFullScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Builds the permission explanation dialog. type indexes both the PermissionTitle and the
     * PermissionExplain arrays, so it must be valid for both. The confirm area goes to the ly_sure
     * case of m_onClickListener, and the dialog sits at the top, 40 dp down.
     */
    private void createDialog(int type) {
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
        String[] arrayTitle = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] arrayExplain = m_context.getResources().getStringArray(R.array.PermissionExplain);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout layoutBtn = (LinearLayout) view.findViewById(R.id.ly_sure);
        layoutBtn.setVisibility(View.VISIBLE);
        layoutBtn.setOnClickListener(m_onClickListener);
        TextView tvExplain = (TextView) view.findViewById(R.id.tv_explain);
        tvTitle.setText(arrayTitle[type]);
        tvExplain.setText(arrayExplain[type]);
        m_dialog.setContentView(view);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);

        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(params);
    }


    /**
     * Converts a device alarm status into the client coding that setDefenseStatus uses: 2 stays 2,
     * 3 becomes 0 and 4 becomes 3. Every other value, including -1, becomes 1.
     */
    private int getXmlClientStatus(int s32SmartStatus) {
        switch (s32SmartStatus) {
            case 2:
                return 2;
            case 3:
                return 0;
            case 4:
                return 3;
            default:
                return 1;
        }
    }

}
