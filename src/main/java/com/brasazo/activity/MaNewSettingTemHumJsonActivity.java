/*
 * Edits temperature and humidity limits, each paired with an on/off flag, as rows of an
 * AdapterXmlParam list. onCreate builds an empty list, registers m_handler and requests the
 * current values with ReqGetTemHum. The Cmd 1213 reply rebuilds the rows, with flags at indices 0,
 * 2, 4 and 6 and limits at 1, 3, 5 and 7. Flags change through the adapter callback, and parameter
 * rows change through MaEditParaActivity, whose result is written back by row position. Save
 * checks each lower limit against its upper limit, shows the loading state and sends the whole
 * list; a successful Cmd 1214 reply closes the screen.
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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdTemHum;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaNewSettingTemHumJsonActivity extends MaBaseActivity {
    private String[] m_arrayOption;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;
    private String m_strDevId;
    private Button m_btnSave;
    private TextView textView;

    private TextView tv_title;
    private String tv_title_text;

    /**
     * Row indices of the four flag rows; the adapter callback walks them so that setting one flag
     * resets the other three.
     */
    private List<Integer> m_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_temperature_Humidity);
        tv_title_text = tv_title.getText().toString();
        Intent intent = getIntent();
        textView =findViewById(R.id.ib_left);
        // The back label shows the caller's IT_NEXT_BACK text, and this screen's own title text is
        // passed on the same way to MaEditParaActivity.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_ivLoading = findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_WL_ID");
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        ListView listView = findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.SettingTemHum);
        m_listStructXmlParam = new ArrayList<>();
        m_list = new ArrayList<>();
        m_list.add(0);
        m_list.add(2);
        m_list.add(4);
        m_list.add(6);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of type 1 open an editor; the row position doubles as the request
                // code, which onActivityResult uses as the list index.
                switch (m_listStructXmlParam.get(position).getType()) {
                    case 1: {//列表条目为参数类型
                        Intent intent = new Intent(MaNewSettingTemHumJsonActivity.this, MaEditParaActivity.class);
                        intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                        intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                        intent.putExtra("IT_NEXT_BACK", tv_title_text);
                        startActivityForResult(intent, position);
                        break;
                    }
                }
            }
        });
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32What, int s32Position, String strEnable) {
                // Only s32What 0, 2, 4 or 6 is handled. The matching flag row takes strEnable and
                // the others become BOL|F: a change at position 2 sets row 2 and resets rows 0, 4
                // and 6, and a position outside m_list resets all four.
                if (s32What==0 || s32What == 2 || s32What ==4 || s32What ==6 ){
                    for (int i =0;i<m_list.size();i++){
                        if (m_list.get(i)==s32Position){
                            m_listStructXmlParam.get(m_list.get(i)).setXmlVal(strEnable);
                        }else {
                            m_listStructXmlParam.get(m_list.get(i)).setXmlVal("BOL|F");
                        }
                    }
                    m_adapterXmlParam.notifyDataSetChanged();
                }
            }
        });

        // NetManage is pointed at MaApplication.getCtrlDevId(), while the requests carry
        // m_strDevId from IT_WL_ID.
        NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
        NetManage.getSingleton().registerHandler(m_handler);
        DeviceMessageJson.ReqGetTemHum(m_strDevId);
    }

    @Override
    protected void onResume() {
        // m_handler is registered again on every resume, including the return from
        // MaEditParaActivity, which Android delivers to onActivityResult before onResume.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    //返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The editor returns the new value under IT_PARA. It replaces the row at requestCode,
            // but nothing is sent until Save.
            String strValue = data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strValue);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * State 1 swaps the Save button for the running loading animation and state 2 reverses it; any
     * other value does nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case 1: {//转换为加载中状态
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            }
            case 2: {//转换为显示Title状态
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right: {//点击"保存"按钮
                    // Save does nothing until the reply has filled at least eight rows, since
                    // indices 1, 3, 5 and 7 are read below.
                    if (m_listStructXmlParam.size() < 8) {
                        break;
                    }
                    int s32HumidityLowerLimit = XmlDevice.getTemValue(m_listStructXmlParam.get(1).getXmlVal());
                    int s32HumidityUpperLimit = XmlDevice.getTemValue(m_listStructXmlParam.get(3).getXmlVal());
                    int s32TemperatureLowerLimit = XmlDevice.getTemValue(m_listStructXmlParam.get(5).getXmlVal());
                    int s32TemperatureUpperLimit = XmlDevice.getTemValue(m_listStructXmlParam.get(7).getXmlVal());
                    // Equal limits pass. If getTemValue yields 30 for row 1 and 20 for row 3, the
                    // humidity check fails, a format error is shown and nothing is sent. Otherwise
                    // the loading state starts and the full row list goes to ReqSetTemHum.
                    if ((s32HumidityLowerLimit <= s32HumidityUpperLimit) && (s32TemperatureLowerLimit <= s32TemperatureUpperLimit)) {//判断数值是否有效
                        changeState(1);
                        DeviceMessageJson.ReqSetTemHum(m_strDevId, m_listStructXmlParam);
                    } else {
                        ToastUtil.showTips(R.string.all_set_format_err);
                    }
                    break;
                }
            }
        }
    };
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 41226:
                case 41482:{//设备消息处理
                    LogUtil.d("CMD_JSON="+msg.obj);
                    // The loading state ends for every message of these two kinds, before Cmd is
                    // read, so a reply to any command restores the Save button.
                    changeState(2);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case 1213: {//获取温湿度回应
                                if (s32Ack == 0) {
                                    StructCmdTemHum structCmdTemHum = JsonUtil.stringToClass((String) msg.obj, StructCmdTemHum.class);
                                    m_listStructXmlParam.clear();
                                    // Rows are rebuilt from scratch, one per entry of
                                    // SettingTemHum. Even indices up to 6 get flags from C, D, G
                                    // and H, and odd indices up to 7 get limits from A, B, E and
                                    // F. Rows 1 and 3 pass 0 to 100 and rows 5 and 7 pass -100 to
                                    // 100, while any index past 7 gets an empty value.
                                    for (int i = 0; i < m_arrayOption.length; i++) {
                                        String strValue = "";
                                        switch (i) {
                                            case 0: {
                                                strValue = XmlDevice.setBolValue(structCmdTemHum.getC());
                                                break;
                                            }
                                            //湿度下限
                                            case 1: {
                                                strValue = XmlDevice.setTemValue(structCmdTemHum.getA(), 0, 100);
                                                break;
                                            }
                                            case 2:{
                                                strValue = XmlDevice.setBolValue(structCmdTemHum.getD());
                                                break;
                                            }
                                            case 3: {//湿度上限
                                                strValue = XmlDevice.setTemValue(structCmdTemHum.getB(), 0, 100);
                                                break;
                                            }
                                            case 4:{
                                                strValue = XmlDevice.setBolValue(structCmdTemHum.getG());
                                                break;
                                            }
                                            case 5: {
                                                //温度下限
                                                strValue = XmlDevice.setTemValue(structCmdTemHum.getE(), -100, 100);
                                                break;
                                            }
                                            case 6:{
                                                strValue = XmlDevice.setBolValue(structCmdTemHum.getH());
                                                break;
                                            }
                                            case 7: {//温度上限
                                                strValue = XmlDevice.setTemValue(structCmdTemHum.getF(), -100, 100);
                                                break;
                                            }

                                        }
                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        structXmlParam.setXmlVal(strValue);
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        m_listStructXmlParam.add(structXmlParam);
                                    }
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    // A non-zero Ack keeps the previous rows and shows the text
                                    // DeviceUtil.getCmdResultJson gives for that code.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }
                            case 1214: {//设置温湿度回应
                                if (s32Ack == 0) {
                                    // Only a successful set reply closes the screen; on failure
                                    // the edited rows stay for another attempt.
                                    finish();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are printed and the message is otherwise ignored; the
                        // loading state has already been cleared above.
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    });
}
