/*
 * Runs the login screen and the chain of requests that follows a successful login, ending in a
 * main screen. Pressing login checks the network and the agreement box, then either waits for a
 * server-info broadcast or logs in at once. Requests go out as StructTask objects through
 * TaskDispatcher, and replies come back as Messages on m_handler, where each branch starts the
 * next request: Login, then GetServerList and P2p, then GetAreaList, then GetDevList pages. Paging
 * state lives in shared fields: the main/sub phase flag, the four accumulated lists and the device
 * total. After each device page, m_handlerDevList decides whether to fetch more, switch to the sub
 * lists or finish. Saved accounts are kept in preferences as "name/password/customId" strings and
 * shown in a drop-down list that supports deleting, and a long press on the logo opens a dialog
 * for editing server addresses.
 */
package com.brasazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.MaApplication;
import com.activity.defense.MaAccountManagerActivity;
import com.activity.defense.MaAgreeRegisterActivity;
import com.activity.sms.MaIndexActivity;
import com.database.MaDataBase;
import com.def.AppDefined;
import com.message.ServiceMessageJson;
import com.ndk.api.NetCore;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetProcess;
import com.ndk.manage.TaskDispatcher;
import com.pridania.R;
import com.tech.struct.StructDbReqDev;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.LongTouchImageView;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Holds all login state in fields. A value that one reply branch sets is read by the request built
 * after it, so the branches depend on replies arriving in chain order on the thread where the
 * handlers were created.
 */
@SuppressLint("StaticFieldLeak")
public class MaNewLoginActivity extends Activity {

    /**
     * Both request builders and saveUserInfo read the trimmed text of these fields again at every
     * step. Editing the name during a login therefore changes the account sent in later requests.
     */
    private EditText m_etName, m_etPwd;//用户名 密码
    private ListView m_lvAccount;
    /**
     * Ordered copy of m_setAccountInfos that backs AccountsAdapter, holding
     * "name/password/customId" strings. showPopupWindows reorders it so that the account currently
     * typed sits at index 0.
     */
    private List<String> m_listAccountInfos;
    /**
     * Saved account strings as read from preferences in onResume. Deleting an account removes it
     * from this set and writes the set back.
     */
    private Set<String> m_setAccountInfos;
    private LayoutInflater m_inflater;
    private AccountsAdapter m_accountsAdapter;

    private Dialog m_dialogEditIp;//修改ip
    /**
     * Restored from preferences in onCreate and flipped by the agreement row. The login button
     * refuses to start while it is false.
     */
    private boolean m_IsAgree;
    private ImageView m_ivAgree;//同意
    private Dialog m_dialogCode;//弹出框
    private EditText m_etWeChatCode;//用户输入微信验证码
    private RelativeLayout m_rlName;
    /**
     * True while the main area and device lists are being fetched, false during the sub-list
     * phase. The GetAreaList, GetDevList and message 8 branches, and regGetDevList, use it to
     * choose which list to fill and which offset to send.
     */
    private boolean m_bIsMainList;//判断是否主列表
    /**
     * Set to true only by setUserType, for user types 2 and 8. The login button clears it before
     * each attempt, so a previous account's sub list is not fetched again.
     */
    private boolean m_bIsHaveSubList;//判断是否有子列表
    private MaDataBase m_dataBase;//原有数据库
    private List<HashMap<String, Object>> m_listMapMainArea;// 主区域的数据
    private List<HashMap<String, Object>> m_listMapMainDev;// 主设备的数据
    private List<HashMap<String, Object>> m_listMapSubArea;// 子区域的数据
    private List<HashMap<String, Object>> m_listMapSubDev;// 子设备的数据
    /**
     * ReqMark values that setUserType derives from the Login reply's user type. Both are also
     * persisted by saveUserInfo.
     */
    private int m_s32MarkMain;//拉取标识
    private int m_s32MarkSub;//子列表拉取
    private LoadingDialog m_loadingDialog;
    /**
     * Device total from the most recent device-list reply. It is shared by the main and sub phases
     * and compared with the current list size to decide whether another page is needed.
     */
    private int m_s32Total;// 总数
    /**
     * Wall-clock milliseconds of the last device-list request, sent with it as UserData.
     */
    private long m_s64Time;//拉取列表请求时间
    private int m_s32UserType;
    private int m_s32OperatorType;
    private String m_strUserAlias;
    private int m_s32AreaId;
    private int m_s32Version;
    private TextView m_tPolicy;
    /**
     * Set in gotoMainActivity. Once true, a finished list fetch broadcasts
     * ACTION_UPDATE_MADATABASE instead of opening a main screen, and cancelling the loading dialog
     * no longer stops the local network handle.
     */
    private boolean m_bIsLoginSuccess;
    private Timer m_timer;// 定时器
    /**
     * Created anew by each regLogin call. It posts the timeout message 30 s later unless
     * stopTimeTask cancels it first.
     */
    private TimeoutTask m_timeoutTask;// 注册超时定时器
    /**
     * Custom id used for the automatic server lookup and stored as the third part of each saved
     * account. onResume reloads it from preferences; the address dialog and picking a saved
     * account overwrite it.
     */
    private int m_s32CustomId;
    private int m_s32UserDbId;

    /*服务配置更新*/
    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Server-info updates are acted on only while the loading dialog is showing. A result
            // that arrives after the user cancelled therefore does not restart a login.
            if (!m_loadingDialog.isShowing()) {
                return;
            }
            if ("ACTION_UPDATE_SERVER_INFO".equals(intent.getAction())) {
                int s32State = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // States -1 and -2 fall back to a stored login-server string for the current
                // custom id, but only when AppUtil.checkEditAddress() returns false. The string
                // must split on "_" into exactly four parts: register address, register port, push
                // address and push port. For example, "hostA_8000_hostB_8001" saves ports 8000 and
                // 8001 and then logs in.
                if (s32State == -2 || s32State == -1) {
                    if (!AppUtil.checkEditAddress()) {
                        String strLoginServer = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                        if (!TextUtils.isEmpty(strLoginServer)) {
                            String[] strArray = strLoginServer.split("_");
                            if (strArray.length == 4) {
                                SharedPreferencesUtil.saveRegAddress(strArray[0]);
                                SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(strArray[1]));
                                SharedPreferencesUtil.savePushIp(strArray[2]);
                                SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(strArray[3]));
                                regLogin();
                                return;
                            }
                        }
                    }
                    // Reached when the fallback string is empty, has a different number of parts,
                    // or is skipped. m_handler then cancels the loading dialog and shows the
                    // login-failure tip.
                    m_handler.sendEmptyMessage(12289);
                } else if (s32State == 100) {
                    // The login button has just saved the encrypt setting as false. NetManage
                    // encryption is switched on here only if that setting reads true by the time
                    // this broadcast arrives.
                    if (SharedPreferencesUtil.isSetEncrypt()) {//加密
                        NetManage.getSingleton().setEncrypt(true);//设置加密
                    }
                    regLogin();//登录
                }
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up a transparent status bar with dark icons and a white navigation bar, then binds
        // views and listeners. initData must run before the receiver is registered, because the
        // receiver and the login button both use m_loadingDialog.
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        // 透明状态栏
        Window window = this.getWindow();
        // The window pans instead of resizing, so the keyboard shifts the form up without relaying
        // out the screen.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.WHITE);

        setContentView(R.layout.activity_ma_login_new);
        m_etName = (EditText) findViewById(R.id.et_name);
        m_etPwd = (EditText) findViewById(R.id.et_pwd);

        // 同意账户协议
        m_IsAgree = SharedPreferencesUtil.IsAgree();
        m_ivAgree = (ImageView) findViewById(R.id.iv_agree);
        findViewById(R.id.ly_agree).setOnClickListener(m_onClickListener);
        m_ivAgree.setSelected(m_IsAgree);

        m_lvAccount = (ListView) findViewById(R.id.ly_account_info);
        ButtonUtil.setButtonListener(this, R.id.btn_login, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_regist, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_forget, m_onClickListener);
        TextView tvManager = (TextView) ViewUtil.setViewListener(this, R.id.tv_account_manager, m_onClickListener);

        m_listAccountInfos = new ArrayList<>();
        m_inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageView ivSpinner = (ImageView) findViewById(R.id.iv_spinner);
        m_rlName = (RelativeLayout) findViewById(R.id.rl_name);

        // The account-manager link is hidden here, although its click case is still handled in
        // m_onClickListener.
        tvManager.setVisibility(View.GONE);
        m_etName.setFocusable(true);
        m_etPwd.setFocusable(true);
        ivSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spinner opens the saved-account list only when at least one account is
                // loaded.
                if (m_listAccountInfos.size() > 0) {
                    showPopupWindows();
                    m_lvAccount.setVisibility(View.VISIBLE);
                }
            }
        });

        LongTouchImageView myLongClickImageView = (LongTouchImageView) findViewById(R.id.iv_logo);
        myLongClickImageView.setMyLongTouchListener(new LongTouchImageView.OnMyLongTouchListener() {
            @Override
            public void onMyLongTouch() {
                // A long press on the logo is the only way into the server-address dialog.
                showEditAddressDialog();
            }
        });
        initData();
        registerServerInfoBroadcastReceiver();
        m_tPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        m_tPolicy.setVisibility(View.VISIBLE);
        // getWordSet writes into m_tPolicy, so it must run after m_tPolicy is assigned above.
        getWordSet();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets a fresh database helper, fresh lists and a fresh loading dialog,
        // and the receiver is registered again.
        initData();
        registerServerInfoBroadcastReceiver();
    }

    /*初始化数据*/
    private void initData() {
        m_dataBase = new MaDataBase();
        m_listMapMainArea = new ArrayList<>();
        m_listMapMainDev = new ArrayList<>();
        m_listMapSubArea = new ArrayList<>();
        m_listMapSubDev = new ArrayList<>();
        m_loadingDialog = new LoadingDialog(this);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // Any cancel of the loading dialog aborts the whole chain. Every failure branch in
        // m_handler calls cancel(), as does the code dialog's Cancel button, so they all reach
        // this listener. It closes the server lookup, stops the login timeout and clears queued
        // tasks. The local network handle is torn down only if no login has completed yet.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AppServerManager.getInstance().close();
                stopTimeTask();//停止定时器
                TaskDispatcher.getInstance().clear();//停止
                if (!m_bIsLoginSuccess) {
                    stopLocalNet();
                }
            }
        });
        SharedPreferencesUtil.initAppData();//获取保存的设置
    }

    private void registerServerInfoBroadcastReceiver() {
        // Filters the single action that m_broadcastReceiverServerInfo handles. onDestroy
        // unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE_SERVER_INFO");
        registerReceiver(m_broadcastReceiverServerInfo, intentFilter);
    }

    // 修改ip地址

    private void showEditAddressDialog() {
        // Builds the server-address dialog with two mutually exclusive panels. One is automatic
        // authentication (login address and custom id); the other is manual configuration
        // (register and push addresses with their ports). The saved mode decides which panel is
        // highlighted and editable when the dialog opens.
        final boolean autoSet = SharedPreferencesUtil.isAutoAuthentication();
        View view = m_inflater.inflate(R.layout.dialog_edit_address, null);

        final SlipButton sbAuto = (SlipButton) view.findViewById(R.id.sb_auto);
        final LinearLayout llAuthentication = (LinearLayout) view.findViewById(R.id.ll_authentication);
        final LinearLayout llAuthenticationNo = (LinearLayout) view.findViewById(R.id.ll_authentication_no);
        final EditText etIp = (EditText) view.findViewById(R.id.et_ip);
        final EditText etCode = (EditText) view.findViewById(R.id.et_code);

        final EditText etRegisterIp = (EditText) view.findViewById(R.id.et_register_ip);
        final EditText etRegisterPort = (EditText) view.findViewById(R.id.et_register_port);
        final EditText etPushIp = (EditText) view.findViewById(R.id.et_push_ip);
        final EditText etPushPort = (EditText) view.findViewById(R.id.et_push_port);

        etIp.setText(SharedPreferencesUtil.getLoginAddress());
        etCode.setText(String.valueOf(SharedPreferencesUtil.getLoginCustomId()));
        Button btnInit = (Button) view.findViewById(R.id.btn_init);
        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        /**
         * 自动服务认证
         */
        llAuthentication.setBackgroundResource(autoSet ? R.drawable.bg_theme : R.drawable.bg_gray2);
        sbAuto.setSelect(autoSet);
        btnInit.setEnabled(autoSet);
        btnInit.setTextColor(getResources().getColor(autoSet ? R.color.theme : R.color.popu_hint));
        etIp.setEnabled(autoSet);
        etCode.setEnabled(autoSet);
        /**
         * 手动服务配置
         */
        etRegisterIp.setText(SharedPreferencesUtil.getRegAddress());
        etRegisterPort.setText(String.valueOf(SharedPreferencesUtil.getRegPort()));
        etPushIp.setText(SharedPreferencesUtil.getPushIp());
        etPushPort.setText(String.valueOf(SharedPreferencesUtil.getPushPort()));

        llAuthenticationNo.setBackgroundResource(!autoSet ? R.drawable.bg_theme : R.drawable.bg_gray2);
        etRegisterIp.setEnabled(!autoSet);
        etRegisterPort.setEnabled(!autoSet);
        etPushIp.setEnabled(!autoSet);
        etPushPort.setEnabled(!autoSet);

        // Toggling the switch only flips which panel is editable. Nothing is stored until Save is
        // pressed.
        SlipButton.OnChangedListener changedListener = new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean checkState) {
                llAuthentication.setBackgroundResource(checkState ? R.drawable.bg_theme : R.drawable.bg_gray2);
                sbAuto.setSelect(checkState);
                btnInit.setEnabled(checkState);
                btnInit.setTextColor(getResources().getColor(checkState ? R.color.theme : R.color.popu_hint));
                etIp.setEnabled(checkState);
                etCode.setEnabled(checkState);

                llAuthenticationNo.setBackgroundResource(checkState ? R.drawable.bg_gray2 : R.drawable.bg_theme);
                etRegisterIp.setEnabled(!checkState);
                etRegisterPort.setEnabled(!checkState);
                etPushIp.setEnabled(!checkState);
                etPushPort.setEnabled(!checkState);

            }
        };
        sbAuto.setOnChangedListener(changedListener);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the active panel is saved. In each branch every number is parsed before any
                // value is written. A non-numeric custom id or port, such as "80a", therefore
                // returns with no setting changed, the dialog still open and no tip shown.
                boolean checkState = sbAuto.isSelect();
                try {
                    if (checkState) {
                        int s32CustomId = Integer.parseInt(etCode.getText().toString().trim());
                        SharedPreferencesUtil.saveLoginAddress(etIp.getText().toString().trim());
                        SharedPreferencesUtil.saveLoginCustomId(s32CustomId);
                        m_s32CustomId = s32CustomId;
                    } else {
                        int s32RegPort = Integer.parseInt(etRegisterPort.getText().toString().trim());
                        int s32PushPort = Integer.parseInt(etPushPort.getText().toString().trim());
                        SharedPreferencesUtil.saveRegAddress(etRegisterIp.getText().toString().trim());
                        SharedPreferencesUtil.saveRegPort(s32RegPort);
                        SharedPreferencesUtil.savePushIp(etPushIp.getText().toString().trim());
                        SharedPreferencesUtil.savePushPort(s32PushPort);
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                // The mode flag is stored only after the fields were saved. In automatic mode
                // m_s32CustomId is updated too, so the next login press uses the new id.
                SharedPreferencesUtil.saveAutoAuthentication(checkState);
                m_dialogEditIp.cancel();
                ToastUtil.showTips(R.string.all_save_success);
            }
        });
        btnInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills in the first built-in login address and custom id 9001 without saving
                // them; Save must still be pressed.
                etIp.setText(AppDefined.LOGIN_ADDRESS[0]);
                etCode.setText(String.valueOf(9001));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialogEditIp.cancel();
            }
        });
        // A new dialog is built on each long press. The field keeps the latest one so that the
        // buttons and onDestroy can cancel it.
        m_dialogEditIp = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogEditIp.setContentView(view);
        m_dialogEditIp.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        // Hands m_handler to NetManage under both the general and the area registration each time
        // the screen resumes.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().registerAreaHandler(m_handler);
        // Rebuilds the drop-down list from the saved set on every resume, so it matches what is
        // currently stored. A null set from preferences is treated as empty.
        m_listAccountInfos.clear();
        m_setAccountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (m_setAccountInfos == null) {
            m_setAccountInfos = new HashSet<>();
        }
        m_listAccountInfos.addAll(m_setAccountInfos);
        String strAccount = SharedPreferencesUtil.getAccount();
        // Remembered credentials fill the form only when the name field is empty. Text the user
        // typed survives leaving and returning to the screen.
        if (!TextUtils.isEmpty(strAccount) && TextUtils.isEmpty(m_etName.getText().toString().trim())) {
            String strPwd = SharedPreferencesUtil.getPassword();
            m_etName.setText(strAccount);
            m_etPwd.setText(strPwd);
            m_etPwd.setSelection(strPwd.length());
        }
        // Reread on each resume so that m_s32CustomId follows any id saved while the screen was
        // away.
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here runs the loading dialog's cancel listener, so the timer and queued tasks
        // are stopped before the receiver is unregistered.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.cancel();
        }
        // 编辑地址对话框
        if (m_dialogEditIp != null && m_dialogEditIp.isShowing()) {
            m_dialogEditIp.cancel();
        }
        // 编辑验证对话框
        if (m_dialogCode != null && m_dialogCode.isShowing()) {
            m_dialogCode.cancel();
        }
        if (m_broadcastReceiverServerInfo != null) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        super.onDestroy();
    }

    private void showPopupWindows() {
        final View view = m_inflater.inflate(R.layout.layout_popup_account, null);
        int num = m_listAccountInfos.size();
        m_accountsAdapter = new AccountsAdapter();
        // Finds the last saved entry whose name part equals the typed name and swaps it to index
        // 0. With no match, select stays 0 and the swap changes nothing. For example, [b, a, c]
        // with "a" typed becomes [a, b, c].
        int select = 0;
        for (int i = 0; i < m_listAccountInfos.size(); i++) {
            if (m_listAccountInfos.get(i).split("/")[0].equals(m_etName.getText().toString())) {
                select = i;
            }
        }
        Collections.swap(m_listAccountInfos, 0, select);
        // A tapped row is split on its first and last slashes into name, password and custom id;
        // "user1/abc/9001" gives user1, abc and 9001. The custom id is saved immediately, the form
        // is filled and the list is hidden.
        m_lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String strInfo = m_listAccountInfos.get(i);
                String username = strInfo.substring(0, strInfo.indexOf("/"));
                String pwd = strInfo.substring(strInfo.indexOf("/") + 1, strInfo.lastIndexOf("/"));
                m_s32CustomId = Integer.parseInt(strInfo.substring(strInfo.lastIndexOf("/") + 1));
                SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
                m_etName.setText(username);
                m_etPwd.setText(pwd);
                m_etPwd.setSelection(pwd.length());
                m_lvAccount.setVisibility(View.GONE);
            }
        });
        m_lvAccount.setAdapter(m_accountsAdapter);
    }

    private void showTipDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final int s32Position = position;
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.account_del_account);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry is read from the list and removed from the set by value before the
                // list index is removed. The set is then written back to preferences.
                m_setAccountInfos.remove(m_listAccountInfos.get(s32Position));
                m_listAccountInfos.remove(s32Position);
                m_accountsAdapter.notifyDataSetChanged();
                SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfos);
                // The new first entry becomes the remembered account and refills the form. Its
                // password runs from just after "name/" up to the last slash. If nothing is left,
                // the remembered account and password are blanked.
                if (m_listAccountInfos.size() > 0) {
                    String strName = m_listAccountInfos.get(0).split("/")[0];
                    String strPwd = m_listAccountInfos.get(0).substring(strName.length() + 1, m_listAccountInfos.get(0).lastIndexOf("/"));
                    SharedPreferencesUtil.saveAccount(strName);
                    SharedPreferencesUtil.savePassword(strPwd);
                    m_etName.setText(strName);
                    m_etPwd.setText(strPwd);
                    m_etPwd.setSelection(strPwd.length());
                } else {
                    SharedPreferencesUtil.saveAccount("");
                    SharedPreferencesUtil.savePassword("");
                    m_etName.setText("");
                    m_etPwd.setText("");
                    m_etPwd.setSelection(0);
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Adapter over m_listAccountInfos that shows only the name part of each
     * "name/password/customId" entry.
     */
    class AccountsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listAccountInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listAccountInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = m_inflater.inflate(R.layout.item_account, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_account);
            textView.setText(m_listAccountInfos.get(position).split("/")[0]);
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.ibtn_delete);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_account_icon);
            // Row 0, the current account after showPopupWindows reorders the list, is the only row
            // with a delete button. The other rows show the add icon instead.
            if (position == 0) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTipDialog(position);
                    }
                });
            } else {
                imageView.setImageResource(R.drawable.account_add);
                imageButton.setVisibility(View.GONE);
            }
            return view;
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_login://登录
                    // Without a network connection or agreement, a tip is shown and no request is
                    // sent.
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    if (!m_IsAgree) {
                        ToastUtil.showTips(R.string.agree_account_agreement);
                        return;
                    }
                    // Resets the phase flags, the encrypt setting and all four lists, so pages
                    // from an earlier attempt cannot mix into this one.
                    m_loadingDialog.show();
                    m_bIsMainList = true;
                    m_bIsHaveSubList = false;
                    SharedPreferencesUtil.saveSetEncrypt(false);
                    //清空数据
                    m_listMapMainArea.clear();
                    m_listMapMainDev.clear();
                    m_listMapSubArea.clear();
                    m_listMapSubDev.clear();
                    // The map-key request is sent on its own. Nothing in the login chain waits for
                    // it.
                    ServiceMessageJson.reqGetMapKey(m_etName.getText().toString().trim());//获取mapKey
                    // In automatic mode the login waits for the server-info broadcast handled by
                    // m_broadcastReceiverServerInfo. Otherwise it logs in at once with the saved
                    // register address.
                    if (SharedPreferencesUtil.isAutoAuthentication()) {
                        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
                    } else {
                        regLogin();
                    }
                    break;
                case R.id.ly_agree://协议的勾选取消
                    m_IsAgree = !m_IsAgree;
                    m_ivAgree.setSelected(m_IsAgree);
                    SharedPreferencesUtil.saveAgree(m_IsAgree);
                    break;
                case R.id.tv_regist:
                    gotoClass(MaNewRegisterActivity.class);
                    break;
                case R.id.tv_forget:
                    gotoClass(MaNewForgetActivity.class);
                    break;
                case R.id.tv_account_manager:
                    if (m_lvAccount != null) {
                        m_lvAccount.setVisibility(View.GONE);
                    }
                    gotoClass(MaAccountManagerActivity.class);
                    break;
                case R.id.tv_sms:
                    gotoClass(MaIndexActivity.class);
                    break;
            }
        }
    };

    /**
     * Runs after each device page. It is delayed 600 ms while pages remain and runs at once when
     * the list is complete. Example with Total 250: after a page brings the list to 100,
     * regGetDevList asks from offset 100. When the size reaches 250, the list is saved to
     * MaApplication and the database, and the code either starts the sub phase or finishes.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (m_bIsMainList) {// 主设备列表
                if (m_listMapMainDev.size() < m_s32Total) {//未取完列表
                    regGetDevList(m_s32MarkMain);//主列表
                } else {
                    MaApplication.setMainDevList(m_listMapMainDev);
                    m_dataBase.insertDeviceInfo(m_listMapMainDev);
                    if (m_bIsHaveSubList) {// 有子设备
                        // Switching the flag before requesting the sub areas makes the next
                        // GetAreaList and GetDevList replies fill the sub lists.
                        m_bIsMainList = false;
                        regGetAreaList(m_s32MarkSub);//拉取子列表
                    } else {// 无子设备，进入主界面
                        // When no P2P address was obtained, connection mode 5 is saved for every
                        // device id in the list.
                        if (!SharedPreferencesUtil.isHaveP2p()) {
                            for (int i = 0; i < m_listMapMainDev.size(); i++) {
                                String strDevId = (String) m_listMapMainDev.get(i).get("DevId");
                                //拉取不到p2p，取局域网连接状态
                                SharedPreferencesUtil.saveConnectionMode(strDevId, 5);
                            }
                        }
                        // The first completion opens a main screen. A completion after a
                        // successful login only broadcasts ACTION_UPDATE_MADATABASE.
                        if (!m_bIsLoginSuccess) {
                            gotoMainActivity();// 进入主界面
                        } else {
                            // 不是第一次登录，通知主界面更新
                            Intent intent = new Intent();
                            intent.setAction("ACTION_UPDATE_MADATABASE");
                            sendBroadcast(intent);
                        }
                    }
                }
            } else {// 子设备列表
                // Same paging rule for the sub list. m_s32Total now comes from the sub-list
                // replies, since every device reply overwrites it.
                if (m_listMapSubDev.size() < m_s32Total) {
                    regGetDevList(m_s32MarkSub);//子列表
                } else {
                    MaApplication.setSubDevList(m_listMapSubDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapSubDev);
                    if (!SharedPreferencesUtil.isHaveP2p()) {
                        for (int i = 0; i < m_listMapSubDev.size(); i++) {
                            String strDevId = (String) m_listMapSubDev.get(i).get("DevId");
                            SharedPreferencesUtil.saveConnectionMode(strDevId, 5);
                        }
                    }
                    if (!m_bIsLoginSuccess) {
                        gotoMainActivity();// 进入主界面
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_UPDATE_MADATABASE");
                        sendBroadcast(intent);
                    }
                }
            }
            return false;
        }

    });

    /**
     * Reply dispatcher for the login chain. Message 4660 carries a parsed XML StructDocument
     * identified by its last label. Most success branches issue the next request, and the failure
     * branches cancel the loading dialog, which runs its cleanup listener, and then show a tip.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 4660:
                    StructDocument istDocument = (StructDocument) message.obj;
                    Document document = istDocument.getDocument();
                    String[] strArrayLabel = istDocument.getArrayLabels();
                    // The last label names the command this reply answers.
                    String strThirdLabel = strArrayLabel[strArrayLabel.length - 1];

                    if ("Login".equals(strThirdLabel)) {
                        HashMap<String, String> hmResult = XmlDevice.parseThird(document);
                        String err = XmlDevice.getStrValue(hmResult.get("Err"));
                        // On "00", the user fields are stored and setUserType derives the marks
                        // before saveUserInfo persists them; reversing the two calls would save
                        // stale marks. The server-list and P2P requests then go out together.
                        if ("00".equals(err)) {
                            m_s32UserType = XmlDevice.getS32Value(hmResult.get("UserType"));
                            m_s32UserDbId = XmlDevice.getS32Value(hmResult.get("UserDbId"));
                            m_s32OperatorType = XmlDevice.getS32Value(hmResult.get("OperatorType"));
                            m_strUserAlias = XmlDevice.getStrValue(hmResult.get("UserAlias"));
                            m_s32AreaId = XmlDevice.getS32Value(hmResult.get("AreaId"));
                            m_s32Version = XmlDevice.getS32Value(hmResult.get("Version"));
                            setUserType();//拉取条件
                            saveUserInfo();//保存用户信息
                            SharedPreferencesUtil.saveServerVersion(XmlDevice.getS32Value(hmResult.get("Version")));//保存服务器版本号
                            regServerList();//服务器地址
                            regP2p();//获取服务器地址
                        } else if ("98".equals(err)) {
                            m_s32UserType = XmlDevice.getS32Value(hmResult.get("UserType"));
                            m_s32UserDbId = XmlDevice.getS32Value(hmResult.get("UserDbId"));
                            m_s32AreaId = XmlDevice.getS32Value(hmResult.get("AreaId"));
                            setUserType();
                            saveUserInfo();
                            showCodeDialog();//微信用户
                        } else {
                            m_loadingDialog.cancel();
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(err));
                        }
                    } else if ("GetServerList".equals(strThirdLabel)) {
                        // A failed GetServerList reply is ignored. The chain goes on through the
                        // P2p reply, which is the one that starts the area fetch.
                        HashMap<String, Object> hashMap = XmlDevice.parseLnListNoType(document, strArrayLabel);
                        String err = (String) hashMap.get("Err");
                        if ("00".equals(err)) {
                            List<HashMap<String, Object>> listMap = (List<HashMap<String, Object>>) hashMap.get("Ln");
                            if (listMap.size() > 0) {
                                for (int i = 0; i < listMap.size(); i++) {
                                    // The first entry with Type "0" wins. Its IP and port are also
                                    // copied into the two other server settings.
                                    if (((String) listMap.get(i).get("Type")).equals("0")) {
                                        SharedPreferencesUtil.saveThirdIp((String) listMap.get(i).get("Ip"));
                                        SharedPreferencesUtil.saveThirdPort(Integer.parseInt((String) listMap.get(i).get("Port")));
                                        // 合同/授权 (ContractUtil) 与升级 (AppUpdateUtil) 也在这台服务器上
                                        SharedPreferencesUtil.saveTrdPartySvrIp(SharedPreferencesUtil.getThirdIp());
                                        SharedPreferencesUtil.saveTrdPartySvrPort(SharedPreferencesUtil.getThirdPort());
                                        SharedPreferencesUtil.saveUpdateSvrIp(SharedPreferencesUtil.getThirdIp());
                                        SharedPreferencesUtil.saveUpdateSvrPort(SharedPreferencesUtil.getThirdPort());
                                        break;
                                    }
                                }
                            }
                        }
                    } else if ("P2p".equals(strThirdLabel)) {
                        HashMap<String, String> map = XmlDevice.parseThird(document);
                        String err = XmlDevice.getStrValue(map.get("Err"));
                        if ("00".equals(err)) {
                            String strP2pAddress = XmlDevice.getStrValue(map.get("Addr"));
                            // An empty address stores the no-P2P flag that m_handlerDevList later
                            // checks. Either way the main-area fetch starts.
                            if (!TextUtils.isEmpty(strP2pAddress)) {
                                SharedPreferencesUtil.saveHaveP2p(true);
                                SharedPreferencesUtil.saveP2pAddress(strP2pAddress);
                                SharedPreferencesUtil.saveP2pFlag(XmlDevice.getStrValue(map.get("Flag")));
                            } else {
                                SharedPreferencesUtil.saveHaveP2p(false);//无取到地址---标识
                            }
                            regGetAreaList(m_s32MarkMain);//拉取主区域列表
                        } else {
                            m_loadingDialog.cancel();
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(err));
                        }
                    } else if ("GetAreaList".equals(strThirdLabel)) {//获取区域列表
                        HashMap<String, Object> hmResult = istDocument.getHmData();
                        String err = (String) hmResult.get("Err");
                        if ("00".equals(err)) {
                            // Areas accumulate until the count equals Total exactly. With Total
                            // "30" and pages of 20 and 10, device fetching starts only after the
                            // second page, using the current phase's mark.
                            int s32Total = XmlDevice.changeStrToS32((String) hmResult.get("Total"));
                            List<HashMap<String, Object>> listHmAreaInfos;
                            listHmAreaInfos = (List<HashMap<String, Object>>) hmResult.get("Ln");
                            if (m_bIsMainList) {
                                m_listMapMainArea.addAll(listHmAreaInfos);
                                if (m_listMapMainArea.size() == s32Total) {
                                    MaApplication.setMainAreaList(m_listMapMainArea);
                                    m_dataBase.insertAreaInfo(m_listMapMainArea);
                                    regGetDevList(m_s32MarkMain);//主设备列表
                                }
                            } else {// 子设备
                                m_listMapSubArea.addAll(listHmAreaInfos);
                                if (m_listMapSubArea.size() == s32Total) {
                                    MaApplication.setSubAreaList(m_listMapSubArea);
                                    m_dataBase.insertSubAreaInfo(m_listMapSubArea);
                                    regGetDevList(m_s32MarkSub);
                                }
                            }
                        } else {// 获取 区域 列表 失败
                            m_loadingDialog.cancel();
                            ToastUtil.showTips(R.string.login_fail);
                        }
                    } else if ("GetDevList".equals(strThirdLabel)) {
                        HashMap<String, Object> hmResult = istDocument.getHmData();
                        String err = (String) hmResult.get("Err");
                        if ("00".equals(err)) {
                            String strTotal = (String) hmResult.get("Total");
                            // Total is overwritten on every reply. removeMessages keeps at most
                            // one pending paging step, so replies that arrive close together
                            // trigger a single next request.
                            m_s32Total = XmlDevice.changeStrToS32(strTotal);
                            List<HashMap<String, Object>> listHmDevInfos;
                            listHmDevInfos = (List<HashMap<String, Object>>) hmResult.get("Ln");
                            if (m_bIsMainList) {
                                m_listMapMainDev.addAll(listHmDevInfos);
                                m_handlerDevList.removeMessages(0);
                                m_handlerDevList.sendEmptyMessageDelayed(0, m_listMapMainDev.size() >= m_s32Total ? 0 : 600);
                            } else {
                                m_listMapSubDev.addAll(listHmDevInfos);
                                m_handlerDevList.removeMessages(0);
                                m_handlerDevList.sendEmptyMessageDelayed(0, m_listMapSubDev.size() >= m_s32Total ? 0 : 600);
                            }
                        } else {
                            m_loadingDialog.cancel();
                            ToastUtil.showTips(R.string.login_fail);
                        }

                    } else if ("WeChatSecurityCode".equals(strThirdLabel)) {
                        // On a wrong code the code dialog is shown again with an error tip, which
                        // lets the user retry while the loading dialog stays up.
                        boolean isSuccess = XmlDevice.parseReqIsSuccess(document, strArrayLabel);
                        if (isSuccess) {
                            if (m_dialogCode != null) {
                                m_dialogCode.cancel();
                            }
                            regP2p();//登录成功取服务器地址
                        } else {
                            m_dialogCode.show();
                            ToastUtil.showTips(R.string.register_security_code_error);
                        }
                    }
                    break;
                // A StructDbReqDev page feeds the same paging logic as the GetDevList branch,
                // appending to whichever list the current phase selects.
                case 8: {
                    // 设备列表分页数据
                    StructDbReqDev istReqDev = (StructDbReqDev) message.obj;
                    m_s32Total = istReqDev.getTotal();
                    List listHmDev = m_bIsMainList ? m_listMapMainDev : m_listMapSubDev;
                    listHmDev.addAll(istReqDev.getListHm());
                    m_handlerDevList.removeMessages(0);
                    m_handlerDevList.sendEmptyMessageDelayed(0, listHmDev.size() >= m_s32Total ? 0 : 600);
                    break;
                }
                // Sent by the server-info receiver when no usable fallback server was found.
                case 12289:
                    m_loadingDialog.cancel();
                    ToastUtil.showTips(R.string.login_fail);
                    break;
                // Posted by TimeoutTask 30 s after regLogin.
                case 12287:
                    m_loadingDialog.cancel();
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
                case 4661:
                    try {
                        // A JSON string reply. Only Cmd 8614 with Ack 0 saves the map type and
                        // key; malformed JSON or missing fields are printed and otherwise ignored.
                        JSONObject jObject = new JSONObject((String) message.obj);
                        int cmd = jObject.getInt("Cmd");
                        int ack = jObject.getInt("Ack");
                        if (cmd == 8614 && ack == 0) {
                            int s32MapType = jObject.getInt("MapType");
                            String strMapKey = jObject.getString("MapKey");
                            SharedPreferencesUtil.saveMapType(s32MapType);
                            SharedPreferencesUtil.saveMapKey(strMapKey);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
            }

            return false;
        }
    });

    private void getWordSet() {
        // Turns two phrases inside the agreement tip into links. Each link opens
        // MaAgreeRegisterActivity with its own title and its index, 0 or 1, as IT_TYPE.
        String test = getString(R.string.agree_account_agreement_tip);
        String[] arrayLinkText = {getString(R.string.account_user_agreement_set), getString(R.string.account_privacy_policy_set)};
        final String[] StrTitle = {getString(R.string.account_user_agreement), getString(R.string.account_privacy_policy)};
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(test);
        for (int i = 0; i < arrayLinkText.length; i++) {
            final int finalI = i;
            strBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent mainIntent = new Intent();
                    mainIntent.putExtra("IT_TITLE", StrTitle[finalI]);
                    mainIntent.putExtra("IT_TYPE", finalI);
                    mainIntent.setClass(MaNewLoginActivity.this, MaAgreeRegisterActivity.class);
                    startActivity(mainIntent);
                    // Clears the tap highlight on the text view itself after the click.
                    if (view instanceof TextView) {
                        ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent)); // 背景颜色透明
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Draws the link in the theme colour with no underline, a transparent
                    // background and no shadow.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.new_register_bg)); // 设置文字颜色
                    // 去掉下划线
                    ds.bgColor = getResources().getColor(R.color.transparent);
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();

                }
            }, Math.max(test.indexOf(arrayLinkText[i]), 0), test.indexOf(arrayLinkText[i]) + arrayLinkText[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        m_tPolicy.setHighlightColor(getResources().getColor(android.R.color.transparent)); // 设置点击后的颜色
        m_tPolicy.setText(strBuilder);
        // Spans receive taps only when the text view uses LinkMovementMethod.
        m_tPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void gotoClass(Class<?> cls) {
        // Every launch goes through the startActivity override below, so it gets the slide
        // animation.
        Intent it = new Intent(this, cls);
        startActivity(it);
    }

    private void regGetAreaList(int s32MarkMain) {
        // Asks for the typed account's areas under the given mark. The reply lands in the
        // GetAreaList branch.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Account", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        hashMap.put("ReqMark", XmlDevice.setS32Value(s32MarkMain));
        StructTask istTask = new StructTask();
        istTask.setCmd(2);
        istTask.setSecondLabel("Pat");
        istTask.setThirdLabel("GetAreaList");
        istTask.setMapLabel(hashMap);
        istTask.setResId(R.array.GetAreaList);
        istTask.setTapDef(7);
        TaskDispatcher.getInstance().addTask(istTask);
    }

    private void regGetDevList(int reqMark) {
        // The OffPos sent is the size of the current phase's list, so each call asks for the page
        // after what has arrived; with 100 devices held, OffPos is 100.
        m_s64Time = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Account", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        hashMap.put("ReqMark", XmlDevice.setS32Value(reqMark));
        hashMap.put("UserData", XmlDevice.setS64Value(m_s64Time));
        List<HashMap<String, Object>> listHashMap = m_bIsMainList ? m_listMapMainDev : m_listMapSubDev;
        hashMap.put("OffPos", XmlDevice.setS32Value(listHashMap.size()));

        StructTask istTask = new StructTask();
        istTask.setCmd(2);
        istTask.setSecondLabel("Pat");
        istTask.setThirdLabel("GetDevList");
        istTask.setMapLabel(hashMap);
        istTask.setResId(R.array.GetDevList);
        // The reply tap is chosen from the saved server version: 136 from 1011 upward, 8 below
        // that.
        if (SharedPreferencesUtil.getServerVersion() >= 1011) {
            istTask.setTapDef(136);
        } else {
            istTask.setTapDef(8);
        }
        TaskDispatcher.getInstance().addTask(istTask);
    }

    /* 微信发送验证码 */
    private void regWeChatSecurityCode(String code) {
        // Sends the typed code with the account and this device's uuid. The WeChatSecurityCode
        // branch handles the reply.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ReqAccount", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        hashMap.put("SecurityCode", XmlDevice.setStrValue(code));
        hashMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask istTask = new StructTask();
        istTask.setCmd(3);
        istTask.setSecondLabel("Pat");
        istTask.setThirdLabel("WeChatSecurityCode");
        istTask.setMapLabel(hashMap);
        istTask.setTapDef(3345);
        TaskDispatcher.getInstance().addTask(istTask);
    }

    //获取服务器地址
    private void regP2p() {
        // Requests the P2P address. Its reply triggers the first area request.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("GetServerList", XmlDevice.setStrValue("APP"));
        hashMap.put("ReqAccount", XmlDevice.setStrValue(m_etName.getText().toString()));

        StructTask istTask = new StructTask();
        istTask.setCmd(2);
        istTask.setSecondLabel("Pat");
        istTask.setThirdLabel("P2p");
        istTask.setMapLabel(hashMap);
        istTask.setResId(R.array.P2p);
        istTask.setTapDef(2561);
        TaskDispatcher.getInstance().addTask(istTask);
    }

    //服务器地址
    private void regServerList() {
        // Requests the server entries of type 0. The GetServerList branch stores the first
        // matching one.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Type", XmlDevice.setS32Value(0));
        StructTask istTask = new StructTask();
        istTask.setCmd(2);
        istTask.setSecondLabel("Pat");
        istTask.setThirdLabel("GetServerList");
        istTask.setMapLabel(hashMap);
        istTask.setResId(R.array.GetServerList);
        istTask.setTapDef(221);
        TaskDispatcher.getInstance().addTask(istTask);
    }

    private void regLogin() {
        // The 30 s timeout starts before anything is sent, so even a server that never replies
        // ends the wait. Each call creates a new Timer.
        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        m_timer.schedule(m_timeoutTask, 1000 * 30);
        // 保存当前登录服务器信息
        StructNetInfo istServerAddr = new StructNetInfo();
        istServerAddr.setDomain(SharedPreferencesUtil.getRegAddress());
        istServerAddr.setPort(SharedPreferencesUtil.getRegPort());
        // NetManage is pointed at the saved register address, which the broadcast fallback or the
        // address dialog may just have written.
        NetManage.getSingleton().setNetInfo(istServerAddr);//保存当前登录服务器信息
        String strName = m_etName.getText().toString().trim();
        String strPwd = m_etPwd.getText().toString().trim();
        // The typed credentials are remembered before any reply arrives, so they are kept even if
        // the login fails.
        SharedPreferencesUtil.saveAccount(strName);
        SharedPreferencesUtil.savePassword(strPwd);
        String strDeviceUuid = XmlDevice.setStrValue(AppUtil.getDeviceUuid());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Account", XmlDevice.setStrValue(strName));
        // The password goes through setPwdValue, while the other fields use the plain value
        // setters.
        hashMap.put("Psw", XmlDevice.setPwdValue(strPwd));
        hashMap.put("RegType", XmlDevice.setStrValue("android"));
        hashMap.put("IdentityId", strDeviceUuid);
        hashMap.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
        hashMap.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
        hashMap.put("PushEn", XmlDevice.setBolValue(SharedPreferencesUtil.isPushSwitch()));
        hashMap.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));

        StructTask istTask = new StructTask();
        istTask.setCmd(1);
        istTask.setSecondLabel("Pat");
        istTask.setThirdLabel("Login");
        istTask.setMapLabel(hashMap);
        istTask.setResId(R.array.Login);
        TaskDispatcher.getInstance().addTask(istTask);
    }

    /*微信验证码对话框*/
    private void showCodeDialog() {
        // The dialog cannot be dismissed by back or by tapping outside. Sure sends the code and
        // closes it, leaving the loading dialog up while the reply is awaited. Cancel closes both
        // dialogs, and closing the loading dialog runs its abort listener.
        View view = m_inflater.inflate(R.layout.dialog_code, null);
        m_etWeChatCode = (EditText) view.findViewById(R.id.et_code);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String strWeChatCode = m_etWeChatCode.getText().toString();
                regWeChatSecurityCode(strWeChatCode);
                m_dialogCode.cancel();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                m_dialogCode.cancel();
                m_loadingDialog.cancel();
            }
        });
        m_dialogCode = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogCode.setContentView(view);
        m_dialogCode.setCanceledOnTouchOutside(false);
        m_dialogCode.setCancelable(false);
        m_dialogCode.show();
    }

    /* 进入主界面 */
    private void gotoMainActivity() {
        // The flag is set first, so any later list completion broadcasts an update instead of
        // opening another screen.
        m_bIsLoginSuccess = true;
        NetCore.NCSdkInit();
        saveUserInfo();
        PushUtil.reqPushEnable(true);
        SharedPreferencesUtil.saveAutoLogin(true);// 登录成功标识
        SharedPreferencesUtil.saveAreaId(m_s32AreaId);
        MaApplication.setIsUpdateAreaDevList(false);
        PushUtil.setupPushService();// 设置推送服务
        // User type 9 opens StNewMainActivity, except for one fixed account string, which opens
        // MaNewMainActivity like every other user type.
        if (m_s32UserType == 9) {// 值班员
            if (MaApplication.getAccount().equals("20172017")) {
                gotoClass(MaNewMainActivity.class);
            } else {
                gotoClass(StNewMainActivity.class);
            }
        } else {
            gotoClass(MaNewMainActivity.class);
        }
        // Finishing removes the login screen from the back stack.
        finish();
    }
    /*主列表 子列表*/
    private void setUserType() {
        // Types 2 and 8 also fetch a sub list, with sub marks 3 and 4. Types 1, 3 and 5 use main
        // mark 2; types 4, 6 and 7 use 0; type 9 and unknown types use 1. Types without a sub list
        // leave m_s32MarkSub at its previous value.
        switch (m_s32UserType) {
            case 1:
                m_s32MarkMain = 2;
                break;
            case 2:
                m_s32MarkMain = 0;
                m_s32MarkSub = 3;
                m_bIsHaveSubList = true;
                break;
            case 3:
                m_s32MarkMain = 2;
                break;
            case 4:
                m_s32MarkMain = 0;
                break;
            case 5:
                m_s32MarkMain = 2;
                break;
            case 6:
                m_s32MarkMain = 0;
                break;
            case 7:
                m_s32MarkMain = 0;
                break;
            case 8:
                m_s32MarkMain = 0;
                m_s32MarkSub = 4;
                m_bIsHaveSubList = true;
                break;
            case 9:
                m_s32MarkMain = 1;
                break;
            default:
                m_s32MarkMain = 1;
                break;
        }
    }

    /* 保存用户信息 */
    private void saveUserInfo() {
        // Adds "name/password/customId" to the saved set. The set drops an identical string, but
        // the same name with a different password or custom id becomes a separate entry. Saving
        // user1/abc/9001 and then user1/xyz/9001 keeps both. It runs on Login success and again in
        // gotoMainActivity.
        String strName = m_etName.getText().toString().trim();
        String strPwd = m_etPwd.getText().toString().trim();
        StringBuilder builder = new StringBuilder();
        String newAccountInfo = builder.append(strName).append("/").append(strPwd).append("/").append(m_s32CustomId).toString();
        Set<String> setInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (setInfos == null) {
            setInfos = new HashSet<>();
        }
        setInfos.add(newAccountInfo);
        SharedPreferencesUtil.saveAccountSetInfo(setInfos);
        SharedPreferencesUtil.saveAccount(strName);
        SharedPreferencesUtil.savePassword(strPwd);
        SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
        SharedPreferencesUtil.saveUserType(m_s32UserType);
        SharedPreferencesUtil.saveOperatorType(m_s32OperatorType);
        SharedPreferencesUtil.saveMarkMain(m_s32MarkMain);
        SharedPreferencesUtil.saveMarkSub(m_s32MarkSub);
        SharedPreferencesUtil.saveUserDbId(m_s32UserDbId);
        SharedPreferencesUtil.saveUserAlias(m_strUserAlias);
        SharedPreferencesUtil.saveServerVersion(m_s32Version);
        MaApplication.setServerVersion(m_s32Version);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键逻辑
        // Only the first back press, with repeat count 0, tears down NetProcess and NetManage and
        // finishes. Other keys return false without reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            NetProcess.destroy();//注销
            NetManage.getSingleton().close();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {//跳转模式
        // Overriding this applies the slide animation to every launch from this screen, including
        // the links built in getWordSet.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /*停止定时器*/
    private void stopTimeTask() {
        // Cancels and clears both objects, so calling it again, or before any login, does nothing.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    private void stopLocalNet() {
        // A handle of 0 means no local network was created. Otherwise the manager is reset before
        // the handle is stopped and closed.
        long s64Handle = NetManage.getSingleton().getManageEx();
        if (s64Handle != 0) {
            NetManage.getSingleton().resetManage();
            NetCore.NMStopRun(s64Handle);
            NetCore.NMCloseHandle(s64Handle);
        }
    }

    /**
     * 超时定时器
     */
    class TimeoutTask extends TimerTask {
        /**
         * Runs on the Timer's own thread and only posts a message, so the dialog and toast work
         * happens on the handler's thread.
         */
        public void run() {
            m_handler.sendEmptyMessage(12287);
        }
    }
}
