/*
 * Keeps a push connection open through a native PushCore handle and turns each incoming payload
 * into app broadcasts, a database check or a logout notice. onStart opens the connection only when
 * no handle is held, taking settings from the start intent or, when the intent or its address is
 * missing, from saved preferences and device helpers. A start intent whose enable flag is false or
 * absent ends the whole process. startServerConnect stores the handle, registers this service as
 * its callback target and sends an XML login request. TPCallBack routes XML payloads by their last
 * label and JSON payloads by the keys they carry, and onDestroy releases the handle.
 */
package com.pridania;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.MaApplication;
import com.activity.defense.MaFaceDialogActivity;
import com.database.MaDataBase;
import com.ndk.api.PushCore;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class PushService extends Service {
    /**
     * Native handle from TPOpenHandle; zero means no connection is open, and onStart checks it so
     * a second connection is never opened while one is held.
     */
    private long m_s64AlivePush;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null so clients cannot bind; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent is what a sticky restart by the system delivers, so every setting comes
        // from saved preferences and AppUtil instead of extras.
        if (intent == null) {
            if (m_s64AlivePush == 0) {
                String account = MaApplication.getAccount();
                String password = SharedPreferencesUtil.getPassword();
                String ip = SharedPreferencesUtil.getPushIp();
                int port = SharedPreferencesUtil.getPushPort();
                String identityId = AppUtil.getDeviceUuid();
                int pem = AppUtil.getPushNum();
                String token = AppUtil.getPushToken();

                // Without a saved server address there is nothing to connect to, so the connection
                // is skipped and only logged.
                if (!TextUtils.isEmpty(ip)) {
                    startServerConnect(ip, port, account, password, identityId, pem, token);
                } else {
                    LogUtil.d("ServerIp is null");
                }
            } else {
                LogUtil.i("PushService running");
            }
        } else {
            String account;
            String password;
            String ip;
            int port;
            String identityId;
            int pem;
            String token;

            if (m_s64AlivePush == 0) {
                account = intent.getStringExtra("IT_PUSH_ACCOUNT");
                password = intent.getStringExtra("IT_PUSH_PSW");
                ip = intent.getStringExtra("IT_PUSH_ADDRESS");
                port = intent.getIntExtra("IT_PUSH_PORT", 0);
                // getBooleanExtra defaults to false, so an intent that omits IT_PUSH_ENABLE also
                // shuts the process down.
                boolean pushEnable = intent.getBooleanExtra("IT_PUSH_ENABLE", false);
                identityId = intent.getStringExtra("IT_PUSH_IDENTITY_ID");
                pem = intent.getIntExtra("IT_PUSH_PEM", 0);
                token = intent.getStringExtra("IT_PUSH_TOKEN");

                if (!pushEnable) {
                    // System.exit terminates the entire app process, including any activities in
                    // it, not just this service.
                    System.exit(0);
                    return;
                }

                // Saving the intent's account, password, address and port lets a later null-intent
                // restart reconnect; identity, pem and token are not saved here because the
                // restart path reads them from AppUtil.
                if (!TextUtils.isEmpty(ip)) {
                    SharedPreferencesUtil.saveAccount(account);
                    SharedPreferencesUtil.savePassword(password);
                    SharedPreferencesUtil.savePushIp(ip);
                    SharedPreferencesUtil.savePushPort(port);
                } else {
                    // With no address in the intent, all seven values are reloaded from saved
                    // state, replacing any account or token extras the intent carried.
                    account = MaApplication.getAccount();
                    password = SharedPreferencesUtil.getPassword();
                    ip = SharedPreferencesUtil.getPushIp();
                    port = SharedPreferencesUtil.getPushPort();
                    identityId = AppUtil.getDeviceUuid();
                    pem = AppUtil.getPushNum();
                    token = AppUtil.getPushToken();
                }

                if (ip != null) {
                    startServerConnect(ip, port, account, password, identityId, pem, token);
                } else {
                    LogUtil.d("ServerIp is null");
                }
            } else {
                // With a connection already held, a start intent can only end the process; its
                // other extras are ignored, so new settings take effect only after the service is
                // stopped and started again.
                boolean pushEnable = intent.getBooleanExtra("IT_PUSH_ENABLE", false);
                if (!pushEnable) {
                    System.exit(0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the native handle before the service is torn down, so this object is no longer
        // the handle's active callback target.
        stopServerConnect();

        super.onDestroy();
    }

    /**
     * The handle is stored in the field first so stopServerConnect can close it later; callback,
     * network info and login payload are all set on the handle before TPStartRun.
     */
    private void startServerConnect(String ip, int port, String account, String pwd, String identityId, int pem, String token) {
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(ip);
        netInfo.setPort(port);

        m_s64AlivePush = PushCore.TPOpenHandle();
        PushCore.TPSetCallBack(m_s64AlivePush, this);

        // If serializing the address fails, the exception is only printed and the handle still
        // gets its login data and is started.
        try {
            ByteArrayOutputStream netStream = netInfo.getByteArrayOutputStream();
            PushCore.TPSetNetInfo(m_s64AlivePush, netStream.toByteArray(), netStream.size());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Login fields for the Pat/Login request, each encoded by the XmlDevice setter for its
        // type; the push token goes under Uuid, the device UUID under IdentityId, and PushEn is
        // always true.
        HashMap<String, String> mapLabelValue = new HashMap<>();
        mapLabelValue.put("Account", XmlDevice.setStrValue(account));
        mapLabelValue.put("Psw", XmlDevice.setPwdValue(pwd));
        mapLabelValue.put("RegType", XmlDevice.setStrValue("android"));
        mapLabelValue.put("IdentityId", XmlDevice.setStrValue(identityId));
        mapLabelValue.put("Pem", XmlDevice.setS32Value(pem));
        mapLabelValue.put("Uuid", XmlDevice.setStrValue(token));
        mapLabelValue.put("PushEn", XmlDevice.setBolValue(true));
        mapLabelValue.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));

        byte[] sendData = XmlDevice.setSimplePara("Pat", "Login", mapLabelValue, R.array.Login);
        PushCore.TPSetTapInfo(m_s64AlivePush, sendData, sendData.length);
        PushCore.TPStartRun(m_s64AlivePush);
    }

    private void stopServerConnect() {
        if (m_s64AlivePush != 0) {
            PushCore.TPStopRun(m_s64AlivePush);
            PushCore.TPCloseHandle(m_s64AlivePush);
            m_s64AlivePush = 0;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void TPCallBack(byte[] cbyData) {
        // Decoded with the platform default charset (UTF-8 on Android); this string is what every
        // broadcast below forwards.
        String xmlData = new String(cbyData);
        LogUtil.e("Acme推送" + xmlData);

        if (cbyData[0] == '<' && cbyData[cbyData.length - 1] == '>') {
            Document root = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(cbyData));
            if (root == null)
                return;

            String[] xmlLabel = XmlDevice.getXmlLabel(root);
            // The last label names the command, so fewer than three labels means no third-level
            // element to route on; with three labels ending in InfoPush the third is used, with
            // four the fourth.
            if (xmlLabel.length < 3)
                return;

            String thirdLabel = xmlLabel[xmlLabel.length - 1];
            if ("InfoPush".equals(thirdLabel)) {
                HashMap<String, String> hmData;
                hmData = XmlDevice.parseThird(root);

                // InfoType 1 goes to PushUtil as an alarm keyed by AlarmId; 15 and 16 share one
                // path that reads the same AlarmId field as an order id; any other type is
                // broadcast straight from here with the parsed map attached.
                switch (XmlDevice.getS32Value(hmData.get("InfoType"))) {
                    case 1: {
                        String alarmId = XmlDevice.getStrValue(hmData.get("AlarmId"));
                        PushUtil.sendPushData(alarmId, "ACTION_ALARM_XML", xmlData, hmData);
                        break;
                    }
                    case 15:
                    case 16: {
                        String orderId = XmlDevice.getStrValue(hmData.get("AlarmId"));
                        PushUtil.sendPushData(orderId, "ACTION_PUSH_POLICE_ORDER", xmlData, hmData);
                        break;
                    }
                    default: {
                        LogUtil.e(xmlData);
                        Intent intent = new Intent("ACTION_ALARM_XML");
                        // setPackage limits delivery to this app's own receivers.
                        intent.setPackage(getPackageName());
                        intent.putExtra("IT_ALARM_INFO", xmlData);
                        intent.putExtra("IT_HMDATA", hmData);
                        sendBroadcast(intent);
                        break;
                    }
                }
            } else if ("Login".equals(thirdLabel)) {
                // A failed login reply stops the push service through PushUtil; a successful reply
                // needs no action.
                if (!XmlDevice.parseReqIsSuccess(root, xmlLabel)) {
                    PushUtil.stopMeianPush();
                }
            } else {
                LogUtil.e(thirdLabel);
                LogUtil.e(xmlData);
            }
        } else if (cbyData[0] == '{' && cbyData[cbyData.length - 1] == '}') {
            // pushType stays -1, which the switch below ignores, unless a key matches; keys are
            // tried in order aid, Status or S, Action, Cmd, and the first present wins, so a
            // message with both aid and Status becomes type 0.
            int pushType = -1;
            String jsonResult = "";
            String devId = "";
            int alarmStatus = -1;
            ArrayList<Object> activedSensors = new ArrayList<>();

            try {
                JSONObject json = new JSONObject(xmlData);
                if (!json.isNull("aid")) {
                    jsonResult = json.getString("aid");
                    pushType = 0;
                } else if (!json.isNull("Status") || !json.isNull("S")) {
                    pushType = 1;
                } else if (!json.isNull("Action")) {
                    devId = json.getString("Id");
                    JSONObject action = json.getJSONObject("Action");
                    // Only Cmd 1 carries an arming state, read from S in the first element of L;
                    // other action commands leave pushType at -1 and are dropped.
                    int actionResultCode = action.getInt("Cmd");
                    if (actionResultCode == 1) {
                        // 获取布防状态
                        JSONObject data = action.getJSONArray("L").getJSONObject(0);
                        alarmStatus = data.getInt("S");
                        pushType = 2;
                    }
                } else if (!json.isNull("Cmd")) {
                    // Cmd 9005, 9006 and 9007 become types 4, 5 and 6, each a logout with its own
                    // message; 9004 and any other code leave pushType at -1.
                    int code = json.getInt("Cmd");
                    if (code == 9005) {
                        pushType = 4;
                    } else if (code == 9006) {
                        pushType = 5;
                    } else if (code == 9007) {
                        pushType = 6;
                    } else if (code == 9004) {
                        json.getString("Def");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (pushType) {

                case 1: {
                    // 子设备报警
                    Intent intent = new Intent("ACTION_SUB_DEV_ALARM_JSON");
                    intent.setPackage(getPackageName());
                    intent.putExtra("IT_ALARM_INFO", xmlData);
                    sendBroadcast(intent);

                    break;
                }
                case 2:
                    // 主机布防状态
                    MaDataBase dbDevice = new MaDataBase();
                    if (dbDevice.isExistDevId(devId)) {
                        int oldStatus = dbDevice.getDevAlarmStatus(devId);
                        if (oldStatus != alarmStatus) {
                            if (AppUtil.isAppMainThreadAlive()) {
                                Intent actionIntent = new Intent("ACTION_ALARM_JSON");
                                actionIntent.setPackage(getPackageName());
                                actionIntent.putExtra("IT_ALARM_INFO", xmlData);
                                PushService.this.sendBroadcast(actionIntent);
                            }
                        }
                    }
                    break;
                case 3:
                    if (new MaDataBase().isExistDevId(devId) && SharedPreferencesUtil.isPushSwitchFace()) {
                        Intent faceIntent = new Intent(this, MaFaceDialogActivity.class);
                        faceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        faceIntent.putExtra("IT_DEV_ID", devId);
                        faceIntent.putExtra("IT_DATA_KEY", activedSensors);
                        startActivity(faceIntent);
                    }
                    break;
                case 4: {
                    Intent intent = new Intent("ACTION_APP_LOGOUT");
                    intent.setPackage(getPackageName());
                    // IT_DATA_KEY carries a string resource id for the receiver to display; the
                    // three logout cases differ only in this id.
                    intent.putExtra("IT_DATA_KEY", R.string.login_password_changed);
                    sendBroadcast(intent);
                    break;
                }
                case 5: {
                    Intent intent = new Intent("ACTION_APP_LOGOUT");
                    intent.setPackage(getPackageName());
                    intent.putExtra("IT_DATA_KEY", R.string.login_permission_changed);
                    sendBroadcast(intent);
                    break;
                }
                case 6: {
                    Intent intent = new Intent("ACTION_APP_LOGOUT");
                    intent.setPackage(getPackageName());
                    intent.putExtra("IT_DATA_KEY", R.string.login_account_deleted);
                    sendBroadcast(intent);
                    break;
                }
                case 0:
                    // Uses the overload without the parsed map, since JSON payloads are forwarded
                    // only as raw text plus the aid value.
                    PushUtil.sendPushData(jsonResult, "ACTION_ALARM_JSON", xmlData);
                    break;
                default:
                    break;
            }
        } else {
            LogUtil.e("未处理数据");
            LogUtil.e(xmlData);
        }
    }
}
