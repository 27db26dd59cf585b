/*
 * Runs the account sign-up screen: the user enters an account and password, requests a security
 * code, then submits that code to register. A code request goes straight to regSecurityCode, or,
 * when auto authentication is on, first through regServerInfo, after which the
 * ACTION_UPDATE_SERVER_INFO receiver either calls regSecurityCode or falls back to a stored server
 * entry. Both requests go out through one NetOtManage with m_handler as the reply target.
 * m_handler picks its branch by the reply's last label and, on success, starts the ResendHandler
 * countdown or saves the account and closes the screen. The wait dialog is shown around each
 * request and dismissed when a reply or a failure result is handled.
 */
package com.brasazo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.activity.defense.MaAgreeRegisterActivity;
import com.ndk.manage.NetOtManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;

public class MaNewRegisterActivity extends Activity {
    private LoadingDialog m_dialogWait; //等待框

    private EditText m_etAccount, m_etPassword, m_etCustomId; //账号密码输入框
    private EditText m_etCode; //验证码
    private Button m_btnGetCaptcha; //获取验证码按钮
    private TextView m_tvGetCaptcha;

    /**
     * Seconds left in the resend countdown; ResendHandler shows it, counts it down to -1 and then
     * resets it to 120.
     */
    private int m_s32Time = 120;
    /**
     * Security code typed by the user, read in verifyInput and sent by register.
     */
    private String m_strCode; //验证码
    private ResendHandler m_resendHandler; //重新获取验证码倒计时
    /**
     * Account and password captured by verifyInput (the account also by regSecurityCode); register
     * sends them and a successful reply stores them.
     */
    private String m_strAccount;
    private String m_strPsw;
    /**
     * Customer id read from SharedPreferences before a code request; it is used to look up the
     * fallback server entry and is saved with the account after registering.
     */
    private int m_s32CustomId;
    /**
     * Single network channel for both requests; it is closed in onDestroy.
     */
    private NetOtManage m_netOtManage; //网络管理

    private TextView m_tPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        Window window = getWindow();
        // From Android M on, the layout is drawn under a transparent status bar with dark status
        // icons; onResume removes the status-bar placeholder view on older versions, where this is
        // not done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置透明状态栏,这样才能让 ContentView 向上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(visibility);
            // 自定义状态栏设置颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        //解决软键盘遮挡问题
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_ma_register_new);

        // The policy text view is made visible here and filled with clickable links by getWordSet.
        m_tPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        m_tPolicy.setVisibility(View.VISIBLE);

        //设置返回按钮
        setBackButton();
        //初始化控件
        initView();
        // Dialog and network manager are created before the receiver is registered, since its
        // callbacks use both.
        m_dialogWait = new LoadingDialog(this);
        m_netOtManage = new NetOtManage();
        //注册服务器信息更新广播接收器
        registerServerInfoBroadcastReceiver();

        getWordSet();
    }

    @Override
    protected void onResume() {
        // Below M the transparent status bar from onCreate is not applied, so the placeholder view
        // that reserves its height is removed.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * 设置返回按钮
     */
    private void setBackButton() {
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Turns the agreement tip text into two clickable links, index 0 for the user agreement and 1
     * for the privacy policy, each placed by searching the tip for its link text.
     */
    private void getWordSet() {
        String s = getString(R.string.agree_account_agreement_tip_see);
        final String[] arrayLinkText = new String[]{getString(R.string.account_user_agreement_set),
                getString(R.string.account_privacy_policy_set)};
        final String[] txtTitle = new String[]{getString(R.string.account_user_agreement),
                getString(R.string.account_privacy_policy)};
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s);

        for (int i = 0;i < 2;i++) {
            // Copies the loop index so each span's click handler knows which document to open.
            final int finalI = i;
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent it = new Intent();
                    // The opened screen receives the document title and its index as IT_TYPE.
                    it.putExtra("IT_TITLE", txtTitle[finalI]);
                    it.putExtra("IT_TYPE", finalI);
                    it.setClass(MaNewRegisterActivity.this, MaAgreeRegisterActivity.class);
                    startActivity(it);
                    if (widget instanceof TextView) {
                        ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the links in the register color on a transparent background, with no
                    // underline or shadow.
                    ds.setColor(getResources().getColor(R.color.new_register_bg));
                    ds.bgColor = getResources().getColor(R.color.transparent);
                    ds.setUnderlineText(false);//去除下划线
                    ds.clearShadowLayer();
                }
            }, Math.max(s.indexOf(arrayLinkText[i]), 0),
                    s.indexOf(arrayLinkText[i]) + arrayLinkText[i].length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // A transparent highlight keeps the view from flashing a background when a link is tapped.
        m_tPolicy.setHighlightColor(getResources().getColor(android.R.color.transparent));
        m_tPolicy.setText(stringBuilder);
        //设置 ClickableSpan 可以点击的前提
        m_tPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 初始化控件，设置监听等
     */
    private void initView() {
        m_etAccount = (EditText) findViewById(R.id.et_phone);
        m_etCustomId = (EditText) findViewById(R.id.et_custom_id);
        m_etCode = (EditText) findViewById(R.id.et_captcha);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        // Copies the account field's typeface so the password field renders in the same font.
        m_etPassword.setTypeface(m_etAccount.getTypeface());

        m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_register, m_onClickListener);
        // The countdown label gets no click listener; it only displays the timer or the retry
        // prompt, underlined.
        m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
        m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Drives the resend countdown once per second by re-posting message 0 to itself while
     * m_s32Time is not negative, keeping the code button disabled. Starting from 120 it shows 120,
     * 119, ... 0; the next tick finds -1, resets the count to 120, shows the retry prompt in blue
     * and re-enables the button, so the button stays disabled for about 121 seconds.
     */
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                if (m_s32Time >= 0) {
                    String time_stamp = getString(R.string.register_timer);
                    m_tvGetCaptcha.setText(String.format(time_stamp, m_s32Time));
                    m_tvGetCaptcha.setTextColor(0xFFCCCCCC);
                    m_btnGetCaptcha.setEnabled(false);
                    m_s32Time--;

                    m_resendHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    m_s32Time = 120;
                    m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
                    m_tvGetCaptcha.setTextColor(0xFF0000FF);
                    m_btnGetCaptcha.setEnabled(true);
                }
            }
        }
    }

    /**
     * 注册服务器信息更新广播接收器，接收服务器信息更新的结果
     */
    private void registerServerInfoBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE_SERVER_INFO");
        // From Android 13 on, the receiver is registered as not exported; older versions instead
        // require senders to hold the app's internal broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(m_broadcastReceiverServerInfo, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(m_broadcastReceiverServerInfo, intentFilter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    /**
     * Handles the server info update result. 100 proceeds to request the security code. -1 and -2
     * try a fallback server stored for the customer id, and a missing extra also reads as -1. Any
     * other value does nothing, leaving the wait dialog shown.
     */
    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE_SERVER_INFO".equals(intent.getAction())) {
                int s32UpdateResult = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                switch (s32UpdateResult) {
                    case 100:
                        regSecurityCode();
                        break;

                    case -2:
                    case -1:
                        // The fallback runs only when AppUtil.checkEditAddress() returns false.
                        // The stored entry must split on '_' into exactly four fields:
                        // registration address, registration port, push address and push port. For
                        // example, a_1_b_2 saves a and 1 as the registration address and port, b
                        // and 2 as the push ones, then requests the code.
                        if (!AppUtil.checkEditAddress()) {
                            String strInfo = SharedPreferencesUtil.getLoginServer(m_s32CustomId);

                            if (!TextUtils.isEmpty(strInfo)) {
                                String[] strInfos = strInfo.split("_");

                                if (strInfos.length == 4) {
                                    SharedPreferencesUtil.saveRegAddress(strInfos[0]);
                                    SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(strInfos[1]));
                                    SharedPreferencesUtil.savePushIp(strInfos[2]);
                                    SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(strInfos[3]));
                                    regSecurityCode();
                                    // This break skips the error toast below; an empty entry or
                                    // one without four fields falls through to it.
                                    break;
                                }
                            }
                        }

                        m_dialogWait.dismiss();
                        ToastUtil.showTips(R.string.register_custom_id_error);
                        break;
                }
            }
        }
    };

    /**
     * 获取服务器信息
     */
    private void regServerInfo() {
        // Reads the customer id before asking AppServerManager for server info, so the receiver's
        // fallback looks up the same id.
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
    }

    /**
     * 按钮点击监听
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_captcha:
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                    } else {
                        String strAccount = m_etAccount.getText().toString().trim();
                        String strPwd = m_etPassword.getText().toString().trim();
                        // The customer id is fixed at 9001 here, so only the account and password
                        // can make the empty check fail.
                        String strCustomId = String.valueOf(9001);

                        if (TextUtils.isEmpty(strAccount) || TextUtils.isEmpty(strPwd)
                                || TextUtils.isEmpty(strCustomId)) {
                            ToastUtil.showTips(R.string.register_null_hint);
                        } else {
                            // With auto authentication the code request waits for the server info
                            // result; otherwise it goes out at once to the stored registration
                            // address.
                            if(SharedPreferencesUtil.isAutoAuthentication()) {
                                regServerInfo();
                            } else {
                                m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
                                regSecurityCode();
                            }
                            m_dialogWait.show();
                        }
                    }
                    break;

                case R.id.btn_register:
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                    } else {
                        verifyInput();
                    }
                    break;
            }
        }
    };

    /**
     * Receives replies from m_netOtManage. Message 4660 carries a StructDocument whose last label
     * names the request being answered. An Err value of "00" means success; any other value is
     * shown through DeviceUtil.getCmdResultString.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4660:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] strArrayLabels = structDoc.getArrayLabels();
                    // Relies on a non-empty label array; the last label decides which branch runs.
                    String strLastLabel = strArrayLabels[strArrayLabels.length - 1];

                    if ("GetSecurityCode".equals(strLastLabel)) {
                        m_dialogWait.dismiss();
                        HashMap<String, String> hashMap = XmlDevice.parseThird(doc);
                        String strErr = XmlDevice.getStrValue(hashMap.get("Err"));

                        if (strErr.equals("00")) {
                            ToastUtil.showTips(R.string.register_get_security_code_success);
                            // A fresh countdown handler starts on each successful code request.
                            m_resendHandler = new ResendHandler();
                            m_resendHandler.sendEmptyMessage(0);
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                        }
                    } else if ("Register".equals(strLastLabel)) {
                        m_dialogWait.dismiss();
                        HashMap<String, String> hashMap = XmlDevice.parseThird(doc);
                        String strErr = XmlDevice.getStrValue(hashMap.get("Err"));

                        if (strErr.equals("00")) {
                            ToastUtil.showTips(R.string.register_succeed);
                            // Appends an account/password/customId record to the saved account
                            // set, creating the set when none is stored; adding the same record
                            // again changes nothing, since it is a set.
                            Set<String> allAccountInfo = SharedPreferencesUtil.getAccountSetInfo();
                            if (allAccountInfo == null) {
                                allAccountInfo = new HashSet<String>();
                            }
                            allAccountInfo.add(m_strAccount + "/" + m_strPsw + "/" + m_s32CustomId);
                            SharedPreferencesUtil.saveAccountSetInfo(allAccountInfo);
                            SharedPreferencesUtil.saveAccount(m_strAccount);
                            SharedPreferencesUtil.savePassword(m_strPsw);
                            SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
                            // Closes the screen only after the account, password and customer id
                            // are saved as the current login.
                            finish();
                        } else {
                            // Clears the typed code on failure so a new one must be entered.
                            m_etCode.setText("");
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                        }
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which adds nothing
            // here.
            return false;
        }
    });

    /**
     * 注册输入验证
     */
    protected void verifyInput() {
        // Rereads all three fields into the members that register sends and the success branch
        // saves; the request goes out only when none of them is empty.
        m_strAccount = m_etAccount.getText().toString().trim();
        m_strCode = m_etCode.getText().toString().trim();
        m_strPsw = m_etPassword.getText().toString().trim();

        if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode)
                || TextUtils.isEmpty(m_strPsw)) {
            ToastUtil.showTips(R.string.register_null_hint);
        } else {
            m_dialogWait.show();
            register();
        }
    }

    /**
     * 发送请求验证码
     */
    private void regSecurityCode() {
        // Points the shared network manager at the stored registration address and port. register
        // reuses this setting and does not set it itself, so a code request must come first.
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        m_netOtManage.setNetInfo(structNetInfo);

        m_strAccount = m_etAccount.getText().toString().trim();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Account", XmlDevice.setStrValue(m_strAccount));
        hashMap.put("Mode", XmlDevice.setS32Value(1));
        hashMap.put("AreaId", XmlDevice.setS32Value(1));
        // The parameter map and the GetSecurityCode array resource go into the request bytes; the
        // reply comes back labelled GetSecurityCode and is routed by m_handler.
        byte[] byData = XmlDevice.setSimplePara("Pat", "GetSecurityCode", hashMap, R.array.GetSecurityCode);
        m_netOtManage.reqXmlTap(m_handler, byData, 192);
    }

    /**
     * 发送注册
     */
    private void register() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Account", XmlDevice.setStrValue(m_strAccount));
        // The password goes through setPwdValue rather than setStrValue.
        hashMap.put("Psw", XmlDevice.setPwdValue(m_strPsw));
        hashMap.put("Mode", XmlDevice.setS32Value(0));
        hashMap.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
        byte[] byData = XmlDevice.setSimplePara("Pat", "Register", hashMap, R.array.Register);
        // The reply arrives in m_handler under the Register label.
        m_netOtManage.reqXmlTap(m_handler, byData, 193);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and cancels pending countdown ticks so they stop updating views
        // after destroy. It then unregisters the receiver and closes the network manager before
        // the base teardown.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (m_resendHandler != null) {
            m_resendHandler.removeCallbacksAndMessages(null);
        }
        if (m_broadcastReceiverServerInfo != null) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        m_netOtManage.close();
        super.onDestroy();
    }
}
