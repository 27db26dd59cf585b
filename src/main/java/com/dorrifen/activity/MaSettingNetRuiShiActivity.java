/*
 * Shows the controlled device's network settings as a read-only list. onCreate sets up the list
 * with an empty backing list, registers the receiver, and then asks the device for its network
 * config. When an ok RET_GET_NETCFG reply arrives, the receiver adds one block of rows for each
 * interface that has a MAC. The receiver and onActivityResult write to the same backing list and
 * then notify the adapter. onActivityResult also copies edited values into the device object. The
 * receiver is unregistered in onDestroy.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.entity.NetworkVO;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses the layout shared with the other settings screens, with the save button hidden and the
 * rows not clickable.
 */
public class MaSettingNetRuiShiActivity extends MaBaseActivity {
    /**
     * Device taken from MaApplication; its did picks the target of each request and filters
     * incoming replies.
     */
    private P2pDevice m_RuishiDev;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Backing list of the adapter, so the adapter must be notified after each change to it.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Option labels from R.array.RuishiNetSetting; row j of each interface takes label j and the
     * value chosen by case j below, and any label past index 7 gets an empty value.
     */
    private String[] m_arrayOption;

    private Button m_btnSave;
    private TextView tv_title,textView;

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;               //  加载动画

    /**
     * Value of the result extra that marks a successful reply.
     */
    private String REQ_RESULT_SUCCESS = "ok";

    /* 广播数据源 */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = intent.getStringExtra("result");
            String did = intent.getStringExtra("DID");

            // A reply for another device is dropped only when both ids are non-empty; a broadcast
            // with no DID, or a device with an empty did, is handled as a match.
            if((m_RuishiDev != null) && (m_RuishiDev.did.length()>0) && (did!=null) && (did.length()>0)){
                if( ! did.equals(m_RuishiDev.did)){
                    return;
                }
            }

            switch (action){
                case "com.echosoft.gcd10000.RET_GET_NETCFG":
                    // Stops the loading animation before the result is checked, so it ends on both
                    // success and failure.
                    changeState(2);
                    if (result.equals(REQ_RESULT_SUCCESS)) {
                        // The extra is read as a string list, but each element is cast to
                        // NetworkVO below.
                        List listNet = intent.getStringArrayListExtra("network");
                        NetworkVO netWork ;
                        // Each interface adds m_arrayOption.length rows, and rows are appended,
                        // not replaced; with two interfaces that have MACs and eight labels, the
                        // list ends with sixteen rows.
                        for(int i=0;i<listNet.size();i++){
                            netWork = (NetworkVO) listNet.get(i);

                            String mac = netWork.getMac();
                            // An interface with no MAC adds no rows at all.
                            if (mac == null || mac.isEmpty()) {
                                continue;
                            }

                            StructXmlParam item ;
                            String paraVal = "";
                            for(int j=0;j<m_arrayOption.length;j++){
                                switch (j){
                                    case 0 : // 连接方式
                                        // A type of wireless maps to the
                                        // setting_net_ruishi_wire_no label; any other type maps to
                                        // setting_net_ruishi_wire.
                                        paraVal = netWork.getType().equals("wireless") ?  XmlDevice.setStrValue(getString(R.string.setting_net_ruishi_wire_no)) : XmlDevice.setStrValue(getString(R.string.setting_net_ruishi_wire));
                                        break;
                                    case 1: // 自动获取IP
                                        // The DHCP text goes through Boolean.parseBoolean, so only
                                        // "true" in any letter case gives true; "1" or "yes" give
                                        // false.
                                        paraVal = XmlDevice.setBolValue(Boolean.parseBoolean(netWork.getDhcp()));
                                        break;
                                    case 2: // DeviceIP
                                        paraVal = XmlDevice.setStrValue(netWork.getIp());
                                        break;
                                    case 3: // DeviceNetMask
                                        paraVal = XmlDevice.setStrValue(netWork.getNetmask());
                                        break;
                                    case 4: // 网关
                                        paraVal = XmlDevice.setStrValue(netWork.getGw());
                                        break;
                                    case 5: // Mac地址
                                        paraVal = XmlDevice.setStrValue(netWork.getMac());
                                        break;
                                    case 6: // DNS1
                                        paraVal = XmlDevice.setStrValue(netWork.getDns1());
                                        break;
                                    case 7: // DNS2
                                        paraVal = XmlDevice.setStrValue(netWork.getDns2());
                                        break;
                                    default:
                                        paraVal = "";
                                        break;
                                }

                                // A new row object for each option, so no two rows share a value.
                                item = new StructXmlParam();
                                item.setXmlVal(paraVal);
                                item.setOptionName(m_arrayOption[j]);
                                m_listStructXmlParam.add(item);
                            }
                            // Refreshes the list once per interface, after all of its rows are
                            // added.
                            m_adapterXmlParam.notifyDataSetChanged();
                        }
                    }else {
                        // A non-ok result shows a failure tip and adds no rows.
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_dev_net_basic);       //  基本信息
        Intent intent = getIntent();

        textView = (TextView) findViewById(R.id.ib_left);
        // The back button's label is the IT_NEXT_BACK extra passed by the screen that started this
        // one.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));        //  返回上级名称
        setBackButton();

        m_RuishiDev = MaApplication.getCtrlRuiShiDev();

        m_ivLoading =(ImageView) findViewById(R.id.iv_more);                //  加载动画
        // Clears the foreground so the animation set as background can be seen; the background is
        // cast to AnimationDrawable, so loading_anim must be an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = (Button) findViewById(R.id.btn_right);
        // GONE rather than INVISIBLE, so the hidden save button takes no layout space.
        m_btnSave.setVisibility(View.GONE);
        ListView lvPara = (ListView) findViewById(R.id.lv_setting_system);
        lvPara.setClickable(false);

        // Labels are loaded before the request is sent, because the receiver indexes them when the
        // reply comes.
        m_arrayOption = getResources().getStringArray(R.array.RuishiNetSetting);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvPara.setAdapter(m_adapterXmlParam);

        // The receiver is registered before the request goes out, so it is already listening when
        // the reply arrives.
        registerBroadcastReceiver();
        reqGetNetPara();
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.echosoft.gcd10000.RET_GET_NETCFG");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside this app.
        ContextCompat.registerReceiver(this, m_broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void reqGetNetPara() {
        changeState(1);

        // Both the network config and the WiFi info are requested, but the receiver listens only
        // for RET_GET_NETCFG.
        DevicesManage.getInstance().getNetcfg(m_RuishiDev.did);             //  获取普通网络信息
        DevicesManage.getInstance().getWifiInfo(m_RuishiDev.did, null);     //  获取 WiFi 信息
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
        super.onActivityResult(s32RequestCode, s32ResultCode, data);
        // The request code is used as the row index; codes 0 to 2 also store the unwrapped value
        // in the device's mac, wifiName and wifiPwd.
        if (s32ResultCode == RESULT_OK) {
            String value = data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(s32RequestCode).setXmlVal(value);
            m_adapterXmlParam.notifyDataSetChanged();
            switch (s32RequestCode){
                case 0:
                    m_RuishiDev.mac = XmlDevice.getStrValue(value);
                    break;
                case 1:
                    m_RuishiDev.wifiName = XmlDevice.getStrValue(value);
                    break;
                case 2:
                    m_RuishiDev.wifiPwd = XmlDevice.getStrValue(value);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_broadcastReceiver != null) {
            // Unregisters the receiver that was registered in onCreate.
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    /**
     * State 1 shows the spinner and hides save. State 2 stops the spinner and keeps save hidden. Other
     * values change nothing.
     */
    private void changeState(int s32State){
        switch (s32State){
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.GONE);
                break;
        }
    }

}
