/*
 * Reads a host's area list from the device over JSON, shows it, and renames an area through a
 * dialog. onCreate sets the device id on NetManage, registers the handler and sends the list
 * request. A list reply rebuilds two parallel lists: m_listArea holds the area data and
 * m_listParam holds the adapter rows. A rename reply marks the page changed and asks for the list
 * again. sendJson builds both kinds of request; a null info selects the list form.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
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
 * 防区设置: the areas of a host (1101 JSON_CMD_AREA_LIST, L[] of N name / A number / S status /
 * T type); a tap renames one with 1104 JSON_CMD_AREA_EDIT. Returns RESULT_OK after a change so
 * the video page reloads its areas.
 */
public class MaNewRoomJsonActivity extends MaBaseActivity {
    /**
     * Target device id from IT_DEV_ID; set on NetManage and sent as Id in every request.
     */
    private String m_strDevId;
    /**
     * Index i here and in m_listParam is the same area, so a row tap can look up the area by its
     * position.
     */
    private List<AndroidHostAreaInfo> m_listArea = new ArrayList<>();
    private List<StructXmlParam> m_listParam = new ArrayList<>();
    private AdapterXmlParam m_adapterArea;
    private boolean m_bIsChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_area);
        setBackButton();
        findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_adapterArea = new AdapterXmlParam(this, m_listParam);
        ListView lvArea = findViewById(R.id.lv_setting_system);
        lvArea.setAdapter(m_adapterArea);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                showEditName(m_listArea.get(s32Position));
            }
        });

        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqAreaList();
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        // Here the handler is registered before super.onResume runs.
        super.onResume();
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after a successful rename. Otherwise the result is left at
        // Android's default, RESULT_CANCELED.
        if (m_bIsChanged) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    /**
     * The dialog starts with the current name. Sure sends the trimmed text as it is, even when
     * empty; Cancel sends nothing.
     */
    private void showEditName(final AndroidHostAreaInfo info) {
        final EditText etName = new EditText(this);
        etName.setText(info.getName());
        new AlertDialog.Builder(this).setTitle(R.string.all_name).setView(etName)
                .setNegativeButton(R.string.all_cancel, null)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqEditArea(info, etName.getText().toString().trim());
                    }
                }).show();
    }

    private void reqAreaList() {
        sendJson(1101, "JSON_CMD_AREA_LIST", null, null);
    }

    private void reqEditArea(AndroidHostAreaInfo info, String strName) {
        sendJson(1104, "JSON_CMD_AREA_EDIT", info, strName);
    }

    /**
     * Id is the device and User is the logged-in account. The list form sends count 100 and Offset
     * 0, and no later page is requested. The edit form sends the new name as N with the area's
     * current A, S and T, so only the name differs. Any exception is printed and nothing is sent.
     */
    private void sendJson(int s32Cmd, String strDef, AndroidHostAreaInfo info, String strName) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", s32Cmd);
            json.put("Id", m_strDevId);
            json.put("User", MaApplication.getAccount());
            json.put("Def", strDef);
            if (info == null) {
                json.put("count", 100);
                json.put("Offset", 0);
            } else {
                json.put("N", strName);
                json.put("A", info.getNum());
                json.put("S", info.getStatus());
                json.put("T", info.getType());
            }
            NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages 41226 and 41482 are parsed; all others pass through and return false.
            if (msg.what != 41226 && msg.what != 41482) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                int s32Cmd = json.getInt("Cmd");
                int s32Ack = json.getInt("Ack");
                // Replies to other commands are returned untouched.
                if (s32Cmd != 1101 && s32Cmd != 1104) {
                    return false;
                }
                // A non-zero Ack for either command shows the error and leaves both lists as they
                // were.
                if (s32Ack != 0) {
                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                } else if (s32Cmd == 1104) {
                    m_bIsChanged = true;
                    ToastUtil.showTips(R.string.all_ctrl_success);
                    reqAreaList();
                } else {
                    // Both lists are cleared and refilled in the same loop, so their indexes stay
                    // aligned.
                    m_listArea.clear();
                    m_listParam.clear();
                    JSONArray array = json.getJSONArray("L");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject area = array.getJSONObject(i);
                        AndroidHostAreaInfo info = new AndroidHostAreaInfo();
                        info.setName(area.getString("N"));
                        info.setNum(area.getInt("A"));
                        info.setStatus(area.getInt("S"));
                        info.setType(area.getInt("T"));
                        m_listArea.add(info);
                        StructXmlParam param = new StructXmlParam();
                        param.setOptionName(info.getName());
                        // Each row shows the area name as its label and the area number, through
                        // setS32Value, as its value, as an edit-type row.
                        param.setXmlVal(XmlDevice.setS32Value(info.getNum()));
                        param.setType(StructXmlParam.TYPE_EDIT);
                        m_listParam.add(param);
                    }
                    m_adapterArea.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
