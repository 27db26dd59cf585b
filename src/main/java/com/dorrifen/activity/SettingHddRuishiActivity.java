/*
 * Lists storage entries (total, free and state) reported by the device whose id comes in the
 * IT_DEV_ID extra, and formats one after a confirmed long press. onCreate builds the list,
 * registers m_handler with the NetManage singleton and shows the wait dialog. Replies reach
 * m_handler: a JSON reply with Cmd 0x1bc5 and Ack 0 appends rows to m_listStructXmlParam, which
 * initUI created and bound to the adapter. A confirmed long press goes through showUserDialog to
 * reqHddFormat, which sends an XML FormatHardDisk request and shows the dialog again until a
 * handled reply dismisses it.
 */
package com.dorrifen.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 睿视硬盘设置界面
* */
public class SettingHddRuishiActivity extends MaBaseActivity {
	/**
	 * Second label passed to XmlDevice.setSimplePara in every format request; being static, all
	 * instances share it.
	 */
	private static String m_strSecondLabel = "Client";
	
	private TextView textView;
	
	private ListView lvSettingSystem;
	private LinearLayout m_llRoot;
	private LoadingDialog m_dialogWait;

	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterParam;
	private StructMuxList m_stMutlHashMapList;
	
	/**
	 * Target of each format request; getStringExtra gives null here if the IT_DEV_ID extra is
	 * absent.
	 */
	private String m_strDevId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_save_info);

        Intent itData = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(itData.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        // initData and initUI must run before the handler and long-click listener are set, since
        // the listener is attached to lvSettingSystem and reqHddFormat reads m_strDevId.
        initData(itData);
        initUI();
		
        NetManage.getSingleton().registerHandler(m_handler);
		registerBroadcastReceiver();
		// Long press is wired only when this check passes; otherwise no row can start a format.
		if(JurisdictionUtil.checkJurisdictionCode(66)){
			lvSettingSystem.setOnItemLongClickListener(m_onItemLongClickListener);
		}
		// The dialog stays up until m_handler handles message 4660, 0xa10a or 0xa20a, each of
		// which dismisses it.
		m_dialogWait.show();
		
	}

	@Override
	protected void onResume() {
		// Registers the same handler again each time the screen returns to the foreground, on top
		// of the registration in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void initData(Intent itData) {
		m_strDevId = itData.getStringExtra("IT_DEV_ID");
		m_stMutlHashMapList = new StructMuxList();
	}
	
	private void initUI() {
		lvSettingSystem = (ListView)findViewById(R.id.lv_setting_system);
		m_llRoot = (LinearLayout)findViewById(R.id.ll_root);
		
		// The header takes list position 0, so list positions are one ahead of the adapter's
		// items; the long-click listener maps them back through getItemId.
		View view = LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
		lvSettingSystem.addHeaderView(view);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSettingSystem.setAdapter(m_adapterParam);
		m_dialogWait = new LoadingDialog(this);
	}
	
	private void registerBroadcastReceiver(){
		// 注册广播
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("com.echosoft.gcd10000.RET_GET_NETCFG");
		itFilter.addAction("com.echosoft.gcd10000.RET_GET_WIFI_INFO");
		itFilter.addAction("com.echosoft.gcd10000.RET_SET_WIFI_INFO");
		itFilter.addAction("com.echosoft.gcd10000.RET_SET_WIFI_INFO_V2");
		registerReceiver(m_broadcastReceiver, itFilter);
	}
	//广播
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String strResult = intent.getStringExtra("result");
			String devId = intent.getStringExtra("DID");//设备ID
		}
	};
	
	AdapterView.OnItemLongClickListener m_onItemLongClickListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// With a header added, parent.getAdapter() is the list's header-wrapping adapter,
			// which returns -1 for the header row and otherwise the id AdapterXmlParam gives for
			// the shifted position; that id becomes the disk index.
			position = (int) parent.getAdapter().getItemId(position);
			// A long press on the header yields a negative id and is not consumed, so no dialog
			// opens.
			if (position < 0) {
				return false;
			}
			showUserDialog(position);
			return true;
		}
	};
	
	/**
	 * The message numbers disks from 1 while the request keeps the 0-based index, e.g. index 0
	 * shows "... 1?" and sends Pos 0; Cancel only closes the dialog.
	 */
	private void showUserDialog(final int position){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SettingHddRuishiActivity.this);
		dialogBuilder.setTitle(R.string.all_tips);
		dialogBuilder.setMessage(getString(R.string.setting_hdd_tips_format) + " " + (position+1) + "?");
		dialogBuilder.setNegativeButton(R.string.all_cancel, null);
		dialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface,int paramInt) {
				paramDialogInterface.dismiss();
				reqHddFormat(position);
			}
		});
		AlertDialog normalDialog = dialogBuilder.create();
		normalDialog.show();
	}
	
	/**
	 * Encodes the index with setS32Value as the Pos parameter of a FormatHardDisk XML request for
	 * m_strDevId, sends it with request code 0x0000A106, then shows the wait dialog.
	 */
	private void reqHddFormat(int idx){
		HashMap<String,String> mapPara = new HashMap<String,String>();
		mapPara.put("Pos", XmlDevice.setS32Value(idx));
		byte[] sendBuff = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, "FormatHardDisk", mapPara);
		NetManage.getSingleton().reqTap(sendBuff, 0x0000A106);
		m_dialogWait.show();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(m_broadcastReceiver);
    }

	//上报回调
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 4660: {
				// The format request is XML, so its reply comes as a document: the wait ends and
				// its result is shown.
				m_dialogWait.dismiss();
				StructDocument structDocument = (StructDocument) msg.obj;
				XmlDevice.showXmlResultToastTips(structDocument.getDocument(), structDocument.getArrayLabels());
			}
			break;
			case 0x0000a10a:
			case 0x0000a20a:{
				LogUtil.d("CMD_JSON=" + msg.obj);
				m_dialogWait.dismiss();
				try {
					// msg.obj is taken as a JSON string; a cast or parse failure, or any missing
					// key, lands in the catch and is only printed, after the dialog is already
					// dismissed.
					JSONObject itValue = new JSONObject((String)msg.obj);
					int cmd = itValue.getInt("Cmd");
					// Each element of L becomes one row of type 24, e.g. {Total:500, Free:120,
					// State:1} shows the texts 500, 120 and 1; rows are appended to those already
					// listed, so a repeated reply adds them again.
					if(cmd == 0x00001bc5 && itValue.getInt("Ack") == 0){
						JSONArray arrWL = itValue.getJSONArray("L");
						for(int i=0; i< arrWL.length(); i++){
							JSONObject jsonItem = arrWL.getJSONObject(i);
							StructXmlParam tmpXmlParam = new StructXmlParam();
							tmpXmlParam.setTitle(String.valueOf(jsonItem.getInt("Total")));
							tmpXmlParam.setContent(String.valueOf(jsonItem.getInt("Free")));
							tmpXmlParam.setContent2(String.valueOf(jsonItem.getInt("State")));
							tmpXmlParam.setType(24);
							m_listStructXmlParam.add(tmpXmlParam);
						}
						m_adapterParam.notifyDataSetChanged();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
		}
	});
}
