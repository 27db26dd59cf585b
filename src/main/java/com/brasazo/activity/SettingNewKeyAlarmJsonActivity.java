/*
 * Shows and edits a device's one-key alarm settings through JSON commands. onCreate builds the
 * channel names and option labels, registers m_handler and sends a get request (Cmd 7063). The
 * reply fills one row per entry of R.array.OneKeyAlarm: rows 0–2 hold phone numbers and rows 3–5
 * channel selections. Tapping a row opens an edit or select screen with the row index as request
 * code, and onActivityResult writes the returned value back into that row. Save sends Cmd 7064
 * built from rows 0–5 by position, and changeState switches between loading and idle around each
 * request.
 */
package com.brasazo.activity;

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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdOneKeyAlarm;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingNewKeyAlarmJsonActivity extends MaBaseActivity
{
	private TextView tv_title;
	private String tv_title_text;

	private String[] m_arrayItem;
	private String[] m_arrayOption;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	private String m_strDevId;

	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private TextView textView;
	/**
	 * Only the right-hand button acts here; it sends the current rows to the device.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			switch (v.getId())
			{
			case R.id.btn_right:
				reqSetOnekeyalarm();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		Intent intent_from_module_manage = getIntent();
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent_from_module_manage.getStringExtra("IT_NEXT_BACK"));
		m_strDevId = intent_from_module_manage.getStringExtra("IT_DEV_ID");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_recorder_one_key_alarm);
		tv_title_text = tv_title.getText().toString();
		setBackButton();
		// Index 0 holds the "not found" label and index i the label for channel i, so a selector
		// index equals the channel number; with 4 control channels the array has 5 entries.
		m_arrayItem = new String[MaApplication.getCtrlChannels() + 1];
		for (int i = 0; i < MaApplication.getCtrlChannels() + 1; i++)
		{
			if (i == 0)
			{
				m_arrayItem[i] = getString(R.string.all_ch_not_found);
			} else
			{
				m_arrayItem[i] = getString(R.string.all_ch) + i;
			}
		}
		m_arrayOption = getResources().getStringArray(R.array.OneKeyAlarm);
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setOnClickListener(m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		ListView lv_setting_system = (ListView) this.findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lv_setting_system.setAdapter(m_adapterXmlParam);
		lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// The row position is passed as the request code, which onActivityResult uses to
				// find the row to update.
				if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_EDIT)
				{
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.setClass(SettingNewKeyAlarmJsonActivity.this, MaEditParaActivity.class);
					startActivityForResult(intent, position);
				} else if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECT)
				{
					Intent intent = new Intent();
					intent.setClass(SettingNewKeyAlarmJsonActivity.this, SimpleListActivity.class);
					intent.putExtra("POSITION", position);
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				}
			}
		});
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetOnekeyalarm();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// requestCode is the tapped row's position, so the returned IT_PARA value replaces
			// that row's value; results other than RESULT_OK leave the row untouched.
			Bundle bundle = data.getExtras();
			String strValue = bundle.getString("IT_PARA");
			if (requestCode < 3)
			{
				m_listStructXmlParam.get(requestCode).setXmlVal(strValue);
			} else
			{
				m_listStructXmlParam.get(requestCode).setXmlVal(strValue);
			}
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume()
	{
		// Device id and handler are set again on every resume so replies reach this screen after
		// returning from the edit or select screens.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqGetOnekeyalarm()
	{
		// Busy state until the reply arrives: spinner shown and save hidden, so no second request
		// is started from the button.
		changeState(1);
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 7063);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_GET_EMERGENCY_PHONE_PARA");
			byte[] buf = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(buf);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void reqSetOnekeyalarm()
	{
		changeState(1);
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 7064);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_SET_EMERGENCY_PHONE_PARA");
			// Rows are read by fixed index, so this order must match cases 0–5 in the reply
			// handler; phone rows are read as strings and channel rows as integers.
			jsonObject.put("FireTel", XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()));
			jsonObject.put("EmergencyTel", XmlDevice.getStrValue(m_listStructXmlParam.get(1).getXmlVal()));
			jsonObject.put("AssistanceTel", XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal()));
			jsonObject.put("FireUion", XmlDevice.getS32Value(m_listStructXmlParam.get(3).getXmlVal()));
			jsonObject.put("EmergencyUion", XmlDevice.getS32Value(m_listStructXmlParam.get(4).getXmlVal()));
			jsonObject.put("AssistanceUion", XmlDevice.getS32Value(m_listStructXmlParam.get(5).getXmlVal()));
			byte[] buf = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(buf);
		} catch (Exception e)
		{
			e.printStackTrace();
			// Only a failure to build the request restores the idle state here; otherwise the
			// reply handler does it.
			changeState(2);
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// JSON command reply from the device
			case 41226:
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Any reply with this code ends the busy state, even one that then fails to parse.
				changeState(2);
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject((String) msg.obj);
					// Replies without an Ack field are ignored.
					if (jsonObject.has("Ack"))
					{
						int cmd = jsonObject.getInt("Cmd");
						int Ack = jsonObject.getInt("Ack");
						switch (cmd)
						{
						case 7063:
							if (Ack == 0)
							{
								// The whole reply is mapped onto StructCmdOneKeyAlarm to read the
								// six fields.
								StructCmdOneKeyAlarm structOnekeyalarm = JsonUtil.stringToClass((String) msg.obj, StructCmdOneKeyAlarm.class);
								for (int i = 0; i < m_arrayOption.length; i++)
								{
									String Val = "";
									StructXmlParam item = new StructXmlParam();
									switch (i)
									{
									case 0:
										// Phone numbers are wrapped as string values with the
										// argument 11 for the edit screen.
										Val = XmlDevice.setStrValue(structOnekeyalarm.getFireTel(), 11);
										break;
									case 1:
										Val = XmlDevice.setStrValue(structOnekeyalarm.getEmergencyTel(), 11);
										break;
									case 2:
										Val = XmlDevice.setStrValue(structOnekeyalarm.getAssistanceTel(), 11);
										break;
									case 3:
										// A negative channel is shown as 0, so a reply of -1
										// selects entry 0 of m_arrayItem.
										Val = XmlDevice.setTypValue(structOnekeyalarm.getFireUion() < 0 ? 0 : structOnekeyalarm.getFireUion());
										item.setSelectorNames(m_arrayItem);
										break;
									case 4:
										Val = XmlDevice.setTypValue(structOnekeyalarm.getEmergencyUion() < 0 ? 0 : structOnekeyalarm.getEmergencyUion());
										item.setSelectorNames(m_arrayItem);
										break;
									case 5:
										Val = XmlDevice.setTypValue(structOnekeyalarm.getAssistanceUion() < 0 ? 0 : structOnekeyalarm.getAssistanceUion());
										item.setSelectorNames(m_arrayItem);
										break;
									default:
										break;
									}
									// Rows past index 5 get an empty value and no selector names.
									item.setXmlVal(Val);
									item.setOptionName(m_arrayOption[i]);
									m_listStructXmlParam.add(item);
								}
								m_adapterXmlParam.notifyDataSetChanged();
							}
							break;
						case 7064:
							// Ack 0 means the device accepted the settings; any other Ack shows
							// the failure tip.
							if (Ack == 0)
							{
								ToastUtil.showTips(R.string.all_ctrl_success);
							} else
							{
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
							break;
						default:
							break;
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 1 shows the loading animation and hides save; 2 does the reverse. Other values change
	 * nothing.
	 */
	private void changeState(int State)
	{
		switch (State)
		{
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
		}
	}
}
