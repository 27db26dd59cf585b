/*
 * Lists the passed device rows with check boxes. On save it sends one room-assignment request per
 * checked row and keeps the number of replies still due in m_s32Wait. The handler counts down each
 * successful 8455 reply and closes the page when the count reaches zero. The first failure sets
 * the count to zero, so any later replies are ignored. finish sets the result, whichever way the
 * page closes.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 为房间选择设备: IT_TYPE = 房间 (SpaceInfo), IT_PARA = 不在该房间的设备行。
 * 勾选后保存, 每个设备发 8455 (ServiceMessageJson.reqSetSpaceInfo); 全部成功后关闭。
 * 总是返回 RESULT_OK 与 IT_PARA = [房间], 设备列表随之重新读取房间与设备。
 */
public class MaNewRoomGroupSelectDevActivity extends MaBaseActivity {

    private SpaceInfo m_spaceInfo;
    /**
     * Row order here matches list positions, which is how a checked position maps back to its
     * DevId.
     */
    private List<HashMap<String, Object>> m_listDev;
    private ListView m_lvDev;
    private int m_s32Wait;                  // 还未回复的 8455 数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        setBackButton();
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        m_listDev = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_PARA");
        if (m_listDev == null) {
            m_listDev = new ArrayList<>();
        }
        setTitle(m_spaceInfo == null ? "" : m_spaceInfo.getName());
        List<String> listName = new ArrayList<>();
        for (HashMap<String, Object> hmDev : m_listDev) {
            // Each row shows the alias followed by the device id in brackets.
            listName.add(hmDev.get("DevAlias") + " (" + hmDev.get("DevId") + ")");
        }
        m_lvDev = (ListView) findViewById(R.id.lv_setting);
        m_lvDev.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        m_lvDev.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, listName));
        Button btnSave = (Button) findViewById(R.id.btn_right);
        btnSave.setText(R.string.all_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions that were never toggled are absent from the array and read as false.
                SparseBooleanArray arrayChecked = m_lvDev.getCheckedItemPositions();
                // Reset here, so a second press of save starts a fresh count.
                m_s32Wait = 0;
                // With no room given, nothing is sent and the "please select" tip appears.
                for (int i = 0; m_spaceInfo != null && i < m_listDev.size(); i++) {
                    if (arrayChecked.get(i)) {
                        m_s32Wait++;
                        // Each row's DevId is read as a String for the request.
                        ServiceMessageJson.reqSetSpaceInfo(m_spaceInfo.getSpaceId(), (String) m_listDev.get(i).get("DevId"));
                    }
                }
                if (m_s32Wait == 0) {
                    ToastUtil.showTips(R.string.all_please_select_dev);
                }
            }
        });
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered again each time this page comes back to the front.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void finish() {
        // Always RESULT_OK, even when the user backs out without saving. The list holds the room,
        // or is empty when none was given.
        ArrayList<SpaceInfo> listSpace = new ArrayList<>();
        if (m_spaceInfo != null) {
            listSpace.add(m_spaceInfo);
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("IT_PARA", listSpace);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 12287) {
                ToastUtil.showTips(R.string.all_network_timeout);
            }
            if (msg.what != 4661) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                // 8455 replies are ignored when no save is pending, for example after a failure
                // has set the count to zero.
                if (json.getInt("Cmd") == 8455 && m_s32Wait > 0) {
                    // Example: three checked rows set m_s32Wait to 3. Two Ack 0 replies bring it
                    // to 1, and the third brings it to 0 and closes the page. A non-zero Ack at
                    // any point sets it to 0 and shows the error, so the page stays open and later
                    // replies are dropped.
                    if (json.getInt("Ack") != 0) {
                        m_s32Wait = 0;
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(json.getInt("Ack")));
                    } else if (--m_s32Wait == 0) {
                        ToastUtil.showTips(R.string.all_save_success);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
