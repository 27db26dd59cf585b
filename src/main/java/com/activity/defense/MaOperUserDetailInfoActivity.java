/*
 * Adds a new operator account or edits an existing one on the server, using JSON requests sent
 * with reqServerJson. onCreate reads EDIT, UID and IT_AREA_ID; in edit mode it locks the ID field
 * and sends CMD_QUERY, and showUser copies the returned account into the form. reqSave checks the
 * form and sends CMD_ADD or CMD_EDIT built by newReq. m_handler finishes with RESULT_OK only when
 * that reply's Ack is 0; otherwise the form stays open.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 操作员账号详情: 无 EDIT 时新增账号 (8520 ADD_ACCOUNT); EDIT 时按 UID 读出 (8524) 并修改 (8522 EDIT_ACCOUNT).
 * 成功返回 RESULT_OK, 列表随之刷新
 */
public class MaOperUserDetailInfoActivity extends MaBaseActivity {
    private static final int CMD_ADD = 8520, CMD_EDIT = 8522, CMD_QUERY = 8524;

    private EditText m_etUserId, m_etName, m_etPwd, m_etPhone, m_etRemark;
    private boolean m_bIsEdit;
    private String m_strUid;
    /**
     * Area sent with each save; a 0 from the intent lets showUser take the area from the queried
     * account instead.
     */
    private int m_s32AreaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_oper_user_detail_info);
        setBackButton();
        m_bIsEdit = getIntent().getBooleanExtra("EDIT", false);
        m_strUid = getIntent().getStringExtra("UID");
        m_s32AreaId = getIntent().getIntExtra("IT_AREA_ID", 0);
        setTitle(m_bIsEdit ? R.string.oper_user_info_edit : R.string.all_add);
        m_etUserId = (EditText) findViewById(R.id.et_user_id);
        m_etName = (EditText) findViewById(R.id.et_name);
        m_etPwd = (EditText) findViewById(R.id.et_pwd);
        m_etPhone = (EditText) findViewById(R.id.et_phone);
        m_etRemark = (EditText) findViewById(R.id.et_remark);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqSave();
            }
        });
        NetManage.getSingleton().registerHandler(m_handler);
        if (m_bIsEdit) {
            // 账号不可改
            m_etUserId.setText(m_strUid);
            m_etUserId.setEnabled(false);
            reqServer(newReq(CMD_QUERY, "JSON_SERVER_QUERY_ACCOUNT"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered with the shared NetManage again on every resume, not only in
        // onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Builds the fields every request shares, with strDef placed in Def beside the numeric Cmd. In
     * edit mode UserId comes from the UID extra rather than the disabled field, so the edited
     * account never changes. A JSON error is only printed, so the body may come back partly
     * filled.
     */
    private JSONObject newReq(int s32Cmd, String strDef) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Cmd", s32Cmd);
            jsonBody.put("Id", MaApplication.getAccount());
            jsonBody.put("User", 0);
            jsonBody.put("Def", strDef);
            jsonBody.put("Account", MaApplication.getAccount());
            jsonBody.put("UserId", m_bIsEdit ? m_strUid : m_etUserId.getText().toString().trim());
            // Only the query carries the caller's user type and paging, here Offset 0 and Count 0.
            if (s32Cmd == CMD_QUERY) {
                jsonBody.put("UserType", SharedPreferencesUtil.getUserType());
                jsonBody.put("Offset", 0);
                jsonBody.put("Count", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonBody;
    }

    private void reqServer(JSONObject jsonBody) {
        NetManage.getSingleton().reqServerJson(jsonBody.toString().getBytes(), 60958);
    }

    private void reqSave() {
        String strPwd = m_etPwd.getText().toString().trim();
        // A user ID is always required. A password is required only when adding: an empty one
        // blocks a new account but is allowed when editing.
        if (TextUtils.isEmpty(m_etUserId.getText().toString().trim()) || (!m_bIsEdit && TextUtils.isEmpty(strPwd))) {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }
        JSONObject jsonBody = m_bIsEdit ? newReq(CMD_EDIT, "JSON_SERVER_EDIT_ACCOUNT") : newReq(CMD_ADD, "JSON_SERVER_ADD_ACCOUNT");
        try {
            jsonBody.put("Name", m_etName.getText().toString().trim());
            // 修改时密码留空表示不改
            if (!TextUtils.isEmpty(strPwd)) {
                jsonBody.put("Pwd", strPwd);
            }
            jsonBody.put("LinkMobile1", m_etPhone.getText().toString().trim());
            jsonBody.put("Remark", m_etRemark.getText().toString().trim());
            jsonBody.put("AreaId", m_s32AreaId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reqServer(jsonBody);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 12287 is reported as a network timeout, and 4661 carries the JSON reply as a string;
            // any other code is ignored.
            if (msg.what == 12287) {
                ToastUtil.showTips(R.string.all_network_timeout);
            } else if (msg.what == 4661) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    int s32Cmd = jsonObject.getInt("Cmd");
                    int s32Ack = jsonObject.getInt("Ack");
                    // A failed query is dropped silently and leaves the form blank, while add and
                    // edit report either outcome.
                    if (s32Cmd == CMD_QUERY && s32Ack == 0) {
                        showUser(jsonObject.optJSONArray("L"));
                    } else if (s32Cmd == CMD_ADD || s32Cmd == CMD_EDIT) {
                        if (s32Ack == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Returns the original intent, so the caller's extras come back
                            // together with RESULT_OK.
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    // 从查询结果中找出本账号并显示
    private void showUser(JSONArray arrayUser) {
        // Fills the form from the first entry whose UserId equals UID; the password field is never
        // filled. With no match, or no L array, the form stays as it was.
        for (int i = 0; arrayUser != null && i < arrayUser.length(); i++) {
            JSONObject user = arrayUser.optJSONObject(i);
            if (user != null && m_strUid != null && m_strUid.equals(user.optString("UserId"))) {
                m_etName.setText(user.optString("Name"));
                m_etPhone.setText(user.optString("LinkMobile1"));
                m_etRemark.setText(user.optString("Remark"));
                // An area from the intent takes priority. For example, IT_AREA_ID 0 with AreaId 5
                // in the entry makes later saves send AreaId 5.
                if (m_s32AreaId == 0) {
                    m_s32AreaId = user.optInt("AreaId");
                }
                return;
            }
        }
    }
}
