/*
 * Shows and edits the device's NTP time synchronisation. On create it sends "GET /System/NTP"
 * through cmd902, and the broadcast reply becomes rows in RuishiNetTimeSetting order: enable flag,
 * server selection, time-zone selection and sync interval. Tapping an edit or select row opens
 * SettingEditParaActivity or SettingSimpleListActivity with the row position as request code, and
 * onActivityResult writes the answer back. Save turns the rows into a PUT body, and a
 * ResponseStatus for /System/NTP finishes on status "0" or shows a failure toast.
 */
package com.dorrifen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.SysTimeInfo;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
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

public class SettingRuishiNetTimeActivity extends MaBaseActivity {
	private P2pDevice m_RuishiDev;
	/**
	 * These are request lines for the NTP resource. The PUT line gets a blank line and an XML body
	 * appended in reqSetTimePara.
	 */
	private String REQ_GET_TIME = "GET /System/NTP";
	private String REQ_SET_TIME = "PUT /System/NTP";
	
	private ImageView 		m_ivLoading;
	private AnimationDrawable m_loadAnim = null;
	private List<StructXmlParam> 	m_listStructXmlParam;
	private TextView    textView;	
	private String[] m_arrayOption; 		//用于显示第一层次的选项名称
	private String[] m_TimeZone; 		//用于显示第二层次的选项名称
    private String[] m_ServerName; 		//用于显示第二层次的选项名称
	private AdapterXmlParam	m_adapterXmlParam;
	private Context  m_context;
	private Button   m_btnSave;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_ruishi_net_time);
		m_context = this;
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		m_RuishiDev = MaApplication.getCtrlRuiShiDev();
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
        /* 将自定义资源文件设置成ImageView的背景 */
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		// The button must exist before the first changeState call, which toggles its visibility.
		m_btnSave = ButtonUtil.setButtonListener(this,R.id.btn_right,m_onClickListerner);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row type picks the editor, and the position becomes the request code that
				// onActivityResult writes back to. Taps on rows of any other type do nothing.
				if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_EDIT) {
					Intent intentItem = new Intent(SettingRuishiNetTimeActivity.this, SettingEditParaActivity.class);
					intentItem.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
					intentItem.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					startActivityForResult(intentItem, position);
				} else if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECT) {
					Intent intentItem = new Intent(SettingRuishiNetTimeActivity.this, SettingSimpleListActivity.class);
					intentItem.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
					// Position 1 lists server names and position 2 lists time zones, matching the
					// row order built in the receiver.
					if (position == 2) {
						intentItem.putExtra("STRING_LIST", m_TimeZone);
					}else if (position == 1) {
						intentItem.putExtra("STRING_LIST", m_ServerName);
					}
					intentItem.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(position).getSelPosition());
					startActivityForResult(intentItem, position);
				}
			}
		});

		m_arrayOption = getResources().getStringArray(R.array.RuishiNetTimeSetting);
		m_TimeZone = m_context.getResources().getStringArray(R.array.TimeGMTRuiShi);
		m_ServerName = m_context.getResources().getStringArray(R.array.ServerNameRuiShi);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this,m_listStructXmlParam);
		// Edits made inside the adapter are written straight into the backing row, so Save sends
		// them.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int what, int num, String esRet) {
				m_listStructXmlParam.get(num).setXmlVal(esRet);
			}
        });
		listView.setAdapter(m_adapterXmlParam);
		
		registerBroadcastReceiver();
		reqGetNetTimePara();
	}
	
	private void registerBroadcastReceiver() {
        IntentFilter  filter = new IntentFilter();
        filter.addAction("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP");
        registerReceiver(m_broadcastReceiver,filter);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
        	String strDid = intent.getStringExtra("DID");
			// A broadcast without a DID passes, while an empty DID is rejected when the device has
			// a did.
			if (m_RuishiDev !=null && !m_RuishiDev.did.isEmpty()
                    && strDid != null && !strDid.equals(m_RuishiDev.did)){
				return;
			}
			switch (action) {
				case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
					// This runs before parsing, so the spinner stops for every reply from this
					// device, including unrecognised ones.
					changeState(2);//还原
					String http = intent.getStringExtra("http");
					String resonseXml = HttpUtils.getResponseXML(http);
					String httpInfo = HttpUtils.getHttpXmlInfo(resonseXml);
					if(TextUtils.isEmpty(httpInfo)){
						return;
					}
					if(httpInfo.contains("NTP")){
						SysTimeInfo sysTimeInfo = HttpDataUtils.GetSysTimeInfo(resonseXml);
						for (int i = 0; i < m_arrayOption.length; i++) {
							String strVal = "";
							StructXmlParam structXmlParam = new StructXmlParam();
							switch (i) {
								case 0:
									strVal = XmlDevice.setBolValue(sysTimeInfo.isEnable()); 
									break;
								case 1:
									// The default is index 0 when the server name is not found.
									// The loop does not break, so with duplicates the last
									// matching index wins; a match at entry 3 gives
									// setTypValue(3).
									strVal = XmlDevice.setTypValue(0);
									for (int j = 0; j < m_ServerName.length; j++) {
										if (m_ServerName[j].equals(sysTimeInfo.getServerName())){
											strVal = XmlDevice.setTypValue(j);
										}
									}  
									structXmlParam.setSelectorNames(m_ServerName);
									break;
								case 2:
									// The same lookup as for the server name is used, falling back
									// to the first time zone.
									strVal = XmlDevice.setTypValue(0);
									for (int j = 0; j < m_TimeZone.length; j++) {
										if (m_TimeZone[j].equals(sysTimeInfo.getTimeZone())){
											strVal = XmlDevice.setTypValue(j);
										}
									}
									structXmlParam.setSelectorNames(m_TimeZone);
									break;
								case 3:
									strVal = XmlDevice.setStrValue(String.valueOf(sysTimeInfo.getTimeSyncInterval()),255); 
									break;
							}
							structXmlParam.setXmlVal(strVal);
							structXmlParam.setOptionName(m_arrayOption[i]);
							m_listStructXmlParam.add(structXmlParam);
						}	
						m_adapterXmlParam.notifyDataSetChanged();
					}else if(httpInfo.contains("ResponseStatus")){
						ResponseStatus rs = HttpUtils.parseResponse(resonseXml);
						// Any status whose URL contains /System/NTP is treated as the answer to
						// this screen's save.
						if(rs.requestURL.contains("/System/NTP")){
							if("0".equals(rs.statusCode)){
								finish();
							}else{
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
						}
					}
					break;
			}
		}
	};	
	
	private void reqGetNetTimePara(){
		changeState(1);
		DevicesManage.getInstance().cmd902(m_RuishiDev.did,REQ_GET_TIME, "");
	}	
	
	private void reqSetTimePara(){
		// Nothing is sent until the GET reply has filled the rows that the indices below read.
		if (m_listStructXmlParam.isEmpty()) {
			return;
		}
		changeState(1);//设置时间中
		Map<String, String> m_para = new HashMap<String, String>();
		// When row 0 is neither "T" nor "F", the Enable key is left out of the body.
		if (XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("T")) {
			m_para.put("Enable", "true");
		} else if (XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("F")) {
			m_para.put("Enable", "false");
		}		
		m_para.put("ServerName", m_ServerName[XmlDevice.getS32Value(m_listStructXmlParam.get(1).getXmlVal())]);
		
		// The stored index picks a time-zone entry, and a "-" is inserted at offset 3, so "ABCDEF"
		// becomes "ABC-DEF". Entries shorter than three characters would throw
		// StringIndexOutOfBoundsException.
		String ntpTimeZone = m_TimeZone[XmlDevice.getS32Value(m_listStructXmlParam.get(2).getXmlVal())];
		StringBuilder builder = new StringBuilder(ntpTimeZone);
		builder.insert(3, "-");
		m_para.put("TimeZone", builder.toString());
		
		m_para.put("TimeSyncInterval", XmlDevice.getStrValue(m_listStructXmlParam.get(3).getXmlVal()));		
		// Unlike the motion screen, no extra value beyond the key map is passed.
		byte[] buffer = XmlDevice.setRuiShiPara("NTP", "", "1.0", m_para, null);		
		String tmpStr = REQ_SET_TIME + "\r\n\r\n" + new String(buffer);
		DevicesManage.getInstance().cmd902(m_RuishiDev.did,tmpStr, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			Bundle bundle = data.getExtras();
			String strRet = bundle.getString("IT_PARA");
			// Codes 1 and 2 store the picked index as a typed value, and code 3 stores the
			// editor's returned string as is. Any other code only refreshes the list.
			if (requestCode == 1) {
				m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(XmlDevice.getS32Value(strRet)));
			}else if (requestCode == 2) {
				m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(XmlDevice.getS32Value(strRet)));				
			}else if (requestCode == 3) {
				m_listStructXmlParam.get(requestCode).setXmlVal(strRet);
			}
			m_adapterXmlParam.notifyDataSetChanged();			
		}
	}

	View.OnClickListener m_onClickListerner  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_right:
					reqSetTimePara();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
	}

	/**
	 * Type 1 shows and starts the spinner and hides Save, and type 2 reverses that. Other values
	 * have no effect.
	 */
	private void changeState(int type){
		switch(type){
			case 1:{
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
			}
			break;
			case 2:{
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
