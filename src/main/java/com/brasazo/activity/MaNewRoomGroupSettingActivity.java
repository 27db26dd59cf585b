/*
 * Loads the server's room list in pages, shows it as a single-choice list with the given room
 * pre-checked, and saves the chosen room for one device. onCreate asks for the room count. Its
 * reply clears m_listSpace and asks for the first page. Each page reply appends its rooms, asks
 * for more if the list is still short, and redraws the rows. The save button sends one 8455
 * request, and a successful reply closes the page.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新添加设备的房间 (IT_DEV_ID = 设备, IT_TYPE = 预选的房间, 可为空):
 * 读取房间 (8450/8451), 单选后保存 (8455 ServiceMessageJson.reqSetSpaceInfo), 成功后关闭。
 */
public class MaNewRoomGroupSettingActivity extends MaBaseActivity {

    /**
     * Device id from IT_DEV_ID, sent with the save request; null when the extra is absent.
     */
    private String m_strDevId;
    private SpaceInfo m_spaceSelect;        // 预选的房间
    private int m_s32Count;                 // 服务器的房间数
    /**
     * Rooms in row order; m_listName mirrors this list by index.
     */
    private List<SpaceInfo> m_listSpace = new ArrayList<>();
    private List<String> m_listName = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    private ListView m_lvRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        setBackButton();
        setTitle(getString(R.string.room_select));
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_spaceSelect = getIntent().getParcelableExtra("IT_TYPE");
        m_lvRoom = (ListView) findViewById(R.id.lv_setting);
        m_lvRoom.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, m_listName);
        m_lvRoom.setAdapter(m_adapter);
        Button btnSave = (Button) findViewById(R.id.btn_right);
        btnSave.setText(R.string.all_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row checked this is -1, so save closes the page without sending a
                // request. The bounds check also guards against a position past the list.
                int s32Pos = m_lvRoom.getCheckedItemPosition();
                if (s32Pos >= 0 && s32Pos < m_listSpace.size()) {
                    ServiceMessageJson.reqSetSpaceInfo(m_listSpace.get(s32Pos).getSpaceId(), m_strDevId);
                } else {
                    finish();
                }
            }
        });
        NetManage.getSingleton().registerHandler(m_handler);
        // Starts the load. The list stays empty until the first page reply arrives.
        ServiceMessageJson.regGetSpaceNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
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
                int s32Cmd = json.getInt("Cmd");
                int s32Ack = json.getInt("Ack");
                // Clearing on each count reply keeps a repeated reply from duplicating rooms.
                if (s32Cmd == 8450 && s32Ack == 0) {
                    m_s32Count = json.getInt("Count");
                    m_listSpace.clear();
                    ServiceMessageJson.regGetSpaceList(0);
                } else if (s32Cmd == 8451 && s32Ack == 0) {
                    JSONArray arrayRoom = json.getJSONArray("L");
                    for (int i = 0; i < arrayRoom.length(); i++) {
                        SpaceInfo spaceInfo = new SpaceInfo();
                        spaceInfo.setSpaceId(arrayRoom.getJSONObject(i).getInt("SpaceId"));
                        spaceInfo.setName(arrayRoom.getJSONObject(i).getString("Name"));
                        spaceInfo.setType(arrayRoom.getJSONObject(i).getInt("Type"));
                        m_listSpace.add(spaceInfo);
                    }
                    // Example: Count is 5 and a page brings 3 rooms, so the size is 3, the next
                    // page is requested with 3, and the 3 rooms are drawn now. A following page of
                    // 2 makes 5 and no further request is sent. An empty page stops the loop.
                    if (arrayRoom.length() > 0 && m_listSpace.size() < m_s32Count) {
                        ServiceMessageJson.regGetSpaceList(m_listSpace.size());
                    }
                    // Names are rebuilt from the whole list on each page, so rows are added as
                    // pages arrive.
                    m_listName.clear();
                    for (int i = 0; i < m_listSpace.size(); i++) {
                        m_listName.add(m_listSpace.get(i).getName());
                    }
                    m_adapter.notifyDataSetChanged();
                    // The pre-check matches by SpaceId and runs on every page, so it takes effect
                    // once the page holding that room has arrived.
                    for (int i = 0; m_spaceSelect != null && i < m_listSpace.size(); i++) {
                        if (m_listSpace.get(i).getSpaceId() == m_spaceSelect.getSpaceId()) {
                            m_lvRoom.setItemChecked(i, true);
                        }
                    }
                } else if (s32Cmd == 8455) {
                    // On failure the Ack text is shown and the page stays open, so the user can
                    // save again.
                    if (s32Ack == 0) {
                        ToastUtil.showTips(R.string.all_save_success);
                        finish();
                    } else {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                    }
                }
            } catch (Exception e) {
                // A reply without the expected fields is dropped without any message.
                e.printStackTrace();
            }
            return false;
        }
    });
}
