/*
 * Lists a host's peripherals and opens the add page once the host's areas are known. onCreate
 * points NetManage at IT_DEV_ID and asks for the areas (1101). Each 1101 reply refills m_listArea
 * and then requests the device list (1201), whose reply refills m_listDev for the adapter. A
 * successful 1202 reply shows a success tip and reloads the list. Replies are read only from
 * messages 41226 and 41482, and a non-zero Ack on any of the three commands shows an error and
 * stops that chain.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.bean.AndroidHostAreaInfo;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 外设: the peripherals (wireless / wired sub-devices) of a host, and "Add" to
 * MaAddPeripheralDevInfoJsonActivity, which needs the host's areas (1101, fields N A S T) and
 * sends 1202. The list command 1201 is inferred (beside 1101 AREA_LIST /
 * 1202 DEV_ADD); its reply L[] carries the 1202 fields I (id), N (name), A (area), T (type).
 */
public class MaPeripheralDevJsonActivity extends MaBaseActivity {
    private String m_strDevId;
    private String m_strTitle;
    /**
     * Host areas from the last 1101 reply; the list is empty until then, and the Add button checks
     * it.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea = new ArrayList<>();
    private List<StructXmlParam> m_listDev = new ArrayList<>();
    private AdapterXmlParam m_adapterDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.peripheral_device_new);
        // Read back from the view, so the add page receives the translated title as its
        // IT_NEXT_BACK text.
        m_strTitle = tvTitle.getText().toString();
        setBackButton();
        findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        Button btnAdd = findViewById(R.id.btn_right);
        btnAdd.setText(R.string.all_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加需要先有防区
                if (m_listArea.isEmpty()) {
                    // With no areas yet, a tap only re-requests 1101, whose reply also reloads the
                    // device list; the user must tap Add again to open the page.
                    reqJson(1101, "JSON_CMD_AREA_LIST");
                    return;
                }
                Intent intent = new Intent(MaPeripheralDevJsonActivity.this, MaAddPeripheralDevInfoJsonActivity.class);
                intent.putExtra("IT_NEXT_BACK", m_strTitle);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                // The add page starts on the first area's number and receives the whole area list
                // to choose from.
                intent.putExtra("IT_DEV_AREA", m_listArea.get(0).getNum());
                intent.putExtra("IT_DATA_KEY", m_listArea);
                startActivity(intent);
            }
        });
        m_adapterDev = new AdapterXmlParam(this, m_listDev);
        m_adapterDev.setContentEditMode(false);
        ((ListView) findViewById(R.id.lv_setting_system)).setAdapter(m_adapterDev);

        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqJson(1101, "JSON_CMD_AREA_LIST");
    }

    @Override
    protected void onResume() {
        // The device ID and the handler are both set on the NetManage singleton, so they are set
        // again on each resume, before super.onResume.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Every request asks for the first page only: offset 0 and at most 100 entries, under the key
     * count.
     */
    private void reqJson(int s32Cmd, String strDef) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", s32Cmd);
            json.put("Id", m_strDevId);
            json.put("User", MaApplication.getAccount());
            json.put("Def", strDef);
            json.put("count", 100);
            json.put("Offset", 0);
            NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 41226 && msg.what != 41482) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                int s32Cmd = json.getInt("Cmd");
                int s32Ack = json.getInt("Ack");
                // Ack errors are shown only for these three commands. Other commands have no case
                // in the switch below, so they are dropped either way.
                if (s32Ack != 0 && (s32Cmd == 1101 || s32Cmd == 1201 || s32Cmd == 1202)) {
                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                    return false;
                }
                JSONArray array = json.optJSONArray("L");
                switch (s32Cmd) {
                    case 1101:
                        // Cleared before refilling, so a repeated 1101 reply replaces the list
                        // rather than adding to it; a missing L leaves the list empty.
                        m_listArea.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject area = array.getJSONObject(i);
                            AndroidHostAreaInfo info = new AndroidHostAreaInfo();
                            info.setName(area.optString("N"));
                            info.setNum(area.optInt("A"));
                            info.setStatus(area.optInt("S"));
                            info.setType(area.optInt("T"));
                            m_listArea.add(info);
                        }
                        // Chained here so the device list is fetched only after the areas are
                        // known, both on start and after an Add tap with no areas.
                        reqJson(1201, "JSON_CMD_DEV_LIST");
                        break;
                    case 1201:
                        m_listDev.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject dev = array.getJSONObject(i);
                            StructXmlParam param = new StructXmlParam();
                            param.setOptionName(dev.optString("N"));
                            param.setXmlVal(XmlDevice.setStrValue(dev.optString("I")));
                            param.setType(StructXmlParam.TYPE_NONE);
                            m_listDev.add(param);
                        }
                        m_adapterDev.notifyDataSetChanged();
                        break;
                    case 1202:
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        // A 1202 reply that reaches this point had Ack 0, since errors returned
                        // above, so the list is reloaded to include the new device.
                        reqJson(1201, "JSON_CMD_DEV_LIST");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
