/*
 * Collects a device id, password and alias and sends them to the server as an AddNewDev request,
 * waiting for the reply on a Handler registered with the NetManage singleton. The commit button
 * checks the input and calls reqAddNewDev, which shows a loading dialog, builds the parameter map,
 * sends it and starts a 20-second Timer. Whichever comes first, the AddNewDev reply or the timer's
 * message, cancels the dialog, and that cancel stops the timer. A result of "00" flags the area
 * device list for refresh, resets the application's add-device type values and closes the screen.
 * LAN search can prefill the fields and fix the device type.
 */
package com.activity.defense;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * 说明：设备添加界面
 */
public class MaAddDeviceActivity extends MaBaseActivity {
    // 设备ID输入框
    private EditText m_etDevId;
    // 设备密码输入框
    private EditText m_etDevPwd;
    // 设备别名输入框
    private EditText m_etDevAlias;
    // 添加设备提示
    private LoadingDialog m_loadingDialog;

    /**
     * Timer and task for the reply timeout; created per request in reqAddNewDev and cleared by
     * stopTimeTask when the loading dialog is cancelled.
     */
    private Timer m_timer;

    private TimeoutTask m_timeoutTask;

    // 设备ID
    private String m_strDevId;
    // 设备别名
    private String m_strDevAlias;
    // 用户类型
    private int m_userType;
    // 设备类型
    private long m_devType;
    // 是否有设备类型
    private boolean m_bIsHaveDevType = false;

    // 是否是有NB功能的界面
    private boolean m_bIsHadNb = false;
    /**
     * Device type selector; looked up only when the server version is above 1007, so it stays null
     * otherwise and is read only behind m_bIsHadNb.
     */
    private Spinner m_spinner;

    /**
     * Account taken from the IT_USER_INFO extra; used as requester and owner only for operator
     * types 97 and 98.
     */
    private String m_userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_add_device);
        setTitle(R.string.title_add_device);
        Intent it = getIntent();
        setBackButton();
        final Button btnAdd = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_lan_search, m_onClickListener);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setText(R.string.all_commit);
        m_userId = it.getStringExtra("IT_USER_INFO");
        m_etDevId = (EditText) findViewById(R.id.et_dev_id);
        m_etDevPwd = (EditText) findViewById(R.id.et_dev_pwd);
        m_etDevAlias = (EditText) findViewById(R.id.et_dev_alias);
        m_loadingDialog = new LoadingDialog(MaAddDeviceActivity.this);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // Any cancel of the loading dialog, from the reply handler, the timeout message or
        // onDestroy, stops the timeout timer here.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopTimeTask();
            }
        });
        m_userType = SharedPreferencesUtil.getUserType();
        NetManage.getSingleton().registerHandler(m_handler);

        // Servers above version 1007 get the device type row shown and a type chosen in the
        // spinner.
        m_bIsHadNb = SharedPreferencesUtil.getServerVersion() > 1007;
        if (m_bIsHadNb) {
            findViewById(R.id.ll_type).setVisibility(View.VISIBLE);
            m_spinner = (Spinner) findViewById(R.id.spinner);
        }
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 说明：处理接口返回数据
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Network replies carry a StructDocument whose last label names the called
                // function, so replies for other functions are ignored here.
                case 4660: // 网络接口返回
                    StructDocument doc = (StructDocument) msg.obj;
                    Document document = doc.getDocument();
                    String[] arrStr = doc.getArrayLabels();
                    String strFunName = arrStr[arrStr.length - 1];
                    if ("AddNewDev".equals(strFunName)) {
                        // Cancel rather than dismiss, so the cancel listener also stops the
                        // timeout timer.
                        m_loadingDialog.cancel();
                        HashMap<String, Object> map = XmlDevice.parseThird(document);
                        String strErr = XmlDevice.getStrValue((String) map.get("Err"));
                        if ("00".equals(strErr)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            MaApplication.setIsUpdateAreaDevList(true);
                            MaApplication.setAddDevType(0L);
                            MaApplication.setAddDevFeaturesType(0);
                            finish();
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                        }
                    }
                    break;
                // Posted by TimeoutTask; arrives when no AddNewDev reply has cancelled the dialog
                // and stopped the timer within 20 seconds.
                case 12287:// 超时处理
                    m_loadingDialog.cancel();
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // extra for a plain Handler.
            return false;
        }
    });

    /**
     * 说明：按钮点击响应事件
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right: // 添加设备
                    m_strDevId = m_etDevId.getText().toString();
                    m_strDevAlias = m_etDevAlias.getText().toString();
                    // Only id and alias are required; the password is sent as typed, even when
                    // empty.
                    if (TextUtils.isEmpty(m_strDevId) || TextUtils.isEmpty(m_strDevAlias)) {
                        ToastUtil.showTips(R.string.add_device_null_hint);
                    } else {
                        reqAddNewDev();
                    }
                    break;
                case R.id.btn_lan_search: // 局域网搜索
                    // The chosen device comes back through onActivityResult.
                    startActivityForResult(new Intent(MaAddDeviceActivity.this, MaLanSearchActivity.class), 0);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A LAN search result fills id, password and alias with the same device id and fixes the
        // device type, which then takes precedence over the spinner in reqAddNewDev.
        if (resultCode == RESULT_OK) {
            String deviceId = data.getStringExtra("IT_RESULT_DATA_KEY");
            if (!TextUtils.isEmpty(deviceId)) {
                m_etDevId.setText(deviceId);
                m_etDevPwd.setText(deviceId);
                m_etDevAlias.setText(deviceId);
                m_devType = 3774873600L;
                m_bIsHaveDevType = true;
            }
        }
    }

    /**
     * 说明：请求添加设备
     */
    private void reqAddNewDev() {
        m_loadingDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();

        // Operator types 98 and 97 add the device for the account passed in the intent, with
        // ReqType 2; other operators use the logged-in account and send ReqType only if the user
        // type sets one.
        if ((SharedPreferencesUtil.getOperatorType() == 98) || (SharedPreferencesUtil.getOperatorType() == 97)) {

            map.put("ReqAccount", XmlDevice.setStrValue(m_userId));
            map.put("DevOwnerId", XmlDevice.setStrValue(m_userId));
            map.put("ReqType", XmlDevice.setS32Value(2));

        } else {
            map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
            map.put("DevOwnerId", XmlDevice.setStrValue(MaApplication.getAccount()));
        }

        // User types 8 and 9 set ReqType after the operator branch, so for those users 3 or 2
        // replaces any value put above.
        if (m_userType == 8) {
            map.put("ReqType", XmlDevice.setS32Value(3));
        }
        if (m_userType == 9) {
            map.put("ReqType", XmlDevice.setS32Value(2));
        }
        map.put("DevId", XmlDevice.setStrValue(m_strDevId));
        map.put("Psw", XmlDevice.setStrValue(m_etDevPwd.getText().toString()));
        map.put("Alias", XmlDevice.setStrValue(m_strDevAlias));
        // IdentityId is the phone's own device UUID from AppUtil.
        map.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        // DevType comes from the LAN search result first, else from spinner positions 3 to 7;
        // positions 0 to 2, or an older server, send no DevType.
        if (m_bIsHaveDevType) {
            map.put("DevType", XmlDevice.setS64Value(m_devType));
        } else if (m_bIsHadNb) {
            switch (m_spinner.getSelectedItemPosition()) {
                case 3:
                    m_devType = 3489660928L;
                    map.put("DevType", XmlDevice.setS64Value(3489660928L));
                    break;
                case 4:
                    m_devType = 3506438144L;
                    map.put("DevType", XmlDevice.setS64Value(3506438144L));
                    break;
                case 5:
                    m_devType = 3523215360L;
                    map.put("DevType", XmlDevice.setS64Value(3523215360L));
                    break;
                case 6:
                    m_devType = 3539992576L;
                    map.put("DevType", XmlDevice.setS64Value(3539992576L));
                    break;
                case 7:
                    m_devType = 3556769792L;
                    map.put("DevType", XmlDevice.setS64Value(3556769792L));
                    break;
            }
        }

        // setSimplePara turns the map into the request bytes, using the AddNewDev resource array
        // alongside it.
        byte[] sendBuf = XmlDevice.setSimplePara("Pat", "AddNewDev", map, R.array.AddNewDev);
        NetManage.getSingleton().reqTap(sendBuf, 242);
        // A new Timer is created for each request; its 20000 ms task posts the timeout message
        // unless stopTimeTask cancels it first.
        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        m_timer.schedule(m_timeoutTask, 20000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling rather than dismissing here also stops the timer through the cancel listener.
        if (m_loadingDialog.isShowing())
            m_loadingDialog.cancel();
        super.onDestroy();
    }

    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread, so it only posts to the handler, which was created on
            // the main thread and handles the message there.
            m_handler.sendEmptyMessage(12287);
        }
    }

    /**
     * The null checks make repeated calls harmless, and nulling both fields lets the next request
     * create a fresh timer.
     */
    private void stopTimeTask() {
        if (null != m_timeoutTask) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }
}
