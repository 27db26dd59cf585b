package com.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.MaApplication;
import com.brasazo.activity.MaNewSettingPushPoliceActivity;
import com.database.MaDataBase;
import com.ndk.manage.NetManage;
import com.pridania.PushService;
import com.pridania.R;
import com.service.AlarmFramangeService;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 推送工具: starts and stops the own push link (PushService over PushCore), switches push on the
 * server (Pat/PushEnable), and routes the pushed alarms: broadcast to the app, a notification
 * while the app is in the background, the floating alarm pop-up, the alarm video.
 * The phone vendors' push SDKs are not part of this build.
 */
public class PushUtil {
    // 推送开关请求号
    private static final int TAP_PUSH_ENABLE = 3748;
    private static final String CHANNEL_ALARM = "alarm";
    // 推送去重: 最近处理的推送编号
    private static final LinkedList<String> s_listPushId = new LinkedList<>();
    // 应用在后台时推送转为通知 (推送服务可在另一进程, 用共享设置传递)
    private static final String PREF_PUSH = "push_util";
    private static final String KEY_NOTIFY = "notify";

    /**
     * The notification channel of the alarms.
     */
    public static void initPush(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ALARM,
                    context.getString(R.string.alarm_info_title), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * Starts the push link with the saved account and push server (app in front, after login);
     * with push switched off the link is stopped.
     */
    public static void setupPushService() {
        Context context = MaApplication.getContext();
        setNotify(false);
        if (!SharedPreferencesUtil.isPushSwitch()) {
            destroyPushService();
            return;
        }
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("IT_PUSH_ACCOUNT", MaApplication.getAccount());
        intent.putExtra("IT_PUSH_PSW", SharedPreferencesUtil.getPassword());
        intent.putExtra("IT_PUSH_ADDRESS", SharedPreferencesUtil.getPushIp());
        intent.putExtra("IT_PUSH_PORT", SharedPreferencesUtil.getPushPort());
        intent.putExtra("IT_PUSH_ENABLE", true);
        intent.putExtra("IT_PUSH_IDENTITY_ID", AppUtil.getDeviceUuid());
        intent.putExtra("IT_PUSH_PEM", AppUtil.getPushNum());
        intent.putExtra("IT_PUSH_TOKEN", AppUtil.getPushToken());
        context.startService(intent);
    }

    public static void destroyPushService() {
        Context context = MaApplication.getContext();
        context.stopService(new Intent(context, PushService.class));
    }

    /**
     * After boot: the push link of a logged-in user.
     */
    public static void startMeiAnPush() {
        if (SharedPreferencesUtil.isAutoLogin()) {
            setupPushService();
            setNotify(true);
        }
    }

    /**
     * The push server refused the login.
     */
    public static void stopMeianPush() {
        destroyPushService();
    }

    /**
     * App in the background: alarms come as notifications.
     */
    public static void setNotifyOnPush() {
        setNotify(true);
    }

    /**
     * Push on or off for this phone on the server; the reply (PushEnable) goes to the current
     * Handler.
     */
    public static void reqPushEnable(boolean bIsEnable) {
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmReq.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hmReq.put("PushEn", XmlDevice.setBolValue(bIsEnable));
        hmReq.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
        hmReq.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "PushEnable", hmReq), TAP_PUSH_ENABLE);
    }

    public static void sendPushData(String strId, String strAction, String strData) {
        sendPushData(strId, strAction, strData, null);
    }

    /**
     * One push to the app (broadcast strAction with IT_ALARM_INFO, IT_HMDATA), once per id; in the
     * background also as a notification.
     */
    public static void sendPushData(String strId, String strAction, String strData, HashMap<String, String> hmData) {
        synchronized (s_listPushId) {
            if (!TextUtils.isEmpty(strId) && s_listPushId.contains(strId)) {
                return;
            }
            s_listPushId.addLast(strId);
            if (s_listPushId.size() > 50) {
                s_listPushId.removeFirst();
            }
        }
        Context context = MaApplication.getContext();
        Intent intent = new Intent(strAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra("IT_ALARM_INFO", strData);
        if (hmData != null) {
            intent.putExtra("IT_HMDATA", hmData);
        }
        context.sendBroadcast(intent);
        if (context.getSharedPreferences(PREF_PUSH, Context.MODE_MULTI_PROCESS).getBoolean(KEY_NOTIFY, false)) {
            notifyAlarm(context, getAlarmInfo(intent));
        }
    }

    /**
     * True when the notifications of the app are off, so the user should be asked to allow them.
     */
    public static boolean isNotificationDisabledMa() {
        NotificationManager manager = (NotificationManager) MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return !manager.areNotificationsEnabled();
    }

    public static void showNotificationDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.all_tips)
                .setMessage(R.string.setting_push_switch)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.all_cancel, null)
                .show();
    }

    /**
     * The alarm of a push intent (IT_ALARM_INFO text, IT_HMDATA raw XML values).
     */
    public static StructAlarmInfo getAlarmInfo(Intent intent) {
        StructAlarmInfo info = new StructAlarmInfo();
        HashMap<String, Object> hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        String strData = intent.getStringExtra("IT_ALARM_INFO");
        if (hmData != null) {
            info.setAlarmDevId(XmlDevice.getStrValue((String) hmData.get("DevId")));
            info.setAlarmDevAlias(XmlDevice.getStrValue((String) hmData.get("Alias")));
            info.setAlarmCodeName(XmlDevice.getStrValue((String) hmData.get("AlarmCodeName")));
            info.setAlarmTime(XmlDevice.getStrValue((String) hmData.get("AlarmTime")));
            info.setAlarmSubDevAlias(XmlDevice.getStrValue((String) hmData.get("ZoneName")));
            if (hmData.get("Zone") != null) {
                info.setZoneNum(XmlDevice.getS32Value((String) hmData.get("Zone")));
            }
        } else if (strData != null && strData.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(strData);
                info.setAlarmDevId(json.optString("id"));
                info.setAlarmDevAlias(new MaDataBase().getDevAlias(json.optString("id")));
                info.setAlarmCodeName(AlarmUtil.getAlarmString(json.optString("s")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(info.getAlarmTime())) {
            info.setAlarmTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        if (TextUtils.isEmpty(info.getAlarmDevAlias())) {
            info.setAlarmDevAlias(info.getAlarmDevId());
        }
        return info;
    }

    /**
     * Contact ID event codes 11xx-13xx (medical, fire, panic, burglary) are alarms; arming,
     * disarming and tests are not.
     */
    public static boolean isAlarmEvent(String strEvent) {
        return strEvent != null && strEvent.length() == 4
                && (strEvent.startsWith("11") || strEvent.startsWith("12") || strEvent.startsWith("13"));
    }

    /**
     * A picture exists when the device is a camera with a channel, or a known camera is linked.
     */
    public static boolean isShowAlarmVideoActivity(MaDataBase dataBase, String strDevId, int s32Channel, String strRelateIpc, int s32RelateChannel) {
        if (!TextUtils.isEmpty(strRelateIpc) && dataBase.isExistDevId(strRelateIpc)) {
            return true;
        }
        long s64DevType = dataBase.getDevType(strDevId);
        return s32Channel >= 0 && (DeviceUtil.checkIsIpc(s64DevType) || DeviceUtil.checkIsNvr(s64DevType));
    }

    /**
     * Opens the camera of the alarm (the linked one, else the device) through the device list.
     */
    public static void showAlarmVideoActivity(String strDevId, String strRelateIpc, String strAction, String strData, Object hmData) {
        openDevice(TextUtils.isEmpty(strRelateIpc) ? strDevId : strRelateIpc);
    }

    /**
     * The floating alarm pop-up (AlarmFramangeService); a running one gets the alarm added.
     */
    public static void showAlarmDialog(String strAction, String strData, HashMap<String, Object> hmData) {
        Context context = MaApplication.getContext();
        Intent intentData = new Intent(strAction);
        intentData.putExtra("IT_ALARM_INFO", strData);
        intentData.putExtra("IT_HMDATA", hmData);
        ArrayList<StructAlarmInfo> listAlarmInfo = new ArrayList<>();
        listAlarmInfo.add(getAlarmInfo(intentData));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            notifyAlarm(context, listAlarmInfo.get(0));
            return;
        }
        Intent intent;
        if (isServiceRunning(context, AlarmFramangeService.class)) {
            intent = new Intent("IT_SERVER_INFO_UPDATE");
            intent.setPackage(context.getPackageName());
            intent.putExtra("IT_HMDATA", listAlarmInfo);
            context.sendBroadcast(intent);
        } else {
            intent = new Intent(context, AlarmFramangeService.class);
            intent.putExtra("IT_HMDATA", listAlarmInfo);
            intent.putExtra("ACTION_SHOW_FLOAT", true);
            context.startService(intent);
        }
    }

    /**
     * A police, patrol or maintenance order pushed to the operator.
     */
    public static void createPushDialog(HashMap<String, Object> hmData) {
        Intent intent = new Intent(MaApplication.getContext(), MaNewSettingPushPoliceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IT_HMDATA", hmData);
        MaApplication.getContext().startActivity(intent);
    }

    /**
     * Someone at the door asks to be let in: the access device is opened.
     */
    public static void showRequestOpenDoorActivity(String strNickname, String strDevId) {
        ToastUtil.showTips(strNickname);
        openDevice(strDevId);
    }

    /**
     * A tapped alarm (device id or push JSON): the main screen shows it when it comes to the front;
     * a running device list opens the device of an id at once.
     */
    public static void goToMain(Context context, String strData) {
        MaApplication.setAlarmData(strData);
        MaApplication.setIsNotifyAlarm(true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
        if (!TextUtils.isEmpty(strData) && !strData.startsWith("{")) {
            openDevice(strData);
        }
    }

    private static void openDevice(String strDevId) {
        Intent intent = new Intent("IT_ALARM_INFO_SEE");
        intent.setPackage(MaApplication.getContext().getPackageName());
        intent.putExtra("IT_DEV_ID", strDevId);
        MaApplication.getContext().sendBroadcast(intent);
    }

    private static void setNotify(boolean bIsNotify) {
        MaApplication.getContext().getSharedPreferences(PREF_PUSH, Context.MODE_MULTI_PROCESS)
                .edit().putBoolean(KEY_NOTIFY, bIsNotify).apply();
    }

    private static void notifyAlarm(Context context, StructAlarmInfo info) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ALARM) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(info.getAlarmDevAlias())
                .setContentText(info.getAlarmCodeName())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    private static boolean isServiceRunning(Context context, Class<?> cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
