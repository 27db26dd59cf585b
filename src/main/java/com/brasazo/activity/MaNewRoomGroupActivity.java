/*
 * Shows the rooms passed in, with a device count on each row, and lets the user add, rename or
 * delete a room through server JSON requests. Each change goes out through reqSpace. A success
 * reply in the handler asks for the room count again. That reply starts paged list requests, which
 * fill m_listLoad until the last page replaces m_listSpace and the rows are redrawn. m_listSpace
 * and m_listName must stay aligned by index, because a row tap looks up the room by its list
 * position. finish hands back whatever list is current at close.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.MaApplication;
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
import java.util.HashMap;
import java.util.List;

/**
 * 房间管理: IT_HMDATA = 房间列表 (第 0 项为 "全部设备", SpaceId 0), IT_PARA = 全部设备行。
 * 每个房间显示其设备数 (设备行的 Space); 可添加、改名、删除房间 (服务器 JSON 8452/8453/8454),
 * 改动后重新读取房间 (8450/8451)。关闭时总是返回 IT_PARA = 房间列表 (有改动时 RESULT_OK)。
 */
public class MaNewRoomGroupActivity extends MaBaseActivity {

    /**
     * Rooms in row order, so a ListView position is an index here. Item 0 is the SpaceId 0 entry
     * when the caller supplies one.
     */
    private ArrayList<SpaceInfo> m_listSpace;
    /**
     * Pages of a reload are collected here, so the visible list is swapped only once, after the
     * last page arrives.
     */
    private ArrayList<SpaceInfo> m_listLoad = new ArrayList<>();
    /**
     * Device rows from the caller, used only for counting. If the extra is absent this is null and
     * every count is 0.
     */
    private List<HashMap<String, Object>> m_listDev;
    /**
     * Backing list of m_adapter; updateList rebuilds it in step with m_listSpace.
     */
    private List<String> m_listName = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    /**
     * Set by any successful add, rename or delete; finish uses it to pick the result code.
     */
    private boolean m_bIsChanged;
    private int m_s32Count;                 // 服务器的房间数 (不含第 0 项)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        setBackButton();
        setTitle(getString(R.string.room_management));
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        // The list is copied, so a later reload replaces this page's list without touching the
        // caller's extra.
        ArrayList<SpaceInfo> listIn = getIntent().getParcelableArrayListExtra("IT_HMDATA");
        m_listSpace = listIn == null ? new ArrayList<SpaceInfo>() : new ArrayList<>(listIn);
        m_listDev = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_PARA");
        Button btnAdd = (Button) findViewById(R.id.btn_right);
        btnAdd.setText(R.string.room_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog(null);
            }
        });
        ListView lvRoom = (ListView) findViewById(R.id.lv_setting);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listName);
        lvRoom.setAdapter(m_adapter);
        lvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the SpaceId 0 row does nothing, so that entry can never be renamed or
                // deleted.
                if (m_listSpace.get(position).getSpaceId() != 0) {
                    showRoomDialog(m_listSpace.get(position));
                }
            }
        });
        // The first drawing uses only the caller's data. No server request is sent until a change
        // succeeds.
        updateList();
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
        Intent intent = new Intent();
        // The list is returned even when nothing changed. A new list is built so the extra holds
        // the rows as they are at close.
        intent.putParcelableArrayListExtra("IT_PARA", new ArrayList<>(m_listSpace));
        setResult(m_bIsChanged ? RESULT_OK : RESULT_CANCELED, intent);
        super.finish();
    }

    /**
     * For each room, counts the device rows whose Space, compared as text, equals the SpaceId; the
     * SpaceId 0 row counts every row. Example: rows with Space "3", "3" and "5" give room 3 "
     * (2)", room 5 " (1)" and the SpaceId 0 row " (3)". Comparing through String.valueOf matches
     * whether Space holds a number or a string.
     */
    private void updateList() {
        m_listName.clear();
        for (SpaceInfo spaceInfo : m_listSpace) {
            int s32Num = 0;
            for (int i = 0; m_listDev != null && i < m_listDev.size(); i++) {
                if (spaceInfo.getSpaceId() == 0 || String.valueOf(spaceInfo.getSpaceId()).equals(String.valueOf(m_listDev.get(i).get("Space")))) {
                    s32Num++;
                }
            }
            m_listName.add(spaceInfo.getName() + " (" + s32Num + ")");
        }
        // The adapter reads m_listName directly, so it must be notified after the list is
        // refilled.
        m_adapter.notifyDataSetChanged();
    }

    private void showRoomDialog(final SpaceInfo spaceInfo) {
        // which 0 opens the rename dialog; any other item sends the delete request.
        String[] arrayItem = {getString(R.string.all_edit), getString(R.string.all_del)};
        new AlertDialog.Builder(this).setTitle(spaceInfo.getName()).setItems(arrayItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showNameDialog(spaceInfo);
                } else {
                    // Delete passes no name, so reqSpace leaves out Name and Type and sends only
                    // the SpaceId.
                    reqSpace(8454, "JSON_SERVER_DEL_SPACE", spaceInfo.getSpaceId(), null);
                }
            }
        }).show();
    }

    /**
     * 输入房间名称: spaceInfo 为 null 时添加, 否则改名
     */
    private void showNameDialog(final SpaceInfo spaceInfo) {
        final EditText etName = new EditText(this);
        etName.setHint(R.string.all_name);
        if (spaceInfo != null) {
            etName.setText(spaceInfo.getName());
        }
        new AlertDialog.Builder(this).setTitle(spaceInfo == null ? R.string.room_add : R.string.all_edit).setView(etName)
                .setNegativeButton(R.string.all_cancel, null)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = etName.getText().toString().trim();
                        // A blank name closes the dialog without sending anything.
                        if (strName.isEmpty()) {
                            return;
                        }
                        if (spaceInfo == null) {
                            // A SpaceId of -1 makes reqSpace leave SpaceId out of the add request.
                            reqSpace(8452, "JSON_SERVER_ADD_SPACE", -1, strName);
                        } else {
                            reqSpace(8453, "JSON_SERVER_EDIT_SPACE", spaceInfo.getSpaceId(), strName);
                        }
                    }
                }).show();
    }

    /**
     * 房间的添加 / 修改 / 删除 (服务器 JSON, 形式同 ServiceMessageJson.reqSetSpaceInfo)
     */
    private void reqSpace(int s32Cmd, String strDef, int s32SpaceId, String strName) {
        // Builds one JSON object: Cmd and Def from the caller, a fixed Id and User, and the
        // logged-in account. SpaceId is added only when it is 0 or more, and Name with Type 1 only
        // when a name is given. The object is sent through reqServerJson with 60958. Any exception
        // is printed and nothing else happens, so the user sees no message.
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", s32Cmd);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", strDef);
            json.put("Account", MaApplication.getAccount());
            if (s32SpaceId >= 0) {
                json.put("SpaceId", s32SpaceId);
            }
            if (strName != null) {
                json.put("Name", strName);
                json.put("Type", 1);
            }
            NetManage.getSingleton().reqServerJson(json.toString().getBytes(), 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Shows the timeout tip, then continues. Because 12287 is not 4661, the message is
            // then returned unparsed.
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
                // Replies to the three change commands. On success the page is marked changed and
                // the room-count request starts a reload; on failure the text DeviceUtil gives for
                // the Ack is shown.
                if (s32Cmd >= 8452 && s32Cmd <= 8454) {
                    if (s32Ack == 0) {
                        m_bIsChanged = true;
                        ServiceMessageJson.regGetSpaceNum();
                    } else {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                    }
                } else if (s32Cmd == 8450 && s32Ack == 0) {
                    // A count reply restarts m_listLoad. It keeps the current SpaceId 0 entry at
                    // index 0, because Count leaves that entry out. Then it asks for the first
                    // page.
                    m_s32Count = json.getInt("Count");
                    SpaceInfo spaceAll = m_listSpace.isEmpty() ? null : m_listSpace.get(0);
                    m_listLoad = new ArrayList<>();
                    if (spaceAll != null && spaceAll.getSpaceId() == 0) {
                        m_listLoad.add(spaceAll);
                    }
                    ServiceMessageJson.regGetSpaceList(0);
                } else if (s32Cmd == 8451 && s32Ack == 0) {
                    // Each page appends its rooms after whatever is already in m_listLoad.
                    JSONArray arrayRoom = json.getJSONArray("L");
                    for (int i = 0; i < arrayRoom.length(); i++) {
                        SpaceInfo spaceInfo = new SpaceInfo();
                        spaceInfo.setSpaceId(arrayRoom.getJSONObject(i).getInt("SpaceId"));
                        spaceInfo.setName(arrayRoom.getJSONObject(i).getString("Name"));
                        spaceInfo.setType(arrayRoom.getJSONObject(i).getInt("Type"));
                        m_listLoad.add(spaceInfo);
                    }
                    // s32Have is the number of rooms loaded from the server, not counting a
                    // leading SpaceId 0 entry. Example: Count is 5 and the first page brings 3
                    // rooms, so the size is 4, s32Have is 3, and the next request passes 3. A
                    // second page of 2 makes s32Have 5, so the list is swapped in and redrawn. An
                    // empty page also ends the loop.
                    int s32Have = m_listLoad.size() - (m_listLoad.isEmpty() || m_listLoad.get(0).getSpaceId() != 0 ? 0 : 1);
                    if (arrayRoom.length() > 0 && s32Have < m_s32Count) {
                        ServiceMessageJson.regGetSpaceList(s32Have);
                    } else {
                        m_listSpace = new ArrayList<>(m_listLoad);
                        updateList();
                    }
                }
            } catch (Exception e) {
                // A reply without Cmd, Ack, Count or L lands here and is dropped without any
                // message.
                e.printStackTrace();
            }
            return false;
        }
    });
}
