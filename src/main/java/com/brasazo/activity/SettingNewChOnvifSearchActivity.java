/*
 * Runs a network camera search for one device and hands the picked result back to the screen that
 * started it. onCreate registers m_handler with NetManage, builds the list and sends a start
 * request through onvifSearch(true). Each incoming document whose last label is "OnvifNewDevice"
 * goes to processNewDev, which adds a row per new IP and keeps the parsed map at the same index in
 * m_listData. Tapping a row returns that IP and map through setResult, and onDestroy sends the
 * stop request, so m_listStructXmlParam and m_listData must stay index-aligned.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

public class SettingNewChOnvifSearchActivity extends MaBaseActivity
{
	private final String THIRD_LABEL = "OnvifSearch";
	private LoadingDialog m_loadingDialog;
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listStructXmlParam;
	private List<HashMap<String, String>> m_listData;
	private String m_strDevId;
	private int m_s32NetType;

	/**
	 * IPs already listed, so repeated reports of the same device add no second row.
	 */
	private Set<String> m_setIps;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_add_onvif_search);
		setTitle(R.string.setting_search_device);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");
		m_s32NetType = this.getIntent().getIntExtra("NetType", 0);
		ListView lv_setting_system = (ListView) this.findViewById(R.id.lv_setting_system);
		m_setIps = new HashSet<String>();
		m_listData = new ArrayList<HashMap<String, String>>();
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lv_setting_system.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{

			@Override
			public void onVideoCallBack(int nWhat, int s32Position, String strEnable)
			{
				// Only callback code 2 picks a result; s32Position indexes both lists, which
				// processNewDev always appends to together, so the row and its map match.
				if (nWhat == 2)
				{
					String strIP = m_listStructXmlParam.get(s32Position).getContent();
					Intent intent = new Intent();
					// The result joins a fixed prefix and the chosen IP with "|" for the caller to
					// parse.
					intent.putExtra("IT_PARA", "IPA,19" + "|" + strIP);
					intent.putExtra("NetType", m_s32NetType);
					intent.putExtra("IT_HMDATA", m_listData.get(s32Position));
					SettingNewChOnvifSearchActivity.this.setResult(RESULT_OK, intent);
					SettingNewChOnvifSearchActivity.this.finish();
				}

			}
		});

		m_loadingDialog = new LoadingDialog(this);
		onvifSearch(true);
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * true shows the loading dialog and sends START; false dismisses it and sends STOP. Either way
	 * the net type goes in Mode and the request is sent with code 41222.
	 */
	private void onvifSearch(boolean bAutoSearch)
	{
		m_loadingDialog.show();
		HashMap<String, String> mapData = new HashMap<String, String>();
		if (bAutoSearch)
		{
			m_loadingDialog.show();
			mapData.put("Status", "TYP,START|0");
		} else
		{
			m_loadingDialog.dismiss();
			mapData.put("Status", "TYP,STOP|1");
		}
		mapData.put("Mode", XmlDevice.setTypValue(m_s32NetType));
		byte[] buf = XmlDevice.setSimplePara(m_strDevId, "Client", THIRD_LABEL, mapData);
		NetManage.getSingleton().reqTap(buf, 41222);
	}

	private void processNewDev(Document document)
	{
		HashMap<String, String> mapData = XmlDevice.parseThird(document);
		if (mapData != null)
		{
			if (mapData.containsKey("Ip") && mapData.get("Ip") != null)
			{
				String strIp = XmlDevice.getStrValue(mapData.get("Ip"));
				// A known IP is skipped entirely, so neither list grows for it.
				if (!m_setIps.contains(strIp))
				{
					m_setIps.add(strIp);
					StructXmlParam item = new StructXmlParam();
					item.setType(23);
					item.setContent(strIp);
					m_listStructXmlParam.add(item);
					m_adapterXmlParam.notifyDataSetChanged();
					// Appended right after the row so both lists keep the same index for this
					// device.
					m_listData.add(mapData);
				}
			}
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// XML document received from the device
			case 4660:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				// Only the innermost label of the document path decides how it is handled.
				String strLabel = arrayLabels[arrayLabels.length - 1];
				if ("OnvifNewDevice".equals(strLabel))
				{
					// The dialog is closed on the first device found, so later results arrive
					// without it.
					if (m_loadingDialog.isShowing())
					{
						m_loadingDialog.dismiss();
					}
					processNewDev(document);
				}
				break;
			default:
				break;
			}
			// Returning false leaves the message unconsumed by this callback.
			return false;
		}
	});

	@Override
	protected void onDestroy()
	{
		// The stop request is sent before the base teardown, while the device id and net type are
		// still held.
		onvifSearch(false);
		super.onDestroy();
	}
}
