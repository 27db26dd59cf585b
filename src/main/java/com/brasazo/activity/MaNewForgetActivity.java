/*
 * Password reset against the registration server, done in two steps. onCreate points a private
 * NetOtManage at the saved registration address and port. The get-code button sends
 * GetSecurityCode, and the OK button sends Register with the account, the code and the new
 * password; both replies reach m_handler as what 4660. The handler tells replies apart by the
 * document's last label. A code reply starts a countdown driven by what 0 messages. A successful
 * reset stores the password when the account matches the saved one, then closes the screen.
 * onDestroy stops the countdown and closes the connection.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.activity.defense.MaBaseActivity;
import com.ndk.manage.NetOtManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;

/**
 * 忘记密码: 向注册服务器取验证码 (GetSecurityCode, Mode 2), 再以验证码重设密码 (Register, Mode 1)
 */
public class MaNewForgetActivity extends MaBaseActivity {
    // 取验证码的方式: 找回密码
    private static final int MODE_CODE_FORGET = 2;
    // Register 的方式: 重设已有账号的密码
    private static final int MODE_RESET_PSW = 1;
    /**
     * Number of seconds the get-code button stays disabled after a code is sent.
     */
    private static final int COUNT_DOWN = 120;

    private EditText m_etAccount, m_etCode, m_etPassword;
    private Button m_btnGetCode;
    private LoadingDialog m_dialogWait;
    /**
     * Connection owned by this screen alone; onDestroy closes it.
     */
    private NetOtManage m_netOtManage;
    /**
     * Captured when a request is sent, so the reply handler compares and saves exactly the account
     * and password that went out.
     */
    private String m_strAccount, m_strPsw;
    // 重新获取验证码的倒计时 (秒)
    private int m_s32Time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_new_forget);
        setBackButton();
        setTitle(R.string.lay_forget_password);
        m_etAccount = (EditText) findViewById(R.id.et_phone);
        m_etCode = (EditText) findViewById(R.id.et_captcha);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        m_etAccount.setText(SharedPreferencesUtil.getAccount());
        m_btnGetCode = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ok, m_onClickListener);
        m_dialogWait = new LoadingDialog(this);
        m_netOtManage = new NetOtManage();
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        m_netOtManage.setNetInfo(structNetInfo);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons need the network, so this check runs before the empty-field checks.
            if (!AppUtil.isNetworkConnected()) {
                ToastUtil.showTips(R.string.alert_network_connect_fail);
                return;
            }
            m_strAccount = m_etAccount.getText().toString().trim();
            HashMap<String, String> hashMap = new HashMap<>();
            // The account goes into both requests, and each branch adds its own Mode and extra
            // fields.
            hashMap.put("Account", XmlDevice.setStrValue(m_strAccount));
            if (v.getId() == R.id.btn_get_captcha) {
                if (TextUtils.isEmpty(m_strAccount)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                    return;
                }
                hashMap.put("Mode", XmlDevice.setS32Value(MODE_CODE_FORGET));
                hashMap.put("AreaId", XmlDevice.setS32Value(1));
                m_netOtManage.reqXmlTap(m_handler, XmlDevice.setSimplePara("Pat", "GetSecurityCode", hashMap, R.array.GetSecurityCode), 192);
            } else {
                String strCode = m_etCode.getText().toString().trim();
                m_strPsw = m_etPassword.getText().toString().trim();
                // All three fields are required before Register is sent.
                if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(strCode) || TextUtils.isEmpty(m_strPsw)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                    return;
                }
                hashMap.put("Psw", XmlDevice.setPwdValue(m_strPsw));
                hashMap.put("Mode", XmlDevice.setS32Value(MODE_RESET_PSW));
                hashMap.put("SecurityCode", XmlDevice.setStrValue(strCode));
                m_netOtManage.reqXmlTap(m_handler, XmlDevice.setSimplePara("Pat", "Register", hashMap, R.array.Register), 193);
            }
            // Reached only when a request was actually sent; the first 4660 reply dismisses the
            // dialog.
            m_dialogWait.show();
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // 倒计时
                if (--m_s32Time > 0) {
                    m_btnGetCode.setText(getString(R.string.register_timer, m_s32Time));
                    m_handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    m_btnGetCode.setText(R.string.register_again_get_security_code);
                    m_btnGetCode.setEnabled(true);
                }
            } else if (msg.what == 4660) {
                m_dialogWait.dismiss();
                StructDocument structDoc = (StructDocument) msg.obj;
                String[] strLabels = structDoc.getArrayLabels();
                // The last label names the request this reply answers, GetSecurityCode or
                // Register, and selects the branch below.
                String strLabel = strLabels[strLabels.length - 1];
                HashMap<String, String> hmReply = XmlDevice.parseThird(structDoc.getDocument());
                String strErr = XmlDevice.getStrValue(hmReply.get("Err"));
                // Any Err other than 00 shows the mapped message and leaves the button and the
                // screen unchanged.
                if (!"00".equals(strErr)) {
                    ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                } else if ("GetSecurityCode".equals(strLabel)) {
                    ToastUtil.showTips(R.string.register_get_security_code_success);
                    // The button is disabled before the first tick, so no second code can be
                    // requested during the countdown.
                    m_btnGetCode.setEnabled(false);
                    m_s32Time = COUNT_DOWN + 1;
                    m_handler.sendEmptyMessage(0);
                } else if ("Register".equals(strLabel)) {
                    // 新密码记为此账号的登录密码
                    if (m_strAccount.equals(SharedPreferencesUtil.getAccount())) {
                        // Only the remembered account has its saved password overwritten;
                        // resetting a different account leaves the saved credentials alone.
                        SharedPreferencesUtil.savePassword(m_strPsw);
                    }
                    ToastUtil.showTips(R.string.scrb_forget_succeed);
                    finish();
                }
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped so that no countdown message updates the button after the
        // activity is gone.
        m_handler.removeMessages(0);
        m_dialogWait.dismiss();
        m_netOtManage.close();
        super.onDestroy();
    }
}
