/*
 * Shows live video from a filtered set of cameras in a single or multi view, next to a paged alarm
 * log list, area arm and disarm controls and a push-to-talk panel. onCreate intersects the
 * application's controller device list with the local IPC list into m_IpcList, takes entry
 * m_s32ChSelect as the current device, and sends the area-list and log-total requests. Replies
 * come back through NetManage to m_handler, which onResume registers, and are routed by the last
 * XML label. Log loading runs in two phases, a total count and then pages of 10 from m_s32Offset,
 * and m_s32IsOnlyGetTotal tells the reply handler which phase answered. One VideoBaseView per list
 * entry is created in onStart or on screen-on and destroyed in onStop or on screen-off, paired
 * through m_bIsCreateVideo; m_handlerUi applies UI changes on the main thread, and m_s32ChSelect
 * is the shared index into m_IpcList and m_arrayVideoView.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.activity.defense.MaPeripheralDevMaxActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterDevName;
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
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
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

/**
 * Supplies the base video activity's callbacks (privacy flag, device id and type, current view,
 * full-screen switching) at the end of the class, the permission helper's callbacks, and onLoad
 * for the log list's load-more footer.
 */
public class MaNewIpcVideoAllActivity extends MaBaseVideoActivity implements
        PermissionInterface, PullAbleLoadMoreListView.OnLoadListener {
    /**
     * ONLY_GET_TOTAL_* mark which log query phase is in flight, CMD_* are m_handlerUi codes for
     * log results, and MAX_PER_PAGE_SIZE is the page length sent as Index1.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1, ONLY_GET_TOTAL_FALSE = 2, CMD_SUCCESS = 100,
            CMD_SUCCESS_ALL = 101, CMD_FAILURE = 102, MAX_PER_PAGE_SIZE = 10;
    /**
     * m_handlerUi codes for video UI changes; at 1 to 8 they never clash with the CMD_* codes 100
     * to 102, so both sets share one switch.
     */
    private final int VIDEO_PLAY_SHOW = 1, VIDEO_STOP_SHOW = 2, VIDEO_VOICE_OPEN_SHOW = 3,
            VIDEO_VOICE_CLOSE_SHOW = 4, VIDEO_CTRL_BAR_HIDDEN = 5, VIDEO_CTRL_BAR_SHOW = 6,
            VIDEO_PTZ_START = 7, VIDEO_PTZ_STOP = 8;
    private PermissionHelper m_permissionHelper;
    // 屏幕唤醒锁
    private PowerManager.WakeLock m_wakeLock;
    // 播放实例
    private VideoBaseView[] m_arrayVideoView;

    // 多画面
    private MaRealMultiFragment m_realMultiFragment;
    // 单画面
    private MaRealSingleFragment m_realSingleFragment;

    // 应用上下文
    private Context m_context;
    //是否是全屏
    private boolean m_bIsLandScape;
    // 视频广播
    private ReceiveBroadCast m_receiveBroadCast;
    /**
     * m_bIsCreateVideo keeps creation and destruction of video and talk paired; m_bIsMultiMode
     * says which fragment is shown; m_bIsAreas turns true once an AreaList reply holds any area
     * not named System; m_bIsAdd holds whether the rebuilt area list has fewer than 5 entries.
     */
    private boolean m_bIsHacSms, m_bIsAreas, m_bIsMultiMode, m_bIsPrivacy, m_bIsOpenZoom,
            m_bIsAdd, m_bIsCreateVideo;
    // 当前通道
    private int m_s32Chs, m_s32ChSelect, m_s32SourceType, m_s32Offset, m_s32Total,
            m_s32IsOnlyGetTotal, m_s32AreaSelect, m_s32AlarmState, m_s32AlarmStateTemp;
    // 视频流类型
    private Button m_btnVideoStream;
    // 停止播放
    private ImageButton m_btnStop;
    // 开关声音
    private ImageButton m_btnVideoAudio;
    //开关单画面ZOOM
    private ImageButton m_btnVideoZoom;
    //开关单画面ZOOM
    private View m_viewZoom;
    // 安防日志列表
    private List<HashMap<String, Object>> m_listAlarmInfo;
    // IPC设备列表
    private List<HashMap<String, Object>> m_IpcList;
    // 获取选中的设备信息Map
    private HashMap<String, Object> m_hmData;
    // 当前设备ID
    private String m_strDevId;
    // 设备别名
    private String m_strDevAlias, m_strStartTime, m_strEndTime;
    /**
     * m_tapPressedTime holds the System.currentTimeMillis value of the last recorded tap, which
     * onDoublePressed compares against.
     */
    private long m_s64DevType, m_tapPressedTime;
    //是否为GSM
    private boolean m_bIsGSM, m_bIsUtcDate;
    // 是否为分享设备
    private boolean m_bIsShareDev;
    // 是否加载中
    private boolean m_bIsLoading;
    /**
     * Only one hide timer and task are live at a time; setHiddenTime cancels both before
     * scheduling new ones, and HiddenTask compares itself with m_task to drop a replaced run.
     */
    private Timer m_timer;
    private HiddenTask m_task;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private PullAbleLoadMoreListView m_lvList;
    /**
     * Entry 0 is the whole-area item built in the AreaList handler; the rest are the reply's areas
     * except any named System. m_s32AreaSelect indexes this list.
     */
    private ArrayList<AreaInfo> m_listArea;
    private DatePicker m_datePicker;
    /**
     * m_dialog is reused by showMore and showAreaName, so the click handlers that dismiss it close
     * whichever of the two was opened last.
     */
    private Dialog m_AlarSelectDialog, m_dialog;
    private View m_lyAlarmSelect;
    private ImageView m_ivArm, m_ivDisarm, m_ivHome;
    private LinearLayout m_lyVideo, m_layoutVideoCtrl, m_lymore, m_lyVoice;
    private TextView m_tvMore, m_tvArea, m_tvAreaSetting, m_tvSceneSetting,
            m_tvPeriCtrl, m_tvPeriAdd, m_tvCleanArm, m_tvVideoStream, m_tvScreen, m_tvRecord,
            m_tvVideo, m_tvLog, m_tvVideoIpc, m_tvTips, m_tvDevName, m_tvDate;
    private LinearLayout m_titleBar;
    private SlipButton m_slipDuplex;
    private TalkBack m_talkBack;
    private FrameLayout m_flTalkback;
    private GridView m_gvDevName;
    /**
     * The grid adapter is built on the m_IpcList object itself, so clearing and refilling that
     * list in onActivityResult shows up after notifyDataSetChanged.
     */
    private AdapterDevName m_adaptDev;

    /**
     * Order matters here: views read by later helpers are found before those helpers run,
     * m_IpcList is filled before its selected entry is read, and the device id is set before
     * reqAreaList puts it into the request.
     */
    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        setContentView(R.layout.activity_ma_ipc_video_new_paging);
        setBackButton();
        final Window window = getWindow();
        // From API 23 the layout extends under the status bar (stable and fullscreen layout flags)
        // while the bar itself is painted gray.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int vis = window.getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(vis);
            window.setStatusBarColor(getResources()
                    .getColor(R.color.st_gray));
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        m_lyVideo = findViewById(R.id.ly_video_set);
        // 服务器版本较新时开启UTC时间
        int serverVersion = SharedPreferencesUtil.getServerVersion();
        // Versions above 1002 make both log queries convert their start and end times with
        // DateUtil.local2UTC; 1003 sends UTC, 1002 sends local time.
        m_bIsUtcDate = (serverVersion > 1002);
        // The log query window defaults to today; the date search in the log dialog overwrites
        // both bounds.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        // 屏幕唤醒锁
        m_wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        // 获取应用上下文
        m_context = MaApplication.getContext();
        m_listArea = new ArrayList<>();
        m_IpcList = new ArrayList<>();
        // 单个设备信息
        m_hmData = new HashMap<>();
        m_flTalkback = findViewById(R.id.fl_talkback);
        m_titleBar = findViewById(R.id.title_bar);
        m_tvDate = findViewById(R.id.tv_data);
        // Found before the total request below, since regGetTotalAlarmInfo writes the query date
        // into m_tvDate.
        m_tvTips = findViewById(R.id.tv_info);
        //获取总共的安防日志总数
        regGetTotalAlarmInfo();
        // 视频控制栏
        m_layoutVideoCtrl = findViewById(R.id.layout_video_ctrl);
        // Arm, disarm and home share m_onClickListenerArm, which tells them apart by view id.
        m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListenerArm);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListenerArm);
        m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListenerArm);
        // The remaining controls go to m_onClickListener, whose first check ignores every one of
        // them except iv_more while no video exists or privacy is on.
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
        m_tvVideoIpc = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_paging, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_top, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_bottom, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_left, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_right, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);
        m_slipDuplex = findViewById(R.id.iv_duplex);
        // ZOOM视图
        m_viewZoom = findViewById(R.id.view_zoom);
        //通话按钮组
        m_lyVoice = findViewById(R.id.ly_voice);
        m_lymore = findViewById(R.id.ly_more);

        // m_s32ChSelect is still 0 here, so the first filtered device becomes the current one.
        initIpcList();

        // With no devices none of the device fields are set; m_strDevId stays null, which onStart
        // checks before creating video.
        if (m_IpcList.size() > 0) {
            // 选中的设备信息
            m_hmData = m_IpcList.get(m_s32ChSelect);
            // 设备是否私有
            String strPriv = (String) m_hmData.get("Privacy");
            // Only the string "1" turns privacy on; onStart then skips video creation and most
            // controls stop responding.
            m_bIsPrivacy = "1".equals(strPriv);
            // 当前设备通道数
            m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
            // 单通道时按4通道处理
            if (m_s32Chs == 1) {
                // A single-channel device is handled as four channels, so Channels "1" gives 4 and
                // "8" stays 8. m_s32Chs is passed on as IT_DEV_CH and must be above 0 for
                // destroyVideoView to run.
                m_s32Chs = 4;
            }
            // 当前设备ID
            m_strDevId = (String) m_hmData.get("DevId");
            // 别名
            m_strDevAlias = (String) m_hmData.get("DevAlias");

            // Source types 0 and 1 count as non-GSM; any other value sets m_bIsGSM.
            m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));

            // 资源类型不是0或1时为GSM
            m_bIsGSM = (m_s32SourceType != 0)
                    && (m_s32SourceType != 1);

            // The 64-bit device type feeds DeviceUtil.checkIsSia and checkIsIpc, which choose the
            // alarm command format and the peripheral screen.
            m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));

            // A device counts as shared when its map has a FromAccount key at all, whatever the
            // value.
            m_bIsShareDev = m_hmData.containsKey("FromAccount");
            //设置默认的NDK设备ID
            NetManage.getSingleton().setDeviceId(m_strDevId);
        }

        // 注册视频广播
        registerReceiver();
        // 请求防区列表
        reqAreaList();

        // Hold-to-talk: when the duplex switch is selected the listener returns at once; otherwise
        // a press calls setSilent(true) and starts the ChangeCircle, a release calls
        // setSilent(false) and stops it, and a cancel only stops the circle. Nothing happens until
        // video and talk exist.
        LinearLayout layout_talk = findViewById(R.id.layout_talkback);
        layout_talk.setOnTouchListener(new View.OnTouchListener() {

            final ChangeCircle Circle = findViewById(R.id.ch_talk);

            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (motionevent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            Circle.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                            Circle.stop();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (m_bIsCreateVideo) {
                            Circle.stop();
                        }
                        break;
                }
                return false;
            }
        });


        // The switch starts unselected, the same state closeTalkBackView restores; each change is
        // handed to the current TalkBack as its full-duplex setting.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                m_talkBack.setFullDuplex(checkState);
            }
        });

        m_lvList = findViewById(R.id.lv_list);
        // 日志数据列表
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        // Scrolling to the list footer calls onLoad, which asks for the next page of log entries.
        m_lvList.setOnLoadListener(this);

        // 权限申请
        m_permissionHelper = new PermissionHelper(this, this);
        // Asks for the storage and microphone permissions listed in getPermissions; the result
        // comes back through onRequestPermissionsResult.
        m_permissionHelper.requestPermissions();
        m_gvDevName = findViewById(R.id.grv_dev_name);
        // Grid clicks select a device or page, or open the device picker; see
        // m_onItemClickListener.
        m_gvDevName.setOnItemClickListener(m_onItemClickListener);
        m_adaptDev = new AdapterDevName(m_context, m_IpcList);
        m_gvDevName.setAdapter(m_adaptDev);
        m_gvDevName.setVisibility(View.VISIBLE);
        m_tvDevName = findViewById(R.id.tv_name);
        initDevInfo();

    }

    /**
     * 在无设备的时候，显示添加设备信息 在有设备的时候，将设备的名称，设备ID，当前通道及在线状态显示
     */
    private void initDevInfo() {
        // Builds the label as alias, then (device id -CH n), then the online or offline text, with
        // n one more than m_s32ChSelect, so index 2 shows "-CH3". The alias comes from the
        // selected entry but the id is m_strDevId, set once in onCreate.
        if (m_IpcList.size() > 0) {
            m_tvTips.setText(m_context.getResources().getString(R.string.video_new_paging_ipc_now));
            findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
            m_tvDevName.setVisibility(View.VISIBLE);
            // DevState "0" shows the offline text and any other number the online text; a
            // non-numeric value makes parseInt throw.
            int s32Status = Integer.parseInt((String) m_IpcList.get(m_s32ChSelect).get("DevState"));
            String strText = "(" + m_context.getString(s32Status == 0 ? R.string.all_dev_offline : R.string
                    .all_dev_online) + ")";
            String strChs = "-CH" + (m_s32ChSelect + 1);
            String strDev = m_IpcList.get(m_s32ChSelect).get("DevAlias") + "(" + m_strDevId + strChs + ")"
                    + strText;
            m_tvDevName.setText(strDev);
            // Only state 1 gets the highlight color; every other state is drawn in black.
            if (s32Status == 1) {
                m_tvDevName.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            } else {
                m_tvDevName.setTextColor(m_context.getResources().getColor(R.color.black));
            }
        } else {
            // With an empty list the tip asks the user to add a device and the name label is
            // hidden.
            m_tvTips.setVisibility(View.VISIBLE);
            m_tvTips.setText(m_context.getResources().getString(R.string.video_new_paging_ipc_add_tips));
            m_tvDevName.setVisibility(View.GONE);
        }
    }

    /**
     * 只需要显示设备的名称以及通道即可
     *
     * @param i 通道位置
     */
    private void initMulDevInfo(int i) {
        // In multi mode the grid passes position * 4, the first entry of a page, so page 1 shows
        // entry 4 labelled "-CH5".
        if (m_IpcList.size() > 0) {
            findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
            m_tvDevName.setVisibility(View.VISIBLE);
            int s32Status = Integer.parseInt((String) m_IpcList.get(i).get("DevState"));
            String strText = "(" + m_context.getString(s32Status == 0 ? R.string.all_dev_offline : R.string
                    .all_dev_online) + ")";
            String strChs = "-CH" + (i + 1);
            String strDev = m_IpcList.get(i).get("DevAlias") + "(" + m_strDevId + strChs + ")"
                    + strText;
            m_tvDevName.setText(strDev);
            if (s32Status == 1) {
                m_tvDevName.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            } else {
                m_tvDevName.setTextColor(m_context.getResources().getColor(R.color.black));
            }
        } else {
            // Unlike initDevInfo, the empty case hides the tip as well as the name.
            findViewById(R.id.tv_info).setVisibility(View.GONE);
            m_tvDevName.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to m_IpcList without clearing it, so callers clear first, as onActivityResult does.
     * The result keeps the controller list's order and holds nothing if either source list is
     * empty.
     */
    private void initIpcList() {
        //设备列表
        List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
        // 本地IPC列表，只保留设备列表中存在于本地IPC列表的设备
        List<HashMap<String, Object>> ctrlLocationList = MaApplication.getLocationIpcList();
        // Local ids are collected first so each controller entry can be matched with a single
        // contains call.
        List<String> ctrlLocationIdList = new ArrayList<>();
        for (int i = 0; i < ctrlLocationList.size(); i++) {
            ctrlLocationIdList.add((String) ctrlLocationList.get(i).get("DevId"));
        }

        if (ctrlLocationList.size() > 0) {
            if (listDev.size() > 0) {
                for (int i = 0; i < listDev.size(); i++) {
                    if (ctrlLocationIdList.contains((String) listDev.get(i).get("DevId"))) {
                        m_IpcList.add(listDev.get(i));
                    }
                }
            }
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 100 comes from the device picker and also from the area-setting screen; only
        // RESULT_OK results are handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: {
                    // IT_IS_ONLINE is stored, but createVideoAndTalk below resets m_bIsMultiMode
                    // to false, which is why a true value then calls changeFragment to switch to
                    // the multi view.
                    m_bIsMultiMode = data.getBooleanExtra("IT_IS_ONLINE", false);
                    // Cleared first because initIpcList only appends.
                    m_IpcList.clear();
                    initIpcList();
                    if (m_IpcList.size() > 0) {
                        // After the list is rebuilt the selection goes back to its first entry so
                        // indexes stay within the new list.
                        m_s32ChSelect = 0;
                        //重新筛选设备初始化
                        initDevInfo();
                        //更新视频信息
                        createVideoAndTalk();
                        if (m_bIsMultiMode) {
                            changeFragment();
                        }
                    } else {
                        // With no devices left the views, talk and fragment views are torn down
                        // and the label falls back to the add-device tip.
                        destroyVideoAndTalk();
                        //销毁视频视图
                        if (m_realMultiFragment != null || m_realSingleFragment != null) {
                            m_realMultiFragment.onDestroyView();
                            m_realSingleFragment.onDestroyView();
                        }
                        findViewById(R.id.tv_info).setVisibility(View.GONE);
                        m_tvDevName.setVisibility(View.GONE);
                        initDevInfo();
                    }
                    // The grid highlight is refreshed in both branches.
                    m_adaptDev.setSelect(m_s32ChSelect);
                    m_adaptDev.notifyDataSetChanged();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 重新刷新数据
     */
    private void updateData() {
        // Restarts log paging from nothing: total and offset are zeroed, old rows dropped, the
        // list hidden until the first result, and the total query sent again.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView listView) {
        // Ignored while a page is in flight or before the total phase has finished, since only
        // regGetAlarmInfo sets the FALSE phase.
        if (m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
            return;
        }
        // Offset equals the number of rows loaded, so with 23 in total the pages start at 0, 10
        // and 20, and after the third the offset is 23 and the list is marked complete.
        if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
        } else {
            regGetAlarmInfo();
        }
    }

    /**
     * 注册视频广播
     */
    private void registerReceiver() {
        // The receiver lives from onCreate until onDestroy, which unregisters it.
        m_receiveBroadCast = new ReceiveBroadCast();
        // 意图过滤
        IntentFilter intentFilter = new IntentFilter();
        //意图ACTION
        intentFilter.addAction(VideoBaseView.BROADCAST_FLAG);
        // Screen off and on drive video teardown and recreation in ReceiveBroadCast.
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // 注册视频广播
        registerReceiver(m_receiveBroadCast, intentFilter);
    }

    /**
     * 广播
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on recreates video and talk unless they already exist or privacy is on;
            // screen off destroys them only when they exist and privacy is off, keeping
            // m_bIsCreateVideo paired.
            String strAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                if (m_bIsCreateVideo || m_bIsPrivacy) {
                    return;
                }
                createVideoAndTalk();
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                if (!m_bIsCreateVideo || m_bIsPrivacy) {
                    return;
                }
                destroyVideoAndTalk();
            } else if (VideoBaseView.BROADCAST_FLAG.equals(strAction)) {
                // The video views broadcast DATA_VIDEO_PLAY, and the stop button's icon follows
                // it; a missing extra counts as stopped.
                boolean bPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bPlay) {
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * 创建视频和语音
     */
    private void createVideoAndTalk() {
        // 创建视频基类
        createVideoView();
        // 创建对讲
        createTalkBack();
        // Set only after both parts exist; onStart, onStop and the receiver test it to avoid
        // creating or destroying twice.
        m_bIsCreateVideo = true;
    }

    /**
     * 销毁视频和语音
     */
    private void destroyVideoAndTalk() {
        // 销毁实例
        destroyVideoView();
        // 销毁对讲
        destroyTalkBack();
        // Cleared after teardown so the next onStart or screen-on creates fresh views.
        m_bIsCreateVideo = false;
    }

    /**
     * 创建语音对讲
     */
    private void createTalkBack() {
        // The talk connection uses the same server address, port and account as video, with
        // m_strDevId as the target device.
        m_talkBack = new TalkBack(5);
        // 对讲信息
        StructNetInfo netInfo = new StructNetInfo();
        // 地址
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        // 端口
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        // 账户
        netInfo.setName(MaApplication.getAccount());
        // 设备ID
        netInfo.setId(m_strDevId);
        // 设备信息
        m_talkBack.setNetInfo(netInfo);
        // 开启对讲
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            // Playback starts here only if the talk panel is already open; otherwise iv_talk or
            // btn_talkback starts it.
            m_talkBack.play();
        }
    }

    /**
     * 销毁实例语音对讲
     */
    private void destroyTalkBack() {
        // 语音对讲控制栏关闭
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            // The panel is closed first so the video selector row comes back before the talk
            // object goes away.
            closeTalkBackView();
        }
        // 语音对讲类
        if (m_talkBack != null) {
            //停止播放
            m_talkBack.stop();
            m_talkBack.destroy();
            // Cleared so the null checks in the talk buttons skip playback until createTalkBack
            // runs again.
            m_talkBack = null;
        }
    }

    /**
     * 关闭语音对讲
     */
    private void closeTalkBackView() {
        // Hides the talk panel, brings back the video selector and resets the switch to half
        // duplex.
        m_flTalkback.setVisibility(View.GONE);
        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
        //恢复为半双工模式
        m_slipDuplex.setSelect(false);
    }

    /**
     * 双击播放
     *
     * @param s32Num 选中的通道
     * @return 双击状态
     */
    private boolean onDoublePressed(int s32Num) {
        //如果超过双击间隔
        if (System.currentTimeMillis() > m_tapPressedTime + 500) {
            // A tap more than 500 ms after the last recorded one becomes the new first tap,
            // selects that channel and returns false.
            m_tapPressedTime = System.currentTimeMillis();
            m_s32ChSelect = s32Num;
            return false;
        } else {
            // Within 500 ms the result is true only for the same channel, and the second tap does
            // not update the time. Example: ch 2 at t=1000 returns false, ch 2 at t=1300 returns
            // true, ch 3 at t=1300 returns false and leaves the recorded time at 1000.
            return System.currentTimeMillis() <= m_tapPressedTime + 800 && m_s32ChSelect == s32Num;
        }
    }

    /**
     * 创建视频UI
     */
    private void createVideoView() {
        // One view per entry in m_IpcList; its index is the channel number and the id each view
        // reports on click.
        m_arrayVideoView = new VideoBaseView[m_IpcList.size()];
        m_realSingleFragment = new MaRealSingleFragment();
        //视频点击事件
        m_realSingleFragment.setCallBackListener((s32What, s32Num, str) -> {
            // The single fragment reports the index in s32What, which becomes the selection and
            // refreshes the label and grid.
            m_s32ChSelect = s32What;
            m_adaptDev.setSelect(m_s32ChSelect);
            initDevInfo();
            m_adaptDev.notifyDataSetChanged();
        });
        m_realMultiFragment = new MaRealMultiFragment();
        // The multi fragment reports the index in s32Num and also routes it through m_handlerCh,
        // which turns the page and refreshes the lists.
        m_realMultiFragment.setCallBackListener((s32What, s32Num, str) -> {
            m_s32ChSelect = s32Num;
            m_adaptDev.setSelect(m_s32ChSelect);
            m_handlerCh.sendEmptyMessage(m_s32ChSelect);
            initDevInfo();
            m_adaptDev.notifyDataSetChanged();
        });

        // For each entry, the view class follows the connection mode stored for m_strDevId, so all
        // entries get the same class, while setType below uses each entry's own DevId.
        for (int i = 0; i < m_IpcList.size(); i++) {
            //根据连接模式切换，NDK:45 否则为SDK
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(MaNewIpcVideoAllActivity.this);
            } else {
                m_arrayVideoView[i] = new VideoView(MaNewIpcVideoAllActivity.this);
            }

            // 实时播放背景图片
            m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);
            // 网络信息
            StructNetInfo netInfo = new StructNetInfo();
            // 地址
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            // 端口
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            // 用户名
            netInfo.setName(MaApplication.getAccount());
            // P2P is used only when the app has P2P and the entry has a P2pId; the device is then
            // registered with NetManageAll and the view also gets the all-device manager.
            String strP2p = (String) m_IpcList.get(i).get("P2pId");
            // 有P2P时添加设备
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strP2p)) {
                NetManageAll.getSingleton().addDevice(strP2p, (String) m_IpcList.get(i).get("P2pUserPwd"));
                // 设置P2P ID
                netInfo.setDid(strP2p);
            }
            netInfo.setType(SharedPreferencesUtil.getConnectionMode((String) m_IpcList.get(i).get("DevId")));
            // 设备ID
            netInfo.setId((String) m_IpcList.get(i).get("DevId"));
            // The channel is the list index, so entry 3 is set to channel 3 and reports s32Num 3
            // to the click listener.
            netInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(netInfo);
            // NDK实例赋值
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            // SDK实例
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strP2p)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            // 实时播放UI点击事件
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int s32Cmd, int s32Num) {
                    // Taps are ignored in privacy mode and only command 1 is handled.
                    if (m_bIsPrivacy) {
                        return;
                    }
                    // 实时预览
                    if (s32Cmd == 1) {
                        //如果双击
                        if (onDoublePressed(s32Num) && m_arrayVideoView.length > 1) {
                            // A double tap toggles single and multi view only when more than one
                            // view exists; a single tap selects the view in the current fragment
                            // and shows the control bar.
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
        // The single view is the default; the audio icon is reset to closed and the control bar
        // hidden.
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        // commitAllowingStateLoss lets the swap go ahead even when called after the activity state
        // was saved, for example from the screen-on broadcast.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment)
                .commitAllowingStateLoss();
        //默认为单画面
        m_bIsMultiMode = false;
        // Read from the current configuration so the back key and full-screen button start from
        // the real orientation.
        m_bIsLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // closeZoom posts VIDEO_PTZ_STOP, which clears m_bIsOpenZoom when the handler runs.
        closeZoom();
    }

    /**
     * 销毁实例
     */
    private void destroyVideoView() {
        // Skipped when onCreate found no device (m_s32Chs is 0) or nothing was created.
        if (m_s32Chs <= 0 || m_arrayVideoView == null) {
            return;
        }
        for (int i = 0; i < m_arrayVideoView.length; i++) {
            if (m_arrayVideoView[i] != null) {
                // 停止实时
                if (m_arrayVideoView[i].isPlay()) {
                    // Live play is stopped before destroy for views that are still playing.
                    m_arrayVideoView[i].stopPlayReal();
                }
                // 销毁视频实例
                m_arrayVideoView[i].destroy();
                m_arrayVideoView[i] = null;
            }
        }
        // A null array makes m_onClickListener ignore all controls except iv_more.
        m_arrayVideoView = null;
    }

    /**
     * 开关视频声音
     */
    @Override
    public void ctrlAudio(boolean bIsOpen) {
        // bIsOpen is the current audio state, as btn_audio passes isAudio(), so true closes audio
        // and false opens it.
        if (bIsOpen) {
            //关闭视频声音
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            // 更新声音按钮
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            //开启视频音频
            m_arrayVideoView[m_s32ChSelect].openAudio();
            // 更新声音按钮
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * 切换单画面或者多画面
     */
    private void changeFragment() {
        // The branch tests the mode being left and m_bIsMultiMode flips at the end, so true here
        // switches to the single view.
        if (m_bIsMultiMode) {
            //单画面
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realSingleFragment)
                    .commitAllowingStateLoss();
            // Zoom is offered only in the single view; the single fragment gets the view array
            // again and pages to the current selection.
            m_btnVideoZoom.setVisibility(View.VISIBLE);
            m_viewZoom.setVisibility(View.VISIBLE);
            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
            m_adaptDev.setAdaptType(false);
            m_adaptDev.notifyDataSetChanged();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realMultiFragment)
                    .commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.GONE);
            m_viewZoom.setVisibility(View.GONE);
            //切换多画面后恢复成未开启状态
            if (m_bIsOpenZoom) {
                // Leaving for the multi view turns zoom off so the button state matches when
                // single view returns.
                closeZoom();
            }
            m_realMultiFragment.setReal(m_arrayVideoView);
            // The multi fragment gets the views, stops them and then selects the current index.
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
            m_adaptDev.setAdaptType(true);
            m_adaptDev.notifyDataSetChanged();
        }
        // Flipped after the swap, so later reads see the mode now shown.
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * 主辅码流
     */
    private void changeVideoStream() {
        // Mode 1 switches the selected view to the main stream labelled standard; any other mode
        // switches to the sub stream labelled smooth.
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1) {
            // 开启实时播放-主码流
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_tvVideoStream.setText(R.string.video_standard);
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            // 开启实时播放-辅码流
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_tvVideoStream.setText(R.string.video_smooth);
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        // Restarting a stream resets the audio icon to closed.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    /**
     * 关闭ZOOM
     */
    private void closeZoom() {
        // m_bIsOpenZoom changes only when VIDEO_PTZ_STOP is handled, so it lags this call until
        // the message queue reaches it.
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * 开始ZOOM
     */
    private void openZoom() {
        // The zoom flag turns true when VIDEO_PTZ_START is handled, not here.
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
    }

    /**
     * Handler-Ui
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        // Bound to the main looper since the activity is built on the main thread. Cases that
        // break fall through to the initDevInfo call after the switch; CMD_* and default call it
        // themselves and return, and the privacy return skips it.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 视频开始显示
                case VIDEO_PLAY_SHOW: {
                    // m_handlerCh sends this after every device or page switch. It leaves a
                    // pending log load running.
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_adaptDev.notifyDataSetChanged();
                    m_gvDevName.setVisibility(View.VISIBLE);
                    // Puts the log footer into the same state CMD_SUCCESS uses.
                    m_lvList.changeState(2);
                    // 播放按钮改为停止按钮
                    m_btnStop.setImageResource(R.drawable.st_video_play_on);
                }
                break;
                // 视频停止显示
                case VIDEO_STOP_SHOW: {
                    // 停止按钮改为播放按钮
                    m_btnStop.setImageResource(R.drawable.st_video_play_off);
                }
                break;
                // 语音开启
                case VIDEO_VOICE_OPEN_SHOW: {
                    m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
                }
                break;
                // 语音关闭
                case VIDEO_VOICE_CLOSE_SHOW: {
                    m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
                }
                break;
                // 隐藏视频控制栏
                case VIDEO_CTRL_BAR_HIDDEN: {
                    // Posted after video creation and by HiddenTask after 5 s without a control
                    // tap.
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                }
                break;
                // 显示视频控制栏
                case VIDEO_CTRL_BAR_SHOW: {
                    //隐私模式下不显示
                    if (m_bIsPrivacy) {
                        // In privacy mode the bar stays hidden and the rest of this case,
                        // including the hide timer, is skipped.
                        return false;
                    }
                    // Button states are read from the selected view each time; the audio drawables
                    // are reversed, showing audio_off while audio plays.
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    //实时播放状态
                    m_btnStop.setImageResource(m_arrayVideoView[m_s32ChSelect].isPlay() ?
                            R.drawable.st_video_play_on : R.drawable.st_video_play_off);
                    //音频按钮状态
                    m_btnVideoAudio.setImageResource(m_arrayVideoView[m_s32ChSelect].isAudio() ?
                            R.drawable.st_video_audio_off : R.drawable.st_video_audio_on);

                    // Stream mode 1 is labelled smooth, matching the label changeVideoStream sets
                    // when it starts the sub stream.
                    m_tvVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() ==
                            1 ? R.string.video_smooth : R.string.video_standard);
                    //如果是单画面显示Zoom按钮
                    m_btnVideoZoom.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
                    // 延迟隐藏控制栏
                    setHiddenTime(5000);
                }
                break;
                // PTZ开始
                case VIDEO_PTZ_START: {
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                    // m_bIsOpenZoom is changed only in this case and VIDEO_PTZ_STOP.
                    m_bIsOpenZoom = true;
                }
                break;
                // PTZ停止
                case VIDEO_PTZ_STOP: {
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                    m_bIsOpenZoom = false;
                }
                break;
                // Clearing m_bIsLoading lets onLoad ask for the next page.
                case CMD_SUCCESS: {
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(2);
                    // The offset was already advanced in the reply handler before this message was
                    // sent.
                    m_bIsLoading = false;
                    initDevInfo();
                }
                return false;
                case CMD_SUCCESS_ALL: {
                    m_lvList.changeState(3);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    initDevInfo();
                }
                return false;
                // After a failure in the total phase the phase flag stays TRUE, so onLoad keeps
                // returning until updateData restarts the query.
                case CMD_FAILURE: {
                    m_lvList.changeState(0);
                    m_bIsLoading = false;
                    initDevInfo();
                }
                return false;
                // Codes without a case only refresh the device label.
                default: {
                    initDevInfo();
                }
                return false;
            }
            // Reached by the cases that break.
            initDevInfo();
            return false;
        }
    });

    /**
     * Runs on the Timer thread but does its work through m_handlerUi, so m_task and m_timer are
     * only read and reset on the main thread, as in setHiddenTime.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            m_handlerUi.post(() -> {
                // setHiddenTime may have replaced this task after it fired but before the post
                // ran; the replaced run then does nothing.
                if (m_task != HiddenTask.this) {
                    return;
                }
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
                //从计划任务的队列中移除
                m_task.cancel();
                // Both fields are cleared so the next setHiddenTime starts fresh.
                m_task = null;
                if (m_timer != null) {
                    //从计划任务队列中移除多个task
                    m_timer.cancel();
                    m_timer = null;
                }
            });
        }
    }

    /**
     * gridview监听器
     */
    AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In multi mode positions are pages, and the picker slot is at size / 4 + 1, so 6
            // devices put it at 2 and 8 devices at 3.
            if (m_bIsMultiMode) {
                // The picker gets every DevId and the current mode, and its answer returns through
                // onActivityResult with request 100.
                if (position == m_IpcList.size() / 4 + 1) {
                    // Intent传送对象
                    Intent intent = new Intent();
                    //传递设备列表
                    String[] arrayDevice = new String[m_IpcList.size()];
                    for (int i = 0; i < m_IpcList.size(); i++) {
                        arrayDevice[i] = (String) m_IpcList.get(i).get("DevId");
                    }
                    intent.putExtra("IT_HMDATA", arrayDevice);
                    intent.putExtra("IT_IS_ONLINE", m_bIsMultiMode);
                    intent.setClass(m_context, MaNewSelectIpcDevActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    // The page number becomes the selection, the label shows the page's first
                    // entry (position * 4) and m_handlerCh turns to that page.
                    m_s32ChSelect = position;
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    initMulDevInfo(position * 4);
                    m_handlerCh.sendEmptyMessage(position);
                }
            } else {
                // In single mode there is one slot per device and the picker follows them, so with
                // 3 devices position 3 opens it.
                if (position == m_IpcList.size()) {
                    // Intent传送对象
                    Intent intent = new Intent();
                    //传递设备列表
                    String[] arrayDevice = new String[m_IpcList.size()];
                    for (int i = 0; i < m_IpcList.size(); i++) {
                        arrayDevice[i] = (String) m_IpcList.get(i).get("DevId");
                    }
                    intent.putExtra("IT_HMDATA", arrayDevice);
                    //是否多画面
                    intent.putExtra("IT_IS_ONLINE", m_bIsMultiMode);
                    intent.setClass(m_context, MaNewSelectIpcDevActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    // Any other slot selects that device, updates the highlight and label, and
                    // turns the fragment to it.
                    m_s32ChSelect = position;
                    m_adaptDev.setSelect(position);
                    initDevInfo();
                    m_handlerCh.sendEmptyMessage(m_s32ChSelect);
                }
            }
        }
    };

    /**
     * msg.what carries the index or page to show, not a command code.
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Overwrites the shared selection before the fragment is updated.
            m_s32ChSelect = msg.what;
            // The multi view only turns the page; the single view also switches PTZ and zoom off
            // for the new channel.
            if (m_bIsMultiMode) {
                m_realMultiFragment.setCurrentPage(m_s32ChSelect);
            } else {
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
                // 关闭PTZ
                closePtz();
                closeZoom();
            }
            // VIDEO_PLAY_SHOW refreshes both lists and the stop icon.
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
            return false;
        }
    });

    /**
     * Sends an arm, disarm, home or clear request for the selected area; the reply returns to
     * m_handler under the command's label.
     */
    private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // s32Index is 0 arm, 1 disarm, 2 home, 3 clear; the same values are read by
            // setDefenseStatus. Arm, disarm and home also keep the value in m_s32AlarmStateTemp
            // for the SetAlarmState reply, while tv_clean_arm leaves it as it was.
            int id = v.getId();
            // 要设置的布撤防状态
            int s32Index = -1;
            switch (id) {
                // 去布防
                case R.id.iv_arm:
                    s32Index = 0;
                    m_s32AlarmStateTemp = 0;
                    break;
                // 去撤防
                case R.id.iv_disarm:
                    s32Index = 1;
                    m_s32AlarmStateTemp = 1;
                    break;
                // 去home
                case R.id.iv_home: {
                    // Home is refused with a toast when no areas are loaded or the selected area's
                    // AlarmStatus is 3.
                    if (m_listArea.size() == 0 || m_listArea.get(m_s32AreaSelect).getAlarmStatus() == 3) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        return;
                    }
                    s32Index = 2;
                    m_s32AlarmStateTemp = 2;
                }
                break;
                // 清除
                case R.id.tv_clean_arm:
                    // Clear comes from the more dialog, which also uses this listener.
                    s32Index = 3;
                    break;
                default:
                    return;
            }
            // Xml参数键值对
            HashMap<String, String> hmXml = new HashMap<>();
            // SIA devices take SetAlarmStatus with AreaNo and DevStatus over command 41222; others
            // take SetAlarmState with Area, DevId and State over 3850. The list index
            // m_s32AreaSelect is sent as the area number, and entry 0 is the whole-area item.
            if (DeviceUtil.checkIsSia(m_s64DevType)) {
                // 防区号
                hmXml.put("AreaNo", XmlDevice.setU32Value(m_s32AreaSelect));
                // 状态
                hmXml.put("DevStatus", XmlDevice.setTypValue(s32Index));
                // XML格式转化
                byte[] arrayXml = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmStatus", hmXml);
                // NDK发送二类命令
                NetManage.getSingleton().reqTap(arrayXml, 41222);
            } else {
                // 防区
                hmXml.put("Area", XmlDevice.setU32Value(m_s32AreaSelect));
                // 设备ID
                hmXml.put("DevId", XmlDevice.setStrValue(m_strDevId));
                // 状态
                hmXml.put("State", XmlDevice.setTypValue(s32Index));
                // XML格式转化
                byte[] arrayXml = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmState", hmXml);
                // NDK发送二类命令
                NetManage.getSingleton().reqTap(arrayXml, 3850);
            }
        }
    };
    // 点击事件
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        // The guard also applies to the tab, talk, dialog and log-search views wired to this
        // listener, so only iv_more works without video or in privacy mode.
        @Override
        public void onClick(View v) {
            // 无视频或隐私模式下只响应更多按钮
            if (!(m_arrayVideoView != null && m_arrayVideoView.length != 0 && !m_bIsPrivacy)
                    && v.getId() != R.id.iv_more) {
                // The Intent below is filled only by the cases that open another screen.
                return;
            }
            // Intent传送对象
            Intent intent = new Intent();
            // 点击事件类别
            switch (v.getId()) {
                // Opens the device picker; its result comes back with request 100.
                case R.id.iv_more: {
                    String[] arrayDevice = new String[m_IpcList.size()];
                    for (int i = 0; i < m_IpcList.size(); i++) {
                        arrayDevice[i] = (String) m_IpcList.get(i).get("DevId");
                    }
                    intent.putExtra("IT_HMDATA", arrayDevice);
                    intent.putExtra("IT_IS_ONLINE", m_bIsMultiMode);
                    intent.setClass(m_context, MaNewSelectIpcDevActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
                // 关闭对讲
                case R.id.iv_close: {
                    // Stops playback and hides the panel but keeps the talk object, so iv_talk can
                    // play it again.
                    m_talkBack.stop();
                    closeTalkBackView();
                }
                break;
                // 防区日志
                case R.id.ly_data: {
                    ShowSelectAlarmLog();
                }
                break;
                // Opens the talk panel, hides the one-key row and starts playback if talk exists.
                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_one_key).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                // Opens the talk panel in place of the video selector and its underline; playback
                // starts only if talk exists.
                case R.id.iv_talk:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                // Each PTZ button moves the selected view's camera.
                case R.id.btn_ptz_top: {
                    m_arrayVideoView[m_s32ChSelect].setPtzTop();
                }
                break;
                case R.id.btn_ptz_bottom: {
                    m_arrayVideoView[m_s32ChSelect].setPtzBottom();
                }
                break;
                case R.id.btn_ptz_left: {
                    m_arrayVideoView[m_s32ChSelect].setPtzLeft();
                }
                break;
                case R.id.btn_ptz_right: {
                    m_arrayVideoView[m_s32ChSelect].setPtzRight();
                }
                break;
                // Only asks for a new orientation; m_bIsLandScape changes when
                // onConfigurationChanged sees it.
                case R.id.btn_full_screen:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                // 停止点击事件
                case R.id.btn_stop: {
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Stop and start toggle on the selected view; a restart uses startRealPlay,
                    // the sub stream, whatever stream ran before.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // 停止播放
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        // 开启播放
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        // The icon is set at once; the video broadcast later sets it again from
                        // the view's actual state.
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                }
                break;
                // ZOOM
                case R.id.btn_zoom: {
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Reads m_bIsOpenZoom, which the handler sets, to choose between closing and
                    // opening.
                    if (m_bIsOpenZoom) {
                        closeZoom();
                    } else {
                        openZoom();
                    }
                }
                break;
                // 视频声音
                case R.id.btn_audio: {
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Audio toggles only while the view plays; ctrlAudio gets the current audio
                    // state.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    }
                }
                break;
                // 主辅码流
                case R.id.btn_video_stream:
                // Both stream controls flip the selected view between main and sub stream.
                case R.id.tv_video_stream:
                    changeVideoStream();
                    break;
                // 关闭日志查询对话框
                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;
                // IPC devices use MaPeripheralDevMaxActivity when SIA and MaPeripheralDevActivity
                // otherwise; non-IPC devices always use the Max screen.
                case R.id.tv_peri_add:
                    m_dialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    if (DeviceUtil.checkIsIpc(m_s64DevType)) {
                        if (DeviceUtil.checkIsSia(m_s64DevType)) {
                            intent.setClass(m_context, MaPeripheralDevMaxActivity.class);
                        } else {
                            intent.setClass(m_context, MaPeripheralDevActivity.class);
                        }
                    } else {
                        intent.setClass(m_context, MaPeripheralDevMaxActivity.class);
                    }
                    startActivity(intent);
                    break;

                // Peripheral control and scene setting open StHomeActivity with the full device
                // map, on page 0 and 1.
                case R.id.tv_peri_ctrl: {
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 0);
                    intent.setClass(m_context, StHomeActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.tv_scene_setting: {
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 1);
                    intent.setClass(m_context, StHomeActivity.class);
                    startActivity(intent);
                }
                break;
                //防区设置
                case R.id.tv_area_setting: {
                    m_dialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    // Shares request code 100 with the device picker, so an OK result here runs
                    // the same list reload in onActivityResult.
                    intent.setClass(m_context, MaNewRoomXMLActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
                //截屏
                case R.id.tv_screenshot: {
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    //截屏保存到相册
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // 截屏
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        // Screenshots are taken only while the view plays; FileUtil.getImage runs
                        // right after shotScreen.
                        FileUtil.getImage();
                    }
                }
                break;
                //录像
                case R.id.tv_record: {
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // 录像
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // Recording toggles only while playing, with a toast for start and stop.
                        if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                            m_arrayVideoView[m_s32ChSelect].stopRecord();
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        } else {
                            m_arrayVideoView[m_s32ChSelect].startRecord();
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    }
                }
                break;
                case R.id.tv_more: {
                    showMore();
                }
                break;
                case R.id.tv_video_playback: {
                    // Playback opens for m_strDevId with the channel count from onCreate.
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    // 设备类型
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK", m_strDevId);
                    intent.putExtra("IT_TITLE", m_strDevAlias);
                    intent.setClass(m_context, MaReplayActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.tv_area: {
                    // The area chooser opens only once an AreaList reply has been handled.
                    if (m_listArea.size() > 0) {
                        showAreaName();
                    }
                }
                break;
                case R.id.tv_video: {
                    // The video tab shows the selector row and its underline and hides the log
                    // area.
                    findViewById(R.id.view_log).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_log).setVisibility(View.GONE);
                    findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.black));
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                }
                break;
                case R.id.tv_select_log: {
                    // The log tab hides the talk panel and video selector and shows the log list.
                    m_flTalkback.setVisibility(View.GONE);
                    findViewById(R.id.view_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    findViewById(R.id.ly_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.black));
                }
                break;
                case R.id.tv_video_paging: {
                    // The device tab hides video and log areas and shows the IPC grid.
                    m_flTalkback.setVisibility(View.GONE);
                    findViewById(R.id.view_log).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    findViewById(R.id.ly_log).setVisibility(View.GONE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    findViewById(R.id.ly_ipc).setVisibility(View.VISIBLE);
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    m_tvVideoIpc.setTextColor(m_context.getResources().getColor(R.color.black));
                }
                break;
                //清除
                case R.id.tv_clean_select: {
                    // Resets the picker to today; DatePicker counts months from 0, hence the minus
                    // one applied to DateUtil.getMonth().
                    Calendar instance = Calendar.getInstance();
                    int s32Year = DateUtil.getYear();
                    int s32Month = DateUtil.getMonth();
                    int s32CurrentDay = DateUtil.getCurrentMonthDay();
                    instance.set(s32Year, s32Month, s32CurrentDay, 0, 0);
                    // A null listener means the reset does not report a change.
                    m_datePicker.init(s32Year, s32Month - 1, s32CurrentDay, null);
                }
                break;
                //查询
                case R.id.tv_search: {
                    // Calendar counts months from 0 like DatePicker, so getMonth() is used
                    // directly.
                    m_AlarSelectDialog.dismiss();
                    Calendar instance = Calendar.getInstance();
                    instance.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The start bound is midnight (hour and minute zero) of the chosen day,
                    // formatted with the same pattern the default bounds use.
                    m_strStartTime = simpleDateFormat.format(instance.getTime());
                    // Calendar is lenient by default, so the day after the month's last day rolls
                    // into the next month.
                    instance.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = simpleDateFormat.format(instance.getTime());
                    // 请求日志记录
                    updateData();
                }
            }
        }
    };

    /**
     * 延迟隐藏时间
     *
     * @param time time
     */
    private void setHiddenTime(int time) {
        // Any pending hide is cancelled first, so every VIDEO_CTRL_BAR_SHOW restarts the countdown
        // from its full length.
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        // A cancelled Timer cannot be reused, so a new daemon timer is made for each schedule.
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        // HiddenTask compares itself with this field, so a task that was replaced ignores its own
        // run.
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    /**
     * Shows the date part of the start time (text before the first space), then builds the count
     * query on a pool thread and sends it with command 9 from onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void regGetTotalAlarmInfo() {
        //获取当前日期信息
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        // Set before the task starts so the reply handler knows a total, not a page, is expected.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        AsyncTask<Integer, Void, byte[]> async = new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                // Xml参数键值对
                HashMap<String, String> hmXml = new HashMap<>();
                // 账户
                hmXml.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                // 是否只获取总数
                hmXml.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                // The total query carries no DevId or Index fields.
                hmXml.put("AlarmState", XmlDevice.setS32Value(-1));
                hmXml.put("AlarmType", XmlDevice.setS32Value(0));
                // 开始日期
                hmXml.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                // 结束日期
                hmXml.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));

                // XML格式转化
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmXml);
            }

            @Override
            protected void onPostExecute(byte[] arrayXml) {
                super.onPostExecute(arrayXml);
                // The reply comes back to m_handler under the QueryAlarmInfo label.
                NetManage.getSingleton().reqTap(arrayXml, 9);
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //获取具体的日志信息
    @SuppressLint("StaticFieldLeak")
    private void regGetAlarmInfo() {
        // m_bIsLoading blocks onLoad until CMD_SUCCESS, CMD_SUCCESS_ALL or CMD_FAILURE clears it;
        // the FALSE phase makes the reply parse rows.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        AsyncTask<Integer, Void, byte[]> async = new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                // Xml参数键值对
                HashMap<String, String> hmXml = new HashMap<>();
                // 账户
                hmXml.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                // 是否只获取总数
                hmXml.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmXml.put("AlarmState", XmlDevice.setS32Value(-1));
                hmXml.put("AlarmType", XmlDevice.setS32Value(0));
                // 开始日期
                hmXml.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                // 结束日期
                hmXml.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // Page queries are limited to m_strDevId.
                hmXml.put("DevId", XmlDevice.setStrValue(m_strDevId));
                // Index0 is the row offset and Index1 the page length, so offset 20 asks for rows
                // 20 to 29.
                hmXml.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmXml.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

                // XML格式转化
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmXml);
            }

            @Override
            protected void onPostExecute(byte[] arrayXml) {
                super.onPostExecute(arrayXml);
                // Uses the same command as the total query; the phase flag tells the two replies
                // apart.
                NetManage.getSingleton().reqTap(arrayXml, 9);
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 请求防区列表
     */
    private void reqAreaList() {
        // Xml参数键值对
        HashMap<String, String> hmXml = new HashMap<>();
        // 偏移
        hmXml.put("Offset", XmlDevice.setS32Value(0));
        // XML格式转化
        byte[] arrayXml = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList", hmXml,
                new String[]{"Total", "Ln", "Offset"});
        // NDK发送二类命令
        NetManage.getSingleton().reqTap(arrayXml, 41222);
    }

    /**
     * 其他操作更多
     */
    private void showMore() {
        int[] location = new int[2];
        //获取当前位置
        m_lymore.getLocationOnScreen(location);
        // Overwrites m_dialog, so any later dismiss call reaches this dialog.
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View contentView = View.inflate(this, R.layout.dialog_more_setting_peripheral, null);
        m_tvAreaSetting = contentView.findViewById(R.id.tv_area_setting);
        m_tvPeriCtrl = contentView.findViewById(R.id.tv_peri_ctrl);
        //隐藏外设控制
        m_tvPeriCtrl.setVisibility(View.GONE);
        m_tvPeriAdd = contentView.findViewById(R.id.tv_peri_add);
        m_tvPeriAdd.setText(R.string.peripheral_device_new);
        m_tvSceneSetting = contentView.findViewById(R.id.tv_scene_setting);
        m_tvCleanArm = contentView.findViewById(R.id.tv_clean_arm);
        //有防区才能出现防区设置字样
        if (m_bIsAreas) {
            // Area and scene settings are offered only after an AreaList reply contained a real
            // area.
            m_tvAreaSetting.setVisibility(View.VISIBLE);
            m_tvSceneSetting.setVisibility(View.VISIBLE);
        } else {
            m_tvAreaSetting.setVisibility(View.GONE);
            m_tvSceneSetting.setVisibility(View.GONE);
        }
        m_dialog.setContentView(contentView);
        Window window = m_dialog.getWindow();
        // Anchored at the bottom right, 30 px from the edge and 40 dp up, 200 dp wide.
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 30; // 新位置X坐标
        lp.y = ViewUtil.dp2px(40); // 新位置Y坐标
        lp.width = ViewUtil.dp2px(200); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        /*==========================
         *  Listen Implement   *
         *=========================*/
        m_tvAreaSetting.setOnClickListener(m_onClickListener);
        m_tvPeriCtrl.setOnClickListener(m_onClickListener);
        m_tvPeriAdd.setOnClickListener(m_onClickListener);
        m_tvSceneSetting.setOnClickListener(m_onClickListener);
        // Clear goes to the arm listener, which sends it as state 3.
        m_tvCleanArm.setOnClickListener(m_onClickListenerArm);
        m_dialog.show();
    }

    /**
     * 查询防区日志
     */
    private void ShowSelectAlarmLog() {
        // A new dialog and DatePicker are inflated on every open, so the search reads the picker
        // from the latest one.
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
        //获取DatePicker对象
        m_datePicker = m_lyAlarmSelect.findViewById(R.id.datepicker);
        //调整日期选择器各列的间距
        LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
        // Reaches into the picker's inner layout, expecting its first child and grandchild to be
        // LinearLayouts; another layout would make these casts throw.
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
        // Each NumberPicker column gets 5 px left and right margins.
        for (int i = 0; i < llSecond.getChildCount(); i++) {
            if (llSecond.getChildAt(i) instanceof NumberPicker) {
                NumberPicker picker = (NumberPicker) llSecond.getChildAt(i);
                ViewGroup.LayoutParams params = picker.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                // Params without margins are wrapped so setMargins can be used.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) params;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(params);
                }
                mlp.setMargins(5, 0, 5, 0);
                picker.setLayoutParams(mlp);
            }
        }
        //设置对话框样式和View
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        //显示对话框
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        //设置对话框在屏幕底部显示
        params.gravity = Gravity.BOTTOM;
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
        ((ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select)).setOnClickListener(m_onClickListener);
        ((TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select)).setOnClickListener(m_onClickListener);
        ((TextView) m_lyAlarmSelect.findViewById(R.id.tv_search)).setOnClickListener(m_onClickListener);
    }

    private void showAreaName() {
        // Names follow m_listArea's order, so a clicked position is also an index into it.
        List<String> listName = new ArrayList<>();
        for (int i = 0; i < m_listArea.size(); i++) {
            listName.add(m_listArea.get(i).getName());
        }
        // Overwrites m_dialog, which the item click then dismisses.
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList adapter = new AdapterDialogList(m_context, listName, 1);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        m_dialog.setContentView(view);
        ListView listView = view.findViewById(R.id.listview);
        TextView title = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        title.setText(R.string.select_area_new);
        title.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {       //选中 listview中的item
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection, icons and label follow the chosen area, and later arm commands send
                // this index.
                m_s32AreaSelect = position;
                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getAlarmStatus());
                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                m_dialog.dismiss();
            }
        });
        Window window = m_dialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.show();
    }

    /**
     * Status 0 highlights arm, 1 disarm, 2 home; any other value highlights none.
     */
    private void setDefenseStatus(int s32AlarmStatus) {
        switch (s32AlarmStatus) {
            case 0: {
                m_ivArm.setImageResource(R.drawable.st_arm_green);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
            }
            break;
            case 1: {
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
            }
            break;
            case 2:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home_green);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            default: {
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
            }
            break;
        }
    }

    /**
     * 关闭PTZ
     */
    private void closePtz() {
        // Turns PTZ off in the single fragment and posts VIDEO_PTZ_STOP, which also resets the
        // zoom icon and flag.
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * 防区列表是否带短信控制
     *
     * @param document document
     * @return 是否有短信控制
     */
    private boolean isHadSms(Document document) {
        // Looks only at the first list entry, L0; if it has SmsMode, SmsMode and TelMode are read
        // for every area. A bad expression is logged and counts as no SMS.
        XPathFactory factory = XPathFactory.newInstance();
        XPath path = factory.newXPath();
        try {
            // 当前资源是否有短信控制
            Node node = (Node) path.evaluate("/Root/Home/AreaList/L0/SmsMode",
                    document, XPathConstants.NODE);
            // Any SmsMode node counts, whatever its value.
            if (node != null) {
                return true;
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 消息处理
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        // Registered with NetManage in onResume. Only message 4660 is handled; its StructDocument
        // is routed by the last label, and a SetAlarmState reply shows a toast and then redraws
        // the icons from m_s32AlarmStateTemp.
        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4660: {
                    // 实体对象
                    StructDocument document = (StructDocument) msg.obj;
                    Document doc = document.getDocument();
                    String[] arrayLabels = document.getArrayLabels();
                    // The last label names the command that answered.
                    String strLabel = arrayLabels[arrayLabels.length - 1];
                    if ("QueryAlarmInfo".equals(strLabel)) {
                        // Parsing runs off the UI thread; lists change only in onPostExecute. A
                        // failed reply (null) ends loading.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... document) {
                                StructDocument documents = document[0];
                                Document doc = documents.getDocument();
                                String[] arrayLabels = documents.getArrayLabels();
                                if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                                    return XmlDevice.parseLnList(doc, arrayLabels);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> mapData) {
                                super.onPostExecute(mapData);
                                if (mapData != null) {
                                    //获取具体日志内容
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        // The phase is read when the reply is handled, not when it
                                        // was sent.
                                        List<HashMap<String, Object>> listLogInfo = (List<HashMap<String, Object>>) mapData.get("Ln");
                                        // An empty page ends loading as complete.
                                        if (listLogInfo.size() > 0) {
                                            m_listAlarmInfo.addAll(listLogInfo);
                                            //日志加载完成
                                            m_s32Offset = m_listAlarmInfo.size();
                                            //加载日志信息
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        // A total of 0 marks the list complete; otherwise the
                                        // first page is asked for, which switches the phase to
                                        // FALSE.
                                        m_s32Total = XmlDevice.getS32Value((String) mapData.get("Total"));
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
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, document);
                    } else if ("AreaList".equals(strLabel)) {
                        // On success the area list is rebuilt from scratch; on failure the old
                        // list stays and a toast is shown.
                        boolean bIsSuccess = XmlDevice.parseReqIsSuccess(doc, arrayLabels);
                        if (bIsSuccess) {
                            //重建防区列表
                            m_listArea.clear();
                            AreaInfo area = new AreaInfo();
                            // The whole-area item has area number 0 and type 1 and takes its
                            // status from m_s32AlarmState.
                            area.areaNo = 0;
                            //整体防区
                            area.type = 1;
                            area.name = m_context.getString(R.string.setting_area);
                            area.alarmStatus = m_s32AlarmState;
                            m_listArea.add(area);
                            // 是否支持短信控制
                            m_bIsHacSms = isHadSms(doc);
                            // Each Ln entry of the reply becomes one AreaInfo.
                            HashMap<String, Object> hm = XmlDevice.parseLnList(doc, arrayLabels);
                            List<HashMap<String, Object>> listZone = (List<HashMap<String, Object>>) hm.get("Ln");
                            for (HashMap<String, Object> map : listZone) {
                                //排除防区名称为System 的数据
                                String areaName = XmlDevice.getStrValue((String) map.get("Name"));
                                if (!areaName.equals("System")) {
                                    // Set once any non-System area arrives and not reset on later
                                    // rebuilds.
                                    m_bIsAreas = true;
                                    AreaInfo areaInfo = new AreaInfo();
                                    areaInfo.areaNo = XmlDevice.getS32Value((String) map.get("AreaNo"));
                                    areaInfo.type = XmlDevice.getS32Value((String) map.get("Type"));
                                    areaInfo.name = XmlDevice.getStrValue((String) map.get("Name"));
                                    areaInfo.alarmStatus = XmlDevice.getS32Value((String) map.get("AlarmStatus"));
                                    if (m_bIsHacSms) {
                                        areaInfo.smsMode = XmlDevice.getS32Value((String) map.get("SmsMode"));
                                        areaInfo.telMode = XmlDevice.getS32Value((String) map.get("TelMode"));
                                    }
                                    m_listArea.add(areaInfo);
                                }
                            }
                            //防区数量少于5个时允许添加
                            if (m_listArea.size() < 5) {
                                // The count includes the whole-area item, so 3 real areas give 4
                                // entries and allow adding, while 4 give 5 and do not.
                                m_bIsAdd = true;
                            } else {
                                m_bIsAdd = false;
                            }
                            // m_s32AreaSelect survives rebuilds and falls back to the first area
                            // when the new list is shorter.
                            if (m_s32AreaSelect >= m_listArea.size()) {
                                m_s32AreaSelect = 0;
                            }
                            m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                            setDefenseStatus(m_listArea.get(m_s32AreaSelect).getAlarmStatus());
                        } else {
                            // Shown when the device reports failure for the area list.
                            ToastUtil.showTips(R.string.setting_get_area_fail);
                        }
                    } else if ("SetAlarmStatus".equals(strLabel)) {
                        // XML简单解析
                        XmlDevice.showXmlResultToastTips(doc, arrayLabels);
                        // Root
                        doc = document.getDocument();
                        // The SIA reply carries its new status as DevStatus, which sets the icons
                        // directly.
                        HashMap<String, Object> hmData = XmlDevice.parseThird(doc);
                        int s32Status = XmlDevice.getS32Value((String) hmData.get("DevStatus"));
                        setDefenseStatus(s32Status);
                    } else if ("SetAlarmState".equals(strLabel)) {
                        // XML简单解析
                        XmlDevice.showXmlResultToastTips(doc, arrayLabels);
                        //设置成功后的刷新状态
                        setDefenseStatus(m_s32AlarmStateTemp);
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // The wake lock is taken only if not already held, keeping the screen bright while
        // visible; onPause releases it.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            // 保持屏幕唤醒
            m_wakeLock.acquire();
        }

        // Device replies reach m_handler only after this registration.
        NetManage.getSingleton().registerHandler(m_handler);


        /*===========================
                 Device  Implement
         *===========================*/
        if (m_listArea.size() > 1) {
            //重置整体防区的布撤防状态
            if (m_listArea.get(0).alarmStatus != m_s32AlarmState) {
                // With more areas than the whole-area item, that item's status is reset to
                // m_s32AlarmState.
                m_listArea.get(0).alarmStatus = m_s32AlarmState;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //如果已经处于打开隐私设置，就直接跳出，不要进行后面的视频创建
        if (m_bIsPrivacy) {
            // In privacy mode a toast is shown and taps on the video area repeat it; no video is
            // created.
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
        } else {
            //活动状态下  到达启动 开启视频
            if (!m_bIsCreateVideo && m_strDevId != null && m_IpcList.size() > 0) {
                //创建视频信息
                createVideoAndTalk();
            }
        }
    }

    @Override
    public void onStop() {
        // 活动状态下  到达停止 销毁视频
        if (m_bIsCreateVideo && !m_bIsPrivacy) {
            // Teardown mirrors onStart: only when created and not in privacy mode.
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released only if held, pairing the acquire in onResume.
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            // 释放屏幕
            m_wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered only if registerReceiver ran in onCreate.
        if (m_receiveBroadCast != null)
            unregisterReceiver(m_receiveBroadCast);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press in landscape rotates to portrait instead of closing; repeats are ignored.
        // The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 横屏
            if (m_bIsLandScape) {
                // 恢复竖屏
                exitFullScreen();
            } else {
                // In portrait the back key closes the activity.
                finish();
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles its own request code; other codes go to the superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode,
                permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Storage and microphone permissions, requested together.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO

        };
    }

    @Override
    public int getPermissionsRequestCode() {
        // The code the helper uses for its request and checks in the result.
        return 10000;
    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /*==========================
         * 判断横向还是竖向
         *=========================*/
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏
            m_bIsLandScape = true;
            // Landscape hides the title bar and the voice row and sets FLAG_FULLSCREEN.
            m_titleBar.setVisibility(View.GONE);
            m_lyVoice.setVisibility(View.GONE);

            hideBar();
        } else {
            // 非全屏
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            m_lyVoice.setVisibility(View.VISIBLE);
            showBar();
        }
        // 系统是否允许屏幕旋转 Settings.ACCELEROMETER_ROTATION :默认0 1表示支持旋转 0为不支持旋转
        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // When system auto-rotate is on, the locked orientation requested by enterFullScreen
            // or exitFullScreen is replaced by free sensor rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // 界面刷新
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The screen stays on after every orientation change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 显示状态栏
     */
    private void showBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears only the fullscreen bit and leaves the other window flags alone.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 用于清除FLAG_FULLSCREEN的值
        // 设置
        getWindow().setAttributes(attr);
    }

    /**
     * 隐藏状态栏
     */
    private void hideBar() {
        // Sets only the fullscreen bit.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;// 添加FLAG_FULLSCREEN值
        // 设置
        getWindow().setAttributes(attr);
    }

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        // Only stores the flag; it takes effect at the next onStart, screen event or click.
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
        // Returns the selected index, which is also the channel set on that view.
        return m_s32ChSelect;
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
        // Valid only while views exist, between createVideoView and destroyVideoView.
        return m_arrayVideoView[m_s32ChSelect];
    }

    @Override
    public boolean isOpenAudio() {
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void exitFullScreen() {
        // Requests portrait; onConfigurationChanged then restores the bars and clears
        // m_bIsLandScape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void enterFullScreen() {
        // Requests landscape; onConfigurationChanged then hides the bars and sets m_bIsLandScape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
