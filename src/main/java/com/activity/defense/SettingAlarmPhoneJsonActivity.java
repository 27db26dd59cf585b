/*
 * Shows and edits a device's alarm phone settings, which are an enable switch, a ring count and a
 * list of phone numbers. They are read and saved either straight from the device or through the
 * service shadow, depending on one digit of the device type. onCreate wires up the list, sends the
 * get request and starts the loading animation. m_handler turns the reply into rows in
 * m_listStructXmlParam and copies the same values into m_map. The toggle callback and
 * onActivityResult write each edit to both the row and the matching m_map entry, and Save sends
 * m_map, plus m_funList on the shadow path.
 */
package com.activity.defense;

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

import com.adapter.AdapterXmlParam;
import com.message.DeviceMessageJson;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAlarmPhoneJsonActivity extends MaBaseActivity {

	/* 返回键 */
	private TextView textView;
	private TextView tv_title;
	private String tv_title_text;
	private Button m_btnSave;// 保存
	private AdapterXmlParam m_simpleTextAdapter;// 自定义adapter对象
	/**
	 * Rows shown by the adapter. The adapter keeps this same list object, so it is cleared and
	 * refilled in place, never replaced. A row's position doubles as the request code for the edit
	 * screen.
	 */
	private List<StructXmlParam> m_listStructXmlParam;// 自定义对象数据
	private ListView m_lvSettingPhone;// 显示列表
	private String m_strDevId;// 设备编号
	private long m_s64DevType;// 设备类型
	/**
	 * Chosen once in onCreate. True selects the reqGetTel/reqSetTel pair, and false selects the
	 * shadow reqGetShadowTel4gSos/reqSetShadowTel4gSos pair.
	 */
	private boolean m_isLongTel;// 是否长电话

	private AnimationDrawable m_loadAnim;// 加载动画
	private ImageView m_ivLoading;// 动画View

	/**
	 * Every command object from the shadow reply, kept in reply order. The whole list is passed to
	 * reqSetShadowTel4gSos on save, so entries that don't produce rows are sent back unchanged.
	 */
	private ArrayList m_funList;
	/**
	 * Values for the save request, keyed as in the reply: Enable as Boolean, Count as Integer and
	 * L as the JSONArray of number objects with field T. A key exists only after a reply or an
	 * edit has put it.
	 */
	private Map<String, Object> m_map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_tel);
		// Kept as text so it can be passed on as the back label of the edit screen.
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		// 注册消息
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is cleared so only the background shows, and the cast below needs loading_anim
		// to be an animation drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		// Takes the third decimal digit of the device type. For example, type 12345 gives '3'. The
		// type must have at least three digits for charAt(2) to exist.
		char cChar = String.valueOf(m_s64DevType).charAt(2);
		// A digit character's code has the same parity as the digit because '0' is 48. So '3' (51)
		// gives 1 and long-tel mode, while '4' (52) gives 0.
		if ((cChar & 0x01) == 1)// 设备类型第三位为奇数时为长电话
			m_isLongTel = true;

		m_lvSettingPhone = (ListView) findViewById(R.id.lv_setting_system);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		m_funList = new ArrayList();
		m_map = new HashMap<String, Object>();

		m_simpleTextAdapter = new AdapterXmlParam(this, m_listStructXmlParam);
		m_simpleTextAdapter.setIsNumberPage(true);
		m_lvSettingPhone.setAdapter(m_simpleTextAdapter);
		m_lvSettingPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {

				// Only edit-type rows open the editor. Taps on other rows are ignored here.
				if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_EDIT) {

					Intent intent = new Intent(SettingAlarmPhoneJsonActivity.this,
							MaEditParaActivity.class);
					// The title is the option name up to its first colon. A name without a colon
					// is used whole.
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName()
							.split(":")[0]);
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					// onActivityResult uses the row position passed as the request code to find
					// both the row and its m_map entry.
					startActivityForResult(intent, s32Position);
				}
			}
		});

		m_simpleTextAdapter.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int s32Position, String strEnable) {
				// 启用开关变化
				if (nWhat == 0) {

					// nWhat 0 carries the enable switch. The Boolean goes into m_map for saving,
					// and the string goes into the row so a redraw keeps the new state.
					m_map.put("Enable", XmlDevice.getBolValue(strEnable));
					m_listStructXmlParam.get(s32Position).setXmlVal(strEnable);
				}

			}
		});

		// The reply arrives in m_handler, which also hides the loading animation started below.
		if (m_isLongTel) 
			DeviceMessageJson.reqGetTel(m_strDevId);
		else 
			ServiceMessageJson.reqGetShadowTel4gSos(m_strDevId);
		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/********************************************************************
	 * @purpose :返回上一个界面传递过来的内容
	 * @param s32RequestCode
	 *            :弹出窗口传递的参数
	 ********************************************************************/
	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
		super.onActivityResult(s32RequestCode, s32ResultCode, data);
		if (s32ResultCode == RESULT_OK) {
			// data and its extras are read without a check, so the editor must return an Intent
			// with IT_PARA whenever it sets RESULT_OK.
			String strPara = data.getExtras().getString("IT_PARA");
			// The row is updated first, so the list shows the new value even when no m_map key
			// matches below.
			m_listStructXmlParam.get(s32RequestCode).setXmlVal(strPara);

			// With more than one row, the layout is Enable, Count, then numbers, where Enable and
			// Count are present only when the reply had them. Number positions up to 5 map to L
			// index position minus the number of rows before the numbers.
			// With a single row, the position indexes L directly.
			int s32NumStart = (m_map.containsKey("Enable") ? 1 : 0) + (m_map.containsKey("Count") ? 1 : 0);
			if (m_listStructXmlParam.size() > 1) {
				// The Count row sits just before the first number. For example, with Enable and
				// Count present s32NumStart is 2, so position 1 is Count and positions 2 to 5 are
				// L entries 0 to 3.
				if (m_map.containsKey("Count") && s32RequestCode == s32NumStart - 1) {
					m_map.put("Count", XmlDevice.getS32Value(strPara));
				} else if (s32RequestCode >= s32NumStart && s32RequestCode <= 5) {
					JSONArray jsonRows = (JSONArray) m_map.get("L");
					// For example, request code 3 with s32NumStart 2 edits L entry 1, the second
					// number.
					int i = s32RequestCode - s32NumStart;
					try {
						JSONObject ja = (JSONObject) jsonRows.get(i);
						// Only field T of the entry is replaced, and its other fields are kept.
						ja.put("T", XmlDevice.getStrValue(strPara));
						jsonRows.put(i, ja);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// jsonRows is the same array object already held in m_map, so the change is in
					// place either way.
					m_map.put("L", jsonRows);
				}
			} else {
				JSONArray jsonRows = (JSONArray) m_map.get("L");
				try {
					// Here the request code is used as the L index with no offset.
					JSONObject ja = (JSONObject) jsonRows.get(s32RequestCode);
					ja.put("T", XmlDevice.getStrValue(strPara));
					jsonRows.put(s32RequestCode, ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				m_map.put("L", jsonRows);
			}

			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Save sends m_map as built from the reply and later edits. No loading animation is shown for
	 * it, and its reply is handled in m_handler.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_right) {// 右上角保存按钮

				if (m_isLongTel) 
					DeviceMessageJson.reqSetTel(m_strDevId, m_map);
				else
					ServiceMessageJson.reqSetShadowTel4gSos(m_strDevId,m_funList,m_map);
			}
		}
	};

	/************************* handler反馈 ****************************************/
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Two message codes carry direct-device replies and one carries shadow replies. The
			// Cmd field inside the JSON then picks get or set handling.
			switch (msg.what) {
			case 41226:
			case 41482:
				LogUtil.d("CMD_JSON=" +msg.obj);
				try {
					// msg.obj must be the JSON text. A parse error jumps to the catch before
					// changeState(2), so the loading animation keeps running.
					JSONObject jsonZnPhoneObject = new  JSONObject((String) msg.obj);
					// Loading stops for every reply with these codes, including the save reply.
					changeState(2);

					switch (jsonZnPhoneObject.getInt("Cmd")) {
					case 7023:

						// Only Ack 0 rebuilds the rows. Any other Ack leaves the old rows on
						// screen.
						if(jsonZnPhoneObject.getInt("Ack") == 0){
							// Clearing stops a repeated reply from appending duplicate rows. m_map
							// is not cleared, so keys from an earlier reply stay.
							m_listStructXmlParam.clear();
							// Presence is tested with a substring match on the raw reply text, not
							// with has() on the parsed object.
							if (((String)msg.obj).contains("Enable")) {
								StructXmlParam cChildXmlParam = new StructXmlParam();

								cChildXmlParam.setXmlVal(XmlDevice.setBolValue(jsonZnPhoneObject.getBoolean("Enable")));
								cChildXmlParam.setOptionName(getResources().getString(R.string.all_en));
								cChildXmlParam.setSelPosition(0);

								m_map.put("Enable",jsonZnPhoneObject.getBoolean("Enable"));
								m_listStructXmlParam.add(cChildXmlParam);
							}

							if (((String)msg.obj).contains("Count")) {
								StructXmlParam cChildXmlParam = new StructXmlParam();

								cChildXmlParam.setXmlVal(XmlDevice.setS32Value(jsonZnPhoneObject.getInt("Count"), 0, 5));
								cChildXmlParam.setOptionName(getString(R.string.setting_phone_ring_cnt));
								cChildXmlParam.setSelPosition(1);

								m_map.put("Count",jsonZnPhoneObject.getInt("Count"));
								m_listStructXmlParam.add(cChildXmlParam);
							}

							JSONArray jsonRows = jsonZnPhoneObject.getJSONArray("L");

							for (int j = 0; j < jsonRows.length(); j++) {
								JSONObject jItem = jsonRows.getJSONObject(j);
								StructXmlParam cChildXmlParam = new StructXmlParam();

								cChildXmlParam.setXmlVal(XmlDevice.setStrValue(jItem.getString("T"),11));//用户号码限制在11位以内
								cChildXmlParam.setOptionName(getResources().getString(R.string.setting_phone_number) + " " + (j + 1));
								m_listStructXmlParam.add(cChildXmlParam);
								// m_map keeps the reply's own JSONArray, so edits in
								// onActivityResult change it in place. It is put once per entry,
								// and not at all when L is empty.
								m_map.put("L",jsonZnPhoneObject.getJSONArray("L"));
							}

							m_simpleTextAdapter.notifyDataSetChanged();
						}

						break;

					case 7024:

						if(jsonZnPhoneObject.getInt("Ack") == 0){
							ToastUtil.showTips(R.string.all_ctrl_success);
							// The screen closes only on success. After a failure it stays open
							// with the edits kept.
							finish();
						}else{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 4661:
				try {
					LogUtil.d("CMD_JSON=111==" + (String) msg.obj);
					changeState(2);
					JSONObject jsonZnPhoneObject = new JSONObject((String) msg.obj);

					switch (jsonZnPhoneObject.getInt("Cmd")) {
					case 8540:
						m_listStructXmlParam.clear();
						JSONArray lLists = jsonZnPhoneObject.getJSONArray("L");

						m_funList.clear();
						// Each L entry is copied into m_funList. Every entry must parse as an
						// object with an int Cmd, or the catch ends the handling.
						if(lLists.length() > 0) {
							int[] arrayCmd = new int[lLists.length()];
							for (int p = 0; p < lLists.length(); p++) {
								m_funList.add(lLists.get(p));
								JSONObject jItem = new JSONObject(m_funList.get(p).toString());
								arrayCmd[p] = jItem.getInt("Cmd");
							}
						}

						// With no entries, initJson inserts a default template. Otherwise
						// checkIsJSON checks each Cmd 7024 entry and swaps in the template for the
						// first incomplete one.
						if(m_funList.size() > 0){
							checkIsJSON();
						}else{
							initJson();
						}

						// Only Cmd 7024 entries produce rows. The other entries stay in m_funList
						// untouched.
						for(int m = 0 ;m<m_funList.size();m++) {
							JSONObject json = new JSONObject(m_funList.get(m).toString());
							switch (json.getInt("Cmd")) {

							case 7024:

								// The test reads the whole reply text rather than json. So Enable
								// and Count rows from the template appear only when the reply text
								// itself contains those words.
								if (((String)msg.obj).contains("Enable")) {
									StructXmlParam cChildXmlParam = new StructXmlParam();

									cChildXmlParam.setXmlVal(XmlDevice.setBolValue(json.getBoolean("Enable")));
									cChildXmlParam.setOptionName(getResources().getString(R.string.all_en));
									cChildXmlParam.setSelPosition(0);

									m_map.put("Enable",json.getBoolean("Enable"));
									m_listStructXmlParam.add(cChildXmlParam);
								}

								if (((String) msg.obj).contains("Count")) {
									StructXmlParam cChildXmlParam = new StructXmlParam();

									cChildXmlParam.setXmlVal(XmlDevice.setS32Value(json.getInt("Count"), 0, 5));
									cChildXmlParam.setOptionName(getString(R.string.setting_phone_ring_cnt));
									cChildXmlParam.setSelPosition(1);

									m_map.put("Count", json.getInt("Count"));
									m_listStructXmlParam.add(cChildXmlParam);
								}

								JSONArray jsonRows = json.getJSONArray("L");

								for (int j = 0; j < jsonRows.length(); j++) {
									JSONObject jItem = jsonRows.getJSONObject(j);
									StructXmlParam cChildXmlParam = new StructXmlParam();

									cChildXmlParam.setXmlVal(XmlDevice.setStrValue(jItem.getString("T"),11)); //用户号码限制在11位以内
									cChildXmlParam.setOptionName(getResources().getString(R.string.setting_phone_number) + " " + (j + 1));
									m_listStructXmlParam.add(cChildXmlParam);
									m_map.put("L",json.getJSONArray("L"));
								}
								break;
							default:
								break;
							}
						}

						m_simpleTextAdapter.notifyDataSetChanged();
						break;

					case 8541:

						// Unlike the direct path, a successful save here leaves the screen open.
						if(jsonZnPhoneObject.getInt("Ack") == 0){
							ToastUtil.showTips(R.string.all_ctrl_success);
						}else{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Collects the Cmd of each m_funList entry. For each 7024 entry it requires the words Def,
	 * Enable, Count, Id and User in the text and exactly three L entries. It removes the first
	 * entry that fails, puts a fresh template at index 0, and stops the scan.
	 */
	private void checkIsJSON() {
		ArrayList intHostBackList = new ArrayList();
		try {
			for(int j=0;j<m_funList.size();j++) {
				JSONObject jsonRespObject = new JSONObject(m_funList.get(j).toString());

				if(jsonRespObject.toString().contains("Cmd")){
					intHostBackList.add(jsonRespObject.getInt("Cmd"));
				}
			}
			for(int k=0;k<intHostBackList.size();k++){
				if(intHostBackList.get(k).equals(7024)){
					String strSeting = String.valueOf(m_funList.get(k));

					//判断紧急号码json参数中
					//是否存在字段
					JSONObject jSos = new JSONObject(strSeting);
					// These are substring tests on the entry text, and only L's length comes from
					// the parsed JSON. For example, an entry whose L holds two numbers fails and
					// is replaced.
					if (strSeting.contains("Def") &&
							strSeting.contains("Enable") &&
							strSeting.contains("Count") &&
							strSeting.contains("Id") &&
							strSeting.contains("User") &&
							jSos.getJSONArray("L").length()==3){
					} else{
						m_funList.remove(k);
						initJson();
						// Stopping right after the remove and insert keeps k from being used
						// against the shifted list.
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//构造紧急号码的json数据
	private void initJson() {
		// Builds the default phone command: Cmd 7024, Count 1, Enable true, this device's Id, User
		// 0 and three empty number slots. This is the same shape checkIsJSON accepts.
		JSONObject jsonSosObject = new JSONObject();
		JSONObject lItem1 = new JSONObject();
		JSONObject lItem2 = new JSONObject();
		JSONObject lItem3 = new JSONObject();
		JSONArray jArray = new JSONArray();
		try {
			jsonSosObject.put("Cmd", 7024);
			jsonSosObject.put("Count", 1);
			jsonSosObject.put("Def","JSON_CMD_SET_TEL");
			jsonSosObject.put("Enable", true);
			jsonSosObject.put("Id", m_strDevId);
			jsonSosObject.put("User", 0);

			lItem1.put("T", "");
			lItem2.put("T", "");
			lItem3.put("T", "");

			jArray.put(lItem1);
			jArray.put(lItem2);
			jArray.put(lItem3);
			jsonSosObject.put("L", jArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Inserted at index 0, ahead of the reply's other commands.
		m_funList.add(0, jsonSosObject);
	}

	/*************************** 改变状态 ********************************************/
	private void changeState(int s32State) {
		// State 1 shows and starts the loading animation, and state 2 stops and hides it. Any
		// other value does nothing.
		switch (s32State) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

}
