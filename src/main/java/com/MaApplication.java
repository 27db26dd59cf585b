/*
 * Sets up the process when it starts, turns incoming push broadcasts into status updates, toasts,
 * sounds and alarm screens, and holds static state that other screens read and write through
 * static getters and setters. onCreate stores the application context first, because
 * getAppPackageName, getContext and playSound read it. In the main process it then starts push,
 * registers the broadcast receiver and the foreground/background listener, and sizes the video
 * buffers. Alarm, share and status pushes flow from the receiver through processNotifyMainThread
 * into database checks, DeviceUtil updates and broadcasts back to the UI. Main and sub device and
 * area lists are cached in static fields, loaded from the database on first request and replaced
 * through their setters.
 */
package com;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.crrepa.ble.CRPBleClient;
import com.database.MaDataBase;
import com.echosoft.gcd10000.core.ReceiveSettingListener;
import com.echosoft.gcd10000.core.global.ConstantsCore;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.echosoft.gcd10000.core.global.DevicesOperate;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetProcess;
import com.dorrifen.bean.P2pDevice;
import com.service.AlarmFramangeService;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppFrontBackHelper;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.webrtc.ContextUtils;

/**
 * Registers itself as activity lifecycle callback so onActivityStarted and onActivityDestroyed can
 * set the app-alive flag in AppUtil. Every field is static, so all state lasts for the process and
 * is read and written by any caller.
 */
public class MaApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate before anything reads it; getContext, getAppPackageName and the sample loads
     * in playSound all depend on it being non-null.
     */
    private static Context m_context = null;
    /**
     * Changed through setIsShowAlarmDialog; while false, playSound returns at once and the alarm
     * popup branch of processNotifyMainThread is skipped, though arm, disarm and stay status
     * pushes are still handled.
     */
    private static boolean m_bIsShowAlarm = true;
    private static boolean m_bIsShowUpdateDialog = false;
    private static boolean m_bIsLoadWeather = false;
    /**
     * Set by the helper's onFront and cleared by onBack; a screen-off broadcast also clears it
     * after tearing down NetProcess.
     */
    private static boolean m_bIsAppOnForeground = false;
    private static boolean m_bIsInitGlnk = false;

    private static boolean m_bIsUpdateShareAccount = false;
    /**
     * Read by isUpdateAreaDevList and set to true by push type 10, which also broadcasts
     * ACTION_UPDATE_MAIN_DEV_LIST.
     */
    private static boolean m_bIsUpdateDevListAddDev = false;
    private static String m_strShareAccount;
    private static String m_strUserTerminal = "";

    private static boolean m_bIsNotifyAlarm = false;
    private static String m_strAlarmData;
    private static long m_s64AddDevType = 0;

    private static String m_strSelectHostDevId;
    private static String m_strSelectVideoDevId;
    private static int m_s32SelectVideoCh = 0;

    private static int m_s32MainActivityListViewPosition = 0;

    /**
     * Caches of device and area rows. Main lists serve most user types, and sub lists serve user
     * types 2 and 8 (see getCtrlDevList). A null field means not yet loaded, so passing null to a
     * setter makes the next getter query the database again. Host and video lists are never filled
     * from the database here, only through their setters.
     */
    private static List<HashMap<String, Object>> m_listMapMainArea = null;
    private static List<HashMap<String, Object>> m_listMapMainDev = null;
    private static List<HashMap<String, Object>> m_listMapSubArea = null;
    private static List<HashMap<String, Object>> m_listMapSubDev = null;
    private static List<HashMap<String, Object>> m_listMapHostDev = null;
    private static List<HashMap<String, Object>> m_listMapVideoDev = null;

    private static String m_strCtrlDevId;
    private static int m_s32CtrlDevStatus = 0;
    private static long m_s64CtrlDevType = 0;
    private static int m_s32CtrlDevChannel = 0;

    private static int m_s32AddDevFeaturesType = 0;
    private static CRPBleClient m_bleClient;
    private static String m_strAccount;
    private static Location m_location;
    /**
     * Last push token stored through setTokenRefresh; the ACTION_TOKEN_REFRESH branch re-sends the
     * push subscription only when the current token differs from it.
     */
    private static String m_strTokenRefresh = "";

    private static int m_s32Version;
    private static int m_s32AlarmCount;

    /**
     * Created lazily by playSound. m_bIsSoundLoaded turns true when sample ID 9 finishes loading;
     * until then m_s32PendingSoundState holds the most recently requested state, with -1 meaning
     * nothing is waiting.
     */
    private static SoundPool m_soundPool = null;
    private static boolean m_bIsSoundLoaded = false;
    private static int m_s32PendingSoundState = -1;
    /**
     * Created by whichever method needs it first, then kept for the rest of the process.
     */
    private static MaDataBase m_dataBase = null;

    private static P2pDevice m_ctrlRuishiDev = null;

    /**
     * Rebuilt on every getLocationIpcList call, so it reflects only the latest query.
     */
    private static List<HashMap<String, Object>> m_listLocationIpcDev = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: the log tag prefix on the next line calls getAppPackageName, which
        // dereferences m_context.
        m_context = getApplicationContext();
        LogUtil.setCustomTagPrefix(getAppPackageName());
        LogUtil.d("onCreate() " + Build.MANUFACTURER);
        // Registered before the main-process check, so lifecycle callbacks run in every process of
        // the app.
        registerActivityLifecycleCallbacks(this);

        // The rest of the setup runs only in the main process; any other process keeps just the
        // context, the log prefix and the lifecycle callbacks.
        if(AppUtil.isMainProcess()) {
            ContextUtils.initialize(m_context);

            // 是否第一次打开app
            if(!SharedPreferencesUtil.isFirstStartApp()) {
                // Push is not started here on the very first launch; on later launches it starts
                // here, and onFront also calls setupPushService whenever auto-login is on.
                PushUtil.initPush(m_context);
            }

            registerBroadcastReceiver();

            // onFront and onBack bring the network layer and the push mode up and down with the
            // app's visibility, but only when auto-login is on; the foreground flag is updated in
            // either case.
            new AppFrontBackHelper().register(MaApplication.this, new AppFrontBackHelper.OnAppStatusListener(){
                public void onFront(){
                    m_bIsAppOnForeground = true;
                    if(SharedPreferencesUtil.isAutoLogin()) {
                        NetProcess.setup();
                        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                        // All notifications of this app are dismissed each time it comes back to
                        // the foreground.
                        notificationManager.cancelAll();
                        PushUtil.setupPushService();
                    }
                }
                public void onBack() {
                    m_bIsAppOnForeground = false;
                    if(SharedPreferencesUtil.isAutoLogin()) {
                        NetProcess.destroy();
                        // While in the background, pushes are switched to notification mode and
                        // the alarm service is stopped.
                        PushUtil.setNotifyOnPush();
                        Intent intent = new Intent(MaApplication.getContext(), AlarmFramangeService.class);
                        stopService(intent);
                    }
                }
            });

            ActivityManager cActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass gives the per-app heap limit in megabytes; it is kept only long
            // enough to choose a tier, then lMaxMemory is overwritten with a fixed value.
            ConstantsCore.lMaxMemory = cActivityManager.getMemoryClass();

            // Example: a memory class of 512 takes the first branch, giving a video buffer of
            // 6553600 and lMaxMemory 1048576; a memory class of 192 gives 655360 and 102400
            // (100*1024).
            if(ConstantsCore.lMaxMemory >= 256){
                ConstantsCore.lMaxVideoBuff = 6553600;
                ConstantsCore.lMaxMemory = 1048576;
            }else{
                ConstantsCore.lMaxVideoBuff = 655360;
                ConstantsCore.lMaxMemory = 100*1024;
            }

            // The device core is initialized once per main process and released in onTerminate;
            // setCallBack routes settings replies to the ReceiveSettingListener singleton built
            // with this application.
            DevicesManage.getInstance().initAll();
            DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(this));

            String strLogCatPath = FileUtil.getCrashLogPath();
            File cFile = new File(strLogCatPath, "LogCat.txt");
            if (cFile.exists()) {
            }


        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, not on real devices, so deinitAll
        // here does not run when a device process is killed.
        DevicesManage.getInstance().deinitAll();
    }

    @Override
    public Resources getResources() {
        // Runs on every call; fontScale is forced back to 1.0, so text sized from these resources
        // ignores the user's system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1.0f;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    private void registerBroadcastReceiver() {
        // 注册消息推送广播
        IntentFilter cFilter = new IntentFilter();
        cFilter.addAction("ACTION_ALARM_XML");
        cFilter.addAction("ACTION_ALARM_JSON");
        cFilter.addAction("ACTION_TOKEN_REFRESH");
        cFilter.addAction(Intent.ACTION_SCREEN_OFF);
        cFilter.addAction(Intent.ACTION_SCREEN_ON);
        cFilter.addAction("ACTION_PUSH_POLICE_ORDER");
        cFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The custom actions above arrive only from broadcasts sent within this app or by the
        // system: from API 33 the receiver is not exported, below it a sender needs the app's own
        // signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(m_broadcastReceiverNotice, cFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(m_broadcastReceiverNotice, cFilter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    /**
     * Runs on the main thread for each action registered above. Actions are matched by string
     * comparison, and an action that matches no branch does nothing.
     */
    private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAct = intent.getAction();
            // Alarm, JSON and police-order pushes are ignored unless auto-login is on.
            if ("ACTION_ALARM_XML".equals(strAct) || "ACTION_ALARM_JSON".equals(strAct) || "ACTION_PUSH_POLICE_ORDER".equals(strAct)) {
                if(SharedPreferencesUtil.isAutoLogin()){
                    processNotifyMainThread(intent , strAct);
                }
            }else if(Intent.ACTION_SCREEN_ON.equals(strAct)){
                // Both screen on and screen off clear m_bIsLoadWeather, which isLoadWeather
                // reports to its callers.
                m_bIsLoadWeather = false;
            }else if(Intent.ACTION_SCREEN_OFF.equals(strAct)) {
                m_bIsLoadWeather = false;
                // Screen off is handled like going to the background: while the foreground flag is
                // set, the network layer is destroyed and the flag cleared.
                if(m_bIsAppOnForeground) {
                    m_bIsAppOnForeground = false;
                    NetProcess.destroy();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(strAct) ) {
                // Connectivity changes matter only for an auto-login user with an active network;
                // a null manager or a null active network ends processing.
                if(!SharedPreferencesUtil.isAutoLogin()) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                if(connectivityManager == null) {
                    return;
                }
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if(netInfo == null) {
                    return;
                }
                int s32NetType = netInfo.getType();
                // Only mobile and Wi-Fi links trigger a refresh. With auto-authentication the
                // server info is registered again directly using the stored custom id; otherwise
                // an ACTION_UPDATE_SERVER_INFO broadcast carrying IT_SERVER_INFO_UPDATE = 100 is
                // sent.
                if ((s32NetType == ConnectivityManager.TYPE_MOBILE || s32NetType == ConnectivityManager.TYPE_WIFI)) {
                    if(SharedPreferencesUtil.isAutoAuthentication()){
                        AppServerManager.getInstance().regServerInfo(SharedPreferencesUtil.getLoginCustomId());
                    }else if(SharedPreferencesUtil.isAutoLogin()) {
                        Intent pushIntent = new Intent("ACTION_UPDATE_SERVER_INFO");
                        pushIntent.putExtra("IT_SERVER_INFO_UPDATE", 100);
                        MaApplication.this.sendBroadcast(pushIntent);
                    }
                }
            }else if ("ACTION_TOKEN_REFRESH".equals(strAct)) {
                // The subscription is re-sent only when push is switched on, a non-empty token is
                // available and it differs from the value last stored with setTokenRefresh; this
                // receiver does not store the new token itself.
                if(SharedPreferencesUtil.isAutoLogin() && SharedPreferencesUtil.isPushSwitch()){
                    String strToken = AppUtil.getPushToken();
                    if(!TextUtils.isEmpty(strToken)){
                        // token变化后重新发送推送订阅报文
                        if(!strToken.equals(m_strTokenRefresh)) {
                            PushUtil.reqPushEnable(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns one push intent into local state changes and user feedback. XML pushes carry
     * pre-parsed fields in the IT_HMDATA map and the raw text in IT_ALARM_INFO; JSON pushes carry
     * only the raw text. Most push kinds finish inside their own branch; only alarm pushes (XML
     * InfoType 1, and JSON with an id) set bIsAlarmPush and reach the shared tail that handles
     * arm-state events, sounds and popups.
     */
    private void processNotifyMainThread(Intent data , String strAction) {

        // Defaults for the shared tail. For JSON alarms s32Channel stays -1 and hmData stays null,
        // so the popup-type-2 toast below never shows for them.
        boolean bIsAlarmPush = false;
        String strDevId = "";
        String strDevName = "";
        int s32Area = 0;
        int s32Channel = -1;
        String strAlarmEvent = "";
        String strRelateIpc = "";
        int s32RelateChannel = -1;
        boolean bIsWavAlarm = false;

        HashMap<String, Object> hmData = null;

        String strPushData = data.getStringExtra("IT_ALARM_INFO");

        if(m_dataBase == null){  // 数据库是单例，所以使用判断进行实例化
            m_dataBase = new MaDataBase();
        }

        // XML and police-order pushes need the map. An XML push without it is dropped, while a
        // police order shows its dialog only when the map is present and always returns here.
        if ("ACTION_ALARM_XML".equals(strAction)) {
            hmData = (HashMap<String, Object>) data.getSerializableExtra("IT_HMDATA");
            if (hmData == null) {
                return;
            }
        }
        else if ("ACTION_PUSH_POLICE_ORDER".equals(strAction)) {
            hmData = (HashMap<String, Object>) data.getSerializableExtra("IT_HMDATA");
            if (hmData != null) {
                PushUtil.createPushDialog(hmData);
            }
            return;
        }
        // InfoType selects the push kind; XmlDevice.getS32Value converts the string field, and any
        // value not listed returns without effect.
        if("ACTION_ALARM_XML".equals(strAction)){
            String strPushEvent = (String) hmData.get("InfoType");
            int s32InfoType = XmlDevice.getS32Value(strPushEvent);
            // 根据不同的infoTyep处理不同界面及消息处理
            switch (s32InfoType) {
                // Alarm push: only collects fields here and breaks out of the switch to the shared
                // tail. A Sound of w.wav selects sound state 8 later instead of state 0.
                case 1: {
                    strDevId = XmlDevice.getStrValue((String) hmData.get("DevId"));
                    strDevName = XmlDevice.getStrValue((String) hmData.get("Alias"));
                    strAlarmEvent = XmlDevice.getStrValue((String) hmData.get("AlarmEvent"));
                    strRelateIpc = XmlDevice.getStrValue((String) hmData.get("RelateIpc"));
                    s32RelateChannel = XmlDevice.getS32Value((String) hmData.get("RelateChannel"));
                    s32Channel = XmlDevice.getS32Value((String) hmData.get("Channel"));
                    s32Area = XmlDevice.getS32Value((String) hmData.get("Area"));
                    String strSound = XmlDevice.getStrValue((String) hmData.get("Sound"));
                    if ("w.wav".equals(strSound)) {
                        bIsWavAlarm = true;
                        //wave告警
                    }
                    bIsAlarmPush = true;
                    break;
                }
                // Online/offline change for an owned device: toasts the name (the id when Alias is
                // empty) with the online or offline text, stores the state, broadcasts it with
                // IT_IS_ONLINE and passes State to setCtrlDevStatus. For a shared device it only
                // raises the share flag and broadcasts share type 4.
                case 2: {
                    String strDevId2 = XmlDevice.getStrValue((String) hmData.get("DevId"));
                    if (m_dataBase.isExistDevId(strDevId2)) {
                        int s32SystemStatus = XmlDevice.getS32Value((String) hmData.get("AlarmState"));
                        long s64DevType = XmlDevice.getS64Value((String) hmData.get("DevType"));
                        int s32Result = XmlDevice.getS32Value((String) hmData.get("State"));
                        String strName = XmlDevice.getStrValue((String) hmData.get("Alias"));
                        if (TextUtils.isEmpty(strName)) {
                            strName = strDevId2;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(strName);
                        sb.append("  ");
                        if (0 == s32Result) {
                            sb.append(getString(R.string.all_dev_offline));
                        } else {
                            sb.append(getString(R.string.all_dev_online));
                        }
                        ToastUtil.showTips(sb.toString());

                        DeviceUtil.updateState(strDevId2, s32SystemStatus, s32Result, s64DevType);
                        sendBroadcast(strDevId2, s32SystemStatus, s64DevType, s32Result);
                        setCtrlDevStatus(s32Result);
                    }else if (m_dataBase.isExistShareDevId(strDevId2)) {
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        sendShareBroadcast(4);
                    }
                    return;
                }
                // Area status push: the raw XML is parsed again to read every Ln entry, and the
                // highest AreaStatus wins. Example: entries 1, 3, 2 give 3 and the arm text; all
                // zeros, or a parse failure, end without change.
                case 3: {
                    String strDevId2 = XmlDevice.getStrValue((String) hmData.get("DevId"));
                    if (m_dataBase.isExistDevId(strDevId2)) {
                        Document doc = XmlDevice.parseInStreamToDoc(
                                new ByteArrayInputStream(strPushData.getBytes()));
                        String[] strElements = XmlDevice.getXmlLabel(doc);
                        List<HashMap<String, Object>> listHmInfo = null;
                        int s32SystemStatus = 0;
                        try {
                            listHmInfo = (List<HashMap<String, Object>>) XmlDevice.parseLnList(doc, strElements).get("Ln");
                            for (HashMap<String, Object> hmSystemStatus : listHmInfo) {
                                int s32TmpSystemStatus = XmlDevice.getS32Value(
                                        (String) hmSystemStatus.get("AreaStatus"));
                                if (s32TmpSystemStatus > s32SystemStatus) {
                                    s32SystemStatus = s32TmpSystemStatus;
                                    // Alias is read only when a higher status is found, so it
                                    // stays empty when every entry is 0, a case that returns
                                    // below.
                                    strDevName = XmlDevice.getStrValue((String) hmData.get("Alias"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        if (0 == s32SystemStatus) {
                            return;
                        }

                        // Feedback comes only on a real change: if the database already holds this
                        // status, nothing is shown, played or broadcast.
                        int s32CurSystemStatus = m_dataBase.getDevAlarmStatus(strDevId2);
                        if (s32SystemStatus != s32CurSystemStatus) {
                            if (TextUtils.isEmpty(strDevName)) {
                                strDevName = strDevId2;
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append(strDevName);
                            sb.append("  ");
                            switch (s32SystemStatus) {
                                case 1: {
                                    sb.append(getString(R.string.all_system_disarm));
                                    ToastUtil.showTips(sb.toString());
                                }
                                break;
                                case 2: {
                                    sb.append(getString(R.string.all_system_stay));
                                    ToastUtil.showTips(sb.toString());
                                }
                                break;
                                case 3: {
                                    sb.append(getString(R.string.all_system_arm));
                                    ToastUtil.showTips(sb.toString());
                                }
                                break;
                            }
                            // playSound itself chooses the sample for statuses 1 to 3 from the
                            // sound type setting.
                            playSound(s32SystemStatus);

                            DeviceUtil.updateAlarmState(strDevId2, s32SystemStatus);
                            sendBroadcast(strDevId2, s32SystemStatus, 0);
                        }
                    }else if (m_dataBase.isExistShareDevId(strDevId2)) {
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        sendShareBroadcast(4);
                    }
                    return;
                }
                case 4: {
                    // Answers this push by posting the request built in sendLocation.
                    sendLocation();
                    return;
                }
                case 6: {
                    strDevId = XmlDevice.getStrValue((String) hmData.get("DevId"));
                    if (!TextUtils.isEmpty(strDevId)) {
                        // Door-open request: the second hyphen-separated piece of DevId, cut to
                        // its last 8 characters, becomes the nickname. Example: ab-123456789012
                        // gives 56789012; a piece of 5 characters is kept whole because Math.max
                        // keeps the start at 0. An id without a hyphen does nothing.
                        String[] strArray = strDevId.split("-");
                        if (strArray.length > 1) {
                            String strNickname = strArray[1];
                            int s32StrLen = strNickname.length();
                            strNickname = strNickname.substring(Math.max(0, s32StrLen - 8), s32StrLen);
                            PushUtil.showRequestOpenDoorActivity(strNickname, strDevId);
                            playSound(8);
                        }
                    }
                    return;
                }
                case 7: {
                    // Privacy change, applied only when checkJurisdictionCode(74) returns true and
                    // the device is owned; the broadcast carries alarm status -1 and device type
                    // 0.
                    if (JurisdictionUtil.checkJurisdictionCode(74)) {
                        strDevId = XmlDevice.getStrValue((String) hmData.get("DevId"));
                        if (m_dataBase.isExistDevId(strDevId)) {
                            int s32RelationState = XmlDevice.getS32Value((String) hmData.get("Privacy"));
                            DeviceUtil.updatePrivacy(strDevId, s32RelationState);
                            sendBroadcast(strDevId, -1, 0);
                        }
                    }
                    return;
                }
                case 9: {
                    // Network type change for an owned device: stores DevType and NetType, then
                    // broadcasts with alarm status -1.
                    strDevId = XmlDevice.getStrValue((String) hmData.get("DevId"));
                    if (m_dataBase.isExistDevId(strDevId)) {
                        long s64DevType = XmlDevice.getS64Value((String) hmData.get("DevType"));
                        int s32NetType = XmlDevice.getS32Value((String) hmData.get("NetType"));
                        DeviceUtil.updateState(strDevId, s64DevType, s32NetType);
                        sendBroadcast(strDevId, -1, s64DevType);
                    }
                    return;
                }
                case 8: {
                    // Share change: a push whose IdentityId equals this device's UUID is skipped;
                    // when the local UUID is empty the push is always processed. ShareAction, not
                    // InfoType, becomes the share notification type.
                    String strIdentityId = XmlDevice.getStrValue((String) hmData.get("IdentityId"));
                    String strDeviceId = AppUtil.getDeviceUuid();
                    if (TextUtils.isEmpty(strDeviceId) || !strDeviceId.equals(strIdentityId)) {
                        SharedPreferencesUtil.saveUpdateShareNotification(true);
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        strPushEvent = (String) hmData.get("ShareAction");
                        s32InfoType = XmlDevice.getS32Value(strPushEvent);
                        sendShareBroadcast(s32InfoType);
                    }
                    return;
                }
                case 10: {
                    // Sets the update flag and tells the main list to reload, with no device
                    // check.
                    setIsUpdateAreaDevList(true);
                    Intent devIntent = new Intent("ACTION_UPDATE_MAIN_DEV_LIST");
                    sendBroadcast(devIntent);
                    return;
                }
                default:
                    return;
            }
        }else if ("ACTION_ALARM_JSON".equals(strAction)) {
            // JSON pushes come in two shapes: an alarm with an id field, which goes on to the
            // shared tail, and an Action command for a device Id. Any missing required key throws,
            // and the catch drops the whole push.
            try {
                JSONObject jsonObject = new JSONObject(strPushData);
                // 处理alarm推送消息
                if (!jsonObject.isNull("id")) {
                    String strEvent = jsonObject.getString("s");
                    String strNid = jsonObject.getString("id");
                    String strVid = jsonObject.getString("vid");
                    s32RelateChannel = jsonObject.getInt("c");
                    // A missing area defaults to 1, which operatingAlarmStatusPush treats as the
                    // whole device rather than an area.
                    s32Area = jsonObject.isNull("a") ? 1 : jsonObject.getInt("a");
                    // The display name comes from the local database, not from the push.
                    String strName = m_dataBase.getDevAlias(strNid);
                    String strSound = jsonObject.getString("sound");
                    bIsAlarmPush = true;
                    bIsWavAlarm = "w.wav".equals(strSound);

                    strAlarmEvent = strEvent;
                    strDevId = strNid;
                    strDevName = strName;
                    strRelateIpc = strVid;
                }else if(!jsonObject.isNull("Action")){
                    strDevId = jsonObject.getString("Id");
                    JSONObject jsonAction = jsonObject.getJSONObject("Action");
                    int s32CmdType = jsonAction.getInt("Cmd");
                    // Cmd 1 reports area states; only the first entry of L is read, and its S is
                    // stored as the device alarm status without comparing it to the stored one and
                    // with no toast or sound.
                    if(s32CmdType == 1){
                        JSONArray jsonAreaList = jsonAction.getJSONArray("L");
                        JSONObject jsonL = (JSONObject) jsonAreaList.get(0);
                        int s32SystemStatus = jsonL.getInt("S");
                        DeviceUtil.updateAlarmState(strDevId, s32SystemStatus);
                        sendBroadcast(strDevId, s32SystemStatus, 0);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // JSON objects with neither id nor Action also end here, since bIsAlarmPush is still
        // false.
        if (!bIsAlarmPush) {
            return;
        }
        // Pushes for devices found in neither the owned nor the shared table are ignored.
        if (m_dataBase.isExistDevId(strDevId) || m_dataBase.isExistShareDevId(strDevId)) {
            m_dataBase.getDevType(strDevId);
            if (TextUtils.isEmpty(strDevName)) {
                strDevName = strDevId;
            }
            // Event codes 1401, 3401 and 3441 map to statuses 1 (disarm text), 3 (arm text) and 2
            // (stay text); they are handled even while alarm display is off.
            if ("1401".equals(strAlarmEvent)) {
                operatingAlarmStatusPush(strDevId, s32Area, strDevName, 1,getString(R.string.all_system_disarm));
            } else if ("3401".equals(strAlarmEvent)) {
                operatingAlarmStatusPush(strDevId, s32Area, strDevName, 3,getString(R.string.all_system_arm));
            } else if ("3441".equals(strAlarmEvent)) {
                operatingAlarmStatusPush(strDevId, s32Area, strDevName, 2,getString(R.string.all_system_stay));
            } else if (m_bIsShowAlarm && SharedPreferencesUtil.isPushSwitch()) {
                // Events 1601 and 1602 request sound state 11 and return at once, skipping the
                // popup and the share notification below.
                if("1601".equals(strAlarmEvent) || "1602".equals(strAlarmEvent))
                {
                    playSound(11);
                    return;
                }

                if(bIsWavAlarm){
                    playSound(8);
                }else {
                    playSound(0);
                }

                // Popup type 0 opens the video screen when the event is an alarm event and
                // PushUtil finds a camera to show, otherwise the alarm dialog; type 2 toasts Alias
                // and AlarmCodeName from the XML map; other types show nothing.
                int s32PopupType = SharedPreferencesUtil.getPopupType();
                if (0 == s32PopupType){
                    if(PushUtil.isAlarmEvent(strAlarmEvent) && PushUtil.isShowAlarmVideoActivity(m_dataBase,strDevId,s32Channel,strRelateIpc,s32RelateChannel)){
                        PushUtil.showAlarmVideoActivity(strDevId, strRelateIpc, strAction, strPushData, hmData);
                    }else{
                        PushUtil.showAlarmDialog(strAction, strPushData, hmData);
                    }
                }else if(2 == s32PopupType && hmData != null){
                    String strNickname = XmlDevice.getStrValue((String) hmData.get("Alias"));
                    String strAlarmCodeName = XmlDevice.getStrValue((String) hmData.get("AlarmCodeName"));
                    StringBuffer sb = new StringBuffer();
                    sb.append(strNickname);
                    sb.append("\n");
                    sb.append(strAlarmCodeName);
                    ToastUtil.showTips(sb.toString());
                }
            }

            // Shared devices also raise the share flag and broadcast share type 4, as the status
            // branches above do.
            if(m_dataBase.isExistShareDevId(strDevId)){
                SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                sendShareBroadcast(4);
            }
        }
    }

    /**
     * 布防状态解析
     */
    private void operatingAlarmStatusPush(String strDevId, int s32Area, String strName, int s32Status, String strAlarmName){
        // 有区域的话直接走区域的弹框
        if (s32Area > 1) {
            // Area numbers above 1 skip the stored-status check and the database write; that
            // area's status is only toasted and announced with ACTION_UPDATE_AREA.
            updateArea(strDevId,s32Area,strName,strAlarmName);
            return;
        }
        // For the whole device (area 0 or 1), feedback follows a change. Example: stored status 3
        // and event 1401 give status 1, so the disarm text is toasted, sound state 1 requested, 1
        // stored and broadcast.
        int s32CurSystemStatus = m_dataBase.getDevAlarmStatus(strDevId);
        if (s32Status != s32CurSystemStatus) {
            ToastUtil.showTips(strName + "   " + strAlarmName);
            playSound(s32Status);
            DeviceUtil.updateAlarmState(strDevId, s32Status);
            sendBroadcast(strDevId, s32Status, 0);
        }else {
            // When the status already matches, the area-style toast and area broadcast still run
            // with the area number as given, and nothing is written to the database.
            updateArea(strDevId,s32Area,strName,strAlarmName);
        }
    }

    /**
     * 区域推送显示及更新相关列表
     */
    private void updateArea(String strDevId, int s32Area, String strName, String strAlarmName){
        // Writes nothing to the database; the broadcast carries only IT_DEV_ID, not the area or
        // the status.
        ToastUtil.showTips(getAreaAlarmString(s32Area,strName,strAlarmName));
        Intent devIntent = new Intent("ACTION_UPDATE_AREA");
        devIntent.putExtra("IT_DEV_ID",strDevId);
        sendBroadcast(devIntent);
    }

    /**
     *拼接Area报文
     */
    private String getAreaAlarmString(int s32Area, String strNickname, String strAlarmName) {
        // Example: nickname Home, area 2 and the arm text give Home, a newline, the setting_area
        // string followed by 2, then a colon, two spaces and the arm text.
        StringBuilder sb = new StringBuilder();
        sb.append(strNickname);
        sb.append("\n");
        sb.append(getString(R.string.setting_area));
        sb.append(s32Area);
        sb.append(":  ");
        sb.append(strAlarmName);
        return sb.toString();
    }

    private void sendLocation() {
        // Builds a Pat/Pos request naming this account, device UUID and user id, with empty
        // coordinates, Height 0 and For 1, then sends it through NetManage with command number
        // 3745.
        HashMap<String, String> hmApi = new HashMap<>();
        hmApi.put("Account", XmlDevice.setStrValue(getAccount()));
        hmApi.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hmApi.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        hmApi.put("Longitude", XmlDevice.setStrValue(""));
        hmApi.put("Latitude", XmlDevice.setStrValue(""));
        hmApi.put("Height", XmlDevice.setS32Value(0));
        hmApi.put("For", XmlDevice.setS32Value(1));
        hmApi.put("UserData", XmlDevice.setStrValue(""));

        byte[] content = XmlDevice.setSimplePara("Pat", "Pos", hmApi);
        NetManage.getSingleton().reqTap(content, 3745);
    }

    /**
     * Returns the list the current user type works with: types 2 and 8 get the sub-device list,
     * every other type the main list. The main list is loaded on a first call even for types 2 and
     * 8; both stay cached until a setter replaces them, so later database changes do not appear
     * here.
     */
    public static List<HashMap<String, Object>> getCtrlDevList() {
        if(m_dataBase == null){  // 数据库是单例，所以使用判断进行实例化
            m_dataBase = new MaDataBase();
        }
        int s32UserType = SharedPreferencesUtil.getUserType();
        if(m_listMapMainDev == null){
            m_listMapMainDev = new ArrayList<>();
            m_listMapMainDev.addAll(m_dataBase.fetchDeviceAllData());
        }
        if(s32UserType == 2 || s32UserType == 8) {
            if(m_listMapSubDev == null){
                m_listMapSubDev = new ArrayList<>();
                m_listMapSubDev.addAll(m_dataBase.fetchSubDeviceAllData());
            }
        }
        return s32UserType == 2 || s32UserType == 8 ? m_listMapSubDev : m_listMapMainDev;

    }

    /**
     * Same rule as getCtrlDevList, applied to the area lists.
     */
    public static List<HashMap<String, Object>> getCtrlAreaList() {
        if(m_dataBase == null){  // 数据库是单例，所以使用判断进行实例化
            m_dataBase = new MaDataBase();
        }
        int s32UserType = SharedPreferencesUtil.getUserType();
        if(m_listMapMainArea == null){
            m_listMapMainArea = new ArrayList<>();
            m_listMapMainArea.addAll(m_dataBase.fetchAreaAllData());
        }
        if(s32UserType == 2 || s32UserType == 8) {
            if(m_listMapSubArea == null){
                m_listMapSubArea = new ArrayList<>();
                m_listMapSubArea.addAll(m_dataBase.fetchSubAreaAllData());
            }
        }
        return s32UserType == 2 || s32UserType == 8 ? m_listMapSubArea : m_listMapMainArea;
    }

    /**
     * Both overloads use the ACTION_UPDATE_ALARM_STATUS action; this one omits IT_IS_ONLINE, so
     * receivers have to treat that extra as optional. Pushes that change something other than the
     * alarm state pass status -1.
     */
    private void sendBroadcast(String strDevId, int s32State, long s64DevType) {
        Intent intent = new Intent("ACTION_UPDATE_ALARM_STATUS");
        intent.putExtra("IT_DEV_ID", strDevId);
        intent.putExtra("IT_DEV_TYPE", s64DevType);
        intent.putExtra("IT_ALARM_STATUS", s32State);
        sendBroadcast(intent);
    }

    private void sendBroadcast(String strDevId, int s32State, long s64DevType, int s32Result) {
        Intent intent = new Intent("ACTION_UPDATE_ALARM_STATUS");
        intent.putExtra("IT_DEV_ID", strDevId);
        intent.putExtra("IT_DEV_TYPE", s64DevType);
        intent.putExtra("IT_ALARM_STATUS", s32State);
        intent.putExtra("IT_IS_ONLINE", s32Result);
        sendBroadcast(intent);
    }

    /**
     * Type 4 is sent by the status and alarm branches for shared devices; push type 8 forwards its
     * ShareAction value instead.
     */
    private void sendShareBroadcast(int s32Action) {
        Intent intent = new Intent("ACTION_SHARE_NOTIFICATION");
        intent.putExtra("IT_SHARE_NOTIFICATION_TYPE", s32Action);
        sendBroadcast(intent);
    }

    /**
     * Plays the sample for a state unless alarms are hidden or push is off. The first call creates
     * the pool and starts nine asynchronous loads; calls made before sample ID 9 has loaded only
     * remember their state, and the load listener replays the latest one. The fixed IDs in play
     * and in the listener are taken to match the order of the load calls.
     */
    public static void playSound(final int state) {
        if (!m_bIsShowAlarm || !SharedPreferencesUtil.isPushSwitch()){
            return;
        }
        if (m_soundPool == null) {
            // At most 5 streams play at the same time.
            m_soundPool = new SoundPool(5,1,5);
            m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Only the load that returns sample ID 9 marks the pool ready and replays the
                    // pending state; completion of the other loads is not tracked.
                    if (sampleId == 9) {
                        m_bIsSoundLoaded = true;
                        if (m_s32PendingSoundState != -1) {
                            int s32State = m_s32PendingSoundState;
                            m_s32PendingSoundState = -1;
                            // The recursive call checks the alarm and push gates again, so a
                            // queued state is dropped if either was turned off while loading.
                            playSound(s32State);
                        }
                    }
                }
            });
            m_soundPool.load(m_context,R.raw.stay,1);
            m_soundPool.load(m_context,R.raw.disarm,2);
            m_soundPool.load(m_context,R.raw.arm,3);
            m_soundPool.load(m_context,R.raw.offline,4);
            m_soundPool.load(m_context,R.raw.online,5);
            m_soundPool.load(m_context,R.raw.alarm,6);
            m_soundPool.load(m_context,R.raw.arm_sound,7);
            m_soundPool.load(m_context,R.raw.beep,8);
            m_soundPool.load(m_context,R.raw.record_voice,9);
        }
        if (!m_bIsSoundLoaded) {
            m_s32PendingSoundState = state;
            return;
        }
        // Sound type 1 plays nothing, and type 2 plays sample 8 for every state. Otherwise states
        // 1, 2 and 3 play sample 8, state 9 plays 4, state 10 plays 5 and state 8 plays 7.
        if(SharedPreferencesUtil.getSoundType() == 1){

        }else if(SharedPreferencesUtil.getSoundType() == 2){
            m_soundPool.play(8, 1, 1, 0, 0, 1);
        }else if(state == 2){
            m_soundPool.play(8, 1, 1, 0, 0, 1);
        }else if(state == 1){
            m_soundPool.play(8, 1, 1, 0, 0, 1);
        }else if(state == 3){
            m_soundPool.play(8, 1, 1, 0, 0, 1);
        } else if(state == 9) {
            m_soundPool.play(4, 1, 1, 0, 0, 1);
        } else if(state == 10) {
            m_soundPool.play(5, 1, 1, 0, 0, 1);
        } else if(state == 8) {
            m_soundPool.play(7, 1, 1, 0, 0, 1);
        }
    }

    public static int getMainListViewPosition() {
        return m_s32MainActivityListViewPosition;
    }

    public static void setMainListViewPosition(int position) {
        m_s32MainActivityListViewPosition = position;
    }

    public static String getUserTermina() {
        return m_strUserTerminal;
    }

    public static void setUserTermina(String strUserTerminal) {
        m_strUserTerminal = strUserTerminal;
    }

    public static String getAlarmData() {
        return m_strAlarmData;
    }

    public static void setAlarmData(String strAlarmData) {
        m_strAlarmData = strAlarmData;
    }

    public static String getShareAccount() {
        return m_strShareAccount;
    }

    public static void setShareAccount(String strShareAccount) {
        m_strShareAccount = strShareAccount;
    }

    public static boolean isNotifyAlarm() {
        return m_bIsNotifyAlarm;
    }

    public static void setIsNotifyAlarm(boolean bIsNotifyAlarm) {
        m_bIsNotifyAlarm = bIsNotifyAlarm;
    }

    public static boolean isUpdateAreaDevList() {
        return m_bIsUpdateDevListAddDev;
    }

    public static void setIsUpdateAreaDevList(boolean bIsUpdateDevList) {
        MaApplication.m_bIsUpdateDevListAddDev = bIsUpdateDevList;
    }

    public static boolean isUpdateShareAccount() {
        return m_bIsUpdateShareAccount;
    }

    public static void setIsUpdateShareAccount(boolean bIsUpdateShareAccount) {
        MaApplication.m_bIsUpdateShareAccount = bIsUpdateShareAccount;
    }

    public static long getAddDevType() {
        return m_s64AddDevType;
    }

    public static void setAddDevType(long nAddDevType) {
        m_s64AddDevType = nAddDevType;
    }

    public static int getAddDevFeaturesType() {
        return m_s32AddDevFeaturesType;
    }

    public static void setAddDevFeaturesType(int nAddDevFeaturesType) {
        m_s32AddDevFeaturesType = nAddDevFeaturesType;
    }

    /**
     * Also gates playSound and the alarm popups in processNotifyMainThread.
     */
    public static void setIsShowAlarmDialog(boolean bIsShowAlarmDialog) {
        m_bIsShowAlarm = bIsShowAlarmDialog;
    }

    public static Context getContext() {
        return m_context;
    }

    /**
     * Passing null makes the next getMainAreaList or getCtrlAreaList load the areas from the
     * database again.
     */
    public static void setMainAreaList(List<HashMap<String, Object>> m_listMapMainArea) {
        MaApplication.m_listMapMainArea = m_listMapMainArea;
    }

    public static List<HashMap<String, Object>> getMainAreaList() {
        if (m_listMapMainArea == null) {
            m_listMapMainArea = new ArrayList<>();
            if(m_dataBase == null){  // 数据库是单例，所以使用判断进行实例化
                m_dataBase = new MaDataBase();
            }
            m_listMapMainArea.addAll(m_dataBase.fetchAreaAllData());
        }
        return m_listMapMainArea;
    }

    public static void setMainDevList(List<HashMap<String, Object>> m_listMapMainDev) {
        MaApplication.m_listMapMainDev = m_listMapMainDev;
    }

    public static List<HashMap<String, Object>> getMainDevList() {
        if (m_listMapMainDev == null) {
            m_listMapMainDev = new ArrayList<>();
            if(m_dataBase == null){  // 数据库是单例，所以使用判断进行实例化
                m_dataBase = new MaDataBase();
            }
            m_listMapMainDev.addAll(m_dataBase.fetchDeviceAllData());
        }
        return m_listMapMainDev;
    }

    /**
     * Removes only the first cached row whose DevId equals strDevId and does not touch the
     * database; a list that was never loaded stays null.
     */
    public static void delMainDev(String strDevId) {
        if(m_listMapMainDev != null){
            for(int i=0;i<m_listMapMainDev.size();i++){
                if(m_listMapMainDev.get(i).get("DevId").equals(strDevId)){
                    m_listMapMainDev.remove(i);
                    LogUtil.d("strDevId = "+strDevId);
                    return;
                }
            }
        }
    }

    public static void setSubAreaList(List<HashMap<String, Object>> m_listMapSubArea) {
        MaApplication.m_listMapSubArea = m_listMapSubArea;
    }

    public static List<HashMap<String, Object>> getSubAreaList() {
        if (m_listMapSubArea == null) {
            m_listMapSubArea = new ArrayList<>();
            if(m_dataBase == null){  // 数据库是单例，所以使用判断进行实例化
                m_dataBase = new MaDataBase();
            }
            m_listMapSubArea.addAll(m_dataBase.fetchSubAreaAllData());
        }
        return m_listMapSubArea;
    }

    public static void setHostDevList(List<HashMap<String, Object>> listMapDev) {
        MaApplication.m_listMapHostDev = listMapDev;
    }

    /**
     * Creates an empty list on first use; host devices are never read from the database here.
     */
    public static List<HashMap<String, Object>> getHostDevList() {
        if (m_listMapHostDev == null) {
            m_listMapHostDev = new ArrayList<>();
        }
        return m_listMapHostDev;
    }

    public static void setVideoDevList(List<HashMap<String, Object>> listMapDev) {
        MaApplication.m_listMapVideoDev = listMapDev;
    }

    public static List<HashMap<String, Object>> getVideoDevList() {
        if (m_listMapVideoDev == null) {
            m_listMapVideoDev = new ArrayList<>();
        }
        return m_listMapVideoDev;
    }

    public static void setSubDevList(List<HashMap<String, Object>> m_listMapSubDev) {
        MaApplication.m_listMapSubDev = m_listMapSubDev;
    }

    /**
     * Unlike the other list getters, this one returns null when the sub list was never loaded or
     * set.
     */
    public static List<HashMap<String, Object>> getSubDevList() {
        return m_listMapSubDev;
    }

    public static boolean isShowUpdateDialog() {
        return m_bIsShowUpdateDialog;
    }

    /**
     * Needs m_context, so it fails if called before onCreate has run.
     */
    public static String getAppPackageName() {
        return m_context.getPackageName();
    }

    public static void setIsLoadWeather(boolean bIsFlag) {
        MaApplication.m_bIsLoadWeather = bIsFlag;
    }

    public static boolean isLoadWeather() {
        return m_bIsLoadWeather;
    }

    public static CRPBleClient getBleClient() {
        return m_bleClient;
    }

    public static String getCtrlDevId() {
        return m_strCtrlDevId;
    }

    public static void setCtrlDevId(String mStrCtrlDevId) {
        m_strCtrlDevId = mStrCtrlDevId;
    }

    public static int getCtrlDevStatus() {
        return m_s32CtrlDevStatus;
    }

    public static void setCtrlDevStatus(int s32CtrlDevStatus) {
        m_s32CtrlDevStatus = s32CtrlDevStatus;
    }

    public static long getCtrlDevType() {
        return m_s64CtrlDevType;
    }

    public static void setCtrlDevType(long s64CtrlDevType) {
        m_s64CtrlDevType = s64CtrlDevType;
    }

    public static String getSelectHostDevId() {
        return m_strSelectHostDevId;
    }

    public static void setSelectHostDevId(String selectHostDevId) {
        m_strSelectHostDevId = selectHostDevId;
    }

    public static String getSelectVideoDevId() {
        return m_strSelectVideoDevId;
    }

    public static void setSelectVideoDevId(String selectVideoDevId) {
        m_strSelectVideoDevId = selectVideoDevId;
    }

    public static boolean isInitGlnk() {
        return m_bIsInitGlnk;
    }

    public static void setIsInitGlnk(boolean bIsInitGlnk) {
        MaApplication.m_bIsInitGlnk = bIsInitGlnk;
    }

    /**
     * Reads the account from preferences on first use or after removeAccount, then caches it; an
     * empty cached value is read again on every call.
     */
    public static String getAccount() {
        if(TextUtils.isEmpty(m_strAccount)){
            m_strAccount = SharedPreferencesUtil.getAccount();
        }
        return m_strAccount;
    }

    /**
     * 注销时清除缓存的账号
     */
    public static void removeAccount() {
        if(m_strAccount!=null)
        {
            m_strAccount = null;
        }
    }

    public static boolean isAppOnForeground() {
        return m_bIsAppOnForeground;
    }

    public static Location getLocation() {
        return m_location;
    }

    public static void setLocation(Location mLocation) {
        m_location = mLocation;
    }

    public static void setTokenRefresh(String strTokenRefresh) {
        m_strTokenRefresh = strTokenRefresh;
    }

    public static void setServerVersion(int s32Version) {
        m_s32Version = s32Version;
    }

    public static int getServerVersion() {
        return m_s32Version;
    }

    public static void setAlarmCount(int s32AlarmCount) {
        m_s32AlarmCount = s32AlarmCount;
    }

    public static int getAlarmCount() {
        return m_s32AlarmCount;
    }

    public static int getCtrlChannels() {
        return m_s32CtrlDevChannel;
    }

    public static void setCtrlChannels(int mS32CtrlDevChannel) {
        m_s32CtrlDevChannel = mS32CtrlDevChannel;
    }

    /**
     * Queries the database on every call and replaces the cached list, so each caller gets a new
     * list not shared with earlier callers.
     */
    public static List<HashMap<String, Object>> getLocationIpcList() {
        if(m_dataBase == null){  // 数据库是单例，所以使用判断进行实例化
            m_dataBase = new MaDataBase();
        }
        m_listLocationIpcDev = new ArrayList<>();
        m_listLocationIpcDev.addAll(m_dataBase.fetchLocationIpcAllData());
        return m_listLocationIpcDev;
    }

    public static void setSelectVideoCh(int s32SelectVideoCh) {
        m_s32SelectVideoCh = s32SelectVideoCh;
    }

    public static P2pDevice getCtrlRuiShiDev() {
        return m_ctrlRuishiDev;
    }

    public static void setCtrlRuiShiDev(P2pDevice ruishiDev) {
        MaApplication.m_ctrlRuishiDev = ruishiDev;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
       // Any activity starting marks the app alive; any activity being destroyed clears the flag
       // in onActivityDestroyed.
       AppUtil.SetAppMainAlive(true);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        AppUtil.SetAppMainAlive(false);
    }
}
