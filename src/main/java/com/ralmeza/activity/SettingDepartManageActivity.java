/*
 * Lists a device's attendance departments and lets the user open, add, edit or delete them.
 * onCreate registers m_handler with the NetManage singleton and sends three paged requests, for
 * shifts, passing rights and departments. Each reply arrives in m_handler, which appends the page
 * to its list and asks for the next page while the list is shorter than the reply's Total. The
 * department list feeds the adapter, while the passing-right and shift lists are only forwarded as
 * extras to SettingDepartEditAddActivity. A long press stores the row in m_selectItem and opens a
 * menu; delete records that row's object in m_delItem, and the 1729 reply removes it.
 */
package com.ralmeza.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogEdit;
import com.adapter.AdapterSettingMange;
import com.core.struct.StructCmdDevCodeRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDevice;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//部门管理
@SuppressLint("HandlerLeak")
public class SettingDepartManageActivity extends MaBaseActivity {
    /**
     * Adapter built in onCreate over m_arraryList, so every add, remove or clear of that list must
     * be followed by notifyDataSetChanged to keep the rows in step.
     */
    private AdapterSettingMange m_adapter;
    private ListView            m_listView;
    private Context             m_context;

    /**
     * Departments fetched so far, in reply order; its size is also the Offset of the next
     * department page request, so clearing it restarts paging from zero.
     */
    private ArrayList<StructDevice> m_arraryList;
    /**
     * Passing-right entries collected from 1736 replies; never shown here, only forwarded to the
     * editor as the IT_HMDATA extra.
     */
    private ArrayList<StructDevice> m_ListAccess;
    /**
     * Shift entries collected from 1741 replies; forwarded to the editor as the IT_PARA extra.
     */
    private ArrayList<StructDevice> m_ListShift;
    /**
     * Menu labels for the long-press dialog, rebuilt on each showDialogSelect call.
     */
    private List m_list;
    private Dialog m_dialog;
    /**
     * Row index of the last long-pressed department.
     */
    private int m_selectItem = 0;
    /**
     * Department chosen for deletion, held from the 1729 request until its reply, so the reply
     * removes that exact object even if m_selectItem has changed in between.
     */
    private StructDevice m_delItem;
    /**
     * Device id from the IT_DEV_ID extra, sent as Id in every request and forwarded to the editor.
     */
    private String m_strDevId;
    /**
     * Receives device replies routed through NetManage; only message type 41482 is handled,
     * carrying a JSON string in msg.obj whose Cmd field picks the list or action it answers.
     * Returning false lets the Handler's own handleMessage run as well, which for this plain
     * Handler does nothing.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unused")
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch (msg.what) {
                case 41482:

                    try {
                        String strJson = (String) msg.obj;
                        LogUtil.d("strJson = " + strJson);
                        JSONObject jsonObject = new JSONObject(strJson);

                        // A reply lacking Cmd or Ack throws JSONException, which is caught below
                        // and the message dropped.
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");

                        switch (s32Cmd) {
                            case 1726:  //部门列表
                                if (s32Ack == 0) {
                                    // Total is the device's full department count, compared below
                                    // with how many have been collected so far.
                                    int s32Total = jsonObject.getInt("Total");

                                    StructCmdDevCodeRes devHmList = JsonUtil
                                            .stringToClass((String) msg.obj, StructCmdDevCodeRes.class);

                                    StructDevice structDevice;

                                    // Each entry becomes a StructDevice with getZ() as its DevNo
                                    // and getN() as its name; pages are appended to the list,
                                    // never replacing it.
                                    for (int i = 0; i < devHmList.getL().size(); i++) {
                                        structDevice = new StructDevice();
                                        structDevice.setDevNo(devHmList.getL().get(i).getZ());
                                        structDevice.setName(devHmList.getL().get(i).getN());

                                        m_arraryList.add(structDevice);
                                    }

                                    int s32UserNum = m_arraryList.size();

                                    // Paging loop: each request asks for 5 from Offset equal to
                                    // the current size, so with Total 12 the replies bring the
                                    // list to 5, 10 and then 12, and the third reply sends no
                                    // further request.
                                    if (s32UserNum < s32Total) {
                                        reqGetDepartListData();
                                    }

                                    // Refreshes after every page, so the list grows on screen page
                                    // by page.
                                    m_adapter.notifyDataSetChanged();
                                }
                                break;
                            case 1736:  //通行权限列表
                                if (s32Ack == 0) {
                                    int s32Total = jsonObject.getInt("Total");

                                    StructCmdDevCodeRes devHmList = JsonUtil
                                            .stringToClass((String) msg.obj, StructCmdDevCodeRes.class);

                                    StructDevice structDevice;

                                    for (int i = 0; i < devHmList.getL().size(); i++) {
                                        structDevice = new StructDevice();
                                        structDevice.setDevNo(devHmList.getL().get(i).getZ());
                                        structDevice.setName(devHmList.getL().get(i).getN());

                                        m_ListAccess.add(structDevice);
                                    }

                                    int s32UserNum = m_ListAccess.size();

                                    // Same paging as the department reply but against
                                    // m_ListAccess, with no adapter refresh because this list is
                                    // not displayed.
                                    if (s32UserNum < s32Total) {
                                        reqGetPassingListData();
                                    }

                                }
                                break;
                            case 1741:  //班次列表
                                if (s32Ack == 0) {
                                    int s32Total = jsonObject.getInt("Total");

                                    StructCmdDevCodeRes devHmList = JsonUtil
                                            .stringToClass((String) msg.obj, StructCmdDevCodeRes.class);

                                    StructDevice structDevice;

                                    for (int i = 0; i < devHmList.getL().size(); i++) {
                                        structDevice = new StructDevice();
                                        structDevice.setDevNo(devHmList.getL().get(i).getZ());
                                        structDevice.setName(devHmList.getL().get(i).getN());

                                        m_ListShift.add(structDevice);
                                    }

                                    int s32UserNum = m_ListShift.size();

                                    // Shift pages follow the same rule, continuing from
                                    // m_ListShift.size() until Total is reached.
                                    if (s32UserNum < s32Total) {
                                        reqGetShiftListData();
                                    }

                                }
                                break;
                            case 1729:     //部门删除
                                if (s32Ack == 0) {
                                    // Removes the object captured in reqDelDepartManage; a
                                    // non-zero Ack leaves the list unchanged and only shows a
                                    // failure tip.
                                    m_arraryList.remove(m_delItem);
                                    m_adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return false;
                default:
                    return false;

            }
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_all);
        setBackButton();
        m_context = this;

        // Title and device id come from the launching Intent; the id is handed to NetManage before
        // any request is sent.
        CharSequence title = getIntent().getStringExtra("IT_TITLE");
        setTitle(title);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Registration must come before the requests at the end of onCreate, or their replies
        // would not reach this screen.
        NetManage.getSingleton().registerHandler(m_handler);

        // Lists are created before the adapter and before any request, since the handler and the
        // Offset fields read them.
        m_arraryList = new ArrayList<StructDevice>();
        m_ListAccess = new ArrayList<StructDevice>();
        m_ListShift = new ArrayList<StructDevice>();

        m_listView = (ListView) findViewById(R.id.lv_setting);

        // The adapter is given m_arraryList itself, which the handler later fills.
        m_adapter = new AdapterSettingMange(m_context, true, m_arraryList);
        m_adapter.initIcon(3);
        m_listView.setAdapter(m_adapter);

        // A tap opens the editor for that department: IT_POSITION carries its DevNo rather than
        // the row index, together with the current department count and both lookup lists.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(m_context, SettingDepartEditAddActivity.class);
                intent.putExtra("IT_POSITION", m_arraryList.get(position).getDevNo());
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_NUM", m_arraryList.size());
                intent.putExtra("IT_HMDATA", m_ListAccess);
                intent.putExtra("IT_PARA", m_ListShift);
                // Request code 100; any RESULT_OK from the editor triggers a full reload in
                // onActivityResult.
                startActivityForResult(intent, 100);
            }
        });

        m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Remembered for the dialog, which offers only delete for row 0.
                m_selectItem = position;

                showDialogSelect();

                return true;
            }
        });

        // Add button: IT_POSITION -1 marks a new department instead of one to load.
        findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(m_context, SettingDepartEditAddActivity.class);
                intent.putExtra("IT_POSITION", -1);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_NUM", m_arraryList.size());
                intent.putExtra("IT_HMDATA", m_ListAccess);
                intent.putExtra("IT_PARA", m_ListShift);
                startActivityForResult(intent, 100);

            }
        });

        // Three independent first-page requests; each Cmd fills its own list, so the order in
        // which replies arrive does not matter.
        reqGetShiftListData();
        reqGetPassingListData();
        reqGetDepartListData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers on every return to the foreground, so replies reach this screen again after
        // another screen has registered its own handler.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing first makes the next request's Offset 0, so the whole department list is
        // refetched and deleted or renamed entries disappear; any request code is treated the
        // same.
        if (resultCode == RESULT_OK) {
            m_arraryList.clear();
            m_adapter.notifyDataSetChanged();
            reqGetDepartListData();
        }
    }

    //获取部门列表数据
    public void reqGetDepartListData() {
        // Asks for the next page of up to 5 departments starting at m_arraryList.size(); any
        // exception while building or sending is printed and no request goes out.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Cmd", 1726);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Offset", m_arraryList.size());
            jsonObject.put("Count", 5);
            jsonObject.put("Def", "JSON_CMD_ATTENDENCE_DEPARTMENT_LIST");

            byte[] bufSend = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bufSend);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取通行权限列表数据
    public void reqGetPassingListData() {
        // Same request shape for passing rights, paged by m_ListAccess.size().
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Cmd", 1736);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Offset", m_ListAccess.size());
            jsonObject.put("Count", 5);
            jsonObject.put("Def", "JSON_CMD_ATTENDENCE_PASSING_RIGHT_LIST");

            byte[] bufSend = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bufSend);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取班次列表数据
    public void reqGetShiftListData() {
        // Same request shape for shifts, paged by m_ListShift.size().
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Cmd", 1741);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Offset", m_ListShift.size());
            jsonObject.put("Count", 5);
            jsonObject.put("Def", "JSON_CMD_ATTENDENCE_SHIFT_MODE_LIST");

            byte[] bufSend = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bufSend);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a delete for the long-pressed department; User here is the logged-in account from
     * MaApplication rather than 0 as in the list requests, and Num is the department's DevNo.
     */
    public void reqDelDepartManage() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Cmd", 1729);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_ATTENDENCE_DEPARTMENT_DEL");
            // m_delItem is set before sending so the 1729 reply knows what to remove; an
            // out-of-range m_selectItem throws into the catch below and nothing is sent.
            m_delItem = m_arraryList.get(m_selectItem);
            jsonObject.put("Num", m_delItem.getDevNo());

            byte[] bufSend = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bufSend);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the long-press menu: row 0 offers only delete, every other row offers edit
     * then delete, an ordering the click handler relies on when mapping positions to actions.
     */
    private void showDialogSelect() {
        m_list = new ArrayList();

        if(m_selectItem==0){
            m_list.add(getString(R.string.all_del));
        }else{
            m_list.add(getString(R.string.all_edit));
            m_list.add(getString(R.string.all_del));
        }

        // A new Dialog is created on each call, replacing the earlier m_dialog reference.
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);

        View view = View.inflate(m_context, R.layout.dialog_list, null);
        BaseAdapter adapter = new AdapterDialogEdit(m_context, m_list);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        View viewLine = view.findViewById(R.id.view);

        // The shared dialog layout's title and divider are hidden for this menu.
        tvTitle.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // the edit entry only exists when the list holds more than the delete entry
                if(m_selectItem != 0 && position == 0){
                    Intent intent = new Intent();
                    // Edit from this menu opens the department editor with the department's DevNo,
                    // the same as a plain tap.
                    intent.setClass(m_context, SettingDepartEditAddActivity.class);
                    intent.putExtra("IT_POSITION", m_arraryList.get(m_selectItem).getDevNo());
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_NUM", m_arraryList.size());
                    intent.putExtra("IT_HMDATA", m_ListAccess);
                    intent.putExtra("IT_PARA", m_ListShift);
                    startActivityForResult(intent, 100);
                }else{
                    // Reached for the single entry shown on row 0 and for the second entry on
                    // other rows, both of which are delete.
                    reqDelDepartManage();
                }
                // Dismissed in both branches once the action has started.
                m_dialog.dismiss();
            }
        });

        m_dialog.setContentView(view);
        Window dialogWindow = m_dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Fixed width of 250 dp, height wrapping the menu entries, centred on screen.
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
        // Transparent window background, so only the inflated layout is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.show();
        adapter.notifyDataSetChanged();
    }
}
