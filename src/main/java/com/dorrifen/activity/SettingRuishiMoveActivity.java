/*
 * Shows and edits one camera channel's motion-detection settings. On create it sends a GET for the
 * channel's Motion resource through DevicesManage.cmd902. A broadcast receiver, filtered to this
 * device's DID, turns the XML reply into StructXmlParam rows: enable flag, sensitivity choice and
 * a hidden extra value. Save builds a PUT from those rows, and a matching ResponseStatus reply
 * either finishes the screen on status "0" or shows a failure toast. changeState brackets each
 * request, showing the loading animation and hiding Save until a reply from this device arrives.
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
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.MoveInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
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

public class SettingRuishiMoveActivity extends MaBaseActivity  {
	private TextView 		tv_title;
	private Button  		m_btnSave;
	private ImageView 		m_ivLoading;
	private AnimationDrawable m_loadAnim = null;
	private List<StructXmlParam> 	m_listStructXmlParam;
	private TextView    textView;
	private AdapterXmlParam				m_adapterXmlParam;
	private String 			m_ReqGetCmd;
	private String 			m_ReqSetCmd;
	/**
	 * Stays null until a save is sent, so ResponseStatus replies arriving before any save are
	 * ignored by the receiver.
	 */
	private String 			m_ReqSetCmdFinish;
	private P2pDevice m_RuishiDev;
	private String[] m_arrayOption; 		//用于显示第一层次的选项名称
	private String[] m_SelectOption; 		//用于显示第二层次的选项名称
    private String[] m_arraySelect; 		//用于请求服务器的第二层次选项名称，同上一个成对，即长度相等
    /**
     * Index of the current sensitivity in m_arraySelect and m_SelectOption. It is set from the
     * device reply and from the picker result, and is passed back to the picker as SEL_ITEM_POS.
     */
    private int    m_selectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_move_check);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		// The requests use this device's did and zero-based channel, and the receiver compares
		// incoming DIDs against it.
		m_RuishiDev = MaApplication.getCtrlRuiShiDev();
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
        /* 将自定义资源文件设置成ImageView的背景 */
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.GONE);
		
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This reuses the launching Intent, so its extras, such as IT_NEXT_BACK, travel
				// with it. The row position is the request code, which lets onActivityResult write
				// back to the tapped row. Only the sensitivity row opens the sensitivity list.
				if (position != 1) {
					return;
				}
				intent.setClass(SettingRuishiMoveActivity.this, SettingSimpleListActivity.class);
				intent.putExtra("STRING_LIST", m_SelectOption);
				intent.putExtra("SEL_ITEM_POS", m_selectPosition);
				startActivityForResult(intent,position);								
			}
		});
		m_arrayOption = getResources().getStringArray(R.array.RuishiMoveInfo);
		m_SelectOption = getResources().getStringArray(R.array.RuishiMoveSensit);
		m_arraySelect = getResources().getStringArray(R.array.RuishiSensit);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this,m_listStructXmlParam);
		listView.setAdapter(m_adapterXmlParam);
		// The adapter reports in-place edits for row num, so the list always holds what
		// reqSetMovePara will send.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int what, int num, String esRet) {
				m_listStructXmlParam.get(num).setXmlVal(esRet);
			}
        });
		
		// Registered before the GET goes out so the reply cannot be missed; onDestroy unregisters
		// it.
		registerBroadcastReceiver();
		// changeState toggles this button, so Save stays hidden while a request is pending.
		m_btnSave = ButtonUtil.setButtonListener(this,R.id.btn_right,m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		reqGetMovePara();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_right:
					reqSetMovePara();
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns IT_PARA as a typed XML value, and getS32Value extracts the index. For
		// example, picking the third entry stores 2 in m_selectPosition and setTypValue(2) in row
		// 1, the only request code used.
		if(resultCode == Activity.RESULT_OK){
			Bundle bundle = data.getExtras();
			String strRet = bundle.getString("IT_PARA");		
			m_selectPosition = XmlDevice.getS32Value(strRet);
			m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(m_selectPosition));
			m_adapterXmlParam.notifyDataSetChanged();			
		}
	}

	private void reqGetMovePara(){
		changeState(1);
		// Device paths count channels from one, so channel 0 requests "GET /Pictures/1/Motion".
		m_ReqGetCmd = "GET /Pictures/" + (m_RuishiDev.channel+1) + "/Motion";
		DevicesManage.getInstance().cmd902(m_RuishiDev.did,m_ReqGetCmd, "");
	}

	private void reqSetMovePara(){
		// RuishiMove supplies the XML element names: index 0 for the enable flag and index 1 for
		// sensitivity.
		String[] arrayMoveKey = MaApplication.getContext().getResources().getStringArray(R.array.RuishiMove);
		changeState(1);//设置中
		Map<String, String> m_para = new HashMap<String, String>();
		// Row 0 holds an XML boolean; only "T" sends true, and any other value sends false.
		String eable = XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal());
		if (eable.equals("T")) {
			m_para.put(arrayMoveKey[0], String.valueOf(true));
		} else {
			m_para.put(arrayMoveKey[0], String.valueOf(false));
		}
		// Row 1 holds an index. It is mapped through m_arraySelect to the device token, which
		// pairs with the display label at the same index in m_SelectOption.
		m_para.put(arrayMoveKey[1], m_arraySelect[XmlDevice.getS32Value(m_listStructXmlParam.get(1).getXmlVal())]);
		// The hidden row 2 value is passed to setRuiShiPara as a separate last argument beside the
		// key map.
		byte[] buffer = XmlDevice.setRuiShiPara("Motion", "", "1.0", m_para, XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal()));
		
		// The request line, a blank line ("\r\n\r\n") and then the XML body are sent as one
		// string.
		m_ReqSetCmd = "PUT /Pictures/" + (m_RuishiDev.channel+1) + "/Motion\r\n\r\n" + new String(buffer);
		// The path without its method is kept for matching against the reply's requestURL.
		m_ReqSetCmdFinish = "Pictures/" + (m_RuishiDev.channel+1) + "/Motion";
		DevicesManage.getInstance().cmd902(m_RuishiDev.did,m_ReqSetCmd, "");
	}

	private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP");
        registerReceiver(m_broadcastReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {		
		@Override
        public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
        	String result = intent.getStringExtra("result");
        	String strDid = intent.getStringExtra("DID");
			// Replies for other devices are dropped. A missing or empty DID, or an empty device
			// did, lets the broadcast through.
			if (m_RuishiDev !=null && m_RuishiDev.did.length() > 0 &&
                    null != strDid && strDid.length() >0 && !strDid.equals(m_RuishiDev.did)){
				return;
			}
			switch (action) {
				case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
					// This runs for every accepted reply before parsing, so the spinner stops even
					// when the reply is empty or unrecognised.
					changeState(2);//还原
					String http = intent.getStringExtra("http");
					String resonseXml = HttpUtils.getResponseXML(http);
					String httpInfo = HttpUtils.getHttpXmlInfo(resonseXml);
					if(TextUtils.isEmpty(httpInfo)){
						return;
					}
					// Rows are appended in m_arrayOption order, and the indices 0 to 2 are what
					// reqSetMovePara and onActivityResult rely on.
					if(httpInfo.contains("Motion")){
						MoveInfo moveInfo = HttpDataUtils.GetMoveInfo(resonseXml);
						for (int i = 0; i < m_arrayOption.length; i++) {
							String strVal = "";
							StructXmlParam structXmlParam = new StructXmlParam();
							switch (i) {
								case 0:
									if(moveInfo.isEnable()){
										strVal = XmlDevice.setBolValue(true);
									}else{
										strVal = XmlDevice.setBolValue(false);
									}
									break;
								case 1:
									// If the device token matches no entry, strVal stays "" and no
									// selector names are set. A match at j = 2 gives
									// setTypValue(2) and m_selectPosition = 2.
									for (int j = 0; j < m_arraySelect.length; j++) {
										if (moveInfo.getSenstive().equals(m_arraySelect[j])){
											strVal = XmlDevice.setTypValue(j);
											m_selectPosition = j;
											structXmlParam.setSelectorNames(m_SelectOption);
										}
									}
									break;
								case 2:
									strVal = XmlDevice.setStrValue(moveInfo.getOther()); 
									break;
							}
							structXmlParam.setXmlVal(strVal);
							structXmlParam.setOptionName(m_arrayOption[i]);							
							// Rows from index 2 on are hidden but kept, so their values still
							// reach the PUT.
							if (i > 1) {
								structXmlParam.setVisible(false);
							}
							m_listStructXmlParam.add(structXmlParam);
						}	
						m_adapterXmlParam.notifyDataSetChanged();
					}else if(httpInfo.contains("ResponseStatus")){
						ResponseStatus rs = HttpUtils.parseResponse(resonseXml);
						if(m_ReqSetCmdFinish != null && rs.requestURL.contains(m_ReqSetCmdFinish)){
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

	/**
	 * Type 1 means busy: the spinner is shown and animated, and Save is hidden. Type 2 reverses
	 * this, and any other value does nothing.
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
