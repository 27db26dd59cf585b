/*
 * Loads a device's SMS and phone-number settings from the server as JSON, shows them as an
 * editable list, and sends the edited values back. reqGetData sends command 8510 and saveSetData
 * sends 8511, both through NetManage, and replies come back to m_handler as message 4661, which
 * dispatches on the reply's Cmd. A successful 8510 reply fills m_info and rebuilds m_listXmlParam,
 * and only after that do list taps and the save button do anything. Each edit returns through
 * onActivityResult, which updates both the list row and the matching m_info field, so m_info
 * carries the edits that saveSetData sends.
 */
package com.activity.defense;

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

import com.activity.panel.SettingEditParaActivity;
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

public class SettingSmsJsonActivity extends MaBaseActivity {
    private TextView tv_title;
    private ListView lv_setting_system;
    /**
     * Rows shown by the list, rebuilt in label order on each successful read; a row's index is
     * also its request code and its case number in onActivityResult.
     */
    private List<StructXmlParam> m_listXmlParam;
    /**
     * Gives each row's edit-screen title; the rebuild loop runs over m_arrayLabel's length and
     * indexes this array with the same index, so it needs at least as many entries.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    private AdapterXmlParam m_adapterXmlParam;
    private String m_strDevId;
    /**
     * Set true only after a successful read, so taps before data arrives start no edit screen.
     */
    private boolean m_bIsEdit;

    private Button m_btnSave;

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    /**
     * Parsed read reply; null until the first successful read, which keeps the save button from
     * sending anything.
     */
    private Info m_info;

    /**
     * Its field names are the same keys saveSetData writes: ten number strings and two counts.
     */
    class Info {
        String SmsNum;
        String SmsNum1;
        String SmsNum2;
        String SmsNum3;
        String SmsNum4;
        String TelNum;
        String TelNum1;
        String TelNum2;
        String TelNum3;
        String TelNum4;
        int Count;
        int CountTel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_setting_system);

        setBackButton();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.sms_edit_title);

        // Registered here and again in onResume so NetManage replies reach this screen's handler.
        NetManage.getSingleton().registerHandler(m_handler);

        // The title-bar image is reused as a loading spinner: its image is made transparent so
        // only the animated background shows, and that background is the AnimationDrawable
        // changeState starts and stops.
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // Device id from the launching intent, sent as both Id and UserId in every request.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_arrayOption = getResources().getStringArray(R.array.ServeSms6c);

        m_arrayLabel = getResources().getStringArray(R.array.ServeSmsLabelNew);

        m_listXmlParam = new ArrayList<>();

        lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
        lv_setting_system.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));
        lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of edit type whose edit flag is still set open the editor; the two
                // count rows are marked not editable when built.
                if (m_bIsEdit) {
                    StructXmlParam xmlParam = m_listXmlParam.get(position);
                    if (xmlParam.getType() == StructXmlParam.TYPE_EDIT && xmlParam.isEdit()) {
                        Intent intent = new Intent();
                        intent.putExtra("IT_TITLE", xmlParam.getOptionName());
                        intent.putExtra("IT_PARA", xmlParam.getXmlVal());
                        intent.setClass(SettingSmsJsonActivity.this, SettingEditParaActivity.class);

                        // the list position doubles as the request code
                        startActivityForResult(intent, position);
                    }
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_info != null) {
                    saveSetData();
                }
            }
        });

        // The device id is set on NetManage before the first request goes out.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        reqGetData();
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);

        super.onResume();
    }

    /**
     * Shows the spinner and hides the save button, then sends the read request; the spinner stays
     * until a reply reaches m_handler.
     */
    private void reqGetData() {
        changeState(1);

        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 8510);
            obj.put("Id", m_strDevId);
            obj.put("User", 0);
            obj.put("UserId", m_strDevId);
            obj.put("Def", "JSON_SERVER_GET_SMS_PHONE");

            String strBuf = obj.toString();
            byte[] sendByte = strBuf.getBytes();
            // The request is encoded with the platform default charset by getBytes(), and 60958 is
            // passed to reqServerJson as it stands.
            NetManage.getSingleton().reqServerJson(sendByte, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all twelve m_info values back under the same keys as the read reply, with command
     * 8511; reached only from the save button once m_info is set.
     */
    private void saveSetData() {
        changeState(1);

        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 8511);
            obj.put("Id", m_strDevId);
            obj.put("User", 0);
            obj.put("UserId", m_strDevId);
            obj.put("Def", "JSON_SERVER_SET_SMS_PHONE");
            obj.put("SmsNum", m_info.SmsNum);
            obj.put("TelNum", m_info.TelNum);
            obj.put("SmsNum1", m_info.SmsNum1);
            obj.put("TelNum1", m_info.TelNum1);
            obj.put("SmsNum2", m_info.SmsNum2);
            obj.put("TelNum2", m_info.TelNum2);
            obj.put("SmsNum3", m_info.SmsNum3);
            obj.put("TelNum3", m_info.TelNum3);
            obj.put("SmsNum4", m_info.SmsNum4);
            obj.put("TelNum4", m_info.TelNum4);
            obj.put("Count", m_info.Count);
            obj.put("CountTel", m_info.CountTel);

            String strBuf = obj.toString();
            byte[] sendByte = strBuf.getBytes();
            NetManage.getSingleton().reqServerJson(sendByte, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The edit screen returns the value in the same encoded form the row held, and
            // XmlDevice helpers below unpack it into a plain string or int.
            String strNewVal = data.getStringExtra("IT_PARA");
            m_listXmlParam.get(requestCode).setXmlVal(strNewVal);
            m_adapterXmlParam.notifyDataSetChanged();

            // The request code is the row index and rows were built in this same order, so case 0
            // is the first SMS number and case 5 the first phone number. For example, tapping row
            // 7 returns here with requestCode 7 and writes TelNum2. Cases 10 and 11 match the
            // count rows, which the tap filter does not open.
            switch (requestCode) {
                case 0:
                    m_info.SmsNum = XmlDevice.getStrValue(strNewVal);
                    break;
                case 1:
                    m_info.SmsNum1 = XmlDevice.getStrValue(strNewVal);
                    break;
                case 2:
                    m_info.SmsNum2 = XmlDevice.getStrValue(strNewVal);
                    break;
                case 3:
                    m_info.SmsNum3 = XmlDevice.getStrValue(strNewVal);
                    break;
                case 4:
                    m_info.SmsNum4 = XmlDevice.getStrValue(strNewVal);
                    break;
                case 5:
                    m_info.TelNum = XmlDevice.getStrValue(strNewVal);
                    break;
                case 6:
                    m_info.TelNum1 = XmlDevice.getStrValue(strNewVal);
                    break;
                case 7:
                    m_info.TelNum2 = XmlDevice.getStrValue(strNewVal);
                    break;
                case 8:
                    m_info.TelNum3 = XmlDevice.getStrValue(strNewVal);
                    break;
                case 9:
                    m_info.TelNum4 = XmlDevice.getStrValue(strNewVal);
                    break;
                case 10:
                    m_info.Count = XmlDevice.getS32Value(strNewVal);
                    break;
                case 11:
                    m_info.CountTel = XmlDevice.getS32Value(strNewVal);
                    break;
            }
        }
    }

    /**
     * Created with the constructing thread's Looper, the UI thread here, so the list and view
     * updates inside run on that thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 4661 carries a JSON reply; the spinner is hidden before parsing, so a
            // reply that fails to parse still brings the save button back.
            if (msg.what == 4661) {
                LogUtil.d("CMD_JSON=" + msg.obj);

                changeState(2);

                try {
                    JSONObject obj = new JSONObject((String) msg.obj);
                    int s32Cmd = obj.getInt("Cmd");
                    int s32Ack = obj.getInt("Ack");

                    switch (s32Cmd) {
                        case 8510:
                            if (s32Ack == 0) {
                                // Replaces m_info with the whole reply, so edits not yet saved are
                                // dropped on a reload.
                                m_info = JsonUtil.stringToClass((String) msg.obj, Info.class);

                                m_listXmlParam.clear();
                                // Builds one row per label: row i gets m_arrayOption[i],
                                // m_arrayLabel[i] and the Info field with the same index, numbers
                                // encoded as strings bounded to 32 and counts as integers with
                                // bounds 0 and 25535; an index past 11 gets an empty value.
                                for (int i = 0; i < m_arrayLabel.length; i++) {
                                    StructXmlParam xmlParam = new StructXmlParam();
                                    String strDesc = "";
                                    switch (i) {
                                        case 0:
                                            strDesc = XmlDevice.setStrValue(m_info.SmsNum, 32);
                                            break;
                                        case 1:
                                            strDesc = XmlDevice.setStrValue(m_info.SmsNum1, 32);
                                            break;
                                        case 2:
                                            strDesc = XmlDevice.setStrValue(m_info.SmsNum2, 32);
                                            break;
                                        case 3:
                                            strDesc = XmlDevice.setStrValue(m_info.SmsNum3, 32);
                                            break;
                                        case 4:
                                            strDesc = XmlDevice.setStrValue(m_info.SmsNum4, 32);
                                            break;
                                        case 5:
                                            strDesc = XmlDevice.setStrValue(m_info.TelNum, 32);
                                            break;
                                        case 6:
                                            strDesc = XmlDevice.setStrValue(m_info.TelNum1, 32);
                                            break;
                                        case 7:
                                            strDesc = XmlDevice.setStrValue(m_info.TelNum2, 32);
                                            break;
                                        case 8:
                                            strDesc = XmlDevice.setStrValue(m_info.TelNum3, 32);
                                            break;
                                        case 9:
                                            strDesc = XmlDevice.setStrValue(m_info.TelNum4, 32);
                                            break;
                                        case 10:
                                            strDesc = XmlDevice.setS32Value(m_info.Count, 0, 25535);
                                            // Count rows are shown but not editable.
                                            xmlParam.setEdit(false);
                                            break;
                                        case 11:
                                            strDesc = XmlDevice.setS32Value(m_info.CountTel, 0, 25535);
                                            xmlParam.setEdit(false);
                                            break;
                                    }

                                    xmlParam.setXmlVal(strDesc);
                                    xmlParam.setOptionName(m_arrayOption[i]);
                                    xmlParam.setLabel(m_arrayLabel[i]);
                                    m_listXmlParam.add(xmlParam);
                                }

                                m_adapterXmlParam.notifyDataSetChanged();

                                // Edits are enabled only now, when the rows match the indices
                                // onActivityResult relies on.
                                m_bIsEdit = true;
                            } else {
                                // A non-zero Ack is turned into tip text by DeviceUtil.
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            }
                            break;
                        case 8511:
                            if (s32Ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which for a plain
            // Handler does nothing.
            return false;
        }
    });

    /**
     * State 1 means a request is in flight: spinner shown and running, save hidden so no second
     * request goes out while waiting. State 2 reverses this; other values are ignored.
     */
    private void changeState(final int s32State) {
        switch (s32State) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);

                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }
}
