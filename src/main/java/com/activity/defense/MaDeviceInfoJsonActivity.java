/*
 * Requests a device's version and capacity details as a JSON command through the NetManage
 * singleton, then shows them as a read-only list of label/value rows. onCreate reads the device
 * id, sets up the loading animation and the adapter, registers m_handler, and calls reqGetData,
 * which starts the spinner and sends command 7101. The reply arrives on m_handler as a JSON
 * string. A 7101 reply stops the spinner; with Ack 0 it rebuilds the rows from the parsed DevInfo,
 * and otherwise it shows a tip for the ack code. onResume registers the handler again so replies
 * still reach this screen after it returns to the foreground.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaDeviceInfoJsonActivity extends MaBaseActivity
{
	private String m_strDevId;
	
	/**
	 * The adapter holds this same list object, so replies clear and refill it in place and then
	 * call notifyDataSetChanged instead of replacing it.
	 */
	private List<StructXmlParam> m_listStructXmlParam;	// Data
	private AdapterXmlParam m_adapterXmlParam;

	private boolean m_bIsEdit = false;
	/**
	 * Parallel to m_arrayLabel: row i takes element i of each, so this array must be at least as
	 * long as the label array.
	 */
	private String [] m_arrayOption;
	private String [] m_arrayLabel;
	/**
	 * Holds the last successful 7101 reply and stays null until one arrives.
	 */
	private DevInfo m_devInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		setTitle(R.string.setting_version_info);

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");

		ListView lv_setting = (ListView)findViewById(R.id.lv_setting_system);
		m_arrayOption = getResources().getStringArray(R.array.GetDevParaOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetDevParaLabel);
		
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterXmlParam.setContentEditMode(false);
		lv_setting.setAdapter(m_adapterXmlParam);

		// The device id is set and the handler registered before reqGetData sends anything, so the
		// reply has somewhere to go.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		reqGetData();
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private TextView textView;
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			JSONObject jsonObject = null;
			switch (msg.what)
			{
			// Both message codes carry the JSON reply text in msg.obj and are handled the same
			// way.
			case 41226:
			case 41482:
				LogUtil.d("CMD_JSON="+msg.obj);
				// The spinner stops on every reply with these codes before parsing, even a failed
				// or non-7101 one, so a parse error cannot leave it running.
				changeState(2);
				try
				{
					jsonObject = new JSONObject((String)msg.obj);
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");
					switch (s32Cmd)
					{
					case 7101:
						if ( 0 == s32Ack )
						{
							m_devInfo = JsonUtil.stringToClass((String)msg.obj, DevInfo.class);
							m_listStructXmlParam.clear();
							// The label array's length sets the row count, and each index maps by
							// position to one DevInfo field. For example, index 4 shows ChNum
							// through setS32Value and index 9 shows DeviceId. Any index past 10
							// gets an empty value.
							for ( int index=0; index<m_arrayLabel.length; index++ )
							{
								String value = "";
								switch (index)
								{
								case 0:
									value = XmlDevice.setStrValue(m_devInfo.AppVersion);
									break;
								case 1:
									value = XmlDevice.setStrValue(m_devInfo.McuVersion);
									break;
								case 2:
									value = XmlDevice.setStrValue(m_devInfo.FirmwareVersion);
									break;
								case 3:
									value = XmlDevice.setStrValue(m_devInfo.ReleaseDate);
									break;
								case 4:
									value = XmlDevice.setS32Value(m_devInfo.ChNum);
									break;
								case 5:
									value = XmlDevice.setS32Value(m_devInfo.DiskNum);
									break;
								case 6:
									value = XmlDevice.setS32Value(m_devInfo.MaxAreaNum);
									break;
								case 7:
									value = XmlDevice.setS32Value(m_devInfo.MaxDevNum);
									break;
								case 8:
									value = XmlDevice.setS32Value(m_devInfo.MaxWiredDevNum);
									break;
								case 9:
									value = XmlDevice.setStrValue(m_devInfo.DeviceId);
									break;
								case 10:
									value = XmlDevice.setStrValue(m_devInfo.DeviceSn);
									break;
								}
								
								StructXmlParam paramInfo = new StructXmlParam();
								paramInfo.setXmlVal(value);
								paramInfo.setOptionName(m_arrayOption[index]);
								paramInfo.setLabel(m_arrayLabel[index]);
								m_listStructXmlParam.add(paramInfo);
							}
							
							m_adapterXmlParam.notifyDataSetChanged();
							
							m_bIsEdit = true;
						}
						else
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			// Returning false leaves the message unconsumed, so Handler's own handleMessage still
			// runs.
			return false;
		}
	});
	
	private void reqGetData()
	{
		// The spinner starts before the send and only a reply stops it, so with no reply it keeps
		// turning.
		changeState(1);
		
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 7101);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_GET_VERSION");
			// The JSON text is encoded with the platform default charset.
			byte[] aszJson = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(aszJson);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 1 shows the loading image and starts the animation, type 2 stops and hides it, and any
	 * other value does nothing.
	 */
	private void changeState(int type)
	{
		switch (type)
		{
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}
	

	/**
	 * Target type for JsonUtil.stringToClass on the 7101 reply; the row loop in m_handler reads
	 * its fields by position.
	 */
	class DevInfo
	{
		String AppVersion;
		String McuVersion;
		String FirmwareVersion;       // 固件版本
		String ReleaseDate;           // 发布日期

		int ChNum;                    // 通道数量
		int DiskNum;                  // 磁盘数量
		int MaxAreaNum;               // 最大分区数量
		int MaxDevNum;                // 最大设备数量
		int MaxWiredDevNum;           // 最大有线设备数量
		String DeviceId;              // 设备ID
		String DeviceSn;              // 设备序列号
	}
}
