/*
 * Reads and edits seven integer MCU settings of one device through JSON commands: 7801 fetches
 * them and 7802 writes them back. onCreate registers m_handler with the NetManage singleton and
 * sends the fetch. A reply arrives as message 41226 or 41482 holding a JSON string; a successful
 * fetch fills m_wifiParamet, rebuilds the list and turns on edit mode. Tapping a row opens an
 * editor or a single-choice screen, using the row position as the request code. onActivityResult
 * writes the returned value into both the row and the matching m_wifiParamet field, and the save
 * button sends all seven fields. changeState shows the loading animation from each request until
 * its reply.
 */
package com.zenlevia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:
 * 开发者用的参数：
        重连心跳： [0-254]
        最大蓝牙等待配网时间[0-254]
        醒着最大工作时间[0-254]
        工作模式[0-1]
        dtim倍化 [0-254]
        深度休眠[0-254]
        最大等待网络准备时间[0-254]
 */

public class SettingMCUJsonListActivity extends MaBaseActivity {

	/**
	 * Device id from the IT_DEV_ID extra, sent as Id in both requests.
	 */
	private String m_strDevId;
	/**
	 * Row titles, aligned by index with m_arrayLabel.
	 */
	private String[] m_arrayOption;
	/**
	 * JSON keys for the save request and the row labels. Index i matches the i-th WiFiParamet
	 * field in declaration order, so at least seven entries are needed.
	 */
	private String[] m_arrayLabel;

	/* 控件 */
	private ImageView m_ivLoading;				// 加载动画
	private Button m_btnSave;					// 保存按钮
	private TextView tv_title;
	/**
	 * Choice texts for the work-mode row; position 0 is mild and 1 is deep, matching WorkMode
	 * values 0 and 1 used as the selected position.
	 */
	private String[] m_sleepType;
	/**
	 * False until the first successful fetch; while it is false, row taps do nothing.
	 */
	private boolean m_bIsEdit;    				// 是否编辑
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;

	//动画
	private AnimationDrawable m_loadAnim;

	/* 获取参数结构 */
	private WiFiParamet m_wifiParamet;

	/**
	 * Holds the values between a fetch and a save. Field i lines up with label i, row i and
	 * request code i. It stays null until the first successful fetch, and the save button does
	 * nothing while it is null.
	 */
	class WiFiParamet {
		private int HeartBeat;
		private int MaxBleWaitWifiCfgTime;
		private int MaxWorkTime;
		private int WorkMode;
		private int DtimInterval;
		private int DeepSleepWakeupInterval;
		private int MaxWaitNetworkReadyTime;
	}


	/*******************************************************************************
	 * Function:    onCreate
	 * Description: onCreate
	 * Parameters:  savedInstanceState
	 * Return:
	 *******************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		setBackButton();
		m_sleepType = new String[]{
				getString(R.string.setting_device_sleep_type_mild),
				getString(R.string.setting_device_sleep_type_deep)
		};
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitle(R.string.setting_fence_info_wifi);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);                     //加载动画
		// The image is cleared so only the background animation shows. The cast below requires
		// R.drawable.loading_anim to be an AnimationDrawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// The save button is the right button, and its clicks go to m_onClickListener.
		this.m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,m_onClickListener);
		this.m_btnSave.setVisibility(View.VISIBLE);
		this.m_btnSave.setText(R.string.all_save);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");//设备id
		m_arrayOption = getResources().getStringArray(R.array.GetWiFiPara);
		m_arrayLabel = getResources().getStringArray(R.array.GetWiFiParaLabel);
		NetManage.getSingleton().setDeviceId(m_strDevId);        // 设置当前设备id
		NetManage.getSingleton().registerHandler(m_handler);    // 设置handler

		this.m_listStructXmlParam = new ArrayList<StructXmlParam>();
		ListView lv_setting_list = (ListView) findViewById(R.id.lv_setting_system);
		this.m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		this.m_adapterXmlParam.setIsNumberPage(true);
		lv_setting_list.setAdapter(this.m_adapterXmlParam);
		// Row taps are ignored until a successful fetch sets m_bIsEdit. The row position becomes
		// the request code that onActivityResult uses to find both the row and the field.
		lv_setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {

				// 编辑模式下可修改参数
				if (m_bIsEdit) {

					// 输入框
					if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_EDIT) {
						Intent m_intent = new Intent();
						// The title is the option name up to its first colon, so "Name:unit" gives
						// "Name"; a name without a colon is used whole.
						m_intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName().split(":")[0]);
						m_intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
						m_intent.setClass(SettingMCUJsonListActivity.this, MaEditParaActivity.class);
						startActivityForResult(m_intent, s32Position);
					}

					// 单项列表对话框
					else if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_SELECT) {
						Intent itSingleSelect = new Intent();
						itSingleSelect.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName().split(":")[0]);
						// The choice texts and the current position let the choice screen show the
						// stored choice; onActivityResult reads IT_PARA for this screen and the
						// editor alike.
						itSingleSelect.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
						itSingleSelect.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(s32Position).getSelPosition());
						itSingleSelect.setClass(SettingMCUJsonListActivity.this, SettingSimpleListActivity.class);
						startActivityForResult(itSingleSelect, s32Position);
					}
				}
			}
		});

		// The fetch runs last, after the list and adapter are set up, so the reply has something
		// to fill.
		reqGetWifiParametData();
	}

	/*******************************************************************************
	 * Function:    onResume
	 * Description: 注册handler
	 * Parameters:
	 * Return:
	 *******************************************************************************/
	@Override
	protected void onResume() {

		// Registered again on each resume as well as in onCreate, so replies reach this handler
		// after returning to this screen.
		NetManage.getSingleton().registerHandler(m_handler);

		super.onResume();
	}

	/*******************************************************************************
	 * Function:    onClick
	 * Description: 按钮点击处理
	 *******************************************************************************/
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.btn_right:

					// Save is ignored until a fetch has filled m_wifiParamet.
					if(null != m_wifiParamet)
						saveSetWifiParametData();

					break;

				default:
					break;
			}

		}
	};

	/*******************************************************************************
	 * Function:    reqGetWifiParametData
	 * Description: 获取参数
	 * Parameters:
	 * Return:
	 *******************************************************************************/
	private void reqGetWifiParametData() {
		// Shows the loading animation and hides save until the reply handler calls changeState(2).
		changeState(1);
		try {
			// Request body, e.g. {"Cmd":7801,"Id":<device
			// id>,"User":0,"Def":"JSON_CMD_GET_WIFI_MCU_PARA"}, sent as bytes in the platform
			// default charset.
			JSONObject object_ = new JSONObject();
			object_.put("Cmd",7801);
			object_.put("Id", m_strDevId);
			object_.put("User",0);
			object_.put("Def", "JSON_CMD_GET_WIFI_MCU_PARA");
			byte[] json = object_.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(json);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/*******************************************************************************
	 * Function:    saveSetWifiParametData
	 * Description: 保存数据
	 *******************************************************************************/
	private void saveSetWifiParametData() {
		// Uses the same envelope as the fetch, with Cmd 7802 and the set Def, plus the seven
		// current values keyed by m_arrayLabel.
		changeState(1);
		try {
			JSONObject object_ = new JSONObject();
			object_.put("Cmd",7802);
			object_.put("Id", m_strDevId);
			object_.put("User",0);
			object_.put("Def", "JSON_CMD_SET_WIFI_MCU_PARA");
			// Keys 0 to 6 must follow the WiFiParamet field order, because each label is paired
			// with a fixed field here.
			object_.put(m_arrayLabel[0], m_wifiParamet.HeartBeat);
			object_.put(m_arrayLabel[1], m_wifiParamet.MaxBleWaitWifiCfgTime);
			object_.put(m_arrayLabel[2], m_wifiParamet.MaxWorkTime);
			object_.put(m_arrayLabel[3], m_wifiParamet.WorkMode);
			object_.put(m_arrayLabel[4], m_wifiParamet.DtimInterval);
			object_.put(m_arrayLabel[5], m_wifiParamet.DeepSleepWakeupInterval);
			object_.put(m_arrayLabel[6], m_wifiParamet.MaxWaitNetworkReadyTime);

			byte[] json = object_.toString().getBytes();
			// The reply is handled in m_handler under Cmd 7802 and only produces a toast; the list
			// is not fetched again.
			NetManage.getSingleton().reqDeviceJsonNew(json);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/*******************************************************************************
	 * Function:    handler
	 * Description: 消息处理
	 * Parameters:  msg
	 * Return:
	 *******************************************************************************/
private Handler m_handler = new Handler(new Handler.Callback() {
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
			// Both message codes carry the reply as a JSON string and are handled the same way.
			// The animation is stopped before parsing, so a malformed reply still brings the save
			// button back.
			case 41226:
			case 41482:
				{
					LogUtil.d("CMD_JSON=" + msg.obj);

					// 关闭动画
					changeState(2);

					String Data = (String) msg.obj;
					try {
						// Cmd tells which request this answers and Ack is its result code; a
						// missing key throws, and the reply is then only printed.
						JSONObject jsonObject = new JSONObject(Data);
						int Cmd = jsonObject.getInt("Cmd");
						int Ack = jsonObject.getInt("Ack");
						switch (Cmd) {
							case 7801:{ // 获取参数
								if (Ack == 0) {
									// The whole reply text becomes a new WiFiParamet, replacing
									// any values that were edited but not saved.
									m_wifiParamet = JsonUtil.stringToClass((String) msg.obj,WiFiParamet.class);
									// Cleared first so a repeated fetch rebuilds the rows instead
									// of adding seven more.
									m_listStructXmlParam.clear();

									// One row for each label; indexes past 6 get an empty value,
									// because the switch covers only 0 to 6.
									for (int i = 0; i < m_arrayLabel.length; i++) {
										String strOptionValue = "";
										switch (i) {
											// Numeric fields are formatted with the bounds 0 and
											// 0xfe (254) from the class description.
											case 0:
												strOptionValue = XmlDevice.setS32Value(m_wifiParamet.HeartBeat, 0, 0xfe);
												break;
											case 1:
												strOptionValue = XmlDevice.setS32Value(m_wifiParamet.MaxBleWaitWifiCfgTime, 0, 0xfe);
												break;
											case 2:
												strOptionValue = XmlDevice.setS32Value(m_wifiParamet.MaxWorkTime, 0, 0xfe);
												break;
											case 3:
												// Work mode goes through setTypValue instead,
												// without bounds.
												strOptionValue = XmlDevice.setTypValue(m_wifiParamet.WorkMode);
												break;
											case 4:
												strOptionValue = XmlDevice.setS32Value(m_wifiParamet.DtimInterval, 0, 0xfe);
												break;
											case 5:
												strOptionValue = XmlDevice.setS32Value(m_wifiParamet.DeepSleepWakeupInterval, 0, 0xfe);
												break;
											case 6:
												strOptionValue = XmlDevice.setS32Value(m_wifiParamet.MaxWaitNetworkReadyTime, 0, 0xfe);
												break;
										}

										StructXmlParam structXmlParam = new StructXmlParam();
										// The work-mode row is type 3, with the mild and deep
										// choices and WorkMode as the selected position, so
										// WorkMode 1 preselects deep. Every other row is type 1.
										if (i == 3) // 工作模式
										{
											structXmlParam.setType(3);
											structXmlParam.setSelectorNames(m_sleepType); // 选择选项
											structXmlParam.setSelPosition(m_wifiParamet.WorkMode); // 设置选择的位置
											structXmlParam.setXmlVal(strOptionValue);
										} else {
											structXmlParam.setType(1);
											structXmlParam.setXmlVal(strOptionValue);
										}
										structXmlParam.setOptionName(m_arrayOption[i]);
										structXmlParam.setLabel(m_arrayLabel[i]);
										m_listStructXmlParam.add(structXmlParam);
									}

									m_adapterXmlParam.notifyDataSetChanged();
									// Edit mode starts only now, so taps before a successful fetch
									// cannot open an editor.
									m_bIsEdit = true;
								} else {
									// 获取参数失败
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}
							}break;

							// 设置参数
							case 7802: {
								// The save result is shown as a toast; a non-zero Ack is turned
								// into text by DeviceUtil.getCmdResultJson.
								if (Ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}break;

			default:
				break;
		}
		// Returning false lets Handler's own handleMessage run after this callback.
		return false;
	}
});


	/*******************************************************************************
	 * Function:    changeState
	 * Description: 切换状态
	 * Parameters:
	 * s32State
	 * Return:
	 *******************************************************************************/
	private void changeState(int s32State) {
		// State 1 marks a request in flight: the animation starts and save is hidden, so it cannot
		// be pressed again. State 2 reverses both, and any other value changes nothing.
		switch (s32State) {
			case 1:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;

			case 2:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	/*******************************************************************************
	 * Function:    onActivityResult
	 * Description: 选择返回
	 * Parameters:  s32RequestCode--列表位置
	 * s32ResultCode
	 * data
	 * Return:
	 *******************************************************************************/
	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
		super.onActivityResult(s32RequestCode, s32ResultCode, data);

		// Only RESULT_OK is handled, so a cancelled screen leaves the row and the field unchanged;
		// the request code is the row position passed in onItemClick.
		switch (s32ResultCode) {

			// 选项返回
			case RESULT_OK:
				// The editor and the choice screen both return the new value under IT_PARA.
				String strNewValue = data.getExtras().getString("IT_PARA");
				// The row shows the returned text as it is, while the field below stores its
				// integer form from getS32Value.
				m_listStructXmlParam.get(s32RequestCode).setXmlVal(strNewValue);
				m_adapterXmlParam.notifyDataSetChanged();

				switch (s32RequestCode) {
					case 0:
						m_wifiParamet.HeartBeat = XmlDevice.getS32Value(strNewValue);
						break;
					case 1:
						m_wifiParamet.MaxBleWaitWifiCfgTime = XmlDevice.getS32Value(strNewValue);
						break;
					case 2:
						m_wifiParamet.MaxWorkTime = XmlDevice.getS32Value(strNewValue);
						break;
					// Work mode also updates the row's selected position, so reopening the choice
					// screen shows the new value.
					case 3:
						m_wifiParamet.WorkMode = XmlDevice.getS32Value(strNewValue);
						m_listStructXmlParam.get(s32RequestCode).setSelPosition(m_wifiParamet.WorkMode);
						break;
					case 4:
						m_wifiParamet.DtimInterval = XmlDevice.getS32Value(strNewValue);
						break;
					case 5:
						m_wifiParamet.DeepSleepWakeupInterval = XmlDevice.getS32Value(strNewValue);
						break;
					case 6:
						m_wifiParamet.MaxWaitNetworkReadyTime = XmlDevice.getS32Value(strNewValue);
						break;
					default:
						break;
				}
				break;
		}
	}

}
