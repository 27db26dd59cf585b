/*
 * Creates or edits one position: IT_POSITION -1 means add, any other value is the position number
 * to load and edit. Element 0 of m_arrayList holds the position's seven-entry day list, filled
 * with zeros for a new position or appended from the 1732 info reply when editing, and the adapter
 * draws it alongside m_ListAccess. Picking a day through the adapter callback opens
 * SettingSelectManageActivity, and its result writes the chosen DevNo into that day. Saving sends
 * 1735 for edit or 1733 for add, and a successful reply returns RESULT_OK and closes the screen.
 */
package com.ralmeza.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdaptDepartPost;
import com.core.struct.StructCmdDepartManageRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDevice;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DailogUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPositionEditAddActivity extends MaBaseActivity {
    private Context            m_context;
    /**
     * Raw list shared with the adapter; only element 0, the list of seven day values, is read or
     * written.
     */
    private List               m_arrayList;
    private ImageView          m_left, m_right;
    private ListView           m_lvDepart;
    private AdaptDepartPost m_adaptDepart;
    private TextView           m_tvName;
    /**
     * Position number from IT_POSITION, or -1 when adding; it decides between edit and add on
     * save.
     */
    private int                m_num;
    private String             m_strDevId;
    /**
     * Day slot last chosen through the adapter callback, written into in onActivityResult.
     */
    private int m_position;
    /**
     * Picker type last opened by the callback: 0 for passing rights, any other value for
     * schedules.
     */
    private int m_type;

    /**
     * Passing-right entries handed over as IT_HMDATA; null if the extra is absent.
     */
    private ArrayList<StructDevice> m_ListAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_position_add_edit);
        m_context = this;

        m_left = (ImageView) findViewById(R.id.iv_left);
        m_left.setOnClickListener(m_onclickLister);

        m_right = (ImageView) findViewById(R.id.iv_right);
        m_right.setOnClickListener(m_onclickLister);

        m_lvDepart = (ListView) findViewById(R.id.lv_position);

        findViewById(R.id.ly_name).setOnClickListener(m_onclickLister);

        m_tvName = (TextView) findViewById(R.id.tv_position_name);

        m_num = getIntent().getIntExtra("IT_POSITION", -1);
        int s32DevNum = getIntent().getIntExtra("IT_DEV_NUM", 0);
        boolean isEdit = false;
        if (m_num != -1) {
            isEdit = true;
        }


        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        // Points NetManage at this device and routes replies here; the department screen
        // re-registers its own handler when it resumes.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        m_ListAccess = (ArrayList<StructDevice>) getIntent().getSerializableExtra("IT_HMDATA");

        m_arrayList = new ArrayList();
        //list的第一个元素存为该岗位的打卡日期
        if (isEdit) {
            setTitle(R.string.all_edit);
        } else {
            setTitle(R.string.all_add);
            // A new position starts with seven zero day values.
            ArrayList item = new ArrayList();
            for (int i = 0; i < 7; i++) {
                item.add(0);

            }
            m_arrayList.add(item);
        }


        // Edit mode loads the name and day list; until that reply arrives m_arrayList stays empty.
        if (m_num >= 0) {
            reqGetInfoPositiontMode();
        }


        m_adaptDepart = new AdaptDepartPost(m_context, m_arrayList, m_ListAccess);
        m_lvDepart.setAdapter(m_adaptDepart);
        // The adapter reports a tapped item as s32What (picker type) and s32Num (day slot); both
        // are kept in fields because onActivityResult needs them and the picker's result does not
        // carry them.
        m_adaptDepart.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32What, int s32Num, String str) {
                m_type = s32What;
                m_position = s32Num;

                Intent intent = new Intent();
                intent.setClass(m_context, SettingSelectManageActivity.class);
                intent.putExtra("IT_TYPE", s32What);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                // Type 0 shows the passing-limit title, every other type the schedule title.
                if (s32What == 0) {
                    intent.putExtra("IT_TITLE", getString(R.string.setting_depart_limit));
                } else {
                    intent.putExtra("IT_TITLE", getString(R.string.setting_depart_schedu));
                }

                // Request code 100 matches the check in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // num indexes the list the picker returns: num 1 with m_position 2 stores the DevNo of
            // the second returned entry in day slot 2, and only type 0 results change the day
            // list.
            int num = data.getIntExtra("IT_POSITION", -1);
            ArrayList list = (ArrayList) m_arrayList.get(0);
            ArrayList listSelect = (ArrayList) data.getSerializableExtra("IT_HMDATA");
            if (m_type == 0) {
                list.set(m_position, ((StructDevice) listSelect.get(num)).getDevNo());
                m_adaptDepart.notifyDataSetChanged();
            }
            m_arrayList.set(0, list);

        }
    }

    View.OnClickListener m_onclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
                // Save: m_num decides whether this is an edit or an add.
                case R.id.iv_right:
                    if (m_num != -1) {
                        reqEditPositiontMode();
                    } else {
                        reqAddPositionMode();
                    }

                    break;
                case R.id.ly_name:
                    ShowEditDialog();
                    break;
            }

        }
    };

    /**
     * Requests the stored name and day list for position m_num; the reply is handled under 1732.
     */
    private void reqGetInfoPositiontMode() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Cmd", 1732);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Num", m_num);

            jsonObject.put("Def", " JSON_CMD_ATTENDENCE_POSITION_INFO");

            byte[] bufSend = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bufSend);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqEditPositiontMode() {
        // Until the info reply arrives there is no day list to send, so saving does nothing.
        if (m_arrayList.isEmpty()) {
            return;
        }
        ArrayList list = (ArrayList) m_arrayList.get(0);
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Cmd", 1735);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Num", m_num);
            jsonObject.put("Name", m_tvName.getText().toString().trim());
            // The day list is sent as a JSON array under PassingRightDay, in slot order.
            jsonObject.put("PassingRightDay", new JSONArray(list));


            jsonObject.put("Def", " JSON_CMD_ATTENDENCE_POSITION_EDIT");

            byte[] bufSend = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bufSend);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqAddPositionMode() {
        // In add mode element 0 always exists, set up in onCreate.
        ArrayList list = (ArrayList) m_arrayList.get(0);
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Cmd", 1733);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Name", m_tvName.getText().toString().trim());
            jsonObject.put("PassingRightDay", new JSONArray(list));


            jsonObject.put("Def", " JSON_CMD_ATTENDENCE_POSITION_ADD");

            byte[] bufSend = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bufSend);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch (msg.what) {
                case 41482:

                    try {
                        String strJson = (String) msg.obj;
                        LogUtil.d("strJson = " + strJson);
                        JSONObject jsonObject = new JSONObject(strJson);

                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");

                        switch (s32Cmd) {
                            case 1732:  //岗位信息
                                if (s32Ack == 0) {
                                    StructCmdDepartManageRes devHmList = JsonUtil.stringToClass((String) msg.obj, StructCmdDepartManageRes.class);
                                    m_tvName.setText(devHmList.getName());
                                    // Appended rather than set: in edit mode the list is empty
                                    // until this reply, so the day list becomes element 0.
                                    m_arrayList.add(devHmList.getPassingRightDay());
                                    m_adaptDepart.notifyDataSetChanged();
                                }
                                break;
                            case 1733:
                            case 1735:
                                // Add and edit share one outcome: success returns RESULT_OK to the
                                // caller and closes, failure keeps the screen open for another
                                // try.
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    setResult(RESULT_OK);
                                    finish();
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

    //弹窗
    private void ShowEditDialog() {
        // Prefilled with the current name; a confirmed change is kept only in m_tvName and reaches
        // the device on the next save.
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);

        View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
        new DailogUtil().setDailog(dialog, view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.all_name);
        final EditText edtName = (EditText) view.findViewById(R.id.et_edit_name);
        edtName.setText(m_tvName.getText());

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves the name untouched.
                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                m_tvName.setText(edtName.getText().toString());

            }
        });
    }
}
