/*
 * Deletes an account on the server after a confirmation dialog. reqDelUser sends one JSON request
 * with Cmd 8521, and the handler matches the reply by that same Cmd. A loading dialog is shown
 * while waiting and is dismissed on the reply, on timeout and in onDestroy. If the deleted account
 * is the logged-in one, the app logs out and restarts at the login screen in a fresh task;
 * otherwise it shows success and closes.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MaApplication;
import com.brasazo.activity.MaNewLoginActivity;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.AppUtil;
import com.view.LoadingDialog;

import org.json.JSONObject;

/**
 * 删除用户: 从平台删除账号 IT_DEV_ID (无则为当前账号), 成功后退出登录
 */
public class MaDeleteUserActivity extends MaBaseActivity {
    /**
     * The account to delete: the IT_DEV_ID extra, or the logged-in account when that extra is
     * missing.
     */
    private String m_strAccount;
    private LoadingDialog m_loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the about layout: tv_content shows the warning with the account, and btn_ok
        // becomes the delete button.
        setContentView(R.layout.activity_ma_about);
        setBackButton();
        setTitle(R.string.scrb_delete_user_title);
        m_strAccount = getIntent().getStringExtra("IT_DEV_ID");
        if (m_strAccount == null) {
            m_strAccount = MaApplication.getAccount();
        }
        m_loadingDialog = new LoadingDialog(this);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.scrb_delete_user_text, m_strAccount));
        Button btnDelete = (Button) findViewById(R.id.btn_ok);
        btnDelete.setText(R.string.all_del);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only from the positive button; the negative button just
                // closes the dialog.
                new AlertDialog.Builder(MaDeleteUserActivity.this)
                        .setTitle(R.string.all_tips)
                        .setMessage(R.string.scrb_delete_user_title)
                        .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reqDelUser();
                            }
                        })
                        .setNegativeButton(R.string.all_cancel, null)
                        .show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume, so the handler is registered again each time the screen returns
        // to the front.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    // 删除账号 (8521)
    private void reqDelUser() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("Cmd", 8521);
            jsonBody.put("Id", 0);
            jsonBody.put("User", 0);
            jsonBody.put("Def", "JSON_SERVER_DEL_ACCOUNT");
            // Account is the logged-in requester and UserId is the account to delete; the two are
            // equal when users delete themselves.
            jsonBody.put("Account", MaApplication.getAccount());
            jsonBody.put("UserId", m_strAccount);
            // The dialog is shown just before sending, so a JSON error above leaves it hidden.
            m_loadingDialog.show();
            NetManage.getSingleton().reqServerJson(jsonBody.toString().getBytes(), 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 12287) {
                m_loadingDialog.dismiss();
                ToastUtil.showTips(R.string.all_network_timeout);
            } else if (msg.what == 4661) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // Replies to other commands are left alone, and the loading dialog stays open
                    // for them.
                    if (jsonObject.getInt("Cmd") != 8521) {
                        return false;
                    }
                    m_loadingDialog.dismiss();
                    // Any non-zero Ack counts as failure. The screen stays open, so the user can
                    // confirm again.
                    if (jsonObject.getInt("Ack") != 0) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else if (m_strAccount.equals(MaApplication.getAccount())) {
                        // 删除的是自己: 退出登录回到登录界面
                        AppUtil.UnLogin(MaDeleteUserActivity.this);
                        Intent intent = new Intent(MaDeleteUserActivity.this, MaNewLoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity of the task,
                        // this one included, so no finish call is needed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        finish();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged. A missing Cmd throws before the dismiss, and a
                    // missing Ack throws after it.
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog still showing does not outlive the activity.
        m_loadingDialog.dismiss();
        super.onDestroy();
    }
}
