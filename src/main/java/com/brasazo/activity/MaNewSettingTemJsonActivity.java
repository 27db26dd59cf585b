/*
 * Shows one selector row for the temperature interval and saves it. onCreate registers m_handler,
 * sets up the list and the Save button, points NetManage at IT_DEV_ID and requests the value with
 * reqGetTemInterval. The Cmd 7831 reply replaces the list with a single row built from the
 * interval and sets m_s32Interval. Picking from SimpleListActivity writes the row back and, for
 * row 0, updates m_s32Interval as well. Save sends m_s32Interval with reqSetTemInterval, and the
 * Cmd 7832 reply only toasts the outcome.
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
import com.core.struct.StructCmdInterval;
import com.message.DeviceMessageJson;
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

public class MaNewSettingTemJsonActivity extends MaBaseActivity {
    private TextView textView;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listXmlParam;
    private String m_strDevId;
    private Button m_btnSave;
    /**
     * The value Save sends. It starts at 0, is taken from the 7831 reply, and changes when row 0
     * returns edited from SimpleListActivity.
     */
    private int m_s32Interval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);
        Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        setTitle(R.string.setting_tem);
        // m_handler is registered here, before the request at the end of onCreate, and again on
        // every resume, including the return from SimpleListActivity.
        NetManage.getSingleton().registerHandler(m_handler);
        m_ivLoading = findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_listXmlParam = new ArrayList<>();
        ListView listView = findViewById(R.id.lv_setting);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 3 rows open SimpleListActivity, which gets the row's selector names
                // and current value; the position is both the POSITION extra and the request code.
                switch (m_listXmlParam.get(position).getType()) {
                    case 3: {//列表条目为列表类型
                        Intent goToSimpleList = new Intent(MaNewSettingTemJsonActivity.this, SimpleListActivity.class);
                        goToSimpleList.putExtra("POSITION", position);//要修改的参数主码位置
                        goToSimpleList.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                        goToSimpleList.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
                        goToSimpleList.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                        startActivityForResult(goToSimpleList, position);
                        break;
                    }
                }
            }
        });
        m_btnSave = findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends m_s32Interval as it stands. No loading state is shown, and the screen stays
                // open after the reply.
                DeviceMessageJson.reqSetTemInterval(m_strDevId, m_s32Interval);
            }
        });
        NetManage.getSingleton().setDeviceId(m_strDevId);
        DeviceMessageJson.reqGetTemInterval(m_strDevId);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    //返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked value replaces the row's value. Row 0 is the only row the reply builds,
            // and its value must reduce through getStrValue to a decimal integer string for
            // m_s32Interval.
            String strValue = data.getStringExtra("IT_PARA");
            m_listXmlParam.get(requestCode).setXmlVal(strValue);
            m_adapterXmlParam.notifyDataSetChanged();
            if (requestCode == 0) {
                m_s32Interval = Integer.parseInt(XmlDevice.getStrValue(strValue));
            }
        }
    }

    /**
     * State 1 swaps Save for the running loading animation and state 2 reverses it; other values
     * do nothing.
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

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 41226:
                case 41482: {
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    // Every message of these two kinds stops the animation and restores the Save
                    // button before Cmd is read.
                    changeState(2);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case 7831: {
                                if (s32Ack == 0) {
                                    // On success the list is cleared and rebuilt with exactly one
                                    // row, so row 0 is always the interval row.
                                    m_listXmlParam.clear();
                                    StructCmdInterval structCmdInterval = JsonUtil.stringToClass((String) msg.obj, StructCmdInterval.class);
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    // The interval is wrapped with setTypValue for the row, and
                                    // m_s32Interval is read back from that same string, so the row
                                    // and the saved value start out matching.
                                    String strValue = XmlDevice.setTypValue(structCmdInterval.getInterval());//设置间隔
                                    structXmlParam.setSelectorNames(getResources().getStringArray(R.array.SettingTemInterval));
                                    structXmlParam.setXmlVal(strValue);
                                    m_s32Interval = Integer.parseInt(XmlDevice.getStrValue(strValue));
                                    structXmlParam.setOptionName(getResources().getString(R.string.setting_tem_interval));
                                    m_listXmlParam.add(structXmlParam);
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    // A non-zero Ack leaves the list and m_s32Interval as they
                                    // were and shows the text DeviceUtil.getCmdResultJson gives
                                    // for that code.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }
                            case 7832: {
                                if (s32Ack ==0){
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are printed and the message is otherwise ignored.
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return false;
        }
    });
}
