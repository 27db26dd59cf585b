/*
 * Static helpers used across the app: device language and app version lookup, process and network
 * checks, push-vendor selection, ROM detection, device id creation and the exit/logout teardown.
 * ROM detection runs the getprop command through getProp, and check caches the detected name in
 * sName so later isEmui/isMiui/isVivo/isHonor/isOppo calls skip the shell; getUiName repeats the
 * probe without that cache. The isUse*Push checks combine Build.MANUFACTURER with those ROM
 * checks, and getPushNum and getPushToken walk them in the same order so the chosen number and
 * token belong to the same vendor.
 */
package com.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.MaApplication;
import com.def.AppDefined;
import com.ndk.manage.NetProcess;
import com.tech.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/*
 *应用的工具类
 */
public class AppUtil {
    /**
     * Only written through SetAppMainAlive and read through IsAppMainAlive; nothing in this class
     * derives it from the process-list checks below.
     */
    private static boolean m_IsMainThreadAlive;

    /**
     * Filled by check on its first call and reused afterwards; sVersion is also overwritten by
     * every getUiName call.
     */
    private static String sName, sVersion;//rom名称与Rom版本名称

    // 获取系统语言类型
    public static int getLanguageCode() {
        Locale locale = MaApplication.getContext().getResources().getConfiguration().locale;
        String strLanguage = locale.getLanguage();
        LogUtil.e("strLanguage=" + strLanguage);

        // Unlisted languages fall through to the English value, e.g. a locale language of "de"
        // reaches the final return and yields 2057, the same as "en".
        if ("zh".equals(strLanguage)) {
            return 2052;
        } else if ("en".equals(strLanguage)) {
            return 2057;
        } else if ("tr".equals(strLanguage)) {
            return 1055;
        } else if ("th".equals(strLanguage)) {
            return 1054;
        } else if ("ja".equals(strLanguage)) {
            return 1041;
        } else if ("it".equals(strLanguage)) {
            return 1040;
        } else if ("es".equals(strLanguage)) {
            return 3082;
        } else if ("ru".equals(strLanguage)) {
            return 1049;
        } else if ("fr".equals(strLanguage)) {
            return 1036;
        }

        return 2057;
    }

    // 获得App当前的版本号
    public static int getVersionCode() {
        PackageManager pm = MaApplication.getContext().getPackageManager();
        int versionCode;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(MaApplication.getAppPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback when the package lookup fails, so callers get a number rather than an
            // exception.
            versionCode = 10000;
            e.printStackTrace();
        }
        return versionCode;
    }

    // 检查编辑IP和端口
    public static boolean checkEditAddress() {
        String strAddress = SharedPreferencesUtil.getLoginAddress();

        // Returns true only when the stored login address differs from every preset entry; with an
        // empty preset list any stored address counts as edited.
        for (int i = 0; i < AppDefined.LOGIN_ADDRESS.length; i++) {
            if (strAddress.equals(AppDefined.LOGIN_ADDRESS[i]))
                return false;
        }

        return true;
    }

    public static boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) MaApplication.getContext()
            .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        } else {
            int myPid = android.os.Process.myPid();
            String mainProcessName = MaApplication.getContext().getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // Both the pid and the process name must match, so another process of this app,
                // having a different pid, returns false; a null process list also gives false.
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppMainThreadAlive() {
        boolean IsAlive = false;
        ActivityManager am = ((ActivityManager) MaApplication.getContext()
            .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        } else {
            String mainProcessName = MaApplication.getContext().getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // Any running process whose name equals the package name counts, whatever its pid,
                // so this is true from any process of the app while that one runs.
                if (info.processName.equals(mainProcessName)) {
                    IsAlive = true;
                    break;
                }
            }
        }
        return IsAlive;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) MaApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null service or no active network both report false; otherwise the result is
        // isAvailable of the active network.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }

    // 退出app
    public static void exitApp(Activity activity) {
        // Teardown order: stop push, clear this app's notifications, reset stored app data, finish
        // the activity, then NetProcess.destroy(); UnLogin runs the same steps and adds one more.
        PushUtil.destroyPushService();
        NotificationManager nm = (NotificationManager) activity.getSystemService(
            Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        SharedPreferencesUtil.initAppData();

        activity.finish();

        NetProcess.destroy();
    }

    public static String getAdverPath() {
        // The stored path is joined straight after the port with no separator, so it needs its own
        // leading slash to form a valid URL.
        return "http://" + SharedPreferencesUtil.getAdSvrIp() + ":" + SharedPreferencesUtil.getAdSvrPort()
            + SharedPreferencesUtil.getAdSvrPath();
    }

    public static int getPushNum() {
        // First match wins in this fixed order; getPushToken uses the same order, so a device
        // matching both Huawei and a later vendor gets the Huawei number and the Huawei token.
        if (isUseHuaweiPush()) {
            return 114;
        } else if (isUseXiaomiPush()) {
            return 115;
        } else if (isUseOppoPush()) {
            return 118;
        } else if (isUseVivoPush()) {
            return 119;
        } else if (isUseHonorPush()) {
            return 137;
        } else {
            return 89;
        }
    }

    public static String getPushToken() {
        String strPushToken = "";
        if (isUseHuaweiPush()) {
            strPushToken = SharedPreferencesUtil.getHuaweiPushToken();
        } else if (isUseXiaomiPush()) {
            strPushToken = SharedPreferencesUtil.getXiaomiPushToken();
        } else if (isUseOppoPush()) {
            strPushToken = SharedPreferencesUtil.getOppoPushToken();
        } else if (isUseVivoPush()) {
            strPushToken = SharedPreferencesUtil.getVivoPushToken();
        } else if (isUseHonorPush()) {
            strPushToken = SharedPreferencesUtil.getHonorPushToken();
        } else {
            strPushToken = SharedPreferencesUtil.getPushTokenXinGe();
        }

        return strPushToken;
    }

    /**
     * Is emui boolean.
     *
     * @return the boolean
     */
    public static boolean isEmui() {
        return check("EMUI");
    }

    /**
     * Is miui boolean.
     *
     * @return the boolean
     */
    public static boolean isMiui() {
        return check("MIUI");
    }

    /**
     * Is vivo boolean.
     *
     * @return the boolean
     */
    public static boolean isVivo() {
        return check("VIVO");
    }

    /**
     * Is honor boolean.
     *
     * @return the boolean
     */
    public static boolean isHonor() {
        return check("HONOR");
    }

    /**
     * Is oppo boolean.
     *
     * @return the boolean
     */
    public static boolean isOppo() {
        return check("OPPO");
    }

    /**
     * Check boolean.
     *
     * @param rom the rom
     * @return the boolean
     */
    public static boolean check(String rom) {
        // Once sName is set, later calls only compare strings and never run getprop again; the
        // comparison is case sensitive against the upper-case names assigned below.
        if (sName != null) {
            return sName.equals(rom);
        }

        // Each branch assigns sVersion inside its condition, so the first non-empty property
        // leaves its value there; the probe order decides the name when several exist, e.g. a
        // device with both MIUI and EMUI properties is named MIUI.
        if (!TextUtils.isEmpty(sVersion = getProp("ro.miui.ui.version.name"))) {
            sName = "MIUI";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.build.version.emui"))) {
            sName = "EMUI";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.build.version.honor"))) {
            sName = "HONOR";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.build.version.opporom"))) {
            sName = "OPPO";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.vivo.os.version"))) {
            sName = "VIVO";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.smartisan.version"))) {
            sName = "SMARTISAN";
        } else {
            // No vendor property found: Build.DISPLAY is searched for FLYME, otherwise the name
            // becomes the upper-cased manufacturer, e.g. "Acme" yields "ACME".
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains("FLYME")) {
                sName = "FLYME";
            } else {
                sVersion = "unknown";
                sName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return sName.equals(rom);
    }

    public static String getUiName() {
        String UiName = "";

        // Same probe sequence as check but uncached: it reruns getprop on every call, rewrites
        // sVersion and leaves sName untouched.
        if (!TextUtils.isEmpty(sVersion = getProp("ro.miui.ui.version.name"))) {
            UiName = "MIUI";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.build.version.emui"))) {
            UiName = "EMUI";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.build.version.honor"))) {
            UiName = "HONOR";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.build.version.opporom"))) {
            UiName = "OPPO";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.vivo.os.version"))) {
            UiName = "VIVO";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.smartisan.version"))) {
            UiName = "SMARTISAN";
        } else {
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains("FLYME")) {
                UiName = "FLYME";
            } else {
                sVersion = "unknown";
                UiName = Build.MANUFACTURER.toUpperCase();
            }
        }

        return UiName;
    }

    /**
     * Gets prop.
     *
     * @param property the property
     * @return the prop
     */
    public static String getProp(String property) {
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs the getprop shell command and keeps only its first output line; readLine gives
            // null if nothing is printed, and callers test with TextUtils.isEmpty so null and
            // empty both mean unset.
            p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String strLine = input.readLine();
            input.close();
            return strLine;

        } catch (IOException e) {
            // An exec or read failure is reported as null, which the ROM probes treat like an
            // absent property.
            return null;
        } finally {
            if (p != null) {
                p.destroy();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isUseHuaweiPush() {
        String strManufacturer = Build.MANUFACTURER;
        boolean IsHuawei = "huawei".equalsIgnoreCase(strManufacturer);
        // The Huawei test ignores case but the HONOR exclusion is exact: a manufacturer of "HONOR"
        // skips the EMUI probe and returns false, while "Honor" still falls back to isEmui().
        if (!IsHuawei && !strManufacturer.equals("HONOR")) {
            IsHuawei = isEmui();
        }

        return IsHuawei;
    }

    public static boolean isUseXiaomiPush() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || isMiui();
    }

    public static boolean isUseOppoPush() {
        boolean IsOppo = "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
        // When the manufacturer string alone does not match, the cached ROM detection decides; the
        // VIVO and HONOR checks below follow the same pattern.
        if (!IsOppo) {
            IsOppo = isOppo();
        }

        return IsOppo;
    }

    public static boolean isUseVivoPush() {
        boolean IsVivo = "VIVO".equalsIgnoreCase(Build.MANUFACTURER);
        if (!IsVivo) {
            IsVivo = isVivo();
        }

        return IsVivo;
    }

    public static boolean isUseHonorPush() {
        boolean IsHonor = "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
        if (!IsHonor) {
            IsHonor = isHonor();
        }

        return IsHonor;
    }

    /**
     * 获取设备id
     *
     * @return device uuid
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceUuid() {
        //如果有缓存,则直接返回
        String strPhoneId = SharedPreferencesUtil.getPhoneId();
        // A stored id is returned as is, so generation happens once and the id stays stable until
        // the stored value is cleared.
        if (!TextUtils.isEmpty(strPhoneId)) {
            return strPhoneId;
        }

        //固定字符串转为字符编码拼接
        StringBuilder deviceUuidString = new StringBuilder();
        String pridania = "pridania";
        for (int i = 0; i < pridania.length(); i++) {
            // Appends each character's decimal code, e.g. 'p' adds "112" and 'a' adds "97"; the
            // eight characters give a 22-digit string.
            deviceUuidString.append((int) pridania.charAt(i));
        }

        // Millisecond time followed by those digits; a 13-digit time gives 35 characters, so the
        // 36-character cut below leaves it whole.
        String deviceUuid = String.valueOf(System.currentTimeMillis()) + deviceUuidString.toString();

        if (!TextUtils.isEmpty(deviceUuid) && deviceUuid.length() > 36) {
            deviceUuid = deviceUuid.substring(0, 36);
        }

        // Saving here is what lets the cache check above return the same id on later calls.
        SharedPreferencesUtil.savePhoneId(deviceUuid);

        return deviceUuid;
    }

    // 获得App当前的版本名称
    public static String getVersionName() {
        PackageManager pm = MaApplication.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(MaApplication.getContext().getPackageName(), 0);
            return packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Empty string on lookup failure, unlike getVersionCode which falls back to a number.
            return "";
        }
    }

    public static void UnLogin(Activity activity) {
        PushUtil.destroyPushService();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        SharedPreferencesUtil.initAppData();

        activity.finish();

        NetProcess.destroy();

        // The only step that differs from exitApp.
        MaApplication.removeAccount();
    }

    public static void SetAppMainAlive(boolean IsAlive) {
        m_IsMainThreadAlive = IsAlive;
    }

    public static boolean IsAppMainAlive() {
        return m_IsMainThreadAlive;
    }
}
