/*
 * Shows and edits one device's security mode over the JSON command channel. onCreate builds a
 * one-row settings list, registers m_handler with the NetManage singleton and asks the device for
 * its current mode. The get-mode reply (command 8390) fills that row and m_mode. Tapping the row
 * opens SimpleListActivity, and its result updates the row and m_mode through onActivityResult.
 * Save sends a set-mode request with m_mode, then one alarm-switch request for each care-mode
 * alarm, and changeState shows a loading animation in place of the button until the next JSON
 * reply arrives.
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

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdSecurityMode;
import com.message.MessageXml;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全模式(Json方式)
 */
public class SettingNewSecurityModeJsonActivity extends MaBaseActivity {
    /**
     * Device id taken from the IT_DEV_ID extra; it is given to NetManage and sent with every
     * request.
     */
    private String m_strDevId;
    /**
     * Written by the get-mode reply and by a selection result for row 0, and read when Save is
     * pressed; it stays 0 until one of those arrives.
     */
    private int m_mode; // 当前的安全模式

    private TextView textView;
    private ImageView m_ivLoading; // 加载动画
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;

    /**
     * Holds one label, so the list has exactly one row.
     */
    private String []m_arrayOption; //第1级选项
    /**
     * Two choices shown by the picker for row 0.
     */
    private String []m_arraySelelct; //第2级选择项

    //参数列表
    private List<StructXmlParam> m_listXmlParam;
    private ArrayList m_listSwitch;

    private AdapterXmlParam m_adapterXmlParam;

    /**
     * Only messages with what 4661 are handled, and the callback returns false in every branch.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4661: { // CMD_JSON
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    // The spinner stops on any JSON reply before parsing, so a failed or unrelated
                    // reply also brings the Save button back.
                    changeState(2);
                    try {
                        // Bad JSON or a null payload throws here; the catch below only logs it, so
                        // the list keeps its previous contents.
                        StructCmdSecurityMode struct = JsonUtil.stringToClass((String) msg.obj, StructCmdSecurityMode.class);
                        int cmd = struct.getCmd();
                        int ack = struct.getAck();

                        switch (cmd) {
                            case 8390: // 获取安全模式
                                // An ack of 0 means success; any other value is turned into a
                                // message by DeviceUtil.getCmdResultJson.
                                if (ack == 0) {
                                    //解析获取的安全模式
                                    m_listXmlParam.clear();
                                    // The single StructXmlParam is filled inside the loop. With
                                    // one option label the loop runs once, for index 0, which
                                    // carries the mode value and the two selector names.
                                    StructXmlParam xmlParam = new StructXmlParam();
                                    for (int i = 0; i < m_arrayOption.length; i++) {
                                        String strParam = "";
                                        if (0 == i)
                                        {
                                            // The numeric mode is converted to the row's value
                                            // string here, and onActivityResult reverses the
                                            // conversion with XmlDevice.getStrValue.
                                            strParam = XmlDevice.setTypValue(struct.getMode());
                                            m_mode = struct.getMode();
                                            xmlParam.setSelectorNames(m_arraySelelct);
                                        }
                                        xmlParam.setXmlVal(strParam);
                                        xmlParam.setOptionName(m_arrayOption[i]);
                                        m_listXmlParam.add(xmlParam);
                                    }
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            // A set reply only shows a toast; the mode is not queried again.
                            case 8391: // 设置安全模式
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                  }
                default:
                    return false;
            }
            return false;
        }
    });

    @SuppressWarnings("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);
        Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        setTitle(R.string.setting_security_mode);
        // The handler is registered before any request is sent, so the get-mode reply can reach
        // it.
        NetManage.getSingleton().registerHandler(m_handler);
        // 保存按钮加载动画
        m_ivLoading = findViewById(R.id.iv_more);
        // The image is cleared so that only the animated background is visible.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast requires loading_anim to be an animation drawable; any other drawable type
        // throws ClassCastException here.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        //初始化设置选项列表
        m_arrayOption = new String[]{getResources().getString(R.string.all_mode)};
        m_arraySelelct = new String[]{getResources().getString(R.string.setting_Anti_theft_mode),
                getResources().getString(R.string.setting_care_mode)};
        m_listXmlParam = new ArrayList();
        m_listSwitch = new ArrayList();
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        lvSetting.setAdapter(m_adapterXmlParam);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 只有选择类型的选项才打开选择列表
                if (m_listXmlParam.get(position).getType() != 3) {
                    return;
                }
                Intent intent = new Intent(SettingNewSecurityModeJsonActivity.this, SimpleListActivity.class);
                intent.putExtra("POSITION", position);
                intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
                intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                // The row position is used as the request code so onActivityResult can find the
                // row to update.
                startActivityForResult(intent, position);
            }
        });
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState(1);
                //安全模式
                ServiceMessageJson.reqSetSecurityMode(m_strDevId, m_mode);
                //设置报警开关
                int enable;
                // If m_mode is 0, every alarm in this list gets enable 1; any other mode gets
                // enable 0. For example, with m_mode 1 and three care alarms, three requests are
                // sent with 0.
                List<String> CareModeAlarmList = AlarmUtil.getCareAlarmModeList();
                for (int i = 0; i < CareModeAlarmList.size(); i++)
                {
                    if (m_mode == 0)
                    {
                        enable = 1;
                        MessageXml.regSetAlarmSwitch(m_strDevId, CareModeAlarmList.get(i), enable);
                    }
                    else
                    {
                        enable = 0;
                        MessageXml.regSetAlarmSwitch(m_strDevId, CareModeAlarmList.get(i), enable);
                    }
                }
            }
        });

        // The device id is set on NetManage before the first query for this screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        //查询安全模式
        ServiceMessageJson.reqGetSecurityMode(m_strDevId);
    }

    @Override
    protected void onResume() {
        // Registers again on resume so replies are delivered after returning from the picker or
        // another screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, leaves the row and
        // m_mode unchanged.
        if (resultCode == RESULT_OK) {
            String strParam = data.getStringExtra("IT_PARA");
            m_listXmlParam.get(requestCode).setXmlVal(strParam);
            m_adapterXmlParam.notifyDataSetChanged();
            //记录选择的安全模式
            if (0 == requestCode)
            {
                // Only row 0 holds the mode. The chosen value string is turned back into an int
                // here, and that int is what Save sends.
                m_mode = Integer.parseInt(XmlDevice.getStrValue(strParam));
            }
        }
    }

    /**
     * 改变保存按钮状态
     */
    private void changeState(int state) {
        // State 1 swaps the button for the running animation and state 2 reverses that; any other
        // value does nothing.
        switch (state) {
            case 1: // 提交中
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2: // 提交完成
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }
}
