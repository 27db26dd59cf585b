/*
 * Shows read-only details of the device held by MaApplication.getCtrlRuiShiDev(). onCreate
 * registers a receiver for RET_DEVICEINFO, then starts the loading animation and asks
 * DevicesManage for the device info. When a matching broadcast arrives, the animation stops and
 * one row is added per label in the RuishiDevInfoSetting array. The id in those rows comes from
 * the local device object and the other values from the broadcast's extras.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 查看设备信息
 */

public class SettingRuishiDevInfoActivity extends MaBaseActivity {

	private TextView textView;

    private ListView lvSetting;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

    private String[] m_arrayOption;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    /**
     * Must be non-null once onCreate runs, since reqGetDevInfoPara and the receiver read its did
     * without a check.
     */
    private P2pDevice m_RuishiDev;//设备对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_ruishi_device_info);

        Intent itData = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(itData.getStringExtra("IT_NEXT_BACK"));
        initData(itData);
        setBackButton();
        initUI();
        // Registered before the request so the reply broadcast has a listener.
        registerBroadcastReceiver();
        reqGetDevInfoPara();
    }

    private void initData(Intent itData) {
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
    }

    private void initUI() {

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        // The length of this array sets how many rows each reply adds.
        m_arrayOption = getResources().getStringArray(R.array.RuishiDevInfoSetting);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setContentEditMode(false);
        lvSetting.setAdapter(m_adapterXmlParam);
    }

    private void registerBroadcastReceiver() {
        // 注册广播
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.echosoft.gcd10000.RET_DEVICEINFO");
        registerReceiver(m_broadcastReceiver, itFilter);
    }

    // 广播
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String devId = intent.getStringExtra("DID");// 设备ID
            // Skips only broadcasts whose DID is present and differs from a known device id; a
            // broadcast with no DID is accepted.
            if(m_RuishiDev != null && !m_RuishiDev.did.isEmpty() && devId != null && !devId.equals(m_RuishiDev.did)){
                return;
            }
            switch (action) {
                case "com.echosoft.gcd10000.RET_DEVICEINFO"://设备信息
                    changeState(2);
                    // Index i picks the value: 0 is the local did, 1 to 5 read model, version,
                    // channel, dev_type and serial_no; labels beyond index 5 get an empty value,
                    // and a missing extra passes null to setStrValue.
                    for (int i = 0; i < m_arrayOption.length; i++) {
                        String strVal = "";
                        switch (i) {
                            case 0:
                                strVal = XmlDevice.setStrValue(m_RuishiDev.did);
                                break;
                            case 1:
                                strVal = XmlDevice.setStrValue(intent.getStringExtra("model"));
                                break;
                            case 2:
                                strVal = XmlDevice.setStrValue(intent.getStringExtra("version"));
                                break;
                            case 3:
                                strVal = XmlDevice.setStrValue(intent.getStringExtra("channel"));
                                break;
                            case 4:
                                strVal = XmlDevice.setStrValue(intent.getStringExtra("dev_type"));
                                break;
                            case 5:
                                strVal = XmlDevice.setStrValue(intent.getStringExtra("serial_no"));
                                break;
                            default:
                                break;
                        }
                        StructXmlParam tmpXmlParam = new StructXmlParam();
                        tmpXmlParam.setXmlVal(strVal);
                        tmpXmlParam.setOptionName(m_arrayOption[i]);
                        // Each RET_DEVICEINFO broadcast appends a full set of rows without
                        // clearing earlier ones.
                        m_listStructXmlParam.add(tmpXmlParam);
                    }
                    m_adapterXmlParam.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the animation, then requests the info by did; the receiver's RET_DEVICEINFO branch
     * stops it.
     */
    private void reqGetDevInfoPara() {
        changeState(1);
        DevicesManage.getInstance().getDeviceInfo(m_RuishiDev.did);
    }

    @Override
    protected void onDestroy() {
        if(m_broadcastReceiver != null){
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
	}

	/**
	 * Code 1 shows and starts the loading animation; 2 stops it and hides the image but keeps its
	 * layout space; other values do nothing.
	 */
	private void changeState(int id) {
		switch (id) {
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
