/*
 * Shows one device's arm state, battery, signal, sensor readings and today's alarms, plus extra
 * controls for switches, talk and a track. onCreate reads the device map from the intent and picks
 * the icon and visible controls from the type bits. It then registers m_handler with the NetManage
 * singleton and sends the first requests. Replies reach m_handler either as XML documents (what
 * 4660) or as JSON strings routed by Cmd. Alarm pages are built on a pool thread, sent as
 * QueryAlarmInfo, parsed back on another pool thread and appended to m_listAlarmInfo, and
 * m_handlerUi then refreshes the list. Arm changes chosen in showListDialog reach the UI only when
 * the SetAlarmState reply succeeds.
 */
package com.activity.defense;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.baidu.BaiduMapShowLinerActivity;
import com.activity.smart.StDevAlarmInfoActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterLight;
import com.bean.Light;
import com.bean.MapPointInfo;
import com.core.struct.StructCmdMapPoint;
import com.core.struct.StructCmdVideoListRes;
import com.message.DeviceMessageJson;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.brasazo.activity.MaNewMapJsonActivity;
import com.brasazo.activity.MaNewSettingSwitchActivity;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * nb板系统/分防设备的页面
 */
public class MaNbActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener,
		PermissionInterface {

	/**
	 * Device record passed in as IT_HMDATA; it must hold DevId, DevType, AlarmState and DevAlias,
	 * and DevAlias is read again when the talk screen is opened.
	 */
	private HashMap<String, Object> m_hmData;
	private String m_strDevId;
	private Context m_context;
	/**
	 * Type bits parsed from DevType; every DeviceUtil check in this screen and the switch bit (bit
	 * 11) are read from this value.
	 */
	private long m_s64DevType;
	private TextView m_tvStatus;
	private PullAbleLoadMoreListView m_lvList;
	private TextView m_moreAlarm;
	private TextView m_tvhum;
	private TextView m_tvtem;
	private TextView m_tvSta;
	/**
	 * Alarm rows gathered across pages; only reqNewGetAlarmInfo clears it, and its size becomes
	 * the offset of the next page request.
	 */
	private List<HashMap<String, Object>> m_listAlarmInfo;
	private AlarmInfoAdapter m_alarmInfoAdapter;
	/**
	 * Reset together with the offset; onLoad stops asking for pages once a positive total has been
	 * reached.
	 */
	private int m_s32Total;
	/**
	 * Sent as Index0 of the next QueryAlarmInfo request and set to the list size after each
	 * non-empty page, so after two full pages of 10 it is 20.
	 */
	private int m_s32Offset;
	/**
	 * Set when the server version is above 1002; alarm times are then sent as UTC and converted
	 * back to local time for display.
	 */
	private boolean m_bIsUtcDate;
	/**
	 * Current arm state in the UI's numbering: 1 disarmed, 2 stay, 3 armed, 9 offline, and any
	 * other value unknown.
	 */
	private int m_s32AlarmState;
	/**
	 * State to show once a SetAlarmState reply succeeds; the dialog stores it before sending, so a
	 * failed reply leaves m_s32AlarmState as it was.
	 */
	private int m_s32AlarmStateTemp;
	/**
	 * Permission explanation dialog built by createDialog; requestPermissionsSuccess dismisses it.
	 */
	private Dialog m_dialog;
	/**
	 * Zone, channel and id of the linked camera from the GetRelateIpc reply; they stay zero and
	 * null until that reply arrives and are passed to the settings screen.
	 */
	private int m_s32BrindDevZone;
	private int m_s32BrindDevCh;
	private String m_strBrindDevId;
	/**
	 * What codes for m_handlerUi: a page was appended, no more rows are left, or the load failed.
	 */
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;
	/**
	 * Values for m_s32IsOnlyGetTotal; regGetAlarmInfo always sets FALSE, which makes the reply
	 * handler append rows.
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1;
	private final int ONLY_GET_TOTAL_FALSE = 2;
	/**
	 * Number of rows asked for per page, sent as Index1.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;
	private int m_s32IsOnlyGetTotal;

	private ImageView m_ivsignal;
	private ImageView m_ivbattery;
	/*附加设备 开关*/
	private ArrayList<Light> m_ListLight;
	private Dialog m_LightDialog;
	private AdapterLight m_adapt;
	private ListView m_lvLight;
	private ImageView m_ivLight, m_ivTalk;
	/**
	 * Value sent as S by reqCtrlSwitch and reqSetLight; it is set just before each send.
	 */
	private int m_s32SwitchState;
	private TextView m_tvSignal;
	private LinearLayout m_lyTalk,m_lyLight;
	private boolean m_IsSuccess, m_IsSwitch;//是否已获得录音权限、是否带开关

	/**
	 * Capability flags from the 7128 reply; they decide whether the signal, battery, temperature
	 * and humidity views are visible.
	 */
	private boolean m_IsSign;
	private boolean m_IsBat;
	private boolean m_IsHum;
	private boolean m_IsTemp;
	/**
	 * Today's bounds from DateUtil, fixed in onCreate and used for both the alarm query and the
	 * track query.
	 */
	private String m_strStartTime;
	private String m_strEndTime;
	/**
	 * Track point total from the 8448 reply; each 8449 reply sends a new request until m_MapPoint
	 * reaches this total.
	 */
	private int m_Count;
	/**
	 * Track points collected for the history track screen.
	 */
	private ArrayList<MapPointInfo> m_MapPoint;
	/**
	 * Set when a page request starts and cleared by m_handlerUi, so onLoad does not start a second
	 * page while one is pending.
	 */
	private boolean m_bIsLoading;

	private ImageView m_ivIcon;

	/**
	 * Created only for 4G light, door and SOS types; it asks for RECORD_AUDIO and reports back
	 * through the PermissionInterface callbacks.
	 */
	private PermissionHelper m_permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_nb);
		setBackButton();
		m_context = this;
		
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();

		Intent it = getIntent();
		// The caller must pass IT_HMDATA; a missing map or a missing DevType key throws here.
		m_hmData = (HashMap<String, Object>) it.getSerializableExtra("IT_HMDATA");
		m_strDevId = (String) m_hmData.get("DevId");
		m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
		m_s32AlarmState = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
		
		String strTitle = (String) m_hmData.get("DevAlias");
		setTitle(strTitle);

		//右边更多
		ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_tvStatus = (TextView) findViewById(R.id.tv_status);
		m_tvtem=(TextView)findViewById(R.id.tv_tem);
		m_tvhum=(TextView)findViewById(R.id.tv_hum);
		m_tvSta=(TextView)findViewById(R.id.tv_status_show);
		m_ivsignal=(ImageView)findViewById(R.id.iv_signal);
		m_ivbattery=(ImageView)findViewById(R.id.iv_battery);
		m_ivIcon=(ImageView)findViewById(R.id.iv_icon);

		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

		m_moreAlarm = (TextView) findViewById(R.id.tv_more_alarm);
		m_moreAlarm.setOnClickListener(m_onClickListener);

		m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
		m_ListLight = new ArrayList<>();

		m_MapPoint = new ArrayList<>();

		NetManage.getSingleton().setDeviceId(m_strDevId);

		m_alarmInfoAdapter = new AlarmInfoAdapter();
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);

		m_tvSignal = (TextView)findViewById(R.id.tv_signal);
		m_lyTalk=(LinearLayout)findViewById(R.id.ly_light_talk);
		m_ivLight=(ImageView)findViewById(R.id.iv_light);
		m_ivTalk=(ImageView)findViewById(R.id.iv_talk);

		((ImageView) findViewById(R.id.iv_close)).setOnClickListener(m_onClickListener);
		m_lyLight=(LinearLayout)findViewById(R.id.ly_light);
		m_lvLight=(ListView)findViewById(R.id.lv_light);
		m_adapt=new AdapterLight(m_context,m_ListLight);
		m_lvLight.setAdapter(m_adapt);

		// A row calls back with s32What 0 when its switch is tapped; a row whose status is "T"
		// gets S 0 and any other status gets S 1, and reqSetLight sends that value for the row at
		// s32Num.
		m_adapt.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32What, int s32Num, String strStatus) {
				if (s32What == 0) {
					if (strStatus.equals("T"))
						m_s32SwitchState = 0;
					else
						m_s32SwitchState = 1;
					reqSetLight(s32Num);
				}
			}
		});
		m_ivLight.setOnClickListener(m_onClickListener);
		m_ivTalk.setOnClickListener(m_onClickListener);

		// 额外按钮
		long s64DevCap = m_s64DevType >> 11 & 0x0001;
		m_IsSwitch = s64DevCap == 1;

		// The light button appears for 4G light devices, and for 4G SOS devices only when they
		// have switches.
		if (DeviceUtil.checkIs4gLight(m_s64DevType) || (DeviceUtil.checkIs4gSos(m_s64DevType) && m_IsSwitch))
			m_ivLight.setVisibility(View.VISIBLE);
		// The first matching family sets the icon; a type that matches none keeps the layout's
		// default icon.
		if (DeviceUtil.checkIsNbD0(m_s64DevType) || DeviceUtil.checkIsNbDA(m_s64DevType) || DeviceUtil
				.checkIsNbE4(m_s64DevType)
				|| DeviceUtil.checkIs4gSos(m_s64DevType)) {
			m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_sos);
		} else if (DeviceUtil.checkIsNbD1(m_s64DevType) || DeviceUtil.checkIsNbDB(m_s64DevType) || DeviceUtil
				.checkIsNbEF(m_s64DevType)) {
			m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_pir);
		} else if (DeviceUtil.checkIsNbD2(m_s64DevType) || DeviceUtil.checkIsNbDC(m_s64DevType) || DeviceUtil
				.checkIsNbDE(m_s64DevType)
				|| DeviceUtil.checkIsNbDF(m_s64DevType) || DeviceUtil.checkIsNbE1(m_s64DevType) || DeviceUtil
				.checkIsNbE6(m_s64DevType)) {
			m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_smoke);
		} else if (DeviceUtil.checkIsNbD3(m_s64DevType) || DeviceUtil.checkIsNbDD(m_s64DevType) || DeviceUtil
				.checkIsNbE7(m_s64DevType)
				|| DeviceUtil.checkIs4gDoor(m_s64DevType)) {
			m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_door);
		} else if (DeviceUtil.checkIs4gGas(m_s64DevType) || DeviceUtil.checkIsNbD4(m_s64DevType) || DeviceUtil
				.checkIsNbD9(m_s64DevType)
				|| DeviceUtil.checkIsNbE8(m_s64DevType)) {
			m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_gas);
		} else if (DeviceUtil.checkIsNbD5(m_s64DevType) || DeviceUtil.checkIsNbD8(m_s64DevType)) {
			m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_water);
		} else if (DeviceUtil.checkIsNbD7(m_s64DevType)) {
			m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_co);
		} else if (DeviceUtil.checkIsNbD6(m_s64DevType) || DeviceUtil.checkIsNbE2(m_s64DevType)) {
			m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_temp_humidity);
		}

		// Only D6 and D9 types ask for the 7128 readings, and only D6 shows the temperature and
		// humidity row.
		if (DeviceUtil.checkIsNbD6(m_s64DevType) || DeviceUtil.checkIsNbD9(m_s64DevType)) {
			if (DeviceUtil.checkIsNbD6(m_s64DevType))
				findViewById(R.id.ly_tem_hum).setVisibility(View.VISIBLE);
			reqGetDevShow();
		}

		setDevStateUI(m_s32AlarmState);
		m_LightDialog = new Dialog(m_context, R.style.myAlarmDialog);

		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
		
		registerBroadcastReceiver();

		m_s32Total = 0;
		m_s32Offset = 0;
		m_lvList.changeState(0);

		// The first page is requested by onResume, which always follows.

		NetManage.getSingleton().registerHandler(m_handler);
		// Asks for battery, signal and state; the reply is handled in the 7124 case of m_handler.
		getDevInfo();

		// Fetches the linked camera, so the settings screen can be given its zone, channel and id.
		reqGetRelateIpc();

		// Only SOS devices fetch today's track; the count reply then drives the paged point
		// requests.
		if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
			ServiceMessageJson.reqGetMapPointCount(m_strDevId, DateUtil.local2UTC(m_strStartTime), DateUtil.local2UTC(m_strEndTime));
		}

		//点击跳转到地图
		if (DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gSos(m_s64DevType)) {
			if (DeviceUtil.checkIs4gLight(m_s64DevType))
				m_tvSignal.setVisibility(View.VISIBLE);
			// For these 4G types, tapping an alarm row opens the map screen with that row's data
			// map.
			m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(MaApplication.getContext(), MaNewMapJsonActivity.class);
					intent.putExtra("IT_HMDATA", m_listAlarmInfo.get(position));
					startActivity(intent);
				}
			});
		}

		//获取设备功能信息
		DeviceMessageJson.reqGetDevFunction(m_strDevId);

		// Talk-capable types show the talk row and get a permission helper; without RECORD_AUDIO,
		// the explanation dialog is prepared from entry 2 of the permission arrays.
		if (DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil
				.checkIs4gSos(m_s64DevType)) {
			m_lyTalk.setVisibility(View.VISIBLE);
			m_permissionHelper = new PermissionHelper(this, this);
			boolean isHas = PermissionUtil.isHasRecodeAudioPermission(m_context);
			if (!isHas) {
				createDialog(0x02);
			}
		}
	}

	/**
	 * Builds the explanation dialog from the index-th entries of PermissionTitle and
	 * PermissionExplain; its confirm row starts the permission request, and the window is centred
	 * and then moved down by 40dp.
	 */
	private void createDialog(int index) {
		m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		View mView = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
		String[] arrayTitle = m_context.getResources().getStringArray(R.array.PermissionTitle);
		String[] arrayExplain = m_context.getResources().getStringArray(R.array.PermissionExplain);
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
		LinearLayout ly_sure = (LinearLayout) mView.findViewById(R.id.ly_sure);
		ly_sure.setVisibility(View.VISIBLE);
		ly_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_permissionHelper.requestPermissions();
			}
		});

		TextView tv_explain = (TextView) mView.findViewById(R.id.tv_explain);
		tv_title.setText(arrayTitle[index]);
		tv_explain.setText(arrayExplain[index]);
		m_dialog.setContentView(mView);
		new DailogUtil().setDailog(m_dialog, mView);
		WindowManager.LayoutParams lp = m_dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.y = ViewUtil.dp2px(40);
		m_dialog.getWindow().setAttributes(lp);
	}

	@Override
	protected void onResume() {
		// Each return to the foreground reloads the alarm list from the first page and refreshes
		// the device info; m_handler is registered again so that replies come here.
		reqNewGetAlarmInfo();
		getDevInfo();
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Restarts paging by clearing the list and counters before the request, so the reply's rows
	 * start a fresh list at offset 0.
	 */
	private void reqNewGetAlarmInfo() {
		m_listAlarmInfo.clear();
		m_s32Total = 0;
		m_s32Offset = 0;
		regGetAlarmInfo();
	}

	/**
	 * 获取绑定设备ID
	 */
	private void reqGetRelateIpc() {
		// Each field is wrapped by an XmlDevice setter and sent as a GetRelateIpc body; m_handler
		// matches the reply by that label.
		HashMap<String, String> hmData = new HashMap<>();
		hmData.put("Token", XmlDevice.setStrValue("APP"));
		hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hmData.put("Zone", XmlDevice.setS32Value(0));
		byte[] send_data = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hmData);
		NetManage.getSingleton().reqTap(send_data, 2562);
	}

	/**
	 * 获得设备信息
	 */
	public void getDevInfo() {
		try {
			// JSON command sent through reqDeviceJson; an exception while building or sending is
			// only printed, so a failure leaves the UI unchanged.
			JSONObject obj = new JSONObject();
			obj.put("Cmd", 7124);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_GET_DEV_INFO");
			byte[] arrayJson = obj.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the 7128 readings; the reply sets the visibility and text of the signal, battery,
	 * temperature and humidity views.
	 */
	public void reqGetDevShow() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", 7128);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_GET_DEV_SHOW");

			byte[] arrayJson = obj.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reqCtrlSwitch() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", 1402);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_SWITCH_CTRL_EX");
			obj.put("I", m_strDevId);
			obj.put("S",m_s32SwitchState);
			obj.put("R", 1);

			byte[] arrayJson = obj.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reqSetLight(int position) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", 1402);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_SWITCH_CTRL_EX");
			obj.put("I", m_ListLight.get(position).getI());
			obj.put("S",m_s32SwitchState);
			obj.put("R", 1);

			byte[] arrayJson = obj.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJsonNew(arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取灯光开关列表
	 */
	public void reqLightInfo() {
		// The 1409 reply replaces m_ListLight; for SOS devices with switches it also opens the
		// switch settings screen.
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", 1409);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_SWITCH_GET");

			byte[] arrayJson = obj.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJsonNew(arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void regGetAlarmInfo() {
		// Builds one QueryAlarmInfo page on a pool thread and sends it from onPostExecute on the
		// UI thread; start and end times are converted to UTC only when m_bIsUtcDate is set.
		m_bIsLoading = true;
		final int s32AlarmState = -1;
		final int s32AlarmType = 0;
		final String strStartTime = m_strStartTime;
		final String strEndTime = m_strEndTime;
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		final AsyncTask<Integer, Void, byte[]> task = new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> hmData = new HashMap<>();
				hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				// m_s32IsOnlyGetTotal and m_s32Offset are read when the background task runs, not
				// when regGetAlarmInfo is called.
				hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmData.put("AlarmState", XmlDevice.setS32Value(s32AlarmState));
				hmData.put("AlarmType", XmlDevice.setS32Value(s32AlarmType));
				hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(strStartTime) :
						strStartTime));
				hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(strEndTime) :
						strEndTime));
				hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
				// Index0 is the row offset and Index1 the page size, so an offset of 10 asks for
				// rows 10 to 19.
				hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
			}

			@Override
			protected void onPostExecute(byte[] arrayResult) {
				super.onPostExecute(arrayResult);
				NetManage.getSingleton().reqTap(arrayResult, 9);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 根据状态设置UI
	 */
	public void setDevStateUI(int pAlarmState) {
		// Stores the state even before the view exists, then picks the status text and colour; 0
		// and any value not listed show unknown.
		m_s32AlarmState = pAlarmState;
		if (m_tvStatus == null) {
			return;
		}
		switch (pAlarmState) {
			case 1:
				m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_system_disarm));
				m_tvStatus.setTextColor(getResources().getColor(R.color.bg_disarm));
				break;
			case 2:
				m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_system_stay));
				m_tvStatus.setTextColor(getResources().getColor(R.color.bg_stay));
				break;
			case 3:
				m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_system_arm));
				m_tvStatus.setTextColor(getResources().getColor(R.color.dev_alarm));
				break;
			case 9:
				m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_dev_offline));
				m_tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
				break;
			case 0:
			default:
				m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_state_unknow));
				m_tvStatus.setTextColor(getResources().getColor(R.color.dev_arm_unknown));
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate; the field is set inline and never reassigned,
		// so this check never skips the unregister.
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Binds m_listAlarmInfo rows to item_alarm_info_nb; the values in each row are
	 * XmlDevice-wrapped strings and are unwrapped before use.
	 */
	class AlarmInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listAlarmInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_listAlarmInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = View.inflate(MaNbActivity.this, R.layout.item_alarm_info_nb, null);
			TextView tvDevName = (TextView) view.findViewById(R.id.tv_dev_name);
			TextView tvAlarmTime = (TextView) view.findViewById(R.id.tv_alarm_time);

			HashMap<String, Object> hmData = m_listAlarmInfo.get(position);
			String strTemp = (String) hmData.get("AlarmCodeId");
			String strCode = XmlDevice.getStrValue(strTemp);
			tvDevName.setText(AlarmUtil.getAlarmString(strCode));

			strTemp = (String) hmData.get("AlarmTime");
			String strTime = XmlDevice.getStrValue(strTemp);
			if (m_bIsUtcDate) {
				strTime = DateUtil.utc2Local(strTime);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Drops the first 11 characters, so a "yyyy-MM-dd HH:mm:ss" string shows only
			// HH:mm:ss; a shorter string leaves the time view untouched.
			if (strTime.length() >= 11) {
				strTime = strTime.substring(11);
				tvAlarmTime.setText(strTime);
			}

			// Codes 1401, 3401 and 3441 use the disarm, arm and stay colours; every other code
			// uses the alarm colour.
			if ("1401".equals(strCode)) {
				tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
			} else if ("3401".equals(strCode)) {
				tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
			} else if ("3441".equals(strCode)) {
				tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
			} else {
				tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
			}
			return view;
		}
	}

	public void showListDialog() {

		// The order of options depends on the type, and each click branch below reads positions in
		// its own order: D9 adds the manipulator entry before settings, and SOS offers only track
		// and settings.
		ArrayList<String> listData = new ArrayList<>();
		if (DeviceUtil.checkIsNbD9(m_s64DevType)) {
			listData.add(getString(R.string.all_system_arm));
			listData.add(getString(R.string.all_system_stay));
			listData.add(getString(R.string.all_system_disarm));
			listData.add(getString(R.string.set_manipulator));
			listData.add(getString(R.string.title_setting));
		} else if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
			listData.add(getString(R.string.history_track));
			listData.add(getString(R.string.title_setting));
		} else {
			listData.add(getString(R.string.all_system_arm));
			listData.add(getString(R.string.all_system_stay));
			listData.add(getString(R.string.all_system_disarm));
			listData.add(getString(R.string.title_setting));
		}

		BaseAdapter listAdapter = new AdapterDialogList(m_context, listData);

		View mView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) mView.findViewById(R.id.listview);

		listView.setAdapter(listAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(mView);
		final Dialog dialog = builder.create();

		if (DeviceUtil.checkIsNbD9(m_s64DevType)) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions 0, 1 and 2 send wire states 0, 1 and 2 but stage UI states 3, 2
					// and 1; arm sends State 0, and a successful reply then shows state 3, armed.
					// Stay is refused locally while the device is armed.
					int state = 2;
					if (position == 0) {
						state = 0;
						m_s32AlarmStateTemp = 3;
					} else if (position == 1) {
						if (m_s32AlarmState != 3) {
							state = 1;
							m_s32AlarmStateTemp = 2;
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
							state = -1;
						}

					} else if (position == 2) {
						state = 2;
						m_s32AlarmStateTemp = 1;
					} else {
						if (position == 3) {
							state = -1;
							showControl();
						} else {
							state = -1;
							Intent intent = new Intent(MaNbActivity.this, MaSettingDvrJsonActivity.class);
							intent.putExtra("IT_DEV_ID", m_strDevId);
							intent.putExtra("IT_DEV_TYPE", m_s64DevType);
							intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
							intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
							if (m_strBrindDevId != null)
								intent.putExtra("IT_DEV_DID", m_strBrindDevId);
							else
								intent.putExtra("IT_DEV_DID", "");
							startActivity(intent);
						}
					}
					// State -1 marks entries that open another screen or were refused, so no
					// SetAlarmState is sent for them.
					if (state != -1) {
						HashMap<String, String> hmData = new HashMap<>();
						hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
						hmData.put("Area", XmlDevice.setS32Value(0));
						hmData.put("State", XmlDevice.setS32Value(state));
						byte[] send_data = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmData);
						NetManage.getSingleton().reqTap(send_data, 3850);
					}
					dialog.dismiss();
				}
			});
		} else if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					if (position == 0) {
						//轨迹
						Intent intent = new Intent(MaNbActivity.this, BaiduMapShowLinerActivity.class);
						// Passes the points gathered so far; if the 8449 paging is still running,
						// this list may hold fewer than m_Count points.
						intent.putExtra("IT_HMDATA", m_MapPoint);
						intent.putExtra("IT_DEV_ID", m_strDevId);
						startActivity(intent);
					}else if (position == 1) {
						//设置
						Intent intent = new Intent(MaNbActivity.this, MaSettingDvrJsonActivity.class);
						intent.putExtra("IT_DEV_ID", m_strDevId);
						intent.putExtra("IT_DEV_TYPE", m_s64DevType);
						intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
						intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
						if (m_strBrindDevId != null)
							intent.putExtra("IT_DEV_DID", m_strBrindDevId);
						else
							intent.putExtra("IT_DEV_DID", "");
						startActivity(intent);
					}
				}
			});
		} else {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same mapping as the D9 branch, except that position 3 opens settings instead
					// of the manipulator menu.
					int state = 2;
					if (position == 0) {
						state = 0;
						m_s32AlarmStateTemp = 3;
					} else if (position == 1) {
						if (m_s32AlarmState != 3) {
							state = 1;
							m_s32AlarmStateTemp = 2;
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
							state = -1;
						}
					} else if (position == 2) {
						state = 2;
						m_s32AlarmStateTemp = 1;
					} else {
						state = -1;
						Intent intent = new Intent(MaNbActivity.this, MaSettingDvrJsonActivity.class);
						intent.putExtra("IT_DEV_ID", m_strDevId);
						intent.putExtra("IT_DEV_TYPE", m_s64DevType);
						intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
						intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
						if (m_strBrindDevId != null)
							intent.putExtra("IT_DEV_DID", m_strBrindDevId);
						else
							intent.putExtra("IT_DEV_DID", "");
						startActivity(intent);
					}
					if (state != -1) {
						HashMap<String, String> hmData = new HashMap<>();
						hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
						hmData.put("Area", XmlDevice.setS32Value(0));
						hmData.put("State", XmlDevice.setS32Value(state));
						byte[] send_data = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmData);
						NetManage.getSingleton().reqTap(send_data, 3850);
					}
					dialog.dismiss();
				}
			});
		}
		listAdapter.notifyDataSetChanged();
		dialog.show();
	}

	private void showControl() {
		// Entry 0 sends switch state 1, entry 1 sends 0, and entry 2 only closes the dialog.
		ArrayList<String> listData = new ArrayList<>();
		listData.add(getString(R.string.set_manipulator_on));
		listData.add(getString(R.string.set_manipulator_off));
		listData.add(getString(R.string.set_manipulator_no));

		BaseAdapter listAdapter = new AdapterDialogList(m_context, listData);

		View mView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) mView.findViewById(R.id.listview);

		listView.setAdapter(listAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(mView);
		final Dialog dialog = builder.create();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0 || position == 1) {
					if (position == 0) {
						m_s32SwitchState=1;
					}else if (position==1)
						m_s32SwitchState=0;
					reqCtrlSwitch();
				}
				dialog.dismiss();
			}
		});
		listAdapter.notifyDataSetChanged();
		dialog.show();
	}

	/**
	 * One listener is shared by the more button, the alarm history link, the light panel's close
	 * and open buttons, and the talk button, and it routes by view id.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_more:
					showListDialog();
					break;
				case R.id.tv_more_alarm:
					Intent itAlarm = new Intent();
					itAlarm.putExtra("IT_DEV_ID", m_strDevId);
					itAlarm.setClass(MaApplication.getContext(), StDevAlarmInfoActivity.class);
					startActivity(itAlarm);
					break;
				case R.id.iv_close:
					m_lyLight.setVisibility(View.GONE);
					break;
				case R.id.iv_light:
					// The switch list is fetched for both types; lights show the inline panel,
					// while SOS devices hide it because the 1409 reply opens the switch settings
					// screen when the list is non-empty.
					reqLightInfo();
					if (DeviceUtil.checkIs4gLight(m_s64DevType))
						m_lyLight.setVisibility(View.VISIBLE);
					else if (DeviceUtil.checkIs4gSos(m_s64DevType))
						m_lyLight.setVisibility(View.GONE);
					break;
				case R.id.iv_talk:
					Intent intent = new Intent();
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_ALIAS", (String) m_hmData.get("DevAlias"));
					intent.setClass(MaApplication.getContext(), StDevNbTalkActivity.class);
					// m_IsSuccess is set only by the helper callbacks, so the first tap asks for
					// RECORD_AUDIO even when the permission is already held.
					if(m_IsSuccess){
						startActivity(intent);
					}else
						m_permissionHelper.requestPermissions();
					break;
				default:
					break;
			}
		}
	};

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only status updates for this device are applied; -1 is the default when
			// IT_ALARM_STATUS is missing, and such updates are ignored.
			if ("ACTION_UPDATE_ALARM_STATUS".equals(intent.getAction())) {
				String strDevId = intent.getStringExtra("IT_DEV_ID");
				int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
				if (m_strDevId.equals(strDevId) && alarmStatus != -1) {
					m_s32AlarmState = alarmStatus;
					setDevStateUI(m_s32AlarmState);
				}
			}
		}
	};

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_UPDATE_ALARM_STATUS");
		intentFilter.addAction("ACTION_UPDATE_DEV_SIGNAL");
		registerReceiver(m_broadcastReceiver, intentFilter);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		@SuppressLint("StaticFieldLeak")
		public boolean handleMessage(Message msg) {
			// Messages with what 4660 carry an XML StructDocument whose last label names the
			// command; all other messages are JSON strings routed by Cmd.
			if (msg.what == 4660) {
				StructDocument structDocument = (StructDocument) msg.obj;
				final Document doc = structDocument.getDocument();
				final String[] arrayLabels = structDocument.getArrayLabels();
				final String strCmdLabel = arrayLabels[arrayLabels.length - 1];
				if ("SetAlarmState".equals(strCmdLabel)) {
					boolean bResult = XmlDevice.parseReqIsSuccess(doc, arrayLabels);
					if (bResult) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// The staged state is applied only now, and the alarm list is reloaded
						// from the first page so the new entry appears.
						m_s32AlarmState = m_s32AlarmStateTemp;
						setDevStateUI(m_s32AlarmState);
						reqNewGetAlarmInfo();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("GetRelateIpc".equals(strCmdLabel)) {
					boolean bResult = XmlDevice.parseReqIsSuccess(doc, arrayLabels);
					if (bResult) {
						HashMap<String, String> hmData = XmlDevice.parseThird(doc);
						m_s32BrindDevCh = XmlDevice.getS32Value(hmData.get("Ch"));
						m_strBrindDevId = XmlDevice.getStrValue(hmData.get("IpcId"));
						m_s32BrindDevZone = XmlDevice.getS32Value(hmData.get("Zone"));
					}
				} else if ("QueryAlarmInfo".equals(strCmdLabel)) {
					// Parsing runs on a pool thread and the list is changed only in onPostExecute
					// on the UI thread; a failed reply returns null and changes nothing.
					final AsyncTask<StructDocument, Void, HashMap<String, Object>> task = new
							AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
								@Override
								protected HashMap<String, Object> doInBackground(StructDocument... params) {
									StructDocument structDocument = params[0];
									Document doc = structDocument.getDocument();
									String[] arrayLabels = structDocument.getArrayLabels();
									boolean bResult = XmlDevice.parseReqIsSuccess(doc, arrayLabels);
									if (bResult) {
										return XmlDevice.parseLnList(doc, arrayLabels);
									}
									return null;
								}

								@Override
								protected void onPostExecute(HashMap<String, Object> hmResult) {
									super.onPostExecute(hmResult);
									if (hmResult != null) {
										if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
											List<HashMap<String, Object>> listData =
													(List<HashMap<String, Object>>) hmResult.get("Ln");
											// A non-empty page is appended and the offset moves to
											// the new size, so 10 rows and then 7 rows give an
											// offset of 17; an empty page tells the list that
											// nothing more is left.
											if (listData.size() > 0) {
												m_listAlarmInfo.addAll(listData);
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
							};
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
				}
			} else {
				LogUtil.d("JSON_CMD:" + msg.obj);
				JSONObject jsonObj;
				try {
					// Any missing key or parse error throws into the catch below and skips the
					// rest of that case.
					jsonObj = new JSONObject((String) msg.obj);
					int iCMD = jsonObj.getInt("Cmd");
					int iACK = jsonObj.getInt("Ack");
					switch (iCMD) {
						case 7124:
							if (iACK == 0) {
								// The battery level is the value shifted right by 13; 24576 >> 13
								// is 3 and shows battery_3, while any level of 4 or more shows
								// battery_4.
								int s32Battery = jsonObj.getInt("Battery") >> 13;
								int s32Signal = jsonObj.getInt("Signal");
								int s32State = jsonObj.getInt("Status");

								if (s32Battery == 0) {
									m_ivbattery.setImageResource(R.drawable.battery_0);
								} else if (s32Battery == 1) {
									m_ivbattery.setImageResource(R.drawable.battery_1);
								} else if (s32Battery == 2) {
									m_ivbattery.setImageResource(R.drawable.battery_2);
								} else if (s32Battery == 3) {
									m_ivbattery.setImageResource(R.drawable.battery_3);
								} else {
									m_ivbattery.setImageResource(R.drawable.battery_4);
								}
								// 0 shows sign_0, 1-19 sign_1, 20-39 sign_2, 40-69 sign_3 and
								// 70-90 sign_4, while negative values and values above 90 fall to
								// sign_5; 55, for example, shows sign_3.
								if (s32Signal == 0) {
									m_ivsignal.setImageResource(R.drawable.sign_0);
								} else if (s32Signal>0&&s32Signal < 20) {
									m_ivsignal.setImageResource(R.drawable.sign_1);
								} else if (s32Signal >= 20 && s32Signal < 40) {
									m_ivsignal.setImageResource(R.drawable.sign_2);
								} else if (s32Signal >= 40 && s32Signal < 70) {
									m_ivsignal.setImageResource(R.drawable.sign_3);
								} else if (s32Signal >= 70 && s32Signal <= 90) {
									m_ivsignal.setImageResource(R.drawable.sign_4);
								} else {
									m_ivsignal.setImageResource(R.drawable.sign_5);
								}

								String strSignal = getString(R.string.all_signal);

								m_tvSignal.setText(strSignal + s32Signal);

								// For door types, Status 1 shows the open icon and text and any
								// other value shows closed; D9 types only change the text.
								if (DeviceUtil.checkIsNbD3(m_s64DevType) || DeviceUtil.checkIsNbDD(m_s64DevType) ||
										DeviceUtil.checkIsNbE7(m_s64DevType)||DeviceUtil.checkIs4gDoor(m_s64DevType)) {
									if (s32State == 1) {
										m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_door_open);
										m_tvSta.setText(R.string.alarm_1901);
									} else {
										m_tvSta.setText(R.string.alarm_3901);
										m_ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_door);
									}
								}else if (DeviceUtil.checkIsNbD9(m_s64DevType)){
									if (s32State==1)
										m_tvSta.setText(R.string.alarm_9919);
									else
										m_tvSta.setText(R.string.alarm_9918);
								}
							} else {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(iACK));
							}

							break;
						case 1402:
							if (iACK == 0) {
								ToastUtil.showTips(R.string.all_ctrl_success);
							} else {
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}

							break;
						case 7128:
							if (iACK == 0) {
								// The flags decide visibility; the temperature and humidity texts
								// are set even when their views are hidden.
								m_IsSign = jsonObj.getBoolean("IsSignal1");
								m_IsBat = jsonObj.getBoolean("IsBattery");

								m_IsTemp = jsonObj.getBoolean("IsTemperature");
								double dTem = jsonObj.getDouble("Temperature");
								m_IsHum = jsonObj.getBoolean("IsHumidity");
								double dHum = jsonObj.getDouble("Humidity");

								if (m_IsSign)
									m_ivsignal.setVisibility(View.VISIBLE);
								else
									m_ivsignal.setVisibility(View.GONE);
								if (m_IsBat)
									m_ivbattery.setVisibility(View.VISIBLE);
								else
									m_ivbattery.setVisibility(View.GONE);
								if (m_IsTemp)
									m_tvtem.setVisibility(View.VISIBLE);
								else
									m_tvtem.setVisibility(View.GONE);
								if (m_IsHum)
									m_tvhum.setVisibility(View.VISIBLE);
								else
									m_tvhum.setVisibility(View.GONE);
								m_tvtem.setText(getString(R.string.all_set_temperature) + dTem + getString(R.string
										.all_set_temperature_show));
								m_tvhum.setText(getString(R.string.all_set_Humidity) + dHum + getString(R.string
										.all_set_Humidity_show));
							}
							break;
						case 8449:
							if (iACK == 0) {
								// Each L entry becomes a point with O as longitude, A as latitude
								// and T as time.
								StructCmdMapPoint point = JsonUtil.stringToClass((String) msg.obj, StructCmdMapPoint.class);
								for (int i = 0; i < point.getL().size(); i++) {
									MapPointInfo info = new MapPointInfo();
									info.setLng(Double.parseDouble(point.getL().get(i).getO()));
									info.setLat(Double.parseDouble(point.getL().get(i).getA()));
									info.setTime(point.getL().get(i).getT());
									m_MapPoint.add(info);
								}
								// Keeps requesting from the current size until Count points are
								// held; with Count 30 and 20 points held, the next request starts
								// at offset 20.
								if (m_Count > m_MapPoint.size()) {
									ServiceMessageJson.reqGetMapPointInfo(m_strDevId, DateUtil.local2UTC
											(m_strStartTime), DateUtil
											.local2UTC(m_strEndTime), m_MapPoint.size());
								}
							}
							break;
						case 8448:
							if (iACK == 0) {
								// A count reply restarts collection: old points are cleared, so
								// the first request starts at offset 0.
								m_MapPoint.clear();
								m_Count = jsonObj.getInt("Count");
								if (m_Count > 0) {
									ServiceMessageJson.reqGetMapPointInfo(m_strDevId, DateUtil.local2UTC
											(m_strStartTime), DateUtil
											.local2UTC(m_strEndTime), m_MapPoint.size());
								}
							}
							break;
						case 7126:
							if (iACK == 0) {
								String func = jsonObj.getString("Func");
								SharedPreferencesUtil.saveFuncInfo(func);
							}
							break;
						case 1409:
							if (iACK == 0) {
								// The list is replaced rather than merged, and the same ArrayList
								// instance is kept because AdapterLight was constructed with it.
								m_ListLight.clear();
								StructCmdVideoListRes res = JsonUtil.stringToClass((String) msg.obj,
										StructCmdVideoListRes.class);
								for (int i = 0; i < res.getL().size(); i++) {
									Light light = new Light();
									light.setI(res.getL().get(i).getI());
									light.setN(res.getL().get(i).getN());
									light.setS(res.getL().get(i).getS());
									m_ListLight.add(light);
								}
								m_adapt.notifyDataSetChanged();

								// SOS devices with switches open the switch settings screen with
								// this list; an empty list opens nothing.
								if (m_IsSwitch && DeviceUtil.checkIs4gSos(m_s64DevType)) {
									if (!m_ListLight.isEmpty()) {
										Intent intent = new Intent();
										intent.putExtra("IT_DEV_ID", m_strDevId);
										intent.putExtra("IT_HMDATA", m_ListLight);
										intent.setClass(m_context, MaNewSettingSwitchActivity.class);
										startActivity(intent);
									}
								}
							}else {
								ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	private Handler m_handlerUi = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// All three outcomes clear m_bIsLoading; only CMD_SUCCESS refreshes the adapter,
			// because only that path added rows.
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
			}
			return false;
		}
	});

	@Override
	public void onLoad(PullAbleLoadMoreListView pullableListView) {
		// Ignored while a page is pending; once a positive total has been reached the list is told
		// it is complete, otherwise the next page at m_s32Offset is requested.
		if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
			if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
				m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
			} else {
				regGetAlarmInfo();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper handles results for its own request code; any other result goes to the base
		// class.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			//权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String[] getPermissions() {
		return new String[]{
				Manifest.permission.RECORD_AUDIO};
	}

	@Override
	public void requestPermissionsSuccess() {
		// Closes the explanation dialog if one was built and lets later talk taps open the talk
		// screen directly.
		if(m_dialog!=null)
			m_dialog.dismiss();
		m_IsSuccess=true;
	}

	@Override
	public void requestPermissionsFail() {
		// After a refusal, each talk tap asks for the permission again.
		m_IsSuccess=false;
	}

	@Override
	public int getPermissionsRequestCode() {
		//设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
		return 10000;
	}
}
