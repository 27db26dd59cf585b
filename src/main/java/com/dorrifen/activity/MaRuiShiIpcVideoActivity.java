/*
 * Shows the live picture from one P2P camera and lets the user pan it, listen, talk, switch
 * picture quality, record, take snapshots, browse one day of alarm logs and set the arm, disarm or
 * home state of its areas. onCreate reads the device description from the "IT_HMDATA" map, builds
 * a P2pDevice and verifies the login through DevicesManage; on success it binds the Monitor view
 * as the audio and video listener. Replies come back three ways: library broadcasts reach
 * m_broadcastReceiver, NetManage delivers XML documents and JSON commands to m_handler, and HTTP
 * helper results reach m_httpHander. Play, audio and zoom state changes go through m_handlerUi
 * messages. m_bIsCreateVideo gates push-to-talk and the teardown in onDestroy.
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
import android.graphics.Bitmap;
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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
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
import com.util.DeviceUtil;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements PermissionInterface so PermissionHelper can ask for the request code and permission
 * list and report the result through the callbacks near the end of the class.
 */
public class MaRuiShiIpcVideoActivity extends MaBaseActivity implements PermissionInterface {
	/**
	 * The two values m_s32IsOnlyGetTotal can take. regGetAlarmInfo always sets FALSE, and the
	 * reply handler reads either the "Ln" rows (FALSE) or only "Total" (TRUE).
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1;//是否为总数查询，是
	private final int ONLY_GET_TOTAL_FALSE = 2;//是否为总数查询，否
	/**
	 * Direction words that setButtonTouchEvent binds to the four arrow buttons; they travel in
	 * Message.obj and become the direction argument of ptzNormal.
	 */
	private final String START_PTZ_TOP = "up";//云台控制
	private final String START_PTZ_BOTTOM = "down";//云台控制
	private final String START_PTZ_LEFT = "left";//云台控制
	private final String START_PTZ_RIGHT = "right";//云台控制
	/**
	 * Result codes posted to m_handlerUi after an alarm-log reply. They share numbers with the PTZ
	 * codes below, but each set goes to a different method, so the overlap is harmless.
	 */
	private final int CMD_SUCCESS = 100;//请求成功
	private final int CMD_SUCCESS_ALL = 101;//请求成功
	private final int CMD_FAILURE = 102;//请求失败
	/**
	 * Rows asked for per alarm-log request as Index1, with Index0 set to m_s32Offset; once ten
	 * rows are loaded, the next request sends Index0=10, Index1=10.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;//控制每页条数
	/**
	 * Message codes for m_handlerUi. Only that handler flips m_isPlayVideo and m_isPlayAudio, so
	 * the flags change when the message is handled, not when it is sent.
	 */
	private final int VIDEO_PLAY_SHOW = 1;//视频
	private final int VIDEO_STOP_SHOW = 2;//视频
	private final int VIDEO_VOICE_OPEN_SHOW = 3;//视频
	private final int VIDEO_VOICE_CLOSE_SHOW = 4;//视频
	/**
	 * Last argument of ptzNormal, chosen by whether the arrow button was pressed or released.
	 */
	private final String VIDEO_PTZ_CTRL_START = "start";//视频
	private final String VIDEO_PTZ_CTRL_STOP = "stop";//视频
	/**
	 * Press and release codes in Message.what. Both CtrlVideoPtz and CtrlVideoTalk read them: DOWN
	 * starts the motion or talk and UP stops it.
	 */
	private final int PTZ_ACTION_DOWN = 10;//云台
	private final int PTZ_ACTION_UP = 100;//云台
	private final String VIDEO_PTZ_SPEED = "1";//云台控制速度
	/**
	 * Zoom messages for m_handlerUi, which swap the zoom icon and set m_bIsOpenZoom.
	 */
	private final int VIDEO_ZOOM_START = 7;//视频放大
	private final int VIDEO_ZOOM_STOP = 8;//视频缩小
	private Context m_context;

	private LinearLayout m_titleBar;
	private TextView m_tvArea;
	private TextView m_tvVideoStream;
	private TextView m_tvVideo;
	private TextView m_tvLog;
	private TextView m_tvDate;
	private LinearLayout m_lymore;
	private ImageView m_ivArm;//布防按钮
	private ImageView m_ivDisarm;//撤防按钮
	private ImageView m_ivHome;//在家按钮
	private ArrayList<AndroidHostAreaInfo> m_listArea;

	private View m_lyAlarmSelect = null;// 日期选择
	private FrameLayout m_flTalkback;
	/**
	 * Holds whichever list or "more" dialog is showing; showAreaName and showMore both overwrite
	 * it, and the tv_peri_ctrl click dismisses it.
	 */
	private Dialog m_dialog;// 各种弹出对话框
	private Dialog m_AlarSelectDialog;// 日期选择
	private DatePicker m_datePicker; // 日历选择
	private HashMap<String, Object> m_hmData; // 传递参数
	private String m_strStartTime; // 报警信息开始时间
	private String m_strEndTime; // 报警信息结束时间
	private boolean m_bIsUtcDate; // 报警信息格式类型
	private boolean m_bIsLoading; // 正在加载标志
	private PullAbleLoadMoreListView m_lvList; // 列表控件
	private AlarmInfoAdapter m_alarmInfoAdapter; // 适配器
	/**
	 * Backing list for m_alarmInfoAdapter. Rows are appended across pages and cleared only when a
	 * new date is searched.
	 */
	private List<HashMap<String, Object>> m_listAlarmInfo; // 报警信息数据
	/**
	 * Set true only by VIDEO_PLAY_SHOW in m_handlerUi. Quality switching, snapshots and recording
	 * do nothing while it is false.
	 */
	private boolean m_isPlayVideo = false; // 视频播放状态
	private boolean m_isPlayAudio = false; // 语音播放状态
	/**
	 * Flipped by the record click before CtrlVideoRecord runs; that method starts recording only
	 * when this and m_isPlayVideo are both true.
	 */
	private boolean m_isVideoRecord = false; // 视频录像标志
	/**
	 * Set in onConfigurationChanged; picks the video height in onMeasure and decides whether Back
	 * leaves full screen or closes the activity.
	 */
	private boolean m_bIsLandScape = false; // 横竖屏标志
	private boolean m_bIsOpenZoom = false; // 电子放大标志
	/**
	 * Icon state that reqEditArea shows as soon as it sends: 3 arm, 1 disarm, 2 home, as
	 * setDefenseStatus reads them. These differ from the status sent to the device (arm 0, home 1,
	 * disarm 2).
	 */
	private int m_s32AlarmStateTemp = -1; // 报警状态临时变量
	/**
	 * Index into m_listArea chosen in showAreaName. The arm buttons copy this area, and alarm
	 * broadcasts update the icons only for it.
	 */
	private int m_s32AreaSelect = 0; // 选中防区
	private boolean m_isLogin = false; // 登录接口返回成功
	private FrameLayout m_frVideo;
	private boolean m_bIsShareDev = false; // 是否为共享账号
	/**
	 * Number of alarm rows already loaded, sent as Index0. It is reset to 0 on a new date search
	 * and set to the list size after each non-empty page.
	 */
	private int m_s32Offset = 0;
	private int m_s32IsOnlyGetTotal;//是否只查询总数
	private int m_s32Total = 0;
	private ImageButton m_btnStop, m_btnVideoAudio, m_btnVideoZoom;//播放控制
	/**
	 * True from createVideo until destroyVideoAndTalk. Talk presses are ignored while it is false,
	 * and onDestroy tears down only while it is true.
	 */
	private boolean m_bIsCreateVideo = false;//是否初始化控件
	private int m_s32SourceType; // 设备类型
	private long m_s64DevType;
	private String m_strDevId; // 设备Id
	private String m_strDevAlias; // 设备别名
	private ImageView m_IvRecord;
	/**
	 * When true, the play/stop button shows a tip instead of toggling the stream.
	 */
	private boolean m_bIsPrivacy;//隐私模式
	private SlipButton m_slipDuplex;
	private FrameLayout m_lyVoice;

	//瑞视
	private P2pDevice m_RuishiDev;  //设备
	/**
	 * Created at the end of onCreate; onRequestPermissionsResult passes results to it first.
	 */
	private PermissionHelper m_permissionHelper;//权限
	private Monitor m_MonitorVideo;
	/**
	 * m_QualityOption holds display labels and m_QualityNum the matching device quality ids.
	 * m_SelectQuality indexes both and stays in 0..2.
	 */
	private String[] m_QualityOption;//视频流畅
	private String[] m_QualityNum;//视频流畅id
	private int m_SelectQuality;
	private Button m_btnVideoStream;//视频流畅

	@SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_ipc_video_ruishi);

		// Registers m_handler so NetManage replies (alarm-log documents and JSON commands) reach
		// this activity; onResume registers it again.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		setBackButton();

		Window window = getWindow();
		// On API 23 and above, draws the status bar background with a fixed gray color and lays
		// the content out behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//6.0以上通过调用这两个方法，改变系统参数来实现设置状态栏的颜色
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(option);
			//状态栏的颜色
			window.setStatusBarColor(getResources().getColor(R.color.st_gray));
		}
		// Label i of m_QualityOption is shown for id i of m_QualityNum, both in setVideoQuality
		// and when the device reports its quality.
		m_QualityOption = getResources().getStringArray(R.array.VideoQuality);
		m_QualityNum = new String[]{VideoQuality.VIDEO_SD, VideoQuality.VIDEO_LD, VideoQuality.VIDEO_HD};
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 版本号大于1002则为UTC时间格式
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
		// Until a date is picked, the alarm log covers today.
		m_strStartTime = DateUtil.getTodayStartTime();//报警信息开始时间
		m_strEndTime = DateUtil.getTodayEndTime();//报警信息结束时间
		m_context = this;
		Intent intent = getIntent();
		// Every device field below comes from this map, so the launching screen must supply it;
		// the unchecked cast assumes String values for the keys read with a cast.
		m_hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
		m_flTalkback = findViewById(R.id.fl_talkback);
		//初始化控件
		m_titleBar = findViewById(R.id.title_bar);//标题栏
		m_tvDate = findViewById(R.id.tv_data);//日期
		m_MonitorVideo = findViewById(R.id.layout_video);
		m_IvRecord = findViewById(R.id.iv_record);
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);//关闭对讲
		m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);//停止播放
		m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);//语音切换
		m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);//电子放大
		m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListener);//布防
		m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListener);//撤防
		m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListener);//在家
		m_listArea = new ArrayList<AndroidHostAreaInfo>();//防区
		ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);//更多
		ViewUtil.setViewListener(this, R.id.iv_talk, m_onClickListener);//对讲
		ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);//本地录像
		ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);//视频回放
		ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);//选择日期
		ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);//截屏
		m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream, m_onClickListener);//视频流畅
		ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);//视频参数更多
		m_tvVideo = (TextView) ViewUtil.setViewListener(this, R.id.tv_video, m_onClickListener);//视频
		m_tvLog = (TextView) ViewUtil.setViewListener(this, R.id.tv_select_log, m_onClickListener);//本地日志
		m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);//视频流畅
		m_tvArea = (TextView) ViewUtil.setViewListener(this, R.id.tv_area, m_onClickListener);//防区
		ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);//全屏切换
		m_slipDuplex = findViewById(R.id.iv_duplex);
		m_lyVoice = findViewById(R.id.ly_voice);
		m_lymore = findViewById(R.id.ly_more);//更多按钮交互
		//取控件值
		m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));//隐私权限校验
		XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
		m_strDevId = (String) m_hmData.get("DevId");
		m_strDevAlias = (String) m_hmData.get("DevAlias");
		m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
		m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
		// A shared device is marked by the key being present, whatever its value; the flag is
		// passed to the settings screen.
		m_bIsShareDev = m_hmData.containsKey("FromAccount");
		//设置布防状态
		int s32Status = Integer.parseInt(String.valueOf(m_hmData.get("AlarmState")));
		setDefenseStatus(s32Status);
		// Passes the device id, now read from the map, to the network singleton.
		NetManage.getSingleton().setDeviceId(m_strDevId);

		// Registered before the login below so that the RET_AUTH reply can be received;
		// destroyVideoAndTalk unregisters it.
		registerBroadcastReceiver();//注册广播

		LinearLayout layoutTalkback = findViewById(R.id.layout_talkback);
		ChangeCircle ch_talk = findViewById(R.id.ch_talk);

		// Push-to-talk: holding the panel starts talk and lifting or cancelling the touch stops
		// it. It returns false so the panel still receives the rest of the touch events.
		layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//改成手机对讲模式
				if (m_slipDuplex.isSelect()) {
					return false;
				}
				Message msg = new Message();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Talk commands are sent only after createVideo has set m_bIsCreateVideo.
						// ACTION_CANCEL releases talk like ACTION_UP.
						if (m_bIsCreateVideo) {//创建后可以进行对讲
							ch_talk.start();
							msg.what = PTZ_ACTION_DOWN;
							CtrlVideoTalk(msg);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (m_bIsCreateVideo) {//创建后可以进行对讲
							msg.what = PTZ_ACTION_UP;
							ch_talk.stop();
							CtrlVideoTalk(msg);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						if (m_bIsCreateVideo) {
							ch_talk.stop();
							msg.what = PTZ_ACTION_UP;
							CtrlVideoTalk(msg);
						}
						break;
					default:
						break;
				}
				return false;
			}
		});

		m_slipDuplex.setSelect(false);
		// Switching duplex on starts talk and switching it off stops it. m_isPlayAudio is forced
		// false first, so CtrlAudio always takes its open branch and opens the listening stream in
		// both directions of the switch.
		m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				Message msg = new Message();
				m_isPlayAudio = false;
				if (checkState) {
					msg.what = PTZ_ACTION_DOWN;
				} else {
					msg.what = PTZ_ACTION_UP;
				}
				CtrlVideoTalk(msg);
				CtrlAudio();
			}
		});

		m_frVideo = findViewById(R.id.fr_video);
		// 初始化宽高
		onMeasure();
		// Binds the arrow buttons and sets m_bIsCreateVideo, which enables push-to-talk and the
		// teardown in onDestroy.
		createVideo();//video 控件初始化
		//列表
		m_lvList = findViewById(R.id.lv_list);
		m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
		// 填充适配器
		m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
		m_lvList.setAdapter(m_alarmInfoAdapter);

		//初始化设备
		m_RuishiDev = new P2pDevice();
		m_RuishiDev.did = m_strDevId;

		// An id containing a dot gets a prefix and a port, so "x.y" becomes "p6s---x.y:6060".
		// CtrlVideoRecord checks the same prefix to choose how to request a key frame.
		if (m_RuishiDev.did.contains(".")) {
			m_RuishiDev.did = "p6s---" + m_RuishiDev.did + ":6060";
		}

		//账号密码
		String p2pUserPwd = (String) m_hmData.get("P2pUserPwd");
		// The username is always the fixed P2P_USER_NAME; the stored password becomes empty when
		// the map holds an empty string.
		m_RuishiDev.username = P2P_USER_NAME;
		m_RuishiDev.password = p2pUserPwd.length() > 0 ? p2pUserPwd : "";
		// A verification result of 1 or more counts as logged in and binds the video view at once;
		// the RET_AUTH broadcast then drives the device queries.
		devLogin(m_RuishiDev.did, m_RuishiDev.username, p2pUserPwd);
		// Publishes the device through MaApplication; the receiver publishes it again when SD
		// storage support is found.
		MaApplication.setCtrlRuiShiDev(m_RuishiDev);

		m_permissionHelper = new PermissionHelper(this, this);
		// Requested after the views and login are set up; the outcome comes back through
		// onRequestPermissionsResult.
		m_permissionHelper.requestPermissions();
	}

	private void registerBroadcastReceiver() {
		// One receiver handles every P2P library reply listed here plus the app's own
		// ACTION_ALARM_XML area updates; m_broadcastReceiver sorts them by action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.echosoft.gcd10000.GET_DEVICES_STATE");// 获取单个设备状态
		filter.addAction("com.echosoft.gcd10000.RET_AUTH");// 登录
		filter.addAction("com.echosoft.gcd10000.TOO_MANY_CLIENT");
		filter.addAction("com.echosoft.gcd10000.RET_AUTHV2");
		filter.addAction("com.echosoft.gcd10000.RET_CLOSESTREAM");
		filter.addAction("com.echosoft.gcd10000.RET_GET_DEVICEQUALITY");//获取画面质量
		filter.addAction("com.echosoft.gcd10000.RET_SET_DEVICEQUALITY");
		filter.addAction("com.echosoft.gcd10000.RET_DEVICEINFO");
		filter.addAction("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP");
		filter.addAction("com.echosoft.gcd10000.RET_MSG_NOTIFY");
		filter.addAction("ACTION_ALARM_XML");
		// From API 33 a runtime receiver must declare whether it is exported. NOT_EXPORTED limits
		// it to broadcasts from this app and the system; below 33 the app's signature permission
		// does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_broadcastReceiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
		}
	}

	//设置布防状态
	private void setDefenseStatus(int s32Status) {
		switch (s32Status) {
			case 1: // 撤防
				m_ivArm.setImageResource(R.drawable.st_arm);
				m_ivHome.setImageResource(R.drawable.st_home);
				m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
				break;
			case 2: // 在家
				m_ivArm.setImageResource(R.drawable.st_arm);
				m_ivHome.setImageResource(R.drawable.st_home_green);
				m_ivDisarm.setImageResource(R.drawable.st_disarm);
				break;
			case 3: // 布防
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
	 * m_isLogin records this synchronous result. The RET_AUTH branch reads it later to decide
	 * whether to ask for the bind config.
	 */
	private void devLogin(String did, String account, String password) {
		//这个接口作用:验证用户/设备登录
		if (DevicesManage.getInstance().verification(did, account, password) >= 1) {
			m_isLogin = true;
			setStartPlayVideo();
		}
	}

	//语音控制
	public void CtrlAudio() {
		if (m_isPlayAudio) {
			DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		} else {
			DevicesManage.getInstance().openAudioStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
		}
	}

	//播停按钮
	public void CtrlVideo() {
		if (m_isPlayVideo) {
			DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
			m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
		} else {
			DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), "5", "");
			getVideoQuality();
			m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
		}
	}

	//获取画面质量
	private void getVideoQuality() {
		//获取画面质量
		if (m_RuishiDev != null)
			DevicesManage.getInstance().getDeviceImageQuality(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
	}

	//设置画面质量，循环切换
	private void setVideoQuality() {
		if (m_isPlayVideo) {
			// Wraps after the last of the three options: from index 2 the next tap goes back to 0.
			if (m_SelectQuality == 2) {
				m_SelectQuality = 0;
			} else {
				m_SelectQuality++;
			}
			m_btnVideoStream.setText(m_QualityOption[m_SelectQuality]);
			m_tvVideoStream.setText(m_QualityOption[m_SelectQuality]);
			//设置画面质量
			if (m_RuishiDev.chSize == 1) {
				DevicesManage.getInstance().setDeviceImageQuality(m_RuishiDev.did, m_RuishiDev.channel, String.valueOf(m_QualityNum[m_SelectQuality]));
			}
		}
	}

	/**
	 * Converts the Monitor's last YUV frame, at its current width and height, into a bitmap and
	 * saves it as a JPEG named by the current time; it does nothing while stopped.
	 */
	private void StartVideoScreen() { //视频截图保存
		if (m_isPlayVideo) {//播停状态判断
			Bitmap bpJpg = Monitor.convertBitmap(m_MonitorVideo.m_yuvDatas, m_MonitorVideo.m_width, m_MonitorVideo.m_height);//先截图
			FileUtil.saveImage(bpJpg, FileUtil.getPicPath() + DateUtil.getCurrentTime().trim() + ".jpeg");//后保存
			FileUtil.getImage();
		}
	}

	private void CtrlVideoRecord() {//录像
		// The file name carries time, device id and a 1-based channel, so channel 0 is written as
		// "_CH1" in a ".prv" file.
		String recordPath = FileUtil.getLocalVideoPath() + "/" + DateUtil.getCurrentTimeLocalVideo() + "_" + m_RuishiDev.did + "_CH" + (m_RuishiDev.channel + 1) + ".prv";
		// The click has already flipped m_isVideoRecord, so the first tap while playing starts
		// recording and the next tap stops it. A tap while stopped goes to the stop branch, which
		// clears the flag again.
		if (m_isPlayVideo && m_isVideoRecord) {//播放状态及可录像状态下
			ToastUtil.showTips(R.string.video_start_replay_local);
			m_IvRecord.setVisibility(View.VISIBLE);
			// Of the conversion callbacks, only onFail reports to the user.
			DevicesManage.getInstance().startRecord(m_RuishiDev.did, m_RuishiDev.channel, recordPath, true, new OnMp4ConvertOver() {
				@Override
				public void onSuccess(String path) {
				}

				@Override
				public void onProgress(int progress) {
				}

				@Override
				public void onFail() {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			});
			//要求设备立即发送一帧I帧
			if (m_RuishiDev.did.startsWith("p6s---")) {
				P2PNewDevProtocol.getInstance().remoteForceIFrame(m_RuishiDev.did, m_RuishiDev.channel);
			} else {
				String cmd = String.format(Locale.US, "PUT /System/%d/RemoteForceIFrame", m_RuishiDev.channel + 1);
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
	 * msg.obj carries the direction word. Any other msg.what, such as the 0 left by move events,
	 * sends nothing.
	 */
	private void CtrlVideoPtz(Message msg) { //控制云台

		switch (msg.what) {
			case PTZ_ACTION_UP:
				DevicesManage.getInstance().ptzNormal(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), String.valueOf(msg.obj), VIDEO_PTZ_SPEED, null, VIDEO_PTZ_CTRL_STOP);
				break;
			case PTZ_ACTION_DOWN:
				DevicesManage.getInstance().ptzNormal(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), String.valueOf(msg.obj), VIDEO_PTZ_SPEED, null, VIDEO_PTZ_CTRL_START);
				break;
			default:
				break;
		}
	}

	/**
	 * Start opens the talk channel, then the remote speak stream, then sends "start"; stop sends
	 * "stop" and closes the talk channel.
	 */
	private void CtrlVideoTalk(Message msg) {
		switch (msg.what) {
			case PTZ_ACTION_UP:
				DevicesManage.getInstance().speak(m_RuishiDev.did, "stop");
				DevicesManage.getInstance().stopTalkByChannel(m_RuishiDev.did, m_RuishiDev.channel);
				break;
			case PTZ_ACTION_DOWN: {

				DevicesManage.getInstance().startTalkByChannel(m_RuishiDev.did, m_RuishiDev.channel);
				DevicesManage.getInstance().openRemoteSpeakStream(m_RuishiDev.did, 1, false);
				DevicesManage.getInstance().speak(m_RuishiDev.did, "start");
			}
			break;

			default:
				break;
		}
	}

	/**
	 * Asks for device and PTZ capabilities and the channel info; the answers return as
	 * GET_SET_CONFIG_BY_HTTP and RET_DEVICEINFO broadcasts handled in m_broadcastReceiver.
	 */
	private void devInfo(String did) {

		DevicesManage.getInstance().cmd902(m_RuishiDev.did, "GET /System/DeviceCap", "");
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, "GET /System/PTZCap", "");
		//获取设备的通道信息
		DevicesManage.getInstance().getDeviceInfo(did);
	}

	/**
	 * A result of "ok" or "invalid command", compared case-insensitively, triggers a request for
	 * the P2PV2 network settings; other results are only logged.
	 */
	private void msgNotify(Intent intent) {
		String result = intent.getStringExtra("result");
		intent.getStringExtra("DID");
		Log.e("dev_", "notify:" + result);
		if (REQ_RESULT_SUCCESS.equalsIgnoreCase(result) || "invalid command".equalsIgnoreCase(result)) {
			DevicesManage.getInstance().cmd902(m_RuishiDev.did, "GET /Network/P2PV2", "");
		}
	}

	/**
	 * Binds the Monitor to the device and channel and registers it for audio and video frames. The
	 * stream itself is opened only by CtrlVideo.
	 */
	private void setStartPlayVideo() {
		m_MonitorVideo.setDID(m_RuishiDev.did);
		m_MonitorVideo.setMchannel(m_RuishiDev.channel);
		DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_MonitorVideo);
		DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);//打开音频解码
	}

	//复制防区
	private void copyArea(AndroidHostAreaInfo src, AndroidHostAreaInfo dst) {
		dst.setNum(src.getNum());
		dst.setName(src.getName());
		dst.setStatus(src.getStatus());
		dst.setType(src.getType());
	}

	private void createVideo() { //创建按钮
		createVideoView();
		m_bIsCreateVideo = true;
	}

	/**
	 * Order: stop any recording, detach the video view and streams, close talk, unregister the
	 * receiver, clear the flag. It is called only from onDestroy while m_bIsCreateVideo is true,
	 * so the receiver is unregistered once.
	 */
	private void destroyVideoAndTalk() { //这个释放是释放p2p的资源
		if (m_isVideoRecord) {
			m_isVideoRecord = false;
			DevicesManage.getInstance().stopRecord(m_RuishiDev.did);
		}
		destroyVideoView();
		destroyTalkBack();
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);//取消注册
		}
		m_bIsCreateVideo = false;
	}

	/**
	 * Closes listening audio and the talk channel and the remote speak stream, so no stream stays
	 * open after the activity goes away.
	 */
	private void destroyTalkBack() {
		DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, "" + m_RuishiDev.channel);
		DevicesManage.getInstance().stopTalkByChannel(m_RuishiDev.did, m_RuishiDev.channel);
		DevicesManage.getInstance().speak(m_RuishiDev.did, "stop");
		DevicesManage.getInstance().closeRemoteSpeakStream(m_RuishiDev.did, false);

	}

	/**
	 * Hides the talk panel, brings back the video option row and turns the duplex switch off.
	 */
	private void CloseTalkBackView() {
		m_flTalkback.setVisibility(View.GONE);
		findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
		m_slipDuplex.setSelect(false);
	}

	private void createVideoView() { //创建控件

		setButtonTouchEvent(this, R.id.btn_ptz_top, START_PTZ_TOP);
		setButtonTouchEvent(this, R.id.btn_ptz_bottom, START_PTZ_BOTTOM);
		setButtonTouchEvent(this, R.id.btn_ptz_left, START_PTZ_LEFT);
		setButtonTouchEvent(this, R.id.btn_ptz_right, START_PTZ_RIGHT);
	}

	//销毁控件
	private void destroyVideoView() {
		if (m_RuishiDev.did != null) {
			DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_MonitorVideo);
			DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
			DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);//关闭音频解码
			DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
			m_MonitorVideo.setMchannel(-1);
			m_MonitorVideo.setDID(null);
		}
	}

	/**
	 * 设置按钮触摸事件
	 */
	private void setButtonTouchEvent(Activity activity, int s32ViewId, final String strMove) {
		Button buton = (Button) activity.findViewById(s32ViewId);
		buton.setOnTouchListener(new View.OnTouchListener() {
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

	@SuppressLint("StaticFieldLeak")
	private void regGetAlarmInfo() {
		m_bIsLoading = true;
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				map.put("AlarmState", XmlDevice.setS32Value(-1));
				map.put("AlarmType", XmlDevice.setS32Value(0));
				map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				map.put("DevId", XmlDevice.setStrValue(m_strDevId));
				map.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				map.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
			}

			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 布防撤防在家请求接口
	 */
	private void reqEditArea(AndroidHostAreaInfo areaInfo) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// The area number and the status are both taken from areaInfo.
			map.put("Area", XmlDevice.setS32Value(areaInfo.getNum()));
			map.put("DevId", XmlDevice.setStrValue(m_strDevId));
			map.put("State", XmlDevice.setS32Value(areaInfo.getStatus()));
			byte[] sendData = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmState", map);
			NetManage.getSingleton().reqTap(sendData, 3850);
			setDefenseStatus(m_s32AlarmStateTemp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 防区名选择弹窗
	 */
	private void showAreaName() {
		ArrayList<String> listDate = new ArrayList<String>();
		for (int i = 0; i < m_listArea.size(); i++) {
			listDate.add(m_listArea.get(i).getName());
		}
		m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		AdapterDialogList dialogAdapter = new AdapterDialogList(m_context, listDate, 1);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		m_dialog.setContentView(view);
		ListView addListView = view.findViewById(R.id.listview);
		TextView tvTitle = view.findViewById(R.id.tv_title);
		view.findViewById(R.id.view).setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.select_area_new);
		tvTitle.setVisibility(View.VISIBLE);
		addListView.setAdapter(dialogAdapter);
		addListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting an area also shows that area's stored status on the icons.
				m_s32AreaSelect = position;
				setDefenseStatus(m_listArea.get(m_s32AreaSelect).getStatus());
				m_dialog.dismiss();
			}
		});
		Window dialogWindow = m_dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams ll = dialogWindow.getAttributes();
		ll.width = ViewUtil.dp2px(250);
		ll.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(ll);
		dialogWindow.setBackgroundDrawableResource(R.color.white);
		m_dialog.show();
	}

	/**
	 * 显示更多
	 */
	private void showMore() {
		int[] array = new int[2];
		m_lymore.getLocationOnScreen(array);
		m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_action_more_ruishi, null);
		m_dialog.setContentView(view);
		view.findViewById(R.id.tv_peri_ctrl).setOnClickListener(m_onClickListener);
		Window dialogWindow = m_dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		WindowManager.LayoutParams ll = dialogWindow.getAttributes();
		ll.x = 30;
		ll.y = ViewUtil.dp2px(40);
		ll.width = ViewUtil.dp2px(200);
		ll.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(ll);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dialog.show();
	}

	/**
	 * 显示选择报警信息
	 */
	private void ShowSelectAlarmLog() {
		m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
		m_datePicker = m_lyAlarmSelect.findViewById(R.id.datepicker);
		// Walks two levels into the DatePicker and casts both to LinearLayout; each NumberPicker
		// found there gets 5-pixel side margins.
		LinearLayout picker = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout child = (LinearLayout) picker.getChildAt(0);
		for (int i = 0; i < child.getChildCount(); i++) {
			if (child.getChildAt(i) instanceof NumberPicker) {
				NumberPicker typeNP = (NumberPicker) child.getChildAt(i);
				ViewGroup.LayoutParams pp = typeNP.getLayoutParams();
				ViewGroup.MarginLayoutParams mp;
				if (pp instanceof ViewGroup.MarginLayoutParams) {
					mp = (ViewGroup.MarginLayoutParams) pp;
				} else {
					mp = new ViewGroup.MarginLayoutParams(pp);
				}
				mp.setMargins(5, 0, 5, 0);
				typeNP.setLayoutParams(mp);
			}
		}
		m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
		m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
		// The dialog is shown before its window attributes are set: bottom gravity, full width, no
		// padding.
		m_AlarSelectDialog.show();
		m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = m_AlarSelectDialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		m_AlarSelectDialog.getWindow().setAttributes(lp);
		ImageView ivClose = m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
		ivClose.setOnClickListener(m_onClickListener);
		TextView tvCleanSelect = m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
		tvCleanSelect.setOnClickListener(m_onClickListener);
		TextView tvSearch = m_lyAlarmSelect.findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(m_onClickListener);
	}

	/**
	 * In portrait the frame is 9/13 of the screen width high; in landscape it fills the screen
	 * height. onConfigurationChanged calls it again after each rotation.
	 */
	private void onMeasure() {
		DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;// 屏幕宽度
		int screenHeight = 0;
		if (!m_bIsLandScape) {
			// 竖屏时高度为宽度的9/13
			screenHeight = screenWidth * 9 / 13;
		} else {
			screenHeight = dm.heightPixels;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
		m_frVideo.setLayoutParams(layoutParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 重新设置设备ID
		NetManage.getSingleton().setDeviceId(m_strDevId);
		// 重新注册主Handler
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown runs only when the view was created.
		if (m_bIsCreateVideo) {
			destroyVideoAndTalk();//销毁
		}
	}

	/**
	 * Main-thread handler that applies play, audio, zoom and alarm-list states. VIDEO_PLAY_SHOW
	 * also refreshes the alarm list like CMD_SUCCESS does.
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case VIDEO_PLAY_SHOW: {
					m_alarmInfoAdapter.notifyDataSetChanged();
					m_lvList.setVisibility(View.VISIBLE);
					// List footer states: 2 after a page loads, 3 when no more rows come, 0 on
					// failure.
					m_lvList.changeState(2);
					m_bIsLoading = false;
					m_btnStop.setImageResource(R.drawable.st_video_play_on);
					m_isPlayVideo = true;
					m_MonitorVideo.setBackgroundResource(R.color.transparent);
				}
				break;
				case VIDEO_STOP_SHOW: {
					m_isPlayVideo = false;
					m_btnStop.setImageResource(R.drawable.st_video_play_off);
					m_MonitorVideo.setBackgroundResource(R.drawable.st_video_bg);
				}
				break;

				case VIDEO_VOICE_OPEN_SHOW: {
					m_isPlayAudio = true;
					m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
				}
				break;
				case VIDEO_ZOOM_STOP:
					m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
					m_bIsOpenZoom = false;
					break;
				case VIDEO_VOICE_CLOSE_SHOW: {
					m_isPlayAudio = false;
					m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
				}
				break;
				case CMD_SUCCESS: // 获取列表成功
					m_alarmInfoAdapter.notifyDataSetChanged();
					m_lvList.setVisibility(View.VISIBLE);
					m_lvList.changeState(2);
					m_bIsLoading = false;
					break;
				case CMD_SUCCESS_ALL: // 列表全部加载完成
					m_lvList.changeState(3);
					m_lvList.setVisibility(View.VISIBLE);
					m_bIsLoading = false;
					break;
				case CMD_FAILURE: // 获取列表失败
					m_lvList.changeState(0);
					m_bIsLoading = false;
					break;
				case VIDEO_ZOOM_START: {
					m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
					m_bIsOpenZoom = true;
				}
				break;

				default:
					break;
			}
			return false;
		}
	});

	/**
	 * Username for every login, and the result string that the receiver treats as success.
	 */
	private String P2P_USER_NAME = "admin";
	private String REQ_RESULT_SUCCESS = "ok";
	/**
	 * When true, a successful login or a found bind code starts the add-device or unbind HTTP
	 * request; each of those clears it.
	 */
	private boolean m_isAddMode = false;
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String result = intent.getStringExtra("result");
			String did = intent.getStringExtra("DID");
			// Broadcasts for another device are dropped only when both ids are non-empty and
			// differ; a broadcast without a DID passes through.
			if (m_RuishiDev != null && (m_RuishiDev.did.length() > 0)) {
				if (did != null && did.length() > 0) {
					if (!did.equals(m_RuishiDev.did)) {
						return;
					}
				}
			}
			switch (action) {
				case "com.echosoft.gcd10000.GET_DEVICES_STATE":
					break;
				// A successful login asks for device info and capabilities and marks status 1. A
				// failure with AutoBind "1" marks the device shared and, if the earlier
				// verification succeeded, asks for its bind config; every other failure sets
				// status 5.
				case "com.echosoft.gcd10000.RET_AUTH":
					if (REQ_RESULT_SUCCESS.equals(result)) {
						devInfo(m_RuishiDev.did);
						m_RuishiDev.status = 1;
						if (m_isAddMode && m_isLogin) {
							m_isAddMode = false;
							HttpSendUtil.getInstance().addDevice(m_httpHander, m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password, "nickname");
						}
					} else {
						intent.getStringExtra("DeviceShared");
						String autoBind = intent.getStringExtra("AutoBind");
						if ("1".equals(autoBind)) {
							m_RuishiDev.sharedDevice = true;
							if (m_isLogin) {
								DevicesManage.getInstance().cmd902(did, "GET /System/DeviceBindConfig", "");
							} else {
								m_RuishiDev.status = 5;
							}
						} else {
							m_RuishiDev.status = 5;
						}
					}
					break;
				case "com.echosoft.gcd10000.TOO_MANY_CLIENT":
					m_RuishiDev.status = 6;
					break;
				case "com.echosoft.gcd10000.RET_AUTHV2":
					break;
				case "com.echosoft.gcd10000.RET_CLOSESTREAM":
					if (result.equals(REQ_RESULT_SUCCESS)) {
						break;
					}
					// 非成功结果进入下一分支
				case "com.echosoft.gcd10000.RET_GET_DEVICEQUALITY":
					if (result.equals(REQ_RESULT_SUCCESS)) {
						String quality = intent.getStringExtra("quality");
						// Finds the reported quality id in m_QualityNum and shows the label with
						// the same index; an id not in the list leaves the labels and index
						// unchanged.
						for (int i = 0; i < m_QualityNum.length; i++) {
							if (quality.equals(m_QualityNum[i])) {
								m_btnVideoStream.setText(m_QualityOption[i]);
								m_tvVideoStream.setText(m_QualityOption[i]);
								m_SelectQuality = i;
							}
						}
					}
					break;
				case "com.echosoft.gcd10000.RET_DEVICEINFO":
					// A one-channel device gets chSize 1 and channel 0, which lets setVideoQuality
					// send to the device; otherwise chSize becomes the reported count and the
					// channel is left as it is.
					String ch = intent.getStringExtra("channel");
					intent.getStringExtra("dev_type");
					if (ch != null) {
						int chInt = Integer.parseInt(ch);
						Log.e("dev_", "" + chInt);
						m_RuishiDev.status = 1;
						//修正
						if (chInt == 1) {
							m_RuishiDev.chSize = 1;
							m_RuishiDev.channel = 0;
						} else {
							m_RuishiDev.chSize = chInt;
						}
					}
					break;
				case "com.echosoft.gcd10000.RET_MSG_NOTIFY":
					msgNotify(intent);
					break;
				// Text replies from cmd902 requests. The root type picks the handling: "Device"
				// capabilities, "DeviceBindConfig", or the "ResponseStatus" of a PUT; an empty
				// type ends onReceive.
				case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
					String strHttp = intent.getStringExtra("http");
					intent.getStringExtra("deviceId");
					Log.e("dev_", "http:" + strHttp);
					String xml = HttpUtils.getResponseXML(strHttp);
					String type = HttpUtils.getHttpXmlInfo(xml);
					if (TextUtils.isEmpty(type)) {
						return;
					}
					if (type.equalsIgnoreCase("Device")) {
						DevFunction devFunction = XmlAnalyze.parseCAP(xml);
						// Capability flags only switch support on; a missing capability never
						// clears a flag set earlier.
						if (devFunction.FullDuplexTalkback) {
							m_RuishiDev.supportFullDuplex = true;//支持双工
						}
						if (devFunction.SD) {
							m_RuishiDev.setSupportStorage(true);
							MaApplication.setCtrlRuiShiDev(m_RuishiDev);
						}
					} else if (type.equalsIgnoreCase("DeviceBindConfig")) {
						BindConfig bindConfig = HttpDataUtils.parseBindConfig(xml);
						// A bind code means the device is bound: the code is stored for a later
						// rebind. Without one, the device is first queried over HTTP if attr1 or
						// attr3 is missing; otherwise it is verified as owner or guest according
						// to attr3, and nothing is sent if attr3 is neither.
						if (!TextUtils.isEmpty(bindConfig.SCode)) {//绑定成功后
							m_RuishiDev.sCode = bindConfig.SCode;
							if (m_isAddMode) {
								m_isAddMode = false;
								HttpSendUtil.getInstance().unBindDevice(m_RuishiDev, m_httpHander);
							}

						} else {//未绑定
							if (TextUtils.isEmpty(m_RuishiDev.attr1) || TextUtils.isEmpty(m_RuishiDev.attr3)) {
								HttpSendUtil.getInstance().queryHostStatus(m_RuishiDev, m_httpHander);
								break;
							} else {
								if (HttpDataUtils.isHost(m_RuishiDev.attr3)) {
									DevicesManage.getInstance().verificationV2(
											m_RuishiDev.did,
											m_RuishiDev.username,
											m_RuishiDev.password,
											m_RuishiDev.attr1,
											"OWN");
								} else if (HttpDataUtils.isGuest(m_RuishiDev.attr3)) {
									DevicesManage.getInstance().verificationV2(
											m_RuishiDev.did,
											m_RuishiDev.username,
											m_RuishiDev.password,
											m_RuishiDev.attr1,
											"GUE");

								}
							}
						}
					} else if (type.equals("ResponseStatus")) {
						// Answer to the bind-config PUT sent from m_httpHander: status code "0" is
						// followed by an owner verification.
						ResponseStatus status = HttpUtils.parseResponse(xml);
						if (status.requestURL.contains("System/DeviceBindConfig")) {
							if ("0".equals(status.statusCode)) {
								DevicesManage.getInstance().verificationV2(
										m_RuishiDev.did,
										m_RuishiDev.username,
										m_RuishiDev.password,
										m_RuishiDev.attr1,
										"OWN");
							}
						}
					}
					break;
				case "ACTION_ALARM_XML":
					// Area state pushed by the alarm host for this device. With known areas, the
					// matching entry gets the new status, but the icons change only if that entry
					// is the selected one. With no areas or area -1, the icons take the status
					// directly.
					String devid = intent.getStringExtra("IT_DEV_ID");
					int area = intent.getIntExtra("IT_DEV_AREA", -1);
					int status = intent.getIntExtra("IT_ALARM_STATUS", -1);
					if (m_strDevId.equals(devid)) {
						if (!m_listArea.isEmpty() && area != -1) {
							for (int i = 0; i < m_listArea.size(); i++) {
								AndroidHostAreaInfo areaInfo = m_listArea.get(i);
								if (m_listArea.get(i).getNum() == area) {
									m_listArea.get(i).setStatus(status);
								}
								if (areaInfo.getNum() == area) {
									// For example, with area 3 stored at index 1 and index 1
									// selected, the status is stored, the icons are updated and
									// the loop stops; if index 0 is selected, the status is stored
									// and the loop continues.
									if (m_s32AreaSelect == i) {
										setDefenseStatus(status);//布防状态
										break;
									}
								}

							}
						} else {
							setDefenseStatus(status);//布防状态
						}
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Results of HttpSendUtil calls. Code 1009 sends the stored bind code back to the device as a
	 * DeviceBindConfig PUT, whose answer arrives as a ResponseStatus broadcast.
	 */
	private Handler m_httpHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			switch (msg.what) {
				case 1003:
					TextUtils.isEmpty((String) msg.obj);
					break;
				case 1009:
					String cmd = "PUT /System/DeviceBindConfig\r\n\r\n" + HttpDataUtils.getBindConfig(m_RuishiDev.sCode);
					DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * NetManage replies: 4660 carries a parsed XML document, and every other code carries a JSON
	 * string with Cmd and Ack.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@SuppressLint("StaticFieldLeak")
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 4660) { // XML 文档结果
				StructDocument structDocument = (StructDocument) msg.obj;
				structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				// Only documents whose last label is "QueryAlarmInfo" are handled; they are parsed
				// on a pool thread and applied on the main thread.
				if ("QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
					new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
						@Override
						protected HashMap<String, Object> doInBackground(StructDocument... params) {
							StructDocument structDoc = params[0];
							Document doc = structDoc.getDocument();
							String[] labels = structDoc.getArrayLabels();
							// A failed request yields null, and onPostExecute then posts nothing.
							if (XmlDevice.parseReqIsSuccess(doc, labels)) {
								return XmlDevice.parseLnList(doc, labels);
							}
							return null;
						}

						@Override
						protected void onPostExecute(HashMap<String, Object> hmResult) {
							super.onPostExecute(hmResult);
							if (hmResult != null) {
								// Rows are appended and the offset follows the list size, so 10
								// loaded plus a page of 7 gives an offset of 17. An empty page
								// means everything is loaded.
								if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
									List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) hmResult.get("Ln");
									if (list.size() > 0) {
										m_listAlarmInfo.addAll(list);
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
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");
					// Area list reply: on Ack 0 the areas are replaced by the "L" entries (N name,
					// A number, S status, T type). Any other Ack shows the matching text from
					// DeviceUtil, and parse errors are printed and dropped.
					if (s32Cmd == 1101) { // 防区列表
						if (s32Ack == 0) {
							m_listArea.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("L");
							for (int i = 0; i < jsonArray.length(); i++) {
								AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
								JSONObject jsonArea = jsonArray.getJSONObject(i);
								areaInfo.setName(jsonArea.getString("N"));
								areaInfo.setNum(jsonArea.getInt("A"));
								areaInfo.setStatus(jsonArea.getInt("S"));
								areaInfo.setType(jsonArea.getInt("T"));
								m_listArea.add(areaInfo);
							}
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//这个一句重要，尽量放到最前面
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public int getPermissionsRequestCode() {
		// Request code the helper uses to recognise its own permission result.
		return 10000;
	}

	@Override
	public String[] getPermissions() {
		// Storage is needed for snapshots and recordings, and audio recording for talk.
		return new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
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
		// Reacts only to the first Back press of a hold. In landscape it returns to portrait,
		// whose configuration change restores the layout; in portrait it closes the activity.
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
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			m_bIsLandScape = true;
			m_titleBar.setVisibility(View.GONE);
			m_lyVoice.setVisibility(View.GONE);
			hideBar();
		} else {// 竖屏
			m_bIsLandScape = false;
			m_titleBar.setVisibility(View.VISIBLE);
			m_lyVoice.setVisibility(View.VISIBLE);
			showBar();
		}
		int isLandOn = Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);

		// A setting value of 1 means system auto-rotate is on.
		if (isLandOn == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		onMeasure();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 取消全屏
	 */
	private void showBar() {
		// Clears only FLAG_FULLSCREEN and keeps the other window flags.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	/**
	 * 设置为全屏
	 */
	private void hideBar() {
		// Adds FLAG_FULLSCREEN to the existing window flags.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	/**
	 * 竖屏查看
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public void exitFullScreen() {
		// 由横屏变竖屏从而触发Configuration监听，在对应方法中做View调整
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/**
	 * 横屏查看
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public void enterFullScreen() {
		// 由竖屏变横屏从而触发Configuration监听，在对应方法中做View调整
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	//点击监听
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		// One listener for the activity views and the views inside its dialogs; each case is
		// chosen by view id.
		@Override
		public void onClick(View view) {
			Intent mIntent = new Intent();
			switch (view.getId()) {
				case R.id.ly_data: // 选择日期
					ShowSelectAlarmLog();
					break;
				case R.id.iv_talk:
					m_flTalkback.setVisibility(View.VISIBLE);
					findViewById(R.id.ly_select_video).setVisibility(View.GONE);
					findViewById(R.id.view_video).setVisibility(View.GONE);
					break;
				case R.id.btn_talkback:
					m_flTalkback.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_one_key).setVisibility(View.GONE);
					break;
				case R.id.btn_full_screen:
					if (m_bIsLandScape) {
						exitFullScreen();
					} else {
						enterFullScreen();
					}
					break;
				case R.id.iv_close: // 关闭对讲
					CloseTalkBackView();
					break;
				case R.id.tv_area: // 切换防区
					// 防区数大于1 切换防区
					if (m_listArea.size() > 1) {
						showAreaName();
					}
					break;
				// Arm: the icons will show 3 while status 0 is sent for a copy of the selected
				// area. With no areas known, a new empty AndroidHostAreaInfo is sent with only its
				// status set.
				case R.id.iv_arm: // 设置布防中
					m_s32AlarmStateTemp = 3;
					AndroidHostAreaInfo areaArm = new AndroidHostAreaInfo();
					if (m_listArea.size() > 0) {
						copyArea(m_listArea.get(m_s32AreaSelect), areaArm);
					}
					areaArm.setStatus(0);
					reqEditArea(areaArm);
					break;
				case R.id.iv_disarm: // 撤防
					// Disarm: the icons show 1 and status 2 is sent.
					m_s32AlarmStateTemp = 1;
					AndroidHostAreaInfo areaDisarm = new AndroidHostAreaInfo();
					if (m_listArea.size() > 0) {
						copyArea(m_listArea.get(m_s32AreaSelect), areaDisarm);
					}
					areaDisarm.setStatus(2);
					reqEditArea(areaDisarm);
					break;
				case R.id.iv_home: // 在家
					// Home: the icons show 2 and status 1 is sent.
					m_s32AlarmStateTemp = 2;
					AndroidHostAreaInfo areaHome = new AndroidHostAreaInfo();
					if (m_listArea.size() > 0) {
						copyArea(m_listArea.get(m_s32AreaSelect), areaHome);
					}
					areaHome.setStatus(1);
					reqEditArea(areaHome);
					break;
				case R.id.iv_more: // 摄像头更多
					// The settings screen gets the device id, type, source, P2P id, share flag and
					// alias as separate extras.
					mIntent.putExtra("IT_DEV_ID", m_strDevId);
					mIntent.putExtra("IT_DEV_TYPE", m_s64DevType);
					mIntent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
					mIntent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
					mIntent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
					mIntent.putExtra("IT_TITLE", m_strDevAlias);
					mIntent.setClass(m_context, MaSettingDvrJsonActivity.class);
					startActivity(mIntent);
					break;
				case R.id.btn_stop: // 设备播停
					if (m_bIsPrivacy) { // 隐私
						ToastUtil.showTips(R.string.setting_privacy_function_on);
					} else {
						CtrlVideo();
					}
					break;
				case R.id.tv_video: // 视频
					// Switches the lower area to the video options tab; the log tab below does the
					// reverse and also hides the talk panel.
					findViewById(R.id.view_log).setVisibility(View.GONE);
					findViewById(R.id.view_video).setVisibility(View.VISIBLE);
					findViewById(R.id.ly_log).setVisibility(View.GONE);
					findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
					m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.black));
					m_tvLog.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
					break;

				case R.id.tv_select_log: // 日志
					m_flTalkback.setVisibility(View.GONE);
					findViewById(R.id.view_log).setVisibility(View.VISIBLE);
					findViewById(R.id.view_video).setVisibility(View.GONE);
					findViewById(R.id.ly_log).setVisibility(View.VISIBLE);
					findViewById(R.id.ly_select_video).setVisibility(View.GONE);
					m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
					m_tvLog.setTextColor(m_context.getResources().getColor(R.color.black));
					break;
				case R.id.btn_audio: // 设备音频
					CtrlAudio();
					break;
				case R.id.tv_more:
					showMore();
					break;
				case R.id.tv_video_stream://视频流畅
				case R.id.btn_video_stream://视频流畅
					setVideoQuality();
					break;
				case R.id.iv_close_alarm_select:
					m_AlarSelectDialog.dismiss();
					break;
				case R.id.tv_search:
					// The alarm log of the day picked, from its midnight to the next one
					m_AlarSelectDialog.dismiss();
					Calendar calendarDay = Calendar.getInstance();
					// Calendar months are zero-based like DatePicker.getMonth. The range runs from
					// midnight of the chosen day to midnight of the next, and add rolls the last
					// day of a month into the first day of the next month.
					calendarDay.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0, 0);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					m_strStartTime = format.format(calendarDay.getTime());
					calendarDay.add(Calendar.DAY_OF_MONTH, 1);
					m_strEndTime = format.format(calendarDay.getTime());
					// Clearing the rows and the offset makes the query start from the first page
					// of the new day.
					m_listAlarmInfo.clear();
					m_alarmInfoAdapter.notifyDataSetChanged();
					m_s32Offset = 0;
					regGetAlarmInfo();
					break;
				case R.id.tv_clean_select:
					Calendar calendar = Calendar.getInstance();
					// The picker is reset to today, taking DateUtil.getMonth() - 1 as its
					// zero-based month.
					calendar.set(DateUtil.getYear(), DateUtil.getMonth(),
							DateUtil.getCurrentMonthDay(), 0, 0);
					m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1,
							DateUtil.getCurrentMonthDay(), null);
					break;
				case R.id.tv_record://本地录像
					// Flips the record flag before the call, which then starts or stops recording
					// as described there.
					m_isVideoRecord = !m_isVideoRecord;
					CtrlVideoRecord();
					break;
				case R.id.tv_video_playback://视频回放
					// The playback screen gets the P2pDevice itself under IT_HMDATA, not the map
					// this activity received.
					mIntent.putExtra("IT_HMDATA", m_RuishiDev);
					mIntent.setClass(m_context, MaRuishiReplayActivity.class);
					startActivity(mIntent);
					break;
				case R.id.tv_peri_ctrl://智能中心
					// The "more" dialog is closed before the smart home screen opens with the
					// original map and position 0.
					m_dialog.dismiss();
					mIntent.putExtra("IT_HMDATA", m_hmData);
					mIntent.putExtra("IT_POSITION", 0);
					mIntent.setClass(m_context, StHomeActivity.class);
					startActivity(mIntent);
					break;
				case R.id.tv_screenshot://本地截屏
					StartVideoScreen();
					break;
				default:
					break;
			}
		}
	};

}
