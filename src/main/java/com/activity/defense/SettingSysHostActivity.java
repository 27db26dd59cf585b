/*
 * Builds the page from one JSON reply: every Boolean, Number or String field except the envelope
 * keys becomes a row, and all non-envelope fields are kept in m_jsonPara. Switch changes and edits
 * made in SettingEditParaActivity are written back into m_jsonPara with their original JSON type,
 * and Save sends a copy of it with the set command. A read-only page (set command 0) shows rows
 * without editing and never shows Save. changeState(1) runs with each request and changeState(2)
 * after each reply, so the spinner and Save button follow the request cycle.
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
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 设备JSON参数页: reads one parameter object of the device (m_s32GetCmd) and shows each field as a
 * row (BOL switch, number / text editor); Save sends the whole object back with m_s32SetCmd.
 * This page is the host's system information (7124, read only); the other rows of
 * MaSettingDvrJsonActivity subclass it and only set title and commands in their constructor.
 */
public class SettingSysHostActivity extends MaBaseActivity {
    // 标题, 读取/设置命令 (设置命令为0: 只读)
    protected int m_s32TitleId = R.string.setting_system;
    /**
     * Defaults a subclass constructor overwrites before onCreate sends the read.
     */
    protected int m_s32GetCmd = 7124;
    protected String m_strGetDef = "JSON_CMD_GET_DEV_INFO";
    /**
     * 0 also hides Save and makes every row a plain label.
     */
    protected int m_s32SetCmd = 0;
    protected String m_strSetDef;
    // true: 经 reqDeviceJsonNew 发送
    protected boolean m_bIsJsonNew;

    private String m_strDevId;
    /**
     * Fields of the last read reply, without the envelope keys; null until that reply arrives,
     * which keeps Save hidden and inert.
     */
    private JSONObject m_jsonPara;
    /**
     * Row i describes one field; its position is also the request code for editing it.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        ((TextView) findViewById(R.id.tv_title)).setText(m_s32TitleId);
        ((TextView) findViewById(R.id.ib_left)).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_ivLoading = findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setVisibility(View.INVISIBLE);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a read reply there is nothing to send.
                if (m_jsonPara != null) {
                    reqSetData();
                }
            }
        });

        m_listXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        // Editing is enabled only when a set command exists.
        m_adapterXmlParam.setContentEditMode(m_s32SetCmd != 0);
        // 开关切换: 行已取新值, 写回参数
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32Type, int s32Num, String strText) {
                // s32Num is passed as the row position that putPara looks up.
                putPara(s32Num, strText);
            }
        });
        ListView lvSetting = findViewById(R.id.lv_setting_system);
        lvSetting.setAdapter(m_adapterXmlParam);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                StructXmlParam param = m_listXmlParam.get(s32Position);
                // Only editable rows of a writable page open the editor.
                if (m_s32SetCmd != 0 && param.getType() == StructXmlParam.TYPE_EDIT) {
                    Intent intent = new Intent(SettingSysHostActivity.this, SettingEditParaActivity.class);
                    intent.putExtra("IT_TITLE", param.getOptionName());
                    intent.putExtra("IT_PARA", param.getXmlVal());
                    // The row position is the request code, which onActivityResult uses to find
                    // the row again.
                    startActivityForResult(intent, s32Position);
                }
            }
        });

        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        // The first read; its reply fills the rows through the handler.
        reqDevice(m_s32GetCmd, m_strGetDef, null);
    }

    @Override
    protected void onResume() {
        // Registered again on each resume, such as after the editor closes, so replies come back
        // to this page.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
        super.onActivityResult(s32RequestCode, s32ResultCode, data);
        // The size check drops a result whose row no longer exists because a newer read reply
        // rebuilt the list.
        if (s32ResultCode == RESULT_OK && data != null && s32RequestCode < m_listXmlParam.size()) {
            String strVal = data.getStringExtra("IT_PARA");
            m_listXmlParam.get(s32RequestCode).setXmlVal(strVal);
            m_adapterXmlParam.notifyDataSetChanged();
            putPara(s32RequestCode, strVal);
        }
    }

    // 行的新值写回参数对象 (按原类型)
    private void putPara(int s32Position, String strXmlVal) {
        try {
            String strKey = m_listXmlParam.get(s32Position).getOptionName();
            // The current value decides the type written back, so a field read as a number, edited
            // from 5 to 8, is stored through getS32Value rather than as text.
            Object value = m_jsonPara.get(strKey);
            if (value instanceof Boolean) {
                m_jsonPara.put(strKey, XmlDevice.getBolValue(strXmlVal));
            } else if (value instanceof Number) {
                m_jsonPara.put(strKey, XmlDevice.getS32Value(strXmlVal));
            } else {
                m_jsonPara.put(strKey, XmlDevice.getStrValue(strXmlVal));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqSetData() {
        // m_jsonPara is sent whole, so unchanged fields and arrays or objects that have no row go
        // back too.
        reqDevice(m_s32SetCmd, m_strSetDef, m_jsonPara);
    }

    // 发送设备JSON命令, jsonPara 的字段一并发送
    private void reqDevice(int s32Cmd, String strDef, JSONObject jsonPara) {
        changeState(1);
        try {
            // The fields are copied by re-parsing their text, so adding Cmd, Id, User and Def
            // below leaves m_jsonPara free of them.
            JSONObject json = jsonPara == null ? new JSONObject() : new JSONObject(jsonPara.toString());
            json.put("Cmd", s32Cmd);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", strDef);
            byte[] arrayJson = json.toString().getBytes();
            // Subclasses choose the send path by setting this flag.
            if (m_bIsJsonNew) {
                NetManage.getSingleton().reqDeviceJsonNew(arrayJson);
            } else {
                NetManage.getSingleton().reqDeviceJson(arrayJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 应答的字段 -> 行 (Cmd/Ack/Id/User/Def 除外, 数组与对象只随保存送回)
    private void showPara(JSONObject json) {
        // A fresh object per reply, so fields from an earlier reply do not survive a re-read.
        m_jsonPara = new JSONObject();
        m_listXmlParam.clear();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String strKey = keys.next();
            if ("Cmd".equals(strKey) || "Ack".equals(strKey) || "Id".equals(strKey)
                    || "User".equals(strKey) || "Def".equals(strKey)) {
                continue;
            }
            Object value = json.opt(strKey);
            try {
                // Every non-envelope value is kept, even one that gets no row, so Save returns it
                // unchanged.
                m_jsonPara.put(strKey, value);
            } catch (Exception e) {
                continue;
            }
            // Strings get an edit length of at least 32 bytes: abc allows 32, while a 40-byte
            // value allows 40.
            String strXmlVal;
            if (value instanceof Boolean) {
                strXmlVal = XmlDevice.setBolValue((Boolean) value);
            } else if (value instanceof Number) {
                // Numbers are shown through intValue, so 2.5 shows as 2.
                strXmlVal = XmlDevice.setS32Value(((Number) value).intValue());
            } else if (value instanceof String) {
                // 可编辑长度: 设备字符串常用的 32 字节, 现值更长时取现值长度
                strXmlVal = XmlDevice.setStrValue((String) value, Math.max(32, ((String) value).getBytes().length));
            } else {
                // JSON null, arrays and objects get no row.
                continue;
            }
            StructXmlParam param = new StructXmlParam();
            param.setOptionName(strKey);
            param.setLabel(strKey);
            param.setXmlVal(strXmlVal);
            // Read-only rows are neither editable nor typed, so taps on them do nothing.
            param.setEdit(m_s32SetCmd != 0);
            if (m_s32SetCmd == 0) {
                param.setType(StructXmlParam.TYPE_NONE);
            }
            m_listXmlParam.add(param);
        }
        m_adapterXmlParam.notifyDataSetChanged();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int s32Cmd = json.getInt("Cmd");
                        int s32Ack = json.getInt("Ack");
                        // A failed Ack for either own command shows the device's result text and
                        // leaves the rows as they were.
                        if (s32Ack != 0 && (s32Cmd == m_s32GetCmd || s32Cmd == m_s32SetCmd)) {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                        } else if (s32Cmd == m_s32GetCmd) {
                            // showPara runs before changeState(2) below, so m_jsonPara is set when
                            // Save visibility is decided.
                            showPara(json);
                        } else if (s32Cmd == m_s32SetCmd) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after every JSON message, even one that failed to parse or answers
                    // another command, so the spinner always stops.
                    changeState(2);
                    break;
                case 12287:
                    // 12287 also ends the loading state, without a tip.
                    changeState(2);
                    break;
            }
            return false;
        }
    });

    // 1: 加载中, 2: 空闲 (有设置命令且已读到参数时显示保存)
    private void changeState(int s32State) {
        if (s32State == 1) {
            m_ivLoading.setVisibility(View.VISIBLE);
            m_btnSave.setVisibility(View.INVISIBLE);
            m_loadAnim.start();
        } else {
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            // Save shows only on a writable page after a read reply has set m_jsonPara.
            m_btnSave.setVisibility(m_s32SetCmd != 0 && m_jsonPara != null ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
