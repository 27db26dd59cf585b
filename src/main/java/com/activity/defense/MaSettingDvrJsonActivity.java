/*
 * Builds a device settings menu whose rows depend on the device type from the launching Intent,
 * and opens the matching settings screen when a row is tapped. onCreate fills two parallel lists
 * through one of four type branches: row labels for the adapter, and target classes in
 * m_listClass. It then registers m_handler with the NetManage singleton. On a tap, the listener
 * forwards the device extras to the chosen screen, except for 4G light, door and SOS devices,
 * where the last row opens an upgrade dialog. For those devices onCreate also sends a version
 * request (Cmd 7101), and the handler stores the reply text the dialog shows. The dialog's confirm
 * button sends Cmd 7103.
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.MaSettingVolumeJsonActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.adapter.AdapterSimpleEdit;
import com.ndk.manage.NetManage;
import com.brasazo.activity.MaNewAlarmNoticeActivity;
import com.brasazo.activity.MaNewAlarmPushSwitchActivity;
import com.brasazo.activity.MaNewSettingHeartJsonActivity;
import com.brasazo.activity.MaNewSettingOneKeyJsonActivity;
import com.brasazo.activity.MaNewSettingTemJsonActivity;
import com.brasazo.activity.MaNewSettingWaterJsonActivity;
import com.brasazo.activity.MaNewTemPipingJsonActivity;
import com.brasazo.activity.SettingNewSecurityModeJsonActivity;
import com.dorrifen.activity.MaSettingNetRuiShiActivity;
import com.dorrifen.activity.MaSettingWifiRuiShiActivity;
import com.dorrifen.activity.SettingRuishiCardInfoActivity;
import com.dorrifen.activity.SettingRuishiDevInfoActivity;
import com.dorrifen.activity.SettingRuishiMoveActivity;
import com.dorrifen.activity.SettingRuishiNetTimeActivity;
import com.dorrifen.activity.SettingRuishiNightActivity;
import com.dorrifen.activity.SettingRuishiPeopleActivity;
import com.dorrifen.activity.SettingRuishiPushActivity;
import com.dorrifen.activity.SettingRuishiSysTimeActivity;
import com.dorrifen.activity.SettingRuishiVideoScreenActivity;
import com.pridania.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSettingDvrJsonActivity extends MaBaseActivity
{
	/**
	 * Read from IT_DEV_TYPE, defaulting to 0. Every menu branch and the tap-time upgrade check
	 * test it through DeviceUtil.
	 */
	private long m_s64DevType;
	private int m_s32DevCh;							// 设备通道号
	/**
	 * Read from BIND_DEV_ZONE and only passed on to whichever screen a tap opens.
	 */
	private int m_s32DevZone;
	private String m_strFun;						// 设备功能
	private String m_strDevId;						// 设备ID
	/**
	 * Read from IT_DEV_SOURCE and only forwarded in the tap Intent.
	 */
	private int m_s32SourceType;
	private String m_strDevDid;						// 设备的DID
	/**
	 * Parallel to the item list built below: the row at position n opens m_listClass.get(n). Every
	 * listItem.add needs a matching add here, or taps open the wrong screen.
	 */
	private List<Class<?>> m_listClass;
	/**
	 * textView is the back button, labelled with the caller's IT_NEXT_BACK text.
	 */
	private TextView textView,tv_title;
    /**
     * Taken after setText, so it holds the resolved localized title. It is passed as IT_NEXT_BACK
     * so the next screen's back button shows this screen's title.
     */
    private String tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_setting);
		tv_title_text = tv_title.getText().toString();
		// The NB branch reads character 15 of this string to decide whether the one-key row
		// appears.
		m_strFun = SharedPreferencesUtil.getFuncInfo();
		Intent intent = getIntent();
		String backText = intent.getStringExtra("IT_NEXT_BACK");
		textView = findViewById(R.id.ib_left);
		textView.setText(backText);
		setBackButton();
		ListView lv_setting = findViewById(R.id.lv_setting);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
		m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
		m_s32DevZone = intent.getIntExtra("BIND_DEV_ZONE", 0);
		m_strDevDid = intent.getStringExtra("IT_DEV_DID");
		boolean bIsShare = intent.getBooleanExtra("IT_DEV_IS_SHARE", false);
		boolean bHaveSettingPERM = JurisdictionUtil.checkJurisdictionCode(66);
		// Setting permission needs both the check result for code 66 and a device that is not
		// shared. Only the generic branch reads it, to gate the network, video and panel rows.
		bHaveSettingPERM = bHaveSettingPERM && (!bIsShare);		// 不是分享设备

		List<StructEditItem> listItem = new ArrayList<>();
		// The branches below are tried in order, so a type that passes several DeviceUtil checks
		// gets only the first matching menu. Each step adds a label and a class together, so both
		// lists always have the same length.
		m_listClass = new ArrayList<>();

		// DVR json设置
		if(DeviceUtil.checkIsDvrJsonCD(m_s64DevType) || DeviceUtil.checkIsDvrJsonB8(m_s64DevType)
				|| DeviceUtil.checkIsDvrJsonB9(m_s64DevType) || DeviceUtil.checkIsDvrJsonC8(m_s64DevType)
				|| DeviceUtil.checkIsDvrJsonC9(m_s64DevType) )
		{
			// DVR JSON types get a fixed nine-row menu with no permission or feature checks.
			listItem.add(new StructEditItem(getString(R.string.setting_system), 7));
			m_listClass.add(SettingSysHostActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_dev_network), 7));
			m_listClass.add(MaSettingNetJsonListActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_channel), 7));
			m_listClass.add(SettingAndroidHostVideoChannelActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_alarm), 7));
			m_listClass.add(MaSettingAlarmActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_save_info), 7));
			m_listClass.add(SettingHddJsonActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_version_info), 7));
			m_listClass.add(MaDeviceInfoJsonActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_video_connection_mode), 7));
			m_listClass.add(MaSettingConnectionModeActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_video_adapter), 7));
			m_listClass.add(MaSettingVideoAdapterActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_face), 7));
			m_listClass.add(MaSettingFaceActivity.class);
		}
		//兼容瑞视IPC
		else if(DeviceUtil.checkIsRuishiIpc(m_s64DevType))
		{
			// Ruishi IPC menu, with 11 rows, or 12 when the controller reports storage support.
			listItem.add(new StructEditItem(getString(R.string.setting_dev_net_basic), 7));
			m_listClass.add(MaSettingNetRuiShiActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), 7));
			m_listClass.add(MaSettingWifiRuiShiActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_video_screen), 7));
			m_listClass.add(SettingRuishiVideoScreenActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_move_check), 7));
			m_listClass.add(SettingRuishiMoveActivity.class);
			listItem.add(new StructEditItem(getString(R.string.setting_people_check), 7));
			m_listClass.add(SettingRuishiPeopleActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_night_check), 7));
			m_listClass.add(SettingRuishiNightActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_ruishi_system_time), 7));
			m_listClass.add(SettingRuishiSysTimeActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_ruishi_net_time), 7));
			m_listClass.add(SettingRuishiNetTimeActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_ruishi_device_restart), 7));
			// The restart row has no screen. The null keeps later rows aligned with their labels,
			// and onItemClick starts nothing for a null entry.
			m_listClass.add(null);

			// When present, the SD card row sits before device info, so device info and push move
			// down one position in both lists together.
			if(MaApplication.getCtrlRuiShiDev().supportStorage)
			{
				listItem.add(new StructEditItem(getString(R.string.setting_ruishi_sd_card), 7));
				m_listClass.add(SettingRuishiCardInfoActivity.class);
			}

			listItem.add(new StructEditItem(getString(R.string.setting_ruishi_device_info), 7));
			m_listClass.add(SettingRuishiDevInfoActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_push_switch), 7));
			m_listClass.add(SettingRuishiPushActivity.class);
		}

		else if(DeviceUtil.checkIsNb(m_s64DevType) || DeviceUtil.checkIs4GSosAi(m_s64DevType))
		{
			// 设备无线主要信息设置


			if(DeviceUtil.checkIsNbE1(m_s64DevType) || DeviceUtil.checkIsNbE6(m_s64DevType))
			{
				// In this branch, rows are assembled from independent subtype checks, so the menu
				// length and each row's position vary by device.
				listItem.add(new StructEditItem(getString(R.string.setting_sen), 7));
				m_listClass.add(SettingSenJsonActivity.class);
			}

			if(DeviceUtil.checkIsNbD6(m_s64DevType))
			{
				listItem.add(new StructEditItem(getString(R.string.setting_temperature_Humidity), 7));
				m_listClass.add(SettingTempAndHumJsonActivity.class);
			}
			// GSM语音报警设置
			if( !DeviceUtil.checkIs4gLight(m_s64DevType) && !DeviceUtil.checkIs4gDoor(m_s64DevType) && !DeviceUtil.checkIs4gSos(m_s64DevType))
			{
				// 短信设置
				if(!DeviceUtil.checkIs4GSosAi(m_s64DevType))
				{
					// The SMS row appears only for types that are none of 4G light, 4G door, 4G
					// SOS or 4G SOS AI.
					listItem.add(new StructEditItem(getString(R.string.setting_sms), 7));
					m_listClass.add(SettingSmsJsonActivity.class);
				}
			}
			else
			{
				// GSM报警与SOS报警
				listItem.add(new StructEditItem(getString(R.string.setting_tel), 7));
				// The three 4G types (light, door, SOS) get the alarm phone row in place of SMS.
				m_listClass.add(SettingAlarmPhoneJsonActivity.class);
			}

			// 时间设防
			if(DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gSos(m_s64DevType))
			{
			}
			else
			{
				// The timed arming row is added for every type in this branch except those three
				// 4G types.
				listItem.add(new StructEditItem(getString(R.string.time_defensing), 7));
				m_listClass.add(SettingTimeDefenseJsonNbActivity.class);
			}


			if (DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIsNbD1(m_s64DevType)
					|| DeviceUtil.checkIsNbD2(m_s64DevType) || DeviceUtil.checkIsNbD3(m_s64DevType)
					|| DeviceUtil.checkIsNbD4(m_s64DevType) || DeviceUtil.checkIsNbD7(m_s64DevType)
					|| DeviceUtil.checkIsNbDB(m_s64DevType) || DeviceUtil.checkIsNbDC(m_s64DevType)
					|| DeviceUtil.checkIsNbDD(m_s64DevType) || DeviceUtil.checkIsNbD1(m_s64DevType)
					|| DeviceUtil.checkIsNbDB(m_s64DevType) || DeviceUtil.checkIsNbEF(m_s64DevType))
			{
				// The security mode row is only for 4G door and the NB subtypes tested above.
				listItem.add(new StructEditItem(getString(R.string.setting_security_mode), 7));
				m_listClass.add(SettingNewSecurityModeJsonActivity.class);
			}

			// These four rows are added for every type in this branch.
			listItem.add(new StructEditItem(getString(R.string.setting_bind_dev), 7));
			m_listClass.add(MaBindDevActivity.class);


			listItem.add(new StructEditItem(getString(R.string.edit_dev_info), 7));
			m_listClass.add(MaDevDetailInfoActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_alarm_switch), 7));
			m_listClass.add(MaNewAlarmPushSwitchActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_alarm_notice), 7));
			m_listClass.add(MaNewAlarmNoticeActivity.class);
			
			// 一键布防设置
            if(m_strFun!=null&&(m_strFun.toCharArray().length>15)){
                // Tests the lowest bit of the sixteenth character's code. For example, '1' (0x31)
                // is odd and shows the row, while '0' (0x30) hides it. The null and length checks
                // above skip this for short or missing strings.
                if ((m_strFun.charAt(15)&1)==1) {
                    listItem.add(new StructEditItem(getString(R.string.setting_one_key_alarm_param), 7));
                    m_listClass.add(MaNewSettingOneKeyJsonActivity.class);
                }
            }

			if(DeviceUtil.checkIs4GSosAi(m_s64DevType))
			{
				// The volume row is only for 4G SOS AI.
				listItem.add(new StructEditItem(getString(R.string.setting_volume), 7));
				m_listClass.add(MaSettingVolumeJsonActivity.class);
			}

			// 温控界面
			if (DeviceUtil.checkIsNbE2(m_s64DevType)) {
				// NB E2 gets four temperature-control rows, always in this order.
				listItem.add(new StructEditItem(getString(R.string.setting_tem_piping_info), 7));
				m_listClass.add(MaNewTemPipingJsonActivity.class);
				listItem.add(new StructEditItem(getString(R.string.setting_heart), 7));
				m_listClass.add(MaNewSettingHeartJsonActivity.class);
				listItem.add(new StructEditItem(getString(R.string.setting_water), 7));
				m_listClass.add(MaNewSettingWaterJsonActivity.class);
				listItem.add(new StructEditItem(getString(R.string.setting_tem), 7));
				m_listClass.add(MaNewSettingTemJsonActivity.class);
			}

			if(DeviceUtil.checkIs4gSos(m_s64DevType)){
				listItem.add(new StructEditItem(getString(R.string.set_tel_tigger_param), 7));
				// The trigger parameter row is for 4G SOS only.
				m_listClass.add(MaPhoneTiggerParamActivity.class);
			}

			// 软件更新，必须是最后一项（点击时按最后位置弹出升级对话框）
			if( DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gSos(m_s64DevType))
			{
				// This row must stay last, because onItemClick recognises it only as position
				// size()-1 for these three types. Its null class keeps it from being treated as a
				// screen.
				listItem.add(new StructEditItem(getString(R.string.setting_dev_update), 7));
				m_listClass.add(null);
			}

		}
		else
		{
			// This is the fallback menu for every type not matched above.
			if(bHaveSettingPERM)
			{
				listItem.add(new StructEditItem(getString(R.string.setting_dev_network), 7));
				m_listClass.add(MaSettingNetJsonListActivity.class);
				listItem.add(new StructEditItem(getString(R.string.setting_dev_video), 7));
				m_listClass.add(SettingVideoJsonActivity.class);
				listItem.add(new StructEditItem(getString(R.string.setting_dev_panel), 7));
				m_listClass.add(SettingPanelJsonActivity.class);
			}

			if(SharedPreferencesUtil.isHaveP2p())
			{
				// The connection mode row needs both P2P support in preferences and a non-empty
				// DID. TextUtils.isEmpty also counts a missing (null) extra as empty.
				if(!TextUtils.isEmpty(m_strDevDid))
				{
					listItem.add(new StructEditItem(getString(R.string.setting_video_connection_mode), 7));
					m_listClass.add(MaSettingConnectionModeActivity.class);
				}
			}

			// The privacy row depends on the check result for code 74.
			if(JurisdictionUtil.checkJurisdictionCode(74))
			{
				listItem.add(new StructEditItem(getString(R.string.setting_privacy_function), 7));
				m_listClass.add(SettingPrivacyFunctionActivity.class);
			}

			if(DeviceUtil.checkIsSia(m_s64DevType))
			{
				listItem.add(new StructEditItem(getString(R.string.setting_dev_sia), 7));
				m_listClass.add(SettingSiaJsonActivity.class);
			}

			if(DeviceUtil.checkIsDvrJsonB6(m_s64DevType))
			{
				listItem.add(new StructEditItem(getString(R.string.setting_poe), 7));
				m_listClass.add(SettingPoeJsonActivity.class);
			}

			if (DeviceUtil.checkIs3536d(m_s64DevType)) {
				listItem.add(new StructEditItem(getString(R.string.alarm_system), 7));
				m_listClass.add(MaSettingNvrAlarmInfoActivity.class);
				listItem.add(new StructEditItem(getString(R.string.setting_keyboard), 7));
				m_listClass.add(MaSettingNvrKeyboardActivity.class);
				listItem.add(new StructEditItem(getString(R.string.setting_switch_time), 7));
				m_listClass.add(MaSettingNvrSwitchTimeActivity.class);
			}
			// The last five rows of this branch are added for every type that reaches it.
			listItem.add(new StructEditItem(getString(R.string.setting_dev_log), 7));
			m_listClass.add(SettingLogActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_dev_info), 7));
			m_listClass.add(MaDeviceInfoJsonActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_others), 7));
			m_listClass.add(SettingOthersJsonActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_video_adapter), 7));
			m_listClass.add(MaSettingVideoAdapterActivity.class);
			listItem.add(new StructEditItem(getString(R.string.setting_video_decode_mode), 7));
			m_listClass.add(MaSettingVideoDecodeModeActivity.class);
		}


		// 设置适配器
		lv_setting.setAdapter(new AdapterSimpleEdit(this, listItem));
		// The adapter shows listItem, while taps index m_listClass by the same position, which is
		// why the two lists must line up.
		lv_setting.setOnItemClickListener(m_onItemClickListener);

		// The device id is set on the shared singleton before the handler is registered and before
		// reqVersion sends anything.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		if(DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gSos(m_s64DevType)){
			// Only these three types request a version, matching the three for which the last row
			// opens the upgrade dialog.
			reqVersion();
		}
	}

	@Override
	protected void onResume()
	{
		// The handler is registered again on every resume, not only in onCreate, so the singleton
		// holds this screen's handler each time it returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id)
		{
			// For 4G light, door and SOS types, the final row opens the upgrade dialog instead of
			// a screen. For other types, the last position is handled like any other row.
			if(s32Position == m_listClass.size()-1 && (DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gSos(m_s64DevType))){
				ShowAdaptDevice();
			}else if(m_listClass.get(s32Position) != null)
			{
				// Forwards the same extras onCreate read, so the opened screen addresses the same
				// device. IT_NEXT_BACK carries this screen's title.
				Intent intent = new Intent(MaSettingDvrJsonActivity.this, m_listClass.get(s32Position));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32DevCh);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_DID", m_strDevDid);
				intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("BIND_DEV_ZONE", m_s32DevZone);
				startActivity(intent);
			}

		}
	};

	/**
	 * Created during activity construction, so the Handler uses the main thread's Looper. Both
	 * message codes below carry a JSON string in msg.obj with Cmd and Ack fields. Ack 0 means
	 * success, and any other value is turned into tip text by DeviceUtil.getCmdResultJson.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 41226:		// 收到设备数据，解析数据
				case 41482:		// 收到设备数据，解析数据
				{
					LogUtil.d("CMD_JSON="+msg.obj);
					try
					{
						// If obj is not a String, or the JSON lacks Cmd or Ack, the exception is
						// caught and printed and the message is dropped. Cmd values other than
						// 7101 and 7103 are ignored.
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						int s32CMD = jsonObject.getInt("Cmd");
						int recvResult = jsonObject.getInt("Ack");
						switch(s32CMD)
						{
							case  7101:
								if (recvResult ==0){
									String AppVersion = jsonObject.getString("AppVersion");
									// The text is stored rather than shown, because
									// ShowAdaptDevice reads it when the dialog opens. Until a
									// successful 7101 reply arrives it is null, and the dialog's
									// version line stays blank.
									m_StrVersion = getString(R.string.all_version) + ": " + AppVersion;
								}else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(recvResult));
								}
								break;
							case 7103:
								if (recvResult ==0){
									ToastUtil.showTips(R.string.all_ctrl_success);
								}else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(recvResult));
								}
								break;
						}

					}catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}
	});

	/**
	 * Written by m_handler on a 7101 reply and read each time the upgrade dialog is built.
	 */
	private String m_StrVersion;
	private TextView m_tvVer;


	private void ShowAdaptDevice(){
		// A new dialog and view are built on every tap of the update row, and m_tvVer is rebound
		// to the new view each time.
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);// 创建自定义样式dialog
		View view = View.inflate(this, R.layout.dialog_adapt_device, null);
		dialog.setContentView(view);// 将布局设置给Dialog
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is fixed at 220dp and the height follows the content. The transparent window
		// background leaves only the inflated layout's own drawing visible.
		lp.width = ViewUtil.dp2px(220); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_tvVer = view.findViewById(R.id.tv_version);
		m_tvVer.setText(m_StrVersion);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upgrade command is sent before the dialog closes. Its outcome comes back
				// later as a 7103 reply, which m_handler shows as a toast.
				reqAdapteVersion();
				dialog.dismiss();
			}
		});


		dialog.show();
	}


	/**
	 * Sends Cmd 7101 for this device and returns without waiting. The reply reaches m_handler,
	 * which fills m_StrVersion. getBytes encodes with the platform default charset, and any
	 * exception while building or sending is printed and swallowed.
	 */
	private void reqVersion(){
		try
		{
			org.json.JSONObject jsonObject = new org.json.JSONObject();
			jsonObject.put("Cmd", 7101);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_GET_VERSION");


			byte[] arrayJson = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(arrayJson);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same message shape as reqVersion but with Cmd 7103. The same bytes go to both reqDeviceJson
	 * and reqDeviceJsonNew, in that order.
	 */
	private void reqAdapteVersion(){
		try
		{
			org.json.JSONObject jsonObject = new org.json.JSONObject();
			jsonObject.put("Cmd", 7103);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_SURE_UPGRADE");


			byte[] arrayJson = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(arrayJson);
			NetManage.getSingleton().reqDeviceJsonNew(arrayJson);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		// The result is set before super.finish so it is delivered to a caller that started this
		// screen for a result. Every exit through finish reports RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}
}
