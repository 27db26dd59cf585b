/*
 * Shows and edits a device's one-key alarm parameters as a list of rows. onCreate builds the list
 * and its adapter and asks the device for the current values. The reply reaches m_handler, which
 * NetManage receives in onResume, and is turned into rows. Text rows are edited in
 * MaEditParaActivity and written back in onActivityResult, while other rows change through the
 * adapter callback. The save button sends the whole row list with reqSetOneKeyParam, so
 * m_listStructXmlParam is the shared state that every one of these paths reads or writes.
 */
package com.brasazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdOneKeyParamRes;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaNewSettingOneKeyJsonActivity extends MaBaseActivity {

    /**
     * Parallel to m_arrayTitle: index i of each gives the option name and the title of the i-th
     * candidate row. The reply loop runs over this array's length, so m_arrayTitle must be at
     * least as long, or the lookup throws and the catch in m_handler drops the whole reply.
     */
    private String[] m_arrayOption;
    private String[] m_arrayTitle;
    /**
     * Holds only the visible rows, so a list position can differ from the candidate index i used
     * while building them.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    private Button m_btn_save;
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setBackButton();
        getIntent();
        setTitle(R.string.setting_one_key_alarm_param);
        ListView LV_ModulePara = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.OneKeyPara);
        m_arrayTitle = getResources().getStringArray(R.array.SetOneKeyPara);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        LV_ModulePara.setAdapter(m_adapterXmlParam);
        LV_ModulePara.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int s32Position, long id) {
                // Only edit-type rows open the text editor. The row position is passed as the
                // request code so that onActivityResult can write the result back into that same
                // row.
                if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_EDIT) {
                    Intent intent = new Intent(MaNewSettingOneKeyJsonActivity.this, MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(intent, s32Position);
                }
            }
        });
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {

            @Override
            public void onVideoCallBack(int nWhat, int s32Position, String strEnable) {
                // Rows of other types report changes here. s32Position indexes the visible-row
                // list, and the new value replaces the row's value in place, where the next save
                // picks it up.
                m_listStructXmlParam.get(s32Position).setXmlVal(strEnable);
            }
        });
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btn_save = (Button) findViewById(R.id.btn_right);
        m_btn_save.setVisibility(View.VISIBLE);
        m_btn_save.setOnClickListener(m_onClickListener);
        m_btn_save.setText(R.string.all_save);
        // Asks the device for the current values; the reply is handled in m_handler under Cmd
        // 7815.
        DeviceMessageJson.reqGetOneKeyParam(m_strDevId);
    }

    @Override
    protected void onResume() {
        // Done again on every resume, so that after returning from the editor this activity's
        // handler and device id are the ones NetManage holds.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int s32Id = view.getId();
            if (s32Id == R.id.btn_right) {
                // Sends each row in the list with its current value. Hidden rows were never added
                // to the list, so they are not sent.
                DeviceMessageJson.reqSetOneKeyParam(m_strDevId, m_listStructXmlParam);
            }
        }
    };

    /**
     * For messages whose what is 41226 or 41482, it parses message.obj as JSON, reads its Cmd and
     * Ack fields, and acts on Cmd 7815 (read reply) and Cmd 7816 (save reply). Any parse error or
     * missing field is caught below, and that message is dropped after a stack trace.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            LogUtil.d("CMD_JSON = " + message.obj);
            try {
                switch (message.what) {
                    case 41226:
                    case 41482:
                        JSONObject jsonObj = new JSONObject((String) message.obj);
                        int s32Cmd = jsonObj.getInt("Cmd");
                        final int ACK = jsonObj.getInt("Ack");
                        switch (s32Cmd) {
                            case 7815:// 一键警情参数信息
                                // The list is emptied before Ack is checked, so a read with a
                                // nonzero Ack leaves no rows and only shows the tip from
                                // getCmdResultJson.
                                m_listStructXmlParam.clear();
                                if (ACK == 0) {
                                    StructCmdOneKeyParamRes structAlarmParam = JsonUtil.stringToClass((String) message.obj,
                                            StructCmdOneKeyParamRes.class);
                                    // Candidates 1 to 5 are phone numbers that appear only when
                                    // the device sets the matching Had flag. A missing number is
                                    // marked invisible and skipped at the add below, and indexes
                                    // past 5 get an empty value. Example: if only the police
                                    // number is missing, candidate 2 is dropped and the emergency
                                    // number, candidate 3, ends up at list position 2.
                                    for (int i = 0; i < m_arrayOption.length; i++) {
                                        String strVal = "";
                                        StructXmlParam mStructXmlParam = new StructXmlParam();
                                        switch (i) {
                                            case 0:
                                                // The repeat-call count is passed through
                                                // XmlDevice.setS32Value with the bounds 0 and 5.
                                                strVal = XmlDevice.setS32Value(structAlarmParam.getRepeatCallTimes(), 0, 5);
                                                break;

                                            case 1:
                                                if (structAlarmParam.isSecurityOfficeTelHad()) {
                                                    // Each phone number goes through
                                                    // XmlDevice.setStrValue with the length 11.
                                                    strVal = XmlDevice.setStrValue(structAlarmParam.getSecurityOfficeTel(), 11);
                                                } else {
                                                    mStructXmlParam.setVisible(false);
                                                }
                                                break;
                                            case 2:
                                                if (structAlarmParam.isPoliceTelHad()) {
                                                    strVal = XmlDevice.setStrValue(structAlarmParam.getPoliceTel(), 11);
                                                } else {
                                                    mStructXmlParam.setVisible(false);
                                                }
                                                break;
                                            case 3:
                                                if (structAlarmParam.isEmergencyTelHad()) {
                                                    strVal = XmlDevice.setStrValue(structAlarmParam.getEmergencyTel(), 11);
                                                } else {
                                                    mStructXmlParam.setVisible(false);
                                                }
                                                break;
                                            case 4:
                                                if (structAlarmParam.isEmergencyCenterTelHad()) {
                                                    strVal = XmlDevice.setStrValue(structAlarmParam.getEmergencyCenterTel(), 11);
                                                } else {
                                                    mStructXmlParam.setVisible(false);
                                                }
                                                break;
                                            case 5:
                                                if (structAlarmParam.isVoiceAlarmTelHad()) {
                                                    strVal = XmlDevice.setStrValue(structAlarmParam.getVoiceAlarmTel(), 11);
                                                } else {
                                                    mStructXmlParam.setVisible(false);
                                                }

                                                break;

                                            default:
                                                break;
                                        }
                                        mStructXmlParam.setXmlVal(strVal);
                                        mStructXmlParam.setOptionName(m_arrayOption[i]);
                                        mStructXmlParam.setTitle(m_arrayTitle[i]);
                                        if (mStructXmlParam.isVisible()) {
                                            m_listStructXmlParam.add(mStructXmlParam);
                                        }
                                    }
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ACK));
                                }
                                break;
                            case 7816:// 设置警情参数
                                if (ACK == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well; for a plain
            // Handler that method does nothing.
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates a row, so a cancelled editor leaves the value unchanged. The
        // edited text comes back under IT_PARA, the same key used to send it out.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // requestCode为Item下标
                Bundle bundle = data.getExtras();
                String strTemp = bundle.getString("IT_PARA");
                m_listStructXmlParam.get(requestCode).setXmlVal(strTemp);
                m_adapterXmlParam.notifyDataSetChanged();
                break;
        }
    }
}
