/*
 * Shows one on/off row for a device's statistics setting and saves it. onCreate builds the
 * single-row list, registers m_handler with NetManage and requests the current value. m_handler
 * fills the row from the reply with Cmd 7821 and reports the save result for Cmd 7822. m_enable is
 * the value the save button sends; it is updated both from the device reply and from the adapter
 * callback when the user flips the row.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaNewSettingStatistParaJsonActivity extends MaBaseActivity {

    /**
     * Has one entry, so the list holds exactly one row, at position 0.
     */
    private String[] m_arrayOption;
    private TextView textView;
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    private Button m_btnSave;
    private String m_strDevId;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    /**
     * This is the value sent by reqSetStatistPara. It stays false until a device reply or a user
     * change sets it.
     */
    private boolean m_enable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();
        setTitle(R.string.setting_alarm_statist_param);

        NetManage.getSingleton().registerHandler(m_handler);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The loading drawable is set as the background, so getBackground returns the
        // AnimationDrawable that changeState starts and stops.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_arrayOption = new String[]{getResources().getString(R.string.setting_statist_param_open)};
        m_listXmlParam = new ArrayList<StructXmlParam>();
        ListView lv = (ListView) findViewById(R.id.lv_setting);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        lv.setAdapter(m_adapterXmlParam);

        m_adapterXmlParam.setCallBackListener(new CallBackListener() {

            @Override
            public void onVideoCallBack(int nWhat, int s32Position, String strEnable) {
                // Only position 0 exists. The adapter's string is converted into m_enable with
                // XmlDevice.getBolValue and also stored on the row, so a later redraw keeps it.
                if (s32Position == 0) {
                    m_enable = XmlDevice.getBolValue(strEnable);
                    m_listXmlParam.get(s32Position).setXmlVal(strEnable);
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceMessageJson.reqSetStatistPara(m_strDevId, m_enable);
            }
        });

        NetManage.getSingleton().setDeviceId(m_strDevId);
        DeviceMessageJson.reqGetStatistPara(m_strDevId);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // Only messages whose what is 41226 are read here. Each of them first ends the loading
            // state through changeState(2), whatever its Cmd turns out to be.
            switch (message.what) {
                case 41226:
                    LogUtil.d("CMD_JSON = " + message.obj);
                    changeState(2);
                    try {
                        JSONObject jsonO = new JSONObject((String) message.obj);
                        int s32Cmd = jsonO.getInt("Cmd");
                        int s32Ack = jsonO.getInt("Ack");
                        switch (s32Cmd) {
                            case 7821:
                                if (s32Ack == 0) {
                                    m_listXmlParam.clear();
                                    // The row list is rebuilt from scratch on each successful
                                    // read, so repeated replies never add duplicate rows.
                                    for (int i = 0; i < m_arrayOption.length; i++) {
                                        StructXmlParam mStructSetPara = new StructXmlParam();
                                        String strVal = "";
                                        if (0 == i) {
                                            // keep the saved value in step with what the device reports
                                            m_enable = jsonO.getBoolean("Enable");
                                            strVal = XmlDevice.setBolValue(m_enable);
                                        }
                                        mStructSetPara.setXmlVal(strVal);
                                        mStructSetPara.setOptionName(m_arrayOption[i]);
                                        m_listXmlParam.add(mStructSetPara);
                                    }
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case 7822:
                                // A nonzero Ack is shown through DeviceUtil.getCmdResultJson
                                // rather than a fixed failure text.
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                            default:
                                break;
                        }
                    } catch (Exception e) {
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
     * State 1 shows and starts the loading animation and hides the save button, state 2 does the
     * reverse, and any other value changes nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case 1: {
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            }
            case 2: {
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
