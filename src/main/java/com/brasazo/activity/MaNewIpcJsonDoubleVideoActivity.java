/*
 * Runs a device screen with two or four live video windows, a talk-back panel, arm/stay/disarm
 * controls for a chosen area and a paged alarm-log list. onCreate reads the device record from the
 * IT_HMDATA extra, then sends an area-list request, a device-function request and an alarm-count
 * request. Replies reach m_handler through NetManage, which fills the area list, the defense icons
 * and the log; most view changes go through m_handlerUi. Video views and talk-back are built in
 * onStart or on screen-on and torn down in onStop or on screen-off, and m_bIsCreateVideo keeps the
 * two paths from building them twice.
 */
package com.brasazo.activity;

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

import androidx.annotation.NonNull;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaPeripheralDevJsonActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaReplayJsonActivity;
import com.activity.defense.MaRoomJsonActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.defense.MaSettingIpcActivity;
import com.activity.defense.SettingAndroidHostVideoChannelActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AndroidHostAreaInfo;
import com.ralmeza.activity.SettingTypeSelectActivity;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetManageAll;
import com.brasazo.fragment.MaRealDoubleFragment;
import com.service.WakenService;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaNewIpcJsonDoubleVideoActivity extends MaBaseVideoActivity implements PermissionInterface, PullAbleLoadMoreListView.OnLoadListener{
    /**
     * Modes for m_s32IsOnlyGetTotal: 1 asks the server only for the alarm count, 2 asks for a page
     * of rows. The mode in force when a QueryAlarmInfo reply arrives decides how m_handler reads
     * that reply.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;

    /**
     * Result codes posted to m_handlerUi after an alarm reply. They share that handler with the
     * VIDEO_* codes and the wake-service code 1000, so all these values must stay distinct.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Rows asked for per page, sent as Index1. With 25 alarms, for example, the pages start at
     * offsets 0, 10 and 20.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    // 视频显示
    private final int VIDEO_PLAY_SHOW = 1;
    /**
     * These codes, together with VIDEO_PLAY_SHOW above, are message kinds for m_handlerUi, which
     * uses them to switch icons, the control bar and the zoom flag. Values 1 to 8 must not clash
     * with the CMD_* codes or with 1000.
     */
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_ZOOM_START = 7;
    private final int VIDEO_ZOOM_STOP = 8;

    /**
     * Number of video windows. onCreate sets it to 2 when the device's Channels value is 0 and to
     * 4 otherwise. It sizes m_arrayVideoView and is passed to the settings and playback screens.
     */
    private int m_s32Chs;

    private int m_s32IsOnlyGetTotal;//获取总数标志

    // 选中通道
    private int m_s32ChSelect;

    /**
     * Device record from the IT_HMDATA extra. onCreate and createVideoView read its string values
     * (DevId, Channels, Privacy, P2pId and others), and the map itself is forwarded to
     * StHomeActivity.
     */
    private HashMap<String, Object> m_hmData;
    private LinearLayout m_titleBar;
    private String m_strStartTime;
    private String m_strEndTime;
    /**
     * Start index of the next alarm page. After each non-empty page it equals the number of rows
     * in m_listAlarmInfo, and updateData resets it to 0.
     */
    private int m_s32Offset = 0;
    private int m_s32SourceType;//设置源类型
    /**
     * Alarm count from the last count reply. onLoad stops paging once m_s32Offset reaches it; a
     * value of 0 or less lets paging continue until an empty page arrives.
     */
    private int m_s32Total;
    private long m_s64DevType;
    private Context m_context;
    private String m_strDevId;
    private String m_strDevAlias;//DevAlias
    // 服务器版本大于1002时，发给服务器的时间需转换为UTC
    private boolean m_bIsUtcDate;
    private TextView m_tvRecord;
    private Button m_btnVideoStream;
    private TextView m_tvArea, m_tvCh;
    private boolean m_bIsPrivacy;
    private boolean m_hasPoe;
    private Dialog m_dialog;
    private Dialog m_AlarSelectDialog;
    private TextView m_tvAreaSetting, m_tvPeriCtrl, m_tvPeriAdd, m_tvSceneSetting, m_tvCleanArm;
    private View m_viewZoom;
    // 视频是否已创建
    private boolean m_bIsCreateVideo;
    private MaRealDoubleFragment m_realdoubleleFragment;

    private TalkBack m_talkBack;
    private View m_lyAlarmSelect;
    private boolean m_bIsGSM;
    private LinearLayout m_layoutVideoCtrl;
    private boolean m_bIsLandScape;
    /**
     * One view per window, indexed by channel. It is null outside the created state, so any code
     * that indexes it with m_s32ChSelect must run only after createVideoView. The click listener's
     * null check covers this for buttons.
     */
    private VideoBaseView[] m_arrayVideoView;
    private ImageButton m_btnStop;
    private ImageButton m_btnVideoAudio;
    private ImageButton m_btnVideoZoom;
    private TextView m_tvVideoStream;
    private DatePicker m_datePicker;
    private TextView m_tvScreen;
    private TextView m_tvDate;
    private TextView m_tvMore, m_tvVideo, m_tvLog;
    private FrameLayout m_flTalkback;
    private SlipButton m_slipDuplex;
    private boolean m_bIsShareDev;
    private boolean m_bIsOpenZoom;
    private FrameLayout m_lyVoice;
    // 是否有区域
    private boolean m_bIsAreas;
    private PermissionHelper m_permissionHelper;
    private LinearLayout m_lymore;
    //布防相关
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    /**
     * Index into m_listArea of the area shown in m_tvArea, which is also the area the three
     * defense icons edit. It is reset to 0 when a refreshed list is shorter.
     */
    private int m_s32AreaSelect;
    private ImageView m_ivDisarm;
    private ImageView m_ivArm;
    private ImageView m_ivHome;
    /**
     * Intent of the started WakenService, kept so onDestroy can stop the same service. The first
     * 1000 message handled by m_handlerUi creates it.
     */
    private Intent m_Wakenintent;
    /**
     * Pending hide timer for the control bar. setHiddenTime and HiddenTask change it only while
     * holding the activity's lock, and a task that is no longer m_task does nothing when it fires.
     */
    private HiddenTask m_task;
    private Timer m_timer;

    private PullAbleLoadMoreListView m_lvList;
    /**
     * Backing list of m_alarmInfoAdapter. Reply handling appends to it, and the adapter is told of
     * the change later on m_handlerUi.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    // 标识是否正在加载中
    private boolean m_bIsLoading;
    /**
     * Screen wake lock created in onCreate. onResume acquires it and onPause releases it, so it is
     * held only while the screen is in front.
     */
    private PowerManager.WakeLock m_wakeLock;

    // 布防按钮监听器
    private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Maps the pressed icon to a status: disarm 1, stay 2, arm 3. setDefenseStatus uses
            // the same numbers to choose which icon turns green. The value stays -1 for any other
            // view.
            int s32Type = -1;
            switch (v.getId()) {
                case R.id.iv_disarm:
                    s32Type = 1;
                    break;
                case R.id.iv_home:
                    s32Type = 2;
                    break;
                case R.id.iv_arm:
                    s32Type = 3;
                    break;
            }

            if (s32Type != -1) {//只有选中才下发
                // The request copies the selected area's name, number and type and replaces only
                // the status. With no areas loaded, a new AndroidHostAreaInfo holding just the
                // status is sent. The 1104 reply then updates the icons and reloads the area list.
                AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                if (m_listArea.size() > 0) {
                    copyArea(m_listArea.get(m_s32AreaSelect), areaInfo);
                }
                areaInfo.setStatus(s32Type);
                reqEditArea(areaInfo);
            } else {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
        }
    };

    /**
     * Takes PTZ touch messages from setButtonTouchEvent. What 10 starts a move in the direction
     * given by arg1 (0 up, 1 down, 2 left, 3 right), and what 100, sent on release, stops it. Both
     * act on the window at m_s32ChSelect.
     */
    private Handler m_handlerClick = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == 100) { //松开按钮后,云台停止
                m_arrayVideoView[m_s32ChSelect].setPtzStop();
            }
            if (message.what == 10) {

                int type = message.arg1;
                if (type == 0) {
                    m_arrayVideoView[m_s32ChSelect].setPtzTop();
                } else if (type == 1) {

                    m_arrayVideoView[m_s32ChSelect].setPtzBottom();
                } else if (type == 2) {

                    m_arrayVideoView[m_s32ChSelect].setPtzLeft();
                } else if (type == 3) {
                    m_arrayVideoView[m_s32ChSelect].setPtzRight();
                }
            }
            return false;
        }
    });

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        m_bIsPrivacy = bIsPrivacy;
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // No button routed here responds while the video views are missing or privacy mode is
            // on. This also keeps the cases below from indexing a null m_arrayVideoView.
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0 || m_bIsPrivacy) {
                return;
            }
            Intent intent = new Intent();
            switch (v.getId()) {
                // 通道选择
                case R.id.tv_video_ch:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK", m_strDevId);
                    intent.setClass(m_context, SettingAndroidHostVideoChannelActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_select_log:
                    // The log tab hides the talk-back panel and swaps the video control row for
                    // the log list. The two tab labels are recolored to mark which tab is active.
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
                // 设备设置
                case R.id.iv_more:
                    // Dvr JSON CC devices open the settings type selector with only the device id.
                    // Other devices get the full set of extras and open the IPC or the DVR
                    // settings screen, depending on the device type.
                    if (DeviceUtil.checkIsDvrJsonCC(m_s64DevType)) {
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.setClass(m_context, SettingTypeSelectActivity.class);
                        startActivity(intent);
                    } else {
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_CH", m_s32Chs);
                        intent.putExtra("IT_HAS_POE", m_hasPoe);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                        intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                        intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                        intent.putExtra("IT_TITLE", m_strDevAlias);//DevAlias
                        if (DeviceUtil.checkIsIpc(m_s64DevType)) {
                            intent.setClass(m_context, MaSettingIpcActivity.class);
                        } else {
                            intent.setClass(m_context, MaSettingDvrJsonActivity.class);

                        }
                        startActivity(intent);
                    }
                    break;

                case R.id.tv_more:
                    showMore();
                    break;

                // 录像回放
                case R.id.tv_video_playback:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK", m_strDevId);
                    intent.putExtra("IT_TITLE", m_strDevAlias);
                    // Dvr JSON Cn devices open the JSON replay screen; all other types open the
                    // older replay screen with the same extras.
                    if (DeviceUtil.checkIsDvrJsonCn(m_s64DevType)) {
                        intent.setClass(m_context, MaReplayJsonActivity.class);
                    } else {
                        intent.setClass(m_context, MaReplayActivity.class);
                    }
                    startActivity(intent);
                    break;

                // 对讲
                case R.id.iv_talk:
                    // Both talk buttons show the panel but start talking only if a talk-back
                    // already exists. If the panel is open when createTalkBack later runs, it
                    // starts talking itself.
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                // 对讲按钮
                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_more).setVisibility(View.GONE);
                    findViewById(R.id.ll_one_key).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                // 关闭遥控器
                case R.id.iv_close:
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                // 开始/停止预览
                case R.id.btn_stop:
                    // Each video control press shows the bar again, which also restarts its
                    // five-second hide timer.
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Toggles live view on the selected window and swaps the play icon to match
                    // its new state.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;

                // 开启/关闭声音(iv_audio)
                case R.id.btn_audio:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // ctrlAudio takes the current audio state, so passing isAudio() flips it.
                        // Nothing happens while the window is not playing.
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    }
                    break;

                // 开始/关闭放大缩小
                case R.id.btn_zoom:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    break;

                // 开始全屏/退出全屏(iv_full_screen)
                case R.id.btn_full_screen:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Only the requested orientation changes here; m_bIsLandScape and the bars are
                    // updated later in onConfigurationChanged.
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;

                // 开始/停止录像
                case R.id.tv_record:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Recording toggles only while the selected window is playing, with a tip for
                    // the start and a tip for the stop.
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

                // 云台上
                case R.id.btn_ptz_top:
                    m_arrayVideoView[m_s32ChSelect].setPtzTop();
                    break;

                // 云台左
                case R.id.btn_ptz_left:
                    m_arrayVideoView[m_s32ChSelect].setPtzLeft();
                    break;

                // 云台右
                case R.id.btn_ptz_right:
                    m_arrayVideoView[m_s32ChSelect].setPtzRight();
                    break;

                // 云台下
                case R.id.btn_ptz_bottom:
                    m_arrayVideoView[m_s32ChSelect].setPtzBottom();
                    break;
                //开始视频流,and//画质 标清 高清
                case R.id.tv_video_stream:
                // The stream label and the stream button both switch the selected window between
                // its two stream modes through changeVideoStream.
                case R.id.btn_video_stream:
                    changeVideoStream();
                    break;
                //布防相关
                case R.id.iv_arm:
                    //布防
                    reqOneKeyArm();
                    break;
                case R.id.iv_disarm:
                    //撤防
                    reqOneKeyDisarm();
                    break;
                case R.id.iv_home:
                    //在家
                    reqOneKeyStay();
                    break;
                case R.id.tv_clean_arm:
                    //一键清除
                    reqOneKeyClear();
                    break;
                case R.id.tv_screenshot:
                    //截屏
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // A screenshot is taken only while the selected window is playing.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;


                //日志对话框的
                case R.id.ly_data:
                    ShowSelectAlarmLog();
                    break;
                case R.id.iv_close_alarm_select:

                    m_AlarSelectDialog.dismiss();


                    break;
                case R.id.tv_clean_select:
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
                    // Resets the picker to today. DatePicker months count from zero, so the picker
                    // is given DateUtil.getMonth() minus one.
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
                    break;

                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    // The chosen day becomes a whole-day window: the start at midnight of that day
                    // and the end at midnight of the next, both as yyyy-MM-dd HH:mm:ss. Adding one
                    // to the last day of a month rolls into the next month because Calendar is
                    // lenient by default. updateData then restarts the log, beginning with a new
                    // count.
                    Calendar tCalendar = Calendar.getInstance();
                    tCalendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = formatter.format(tCalendar.getTime());
                    tCalendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = formatter.format(tCalendar.getTime());
                    updateData();

                    break;
                case R.id.tv_area:
                    // The area picker opens only when the area list has at least one entry.
                    if (m_listArea.size() > 0) {
                        showAreaName();
                    }
                    break;

                //更多对话框的
                case R.id.tv_area_setting:
                    // Area settings open for result 100; onActivityResult reloads the area list
                    // when that screen returns RESULT_OK.
                    m_dialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.setClass(m_context, MaRoomJsonActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.tv_peri_ctrl:
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    // Peripheral control and scene setting both open StHomeActivity with the
                    // device record; IT_POSITION 0 or 1 is the only difference between them.
                    intent.putExtra("IT_POSITION", 0);
                    intent.setClass(m_context, StHomeActivity.class);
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
                case R.id.tv_scene_setting:
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 1);
                    intent.setClass(m_context, StHomeActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // msg.what carries the channel index from the fragment's callback. The handler records
            // it and resets the audio and play icons for the newly selected window.
            m_s32ChSelect = msg.what;
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
            return false;
        }
    });

    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // 启动唤醒服务
                case 1000:
                    // Each delayed 1000 message posted by onCreate starts WakenService again for
                    // this device. The last intent is kept for stopService in onDestroy.
                    m_Wakenintent = new Intent(m_context, WakenService.class);
                    m_Wakenintent.putExtra("IT_DEV_ID", m_strDevId);
                    startService(m_Wakenintent);
                    break;
                case VIDEO_PLAY_SHOW:
                    // Besides the play icon, this refreshes the alarm list the same as
                    // CMD_SUCCESS, but leaves the loading flag as it is.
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
                    // In privacy mode the bar stays hidden. Otherwise its icons and stream label
                    // are rebuilt from the selected window: stream mode 1 shows the smooth label
                    // and any other mode shows the standard one.
                    if (m_bIsPrivacy) {
                        return false;
                    }
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    m_btnStop.setImageResource(m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.st_video_play_on
                            : R.drawable.st_video_play_off);
                    m_btnVideoAudio.setImageResource(m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.st_video_audio_off
                            : R.drawable.st_video_audio_on);
                    m_tvVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1 ? R.string.video_smooth : R.string.video_standard);
                    m_btnVideoZoom.setVisibility(View.VISIBLE);
                    // The bar hides five seconds after the last press, because each press replaces
                    // the pending timer.
                    setHiddenTime(5000);
                    break;
                case VIDEO_ZOOM_START:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                    m_bIsOpenZoom = true;
                    break;
                case VIDEO_ZOOM_STOP:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                    m_bIsOpenZoom = false;
                    break;
                case CMD_SUCCESS:
                    // All three result codes clear m_bIsLoading, which lets onLoad send the next
                    // page.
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
                default:
                    break;
            }
            return false;
        }
    });
    private Handler m_handler = new Handler(new Handler.Callback() {

        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            // Only three message kinds are handled. 4660 carries a parsed XML document; 41226 and
            // 41482 carry a JSON string. Anything else is ignored.
            if (what == 41226 || what == 41482 || what == 4660) {

                // XML应答
                if (what == 4660) {
                    final StructDocument doc = (StructDocument) msg.obj;
                    // Only replies whose last label is QueryAlarmInfo are handled. Parsing runs on
                    // the thread pool, and the result is applied on the main thread in
                    // onPostExecute.
                    if ("QueryAlarmInfo".equals(doc.getArrayLabels()[doc.getArrayLabels().length - 1])) {
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {

                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                HashMap<String, Object> hmResult = null;
                                Document document = params[0].getDocument();
                                String[] arrayLabels = params[0].getArrayLabels();
                                // A reply that fails the success check leaves hmResult null, which
                                // ends in CMD_FAILURE and clears the loading flag.
                                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    hmResult = XmlDevice.parseLnList(document, arrayLabels);
                                }
                                return hmResult;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmResult) {
                                super.onPostExecute(hmResult);
                                if (hmResult != null) {
                                    // m_s32IsOnlyGetTotal tells a count reply from a page reply.
                                    // Whichever request was sent last decides how this reply is read.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        List<HashMap<String, Object>> listAlarmInfo = (List<HashMap<String, Object>>) hmResult.get("Ln");
                                        // A non-empty page is appended and the offset moves to the
                                        // new row count: two pages of 10 leave m_s32Offset at 20
                                        // for the next request. An empty page marks the log as
                                        // complete.
                                        if (listAlarmInfo.size() > 0) {
                                            m_listAlarmInfo.addAll(listAlarmInfo);
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        // A count of 0 ends loading at once. Otherwise the first
                                        // page is requested, which switches the mode to 2 so the
                                        // next reply is read as rows.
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
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, doc);
                    }
                } else {
                    try {
                        LogUtil.d("Cmd json = " + (String) msg.obj);
                        // The string is parsed as JSON and dispatched on Cmd. A missing Cmd or
                        // Ack, or any other parse error, falls into the catch below and the reply
                        // is only printed.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);

                        int Cmd = jsonObject.getInt("Cmd");
                        int Ack = jsonObject.getInt("Ack");
                        switch (Cmd) {
                            case 1604:
                            case 1607:
                                // Replies to the one-key clear (1604) and to 1607 only show a tip:
                                // the success text for Ack 0, otherwise the text DeviceUtil gives
                                // for the Ack code.
                                if (Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
                                }
                                break;
                            // 区域列表
                            case 1101:

                                // Command 1101 answers reqAreaList. Each entry maps N to name, A
                                // to number, S to status and T to type, the same keys reqEditArea
                                // sends. m_bIsAreas is set when the list is non-empty and is not
                                // cleared here by a later empty list.
                                if (Ack == 0) {
                                    m_listArea.clear();
                                    JSONArray jsonArrayL = jsonObject.getJSONArray("L");
                                    if (jsonArrayL != null && jsonArrayL.length() > 0) {
                                        m_bIsAreas = true;
                                    }
                                    for (int i = 0; i < jsonArrayL.length(); i++) {

                                        AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                                        JSONObject js = jsonArrayL.getJSONObject(i);
                                        areaInfo.setName(js.getString("N"));
                                        areaInfo.setNum(js.getInt("A"));
                                        areaInfo.setStatus(js.getInt("S"));
                                        areaInfo.setType(js.getInt("T"));
                                        m_listArea.add(areaInfo);
                                    }
                                    // m_s32AreaSelect falls back to the first area when the rebuilt
                                    // list is shorter. With
                                    // an empty L, get() throws, the catch ends handling, and the
                                    // area label and defense icons stay as they were.
                                    if (m_s32AreaSelect >= m_listArea.size()) {
                                        m_s32AreaSelect = 0;
                                    }
                                    m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                                    setDefenseStatus(m_listArea.get(m_s32AreaSelect).getStatus());
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
                                }
                                break;
                            // 一键布防/在家/撤防
                            case 1601:
                            case 1602:
                            case 1603:


                                // One-key arm, stay and disarm replies only show a tip and leave
                                // the icons unchanged. The icons follow statuses from 1101 and
                                // 1104 replies or from the ACTION_UPDATE_ALARM_STATUS broadcast.
                                if (Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
                                }

                                break;
                            // 区域修改
                            case 1104:
                                if (Ack == 0) {
                                    // A successful area edit applies the returned status S to the
                                    // icons right away, then reloads the area list so names and
                                    // statuses match the device.
                                    int s32Status = jsonObject.getInt("S");
                                    setDefenseStatus(s32Status);
                                    reqAreaList();

                                }
                                break;
                            // 设备功能
                            case 7126:

                                // Takes the third character of Func and tests the lowest bit of
                                // its character code. '1' (code 49) sets m_hasPoe and '0' (code
                                // 48) does not. A Func shorter than three characters throws and is
                                // caught below. Nothing in this code clears m_hasPoe.
                                if (Ack == 0 && (jsonObject.getString("Func").charAt(2) & 1) == 1) {
                                    m_hasPoe = true;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    });

    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ipc_video_double);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        setBackButton();
        final Window window = getWindow();
        // 这个来兼容Android6.0以上的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 布局延伸到状态栏
            int flags = window.getDecorView().getSystemUiVisibility(); // get current flag
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw under the status bar
            // while keeping stable insets. The bar is then given a gray color.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(getResources().getColor(R.color.st_gray));
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        // The log starts with a window from the start of today to now; tv_search replaces both
        // ends later.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getCurrentTime();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        m_context = MaApplication.getContext();
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_listArea = new ArrayList<>();
        // 初始化变量

        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_tvDate = (TextView) findViewById(R.id.tv_data);
        // The count request goes out here, before the list and adapter exist. Its reply is handled
        // on this main-thread handler, which cannot run until onCreate returns, so the views are
        // ready by then.
        regGetTotalAlarmInfo();
        // 视频控制
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        //布防相关
        m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListenerArm);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListenerArm);
        m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListenerArm);

        // 关闭监听
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        // 开始/停止预览
        m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);
        // 开启/关闭声音
        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
        // 视频放大
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);
        // 设备设置
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        //对讲
        ViewUtil.setViewListener(this, R.id.iv_talk, m_onClickListener);
        //录像
        m_tvRecord = (TextView) ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);
        //录像回放
        ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);
        //选择日期
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
        //画质切换
        m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream, m_onClickListener);

        // 更多、截屏、区域等
        m_tvMore = (TextView) ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);
        m_tvScreen = (TextView) ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);
        m_tvArea = (TextView) ViewUtil.setViewListener(this, R.id.tv_area, m_onClickListener);
        m_tvVideo = (TextView) ViewUtil.setViewListener(this, R.id.tv_video, m_onClickListener);
        m_tvLog = (TextView) ViewUtil.setViewListener(this, R.id.tv_select_log, m_onClickListener);
        m_tvCh = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_ch, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        // 视频全屏
        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);
        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        //视频放大和缩小
        m_viewZoom = findViewById(R.id.view_zoom);
        // 全双工和音量
        m_lyVoice = (FrameLayout) findViewById(R.id.ly_voice);

        m_lymore = (LinearLayout) findViewById(R.id.ly_more);

        // 隐私模式
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        // 视频窗口个数
        int channels = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        setDefenseStatus(XmlDevice.changeStrToS32((String) m_hmData.get("DevState")));

        // A Channels value of 0 gives two windows; any other value, such as 1, gives four.
        m_s32Chs = (channels == 0) ? 2 : 4;
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        // Source types 0 and 1 leave m_bIsGSM false; any other value sets it.
        m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType != 1;

        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
        // A record that contains a FromAccount key is treated as a shared device.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // 注册广播接收器
        registerReceiver();
        // The area list and device functions are requested once here. Their replies fill
        // m_listArea and m_hasPoe through m_handler.
        reqAreaList();
        DeviceMessageJson.reqGetDevFunction(m_strDevId);

        // 遥控器
        LinearLayout layoutTalkBack = (LinearLayout) findViewById(R.id.layout_talkback);
        final ChangeCircle chTalk = (ChangeCircle) findViewById(R.id.ch_talk);
        layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full duplex the hold-to-talk gesture is ignored. Otherwise pressing makes the
                // talk-back silent and starts the ChangeCircle animation, releasing reverses both,
                // and cancel only stops the animation. m_bIsCreateVideo guards against a null
                // m_talkBack. Returning false leaves the touch unconsumed.
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            chTalk.start();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (m_bIsCreateVideo) {
                            chTalk.stop();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                            chTalk.stop();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // 全双工/半双工切换
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(View v, boolean isChecked) {
                // The duplex switch is read at change time, so it needs a live m_talkBack;
                // closeTalkBackView resets the switch to half duplex.
                m_talkBack.setFullDuplex(isChecked);
            }
        });

        //日志相关内容
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
        // The adapter wraps m_listAlarmInfo directly, so appending to that list and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        // 权限
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
        // 低功耗设备，定时启动唤醒服务
        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            // Low-power CB devices get ten wake messages, posted at 0, 1000, up to 9000 ms, and
            // each one starts WakenService. onDestroy removes any that are still pending.
            for (int i = 0; i < 10; i++) {
                Message message = new Message();
                message.what = 1000;
                m_handlerUi.sendMessageDelayed(message, i * 1000);
            }

        }
        if (DeviceUtil.checkIsHuiYun(m_s64DevType)) {
            // HuiYun devices keep these rows in the layout but make them invisible, which hides
            // the area, message and more controls.
            findViewById(R.id.ly_area).setVisibility(View.INVISIBLE);
            findViewById(R.id.ly_video_messag).setVisibility(View.INVISIBLE);
            findViewById(R.id.fly_more).setVisibility(View.INVISIBLE);
            findViewById(R.id.v1).setVisibility(View.INVISIBLE);
        }
        // m_s32Chs is 2 or 4 at this point, so the channel selector row is shown.
        if (m_s32Chs > 1) {
            findViewById(R.id.ly_video_ch).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the area settings screen, started with code 100, triggers
        // a reload of the areas.
        if (RESULT_OK == resultCode && requestCode == 100) {
            reqAreaList();//更新数据
        }
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // Clears the log and its paging state and hides the list until a result arrives, then asks
        // for a fresh count. The page requests follow from the count reply.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullableListView) {
        // Paging is allowed only after the total has been answered (mode 2) and while no page is
        // in flight. m_bIsLoading is cleared by CMD_SUCCESS, CMD_SUCCESS_ALL and CMD_FAILURE.
        if (!m_bIsLoading&&m_s32IsOnlyGetTotal==ONLY_GET_TOTAL_FALSE) {
            // With a total of 25, pages load at offsets 0, 10 and 20. Once the offset reaches 25,
            // the list is marked finished without another request.
            if (m_s32Total <= 0 || m_s32Offset < m_s32Total) {
                regGetAlarmInfo();
            } else {

                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            }
        }
    }

    private ReceiveBroadCast m_receiveBroadCast;

    private void registerReceiver() {
        // Listens for screen on and off, play-state broadcasts from the video views, and
        // alarm-status updates. onDestroy unregisters the receiver.
        m_receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VideoBaseView.BROADCAST_FLAG);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("ACTION_UPDATE_ALARM_STATUS");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(m_receiveBroadCast, intentFilter);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen-on builds the video when it does not exist and screen-off tears it down.
            // Neither happens in privacy mode, which matches onStart and onStop.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (!m_bIsCreateVideo && !m_bIsPrivacy) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (m_bIsCreateVideo && !m_bIsPrivacy) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                // The play flag defaults to false, so a broadcast without DATA_VIDEO_PLAY shows
                // the stopped icon.
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false)) {
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            } else if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                // A missing IT_ALARM_STATUS gives 0, which shows all three icons in their plain
                // state.
                setDefenseStatus(intent.getIntExtra("IT_ALARM_STATUS", 0));
            }
        }
    }

    /**
     * 创建视频+对讲
     */
    private void createVideoAndTalk() {
        // 创建视频
        createVideoView();

        // 创建遥控
        createTalkBack();
        // Set only after both parts exist, so the receiver and onStart do not create them twice.
        m_bIsCreateVideo = true;
    }

    /**
     * 释放视频+对讲
     */
    private void destroyVideoAndTalk() {
        // 释放视频
        destroyVideoView();

        // 释放对讲
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    private void createTalkBack() {
        // Talk-back connects with the stored server address, port and account for this device. If
        // the panel is already open, talking resumes at once.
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

    private void destroyTalkBack() {
        // Closing the panel first also resets the duplex switch. stop runs before destroy, and the
        // field is cleared so later null checks see that no talk-back exists.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
    }

    private void closeTalkBackView() {
        // Hides the panel, brings back the video control row and sets the duplex switch back to
        // off.
        m_flTalkback.setVisibility(View.GONE);

        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
        m_slipDuplex.setSelect(false);
    }

    /**
     * 创建视频
     */
    private void createVideoView() {
        // A new array and a new fragment are built on each creation, because destroyVideoView
        // clears the array.
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realdoubleleFragment = new MaRealDoubleFragment();
        StructNetInfo netInfo;
        for (int i = 0; i < m_s32Chs; i++) {

            // A stored connection mode of 45 selects VideoViewEx and any other mode selects
            // VideoView. The same mode is also copied into each window's net info.
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[i] = new VideoView(this);
            }
            m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);
            // 设置参数
            netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());

            String did = (String) m_hmData.get("P2pId");
            // P2P is used only when preferences enable it and the device has a P2pId. The device
            // is then added to NetManageAll inside the loop, once per window, and each view is
            // also given that manager.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
                NetManageAll.getSingleton().addDevice(did, (String) m_hmData.get("P2pUserPwd"));
                netInfo.setDid(did);
            }

            netInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            netInfo.setId(m_strDevId);

            // Window i shows channel i, so indexes 0 to m_s32Chs-1 match channel numbers.
            netInfo.setCh(i);

            m_arrayVideoView[i].setNetInfo(netInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            // 设置点击事件
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {

                @Override
                public void setOnClick(int s32Cmd, int s32Num) {
                    if (m_bIsPrivacy) {
                        return;
                    }
                    // Command 1 is a single tap. It marks the window as selected in the fragment
                    // and makes it the target of the controls. The queued bar message runs after
                    // m_s32ChSelect is updated, so the bar reflects the new window.
                    switch (s32Cmd) {
                        // 单击
                        case 1:
                            m_realdoubleleFragment.setSelect(s32Num);
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            m_s32ChSelect = s32Num;
                            break;
                        default:
                            break;
                    }
                }
            }, i);
        }
        m_realdoubleleFragment.setReal(m_arrayVideoView);
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        // 关闭放大
        closeZoom();
        // commitAllowingStateLoss lets the fragment swap go through even after state has been
        // saved, as when a screen-on broadcast arrives.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realdoubleleFragment).commitAllowingStateLoss();

        //如果默认屏幕是横屏状态，要显示等操作
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // 竖屏显示
            m_bIsLandScape = false;
        } else {
            // 横屏显示
            m_bIsLandScape = true;
        }
        // 设置云台控制
        setButtonTouchEvent(this, R.id.btn_ptz_top, 0);
        // Directions 0 to 3 here match the arg1 cases in m_handlerClick.
        setButtonTouchEvent(this, R.id.btn_ptz_bottom, 1);
        setButtonTouchEvent(this, R.id.btn_ptz_left, 2);
        setButtonTouchEvent(this, R.id.btn_ptz_right, 3);
        m_realdoubleleFragment.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int msg, int ch, String did) {
                // The fragment reports the chosen channel; m_handlerCh then resets the audio and
                // play icons for that window.
                m_s32ChSelect = ch;
                m_handlerCh.sendEmptyMessage(m_s32ChSelect);
            }
        });
    }

    /**
     * 释放视频
     */
    private void destroyVideoView() {

        // Each playing window is stopped before it is destroyed, then every slot and the array are
        // cleared. After that, button clicks return early on the null check.
        if (m_s32Chs > 0 && m_arrayVideoView != null) {
            for (int i = 0; i < m_s32Chs; i++) {
                if (m_arrayVideoView[i] != null) {
                    if (m_arrayVideoView[i].isPlay()) {
                        m_arrayVideoView[i].stopPlayReal();
                    }
                    // 管理视频
                    m_arrayVideoView[i].destroy();
                    m_arrayVideoView[i] = null;
                }
            }
            m_arrayVideoView = null;
        }

    }

    /**
     * 开始/停止音频
     */
    @Override
    public void ctrlAudio(boolean isAudio) {
        // isAudio is the current state: true turns sound off and shows the audio-on icon, and
        // false turns it on and shows the audio-off icon.
        if (isAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * 开始视频流,and//画质 标清 高清
     */
    private void changeVideoStream() {
        // Stream mode 1 switches to the main stream and labels it standard; any other mode
        // restarts the default stream and labels it smooth. Both labels are updated, and the audio
        // icon is reset to closed.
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
     * 关闭放大
     */
    private void closeZoom() {
        // Posts VIDEO_ZOOM_STOP, which restores the zoom icon and clears m_bIsOpenZoom.
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
    }

    private void copyArea(AndroidHostAreaInfo SourceArea, AndroidHostAreaInfo AreaTemp) {
        // Copies the four fields that reqEditArea sends, so the request changes only the status.
        AreaTemp.setNum(SourceArea.getNum());
        AreaTemp.setName(SourceArea.getName());
        AreaTemp.setStatus(SourceArea.getStatus());
        AreaTemp.setType(SourceArea.getType());
    }

    /**
     * 设置云台事件
     */
    private void setButtonTouchEvent(final Activity activity, int s32ViewId, final int moveType) {
        // Only ACTION_DOWN and ACTION_UP send messages. Returning false leaves the touch
        // unconsumed for the button's own handling.
        Button buttonPtz = (Button) activity.findViewById(s32ViewId);
        buttonPtz.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Message msg = new Message();
                switch (event.getAction()) {
                    // 点击
                    case MotionEvent.ACTION_DOWN:
                        msg.arg1 = moveType;
                        msg.what = 10;
                        m_handlerClick.sendMessage(msg);
                        break;
                    // 抬起
                    case MotionEvent.ACTION_UP:
                        msg.arg1 = moveType;
                        msg.what = 100;
                        m_handlerClick.sendMessage(msg);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * 文档 获取告警请求的总数
     */
    @SuppressLint("StaticFieldLeak")
    private void regGetTotalAlarmInfo() {
        // The date label shows the part of m_strStartTime before the space. The mode is set before
        // the task starts, so the reply is read as a count.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... params) {
                // m_s32IsOnlyGetTotal is read when the background task runs. This count request
                // has no DevId, Index0 or Index1, unlike the page request.
                HashMap<String, String> hmPara = new HashMap<>();
                hmPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmPara.put("AlarmState", XmlDevice.setS32Value(-1));
                hmPara.put("AlarmType", XmlDevice.setS32Value(0));
                hmPara.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmPara.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmPara);
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                // The built bytes are sent from the main thread in onPostExecute; the
                // QueryAlarmInfo reply is handled in m_handler.
                NetManage.getSingleton().reqTap(result, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 文档 获取告警请求的所有数
     */
    @SuppressLint("StaticFieldLeak")
    private void regGetAlarmInfo() {//每页10个
        // m_bIsLoading is set before the request, so onLoad sends no second page until a result
        // code clears it. Index0 is the current offset and Index1 the page size: after 10 rows,
        // for example, the next request starts at index 10.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmPara = new HashMap<>();
                hmPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmPara.put("AlarmState", XmlDevice.setS32Value(-1));
                hmPara.put("AlarmType", XmlDevice.setS32Value(0));
                hmPara.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmPara.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                hmPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hmPara.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmPara.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmPara);
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                NetManage.getSingleton().reqTap(result, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 请求修改区域
     */
    private void reqEditArea(AndroidHostAreaInfo areaInfo) {

        try {
            JSONObject jsonObject = new JSONObject();
            // Command 1104 carries the account as User plus the area's N, A, S and T fields.
            // Exceptions from building or sending are only printed.
            jsonObject.put("Cmd", 1104);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_AREA_EDIT");
            jsonObject.put("N", areaInfo.getName());
            jsonObject.put("A", areaInfo.getNum());
            jsonObject.put("S", areaInfo.getStatus());
            jsonObject.put("T", areaInfo.getType());
            byte[] buffer = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buffer);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 请求区域列表
     */
    private void reqAreaList() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1101);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_AREA_LIST");
            // Asks for the area list with count and Offset both 0; the reply arrives as command
            // 1101 in m_handler.
            jsonObject.put("count", 0);
            jsonObject.put("Offset", 0);
            byte[] buffer = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求一键布防
     */
    private void reqOneKeyArm() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1601);
            jsonObject.put("Id", m_strDevId);
            // The one-key commands send User as 0, while the area commands send the account name.
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_ONE_KEY_ARM");
            byte[] buffer = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buffer);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 请求一键在家
     */
    private void reqOneKeyStay() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Cmd", 1602);
            jsonObject.put("Def", "JSON_CMD_ONE_KEY_STAY");
            byte[] buffer = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buffer);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 请求一键清除
     */
    private void reqOneKeyClear() {

        try {
            JSONObject jsonObject = new JSONObject();
            // One-key clear is command 1604; its reply shares the tip handling with 1607.
            jsonObject.put("Cmd", 1604);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_ONE_KEY_CLEAR");
            byte[] buffer = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buffer);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 请求一键撤防
     */
    private void reqOneKeyDisarm() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1603);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_ONE_KEY_DISARM");
            byte[] buffer = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buffer);


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // 更多
    private void showMore() {

        int[] location = new int[2];
        m_lymore.getLocationOnScreen(location);
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_more_setting_peripheral, null);

        m_tvAreaSetting = (TextView) view.findViewById(R.id.tv_area_setting);
        m_tvPeriCtrl = (TextView) view.findViewById(R.id.tv_peri_ctrl);
        m_tvPeriAdd = (TextView) view.findViewById(R.id.tv_peri_add);
        m_tvSceneSetting = (TextView) view.findViewById(R.id.tv_scene_setting);
        m_tvCleanArm = (TextView) view.findViewById(R.id.tv_clean_arm);
        // Area setting and scene setting show only when areas exist and the device is not an IPC.
        // Low-power CB devices then hide those two along with both peripheral items, which leaves
        // the clear item.
        if (m_bIsAreas && !DeviceUtil.checkIsIpc(m_s64DevType)) {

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
        // The dialog is placed at the bottom right, 30 px from the side and 40 dp from the bottom,
        // and is 200 dp wide.
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        //在x轴和Y轴的其实像素起始点编辑
        layoutParams.x = 30;
        layoutParams.y = ViewUtil.dp2px(40);
        layoutParams.width = ViewUtil.dp2px(200);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        //去除窗口的背景设置透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The items route to m_onClickListener, whose cases dismiss m_dialog before acting.
        m_tvAreaSetting.setOnClickListener(m_onClickListener);
        m_tvPeriCtrl.setOnClickListener(m_onClickListener);
        m_tvPeriAdd.setOnClickListener(m_onClickListener);
        m_tvSceneSetting.setOnClickListener(m_onClickListener);
        m_tvCleanArm.setOnClickListener(m_onClickListener);
        m_dialog.show();


    }

    //日志选择对话框的
    private void ShowSelectAlarmLog() {
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);

        // Reaches into the DatePicker's own view tree: its first child, then that child's first
        // child, which holds the spinners. A different internal layout would make these casts
        // fail.
        LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            if (mSpinners.getChildAt(i) instanceof NumberPicker) {
                NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
                ViewGroup.LayoutParams lp = picker.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) lp;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(lp);
                }
                // Each NumberPicker gets 5 px side margins. Existing layout params are reused when
                // they already support margins; otherwise they are wrapped.
                mlp.setMargins(5, 0, 5, 0);
                picker.setLayoutParams(mlp);
            }
        }
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);

        m_AlarSelectDialog.show();

        // Window attributes are applied after show() so that the dialog fills the width at the
        // bottom with no padding.
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = m_AlarSelectDialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(attributes);

        ImageView m_ivCloseAlarmSelect = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        TextView m_tvCleanSelect = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        TextView m_tvSearch = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);


        m_ivCloseAlarmSelect.setOnClickListener(m_onClickListener);
        m_tvCleanSelect.setOnClickListener(m_onClickListener);
        m_tvSearch.setOnClickListener(m_onClickListener);

    }

    private void showAreaName() {
        ArrayList<String> areaNames = new ArrayList<>();
        for (int i = 0; i < m_listArea.size(); i++) {
            areaNames.add(m_listArea.get(i).getName());
        }
        // Reuses the m_dialog field that showMore also uses, so only the most recent of these two
        // dialogs is held.
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList adapterDialogList = new AdapterDialogList(m_context, areaNames, 1);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        m_dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.select_area_new);
        tvTitle.setVisibility(View.VISIBLE);
        listView.setAdapter(adapterDialogList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an area updates the selection, the defense icons and the area label from
                // that entry's stored status and name.
                m_s32AreaSelect = position;
                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getStatus());
                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                m_dialog.dismiss();
            }
        });

        Window window = m_dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = ViewUtil.dp2px(250);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        window.setBackgroundDrawableResource(R.color.white);
        m_dialog.show();
    }

    private void setDefenseStatus(int areaCtrlType) {
        // 1 highlights disarm, 2 highlights stay and 3 highlights arm. Any other value, including
        // the 0 default, shows all three plain.
        switch (areaCtrlType) {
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
     * 开始隐藏计时器
     */
    private synchronized void setHiddenTime(int s32Time) {
        // Cancels any pending task and its Timer before scheduling a new one, so only the latest
        // call hides the bar.
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // Timer(true) runs on a daemon thread. HiddenTask posts to m_handlerUi instead of touching
        // views from that thread.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (m_wakeLock != null) {
            if (!m_wakeLock.isHeld()) {
                m_wakeLock.acquire();
            }
        }
        // The device id and handler are set again on resume, so replies reach this screen after
        // another screen has used NetManage.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // In privacy mode no video is built, and tapping the video area only repeats the privacy
        // tip.
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {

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

    @Override
    public void onStop() {

        // Tears down video and talk-back before super.onStop(), mirroring the creation in onStart.
        if (m_bIsCreateVideo && !m_bIsPrivacy) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_wakeLock != null) {
            if (m_wakeLock.isHeld()) {
                m_wakeLock.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and drops pending wake messages. Low-power CB devices also stop
        // the wake service.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        m_handlerUi.removeMessages(1000);
        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            stopService(m_Wakenintent);//终止服务
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 权限处理
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Storage permissions back recording and screenshots, and RECORD_AUDIO backs talk-back.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press leaves full screen when in landscape and finishes otherwise. Every
        // key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title bar, the voice area and the status bar; portrait restores
        // them. m_bIsLandScape tracks the result.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            m_lyVoice.setVisibility(View.GONE);
            hideBar();
        } else {
            // 竖屏
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            m_lyVoice.setVisibility(View.VISIBLE);
            showBar();
        }

        // 开启了自动旋转时跟随传感器
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Keeps the screen on after every orientation change and clears the no-limits layout flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 可以显示状态栏
     */
    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN to bring the status bar back; hideBar sets the same flag.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * 隐藏状态栏
     */
    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void exitFullScreen() {
        // Requests sensor portrait; onConfigurationChanged then clears m_bIsLandScape and restores
        // the bars.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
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
    public boolean isOpenAudio() {
        // Like getVideoView, this needs the video to exist, because it indexes m_arrayVideoView
        // with m_s32ChSelect.
        return m_arrayVideoView[m_s32ChSelect].isAudio();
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
        return m_arrayVideoView[m_s32ChSelect];
    }

    private class HiddenTask extends TimerTask {

        @Override
        public void run() {
            synchronized (MaNewIpcJsonDoubleVideoActivity.this) {
                // A task that setHiddenTime has already replaced returns without hiding anything.
                // The current task posts the hide message, then clears itself and its Timer under
                // the same lock.
                if (m_task != this) {
                    return;
                }
                // 隐藏控制布局
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
                m_task.cancel();
                m_task = null;

                if (m_timer != null) {
                    m_timer.cancel();
                    m_timer = null;
                }
            }
        }

    }

}
