/*
 * Adds one attendance-device user or edits an existing one. onCreate reads the row number and the
 * device id, points the NetManage singleton at that device and registers m_handler. When editing,
 * it also asks for the one list entry at that row so the two fields can be prefilled. The save
 * button checks the id, then sends an add or edit request through reqUser. The reply arrives as
 * message 41482 and either fills the fields or, when an add or edit succeeds, returns RESULT_OK
 * and closes the screen.
 */
package com.ralmeza.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

/**
 * 考勤设备用户 添加/编辑. IT_POSITION -1 为添加, 否则为用户列表的行号 (编辑, 按行号从用户列表
 * 1721 取这一个用户). 命令与同组的删除 1724 同序: 1723 添加, 1725 编辑; 用户字段 I (编号), N (名称).
 */
public class SettingUserMangeEditAddActivity extends MaBaseActivity {

    /**
     * Holds -1 when adding; otherwise it is the list row, sent as Offset when loading and as Num
     * when editing.
     */
    private int m_s32Num;
    private String m_strDevId;
    private EditText m_etId;
    private EditText m_etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_user_mange_edit_add);
        setBackButton();
        m_s32Num = getIntent().getIntExtra("IT_POSITION", -1);
        setTitle(m_s32Num != -1 ? R.string.all_edit : R.string.all_add);
        // 用户列表不传设备编号, 取当前操作的设备
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // Without IT_DEV_ID the requests target the app's current control device.
        if (m_strDevId == null) {
            m_strDevId = MaApplication.getCtrlDevId();
        }
        m_etId = (EditText) findViewById(R.id.et_user_id);
        m_etName = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqSaveUser();
            }
        });

        // The device id and the handler are set before the prefill request goes out, so its reply
        // reaches m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        if (m_s32Num >= 0) {
            reqUser(1721, "JSON_CMD_ATTENDENCE_USER_LIST");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    // 添加或编辑
    private void reqSaveUser() {
        // Only the id is required; an empty name is sent as an empty N.
        if (m_etId.getText().toString().trim().isEmpty()) {
            ToastUtil.showTips(R.string.setting_attendance_userid_tips);
            return;
        }
        if (m_s32Num != -1) {
            reqUser(1725, "JSON_CMD_ATTENDENCE_USER_EDIT");
        } else {
            reqUser(1723, "JSON_CMD_ATTENDENCE_USER_ADD");
        }
    }

    private void reqUser(int s32Cmd, String strDef) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", s32Cmd);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", strDef);
            if (s32Cmd == 1721) {
                json.put("Offset", m_s32Num);
                json.put("Count", 1);
            } else if (s32Cmd != 1723) {
                json.put("Num", m_s32Num);
            }
            if (s32Cmd != 1721) {
                json.put("I", m_etId.getText().toString().trim());
                json.put("N", m_etName.getText().toString().trim());
            }
            NetManage.getSingleton().reqDeviceJsonNew(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 41482) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                int s32Cmd = json.getInt("Cmd");
                int s32Ack = json.getInt("Ack");
                // An Ack 0 list reply fills the fields from the first entry of L; an empty L
                // throws and is only logged.
                if (s32Cmd == 1721 && s32Ack == 0) {
                    JSONObject user = json.getJSONArray("L").getJSONObject(0);
                    m_etId.setText(user.optString("I"));
                    m_etName.setText(user.optString("N"));
                } else if (s32Cmd == 1723 || s32Cmd == 1725) {
                    if (s32Ack == 0) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        // RESULT_OK goes back to the calling screen before finish closes this one.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            return false;
        }
    });
}
