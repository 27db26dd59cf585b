/*
 * Keeps the app's persistent settings in one SharedPreferences file named after the package.
 * Static getter and saver pairs each fetch that file from the application context, then either
 * read one key with a fixed fallback or write one key with apply(). The class holds no state
 * beyond the file name, so each call goes back to the platform store and a saver's value is what
 * its paired getter reads next. Some keys are built at call time by appending a device id, scene
 * name or custom id, or by prefixing the current account, giving one entry per such value.
 * initAppData writes starting values for a few keys; until it runs, each getter returns its own
 * fallback, and the two can differ.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.MaApplication;
import com.alibaba.fastjson.JSONObject;
import com.def.AppDefined;

import java.util.Set;

/**
 * Static-only holder. Each saver applies its edit to the in-memory copy at once and writes it to
 * disk in the background via apply(), so a getter called right afterwards in the same process sees
 * the new value, but the disk write may not have finished yet.
 */
public class SharedPreferencesUtil {
    /**
     * Computed once when the class is first loaded, so MaApplication.getAppPackageName must
     * already return its final value by then. Every accessor below opens the file under this one
     * name.
     */
    private static final String m_strPreferencesName = MaApplication.getAppPackageName() + "_preferences";

    /**
     * Resets the in-memory main list position and eight stored keys. Keys not named here, such as
     * account, password and server addresses, keep what was stored before. The stored values can
     * differ from the getters' fallbacks: isServeSms returns true on a fresh install but false
     * after this runs, while isPushSwitch returns true either way.
     */
    public static void initAppData() {
        // Held by MaApplication rather than in the preferences, so it is lost when the process
        // ends, unlike the SP_MAIN_LISTVIEW_SELECT entry reset a few steps below.
        MaApplication.setMainListViewPosition(0);
        saveAutoLogin(false);
        savePushSwitch(true);
        saveServerVersion(0);
        saveMainListViewSelect(0);
        saveServeNbIot(false);
        saveServePay(false);
        saveServePayCoin(false);
        saveServeSms(false);
    }

    /**
     * Single source of the file name, so all accessors share one file. Changing the name would
     * leave every value saved under the old name unreachable, and all getters would fall back to
     * their defaults.
     */
    private static String getPreferencesName() {
        return m_strPreferencesName;
    }

    public static String getP2pAddress() {
        // MODE_MULTI_PROCESS asks the platform to check the file for changes made by other
        // processes when the preferences are fetched. Every accessor in this class repeats this
        // lookup, so each one starts from the latest file state.
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_P2P_ADDRESS", "");
    }

    /**
     * Passing null removes the key instead of storing null, after which getP2pAddress returns an
     * empty string again.
     */
    public static void saveP2pAddress(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_P2P_ADDRESS", strValue);
        editor.apply();
    }

    /**
     * A plain string flag stored under SP_P2P_FLAG. getConnectionMode and saveConnectionMode build
     * int keys by appending a device id to this same text, so that id must be non-empty for the
     * two kinds of entry to stay apart.
     */
    public static String getP2pFlag() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_P2P_FLAG", "");
    }

    public static void saveP2pFlag(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_P2P_FLAG", strValue);
        editor.apply();
    }

    /**
     * Only a read is offered for this key here. When no entry exists, it yields an empty string.
     */
    public static String getPushTokenXinGe() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PUSH_TOKEN_XINGE", "");
    }

    /**
     * Falls back to 1, not 0, when no area has been saved, so a fresh install reads as area 1.
     */
    public static int getAreaId() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_AREA_ID", 1);
    }

    /**
     * Overwrites the single area entry; there is no per-account or per-device variant of this key.
     */
    public static void saveAreaId(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_AREA_ID", s32Value);
        editor.apply();
    }

    /**
     * When SP_PUSH_ADDRESS is absent, returns the same built-in host that getRegAddress uses as
     * its fallback. Push and registration therefore point to one host until either one is saved.
     */
    public static String getPushIp() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PUSH_ADDRESS", "203.0.113.70");
    }

    public static void savePushIp(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_PUSH_ADDRESS", strValue);
        editor.apply();
    }

    /**
     * The fallback 8821 differs from getRegPort's fallback of 8811, so the two services default to
     * different ports on the same host.
     */
    public static int getPushPort() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_PUSH_PORT", 8821);
    }

    /**
     * Writes only the port. The host stays whatever SP_PUSH_ADDRESS holds, so a caller changing
     * servers should save both.
     */
    public static void savePushPort(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_PUSH_PORT", s32Value);
        editor.apply();
    }

    public static String getRegAddress() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_REG_ADDRESS", "203.0.113.70");
    }

    /**
     * saveLoginServer keeps its own combined per-custom-id record. This single key is a separate
     * entry and is not updated by that method.
     */
    public static void saveRegAddress(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_REG_ADDRESS", strValue);
        editor.apply();
    }

    public static int getRegPort() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_REG_PORT", 8811);
    }

    /**
     * Independent of the combined record written by saveLoginServer; saving here does not change
     * what getLoginServer returns.
     */
    public static void saveRegPort(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_REG_PORT", s32Value);
        editor.apply();
    }

    /**
     * Returns 0 when no order id has been saved.
     */
    public static int getPayOrderId() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_PAY_ORDER", 0);
    }

    public static void savaPayOrderId(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_PAY_ORDER", s32Value);
        editor.apply();
    }

    /**
     * The fallback is the first entry of AppDefined.LOGIN_ADDRESS. getLoginPort uses the first
     * entry of AppDefined.LOGIN_PORT the same way, so an unsaved address and port both come from
     * index 0.
     */
    public static String getLoginAddress() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_LOGIN_ADDRESS", AppDefined.LOGIN_ADDRESS[0]);
    }

    /**
     * Changing the address alone leaves getLoginPort on whatever SP_LOGIN_PORT holds, or its
     * index-0 fallback. The two can then refer to different entries of the AppDefined tables.
     */
    public static void saveLoginAddress(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_LOGIN_ADDRESS", strValue);
        editor.apply();
    }

    /**
     * Stores the object's text form via String.valueOf, which gives fastjson's JSON text for a
     * non-null object. A null jsonObject is stored as the four characters "null" rather than
     * removing the key, and getCommInfo then returns that text, not an empty string.
     */
    public static void saveCommInfo(JSONObject jsonObject) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_COMMINFO", String.valueOf(jsonObject));
        editor.apply();
    }

    /**
     * Returns the raw JSON text, so callers must parse it themselves. An empty result means
     * nothing was ever saved.
     */
    public static String getCommInfo() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_COMMINFO", "");
    }

    /**
     * Returns 9001 when no custom id has been saved.
     */
    public static int getLoginCustomId() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_LOGIN_CUSTOM_ID", 9001);
    }

    /**
     * Stores only the id. Any combined server record for it is written separately by
     * saveLoginServer under its own key.
     */
    public static void saveLoginCustomId(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_LOGIN_CUSTOM_ID", s32Value);
        editor.apply();
    }

    public static int getLoginPort() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_LOGIN_PORT", AppDefined.LOGIN_PORT[0]);
    }

    /**
     * The key is SP_P2P_FLAG followed by the device id, so device abc gives SP_P2P_FLAGabc. A null
     * id becomes SP_P2P_FLAGnull through string concatenation. Any device without a saved mode
     * gets the fallback 45.
     */
    public static int getConnectionMode(String strDevId) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_P2P_FLAG" + strDevId, 45);
    }

    /**
     * Writes an int under the per-device key. An empty strDevId would land on the SP_P2P_FLAG
     * string entry, and getInt on a string value throws ClassCastException.
     */
    public static void saveConnectionMode(String strDevId, int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_P2P_FLAG" + strDevId, s32Value);
        editor.apply();
    }

    /**
     * A per-device entry keyed SP_DECODE_MODE plus the id. Each device reads mode 0 until one is
     * saved for it.
     */
    public static int getDecodeMode(String strDevId) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_DECODE_MODE" + strDevId, 0);
    }

    public static void saveDecodeMode(String strDevId, int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_DECODE_MODE" + strDevId, s32Value);
        editor.apply();
    }

    /**
     * An empty string means no account has been saved. getPicture builds its key from
     * MaApplication.getAccount, not from this stored value.
     */
    public static String getAccount() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_ACCOUNT", "");
    }

    public static void saveAccount(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_ACCOUNT", strValue);
        editor.apply();
    }

    public static String getPassword() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PASSWORD", "");
    }

    /**
     * Passing null removes the entry, after which getPassword returns an empty string.
     */
    public static void savePassword(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_PASSWORD", strValue);
        editor.apply();
    }

    /**
     * Returns 0 when no user type has been saved.
     */
    public static int getUserType() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_USER_TYPE", 0);
    }

    public static void saveUserType(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_USER_TYPE", s32Value);
        editor.apply();
    }

    /**
     * Returns 0 when no operator type has been saved.
     */
    public static int getOperatorType() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_OPERATOR_TYPE", 0);
    }

    public static void saveOperatorType(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_OPERATOR_TYPE", s32Value);
        editor.apply();
    }

    /**
     * The main mark defaults to 0; it is stored and read separately from the sub mark below.
     */
    public static int getMarkMain() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_RET_MARK_MAIN", 0);
    }

    public static void saveMarkMain(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_RET_MARK_MAIN", s32Value);
        editor.apply();
    }

    /**
     * The sub mark defaults to 0, independently of the main mark.
     */
    public static int getMarkSub() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_RET_MARK_SUB", 0);
    }

    public static void saveMarkSub(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_RET_MARK_SUB", s32Value);
        editor.apply();
    }

    /**
     * Returns true until saveFirstStartApp(false) is called, so a fresh install or cleared app
     * data reads as a first start. initAppData does not touch this key.
     */
    public static boolean isFirstStartApp() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_FIRST_START_APP", true);
    }

    /**
     * Storing false is what ends the first-start state; storing true again makes isFirstStartApp
     * report a first start on the next read.
     */
    public static void saveFirstStartApp(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_FIRST_START_APP", bIsValue);
        editor.apply();
    }

    /**
     * Defaults to false until a caller saves true.
     */
    public static boolean isUpdateShareNotification() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_SHARE_NOTIFICATION", false);
    }

    public static void saveUpdateShareNotification(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SHARE_NOTIFICATION", bIsValue);
        editor.apply();
    }

    /**
     * Kept in a separate key from SP_SHARE_NOTIFICATION, so the two flags change independently;
     * both default to false.
     */
    public static boolean isUpdateOthersShareNotification() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_OTHER_SHARE_NOTIFICATION", false);
    }

    public static void saveUpdateOthersShareNotification(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_OTHER_SHARE_NOTIFICATION", bIsValue);
        editor.apply();
    }

    /**
     * Defaults to false, and initAppData also writes false, so auto login is off after a reset
     * even if it was saved on earlier.
     */
    public static boolean isAutoLogin() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_AUTO_LOGIN", false);
    }

    public static void saveAutoLogin(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_AUTO_LOGIN", bIsValue);
        editor.apply();
    }

    /**
     * Defaults to true, and initAppData writes true, so push stays on unless false is saved after
     * the reset.
     */
    public static boolean isPushSwitch() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_PUSH_SWITCH", true);
    }

    public static void savePushSwitch(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_PUSH_SWITCH", bIsValue);
        editor.apply();
    }

    /**
     * Defaults to false when nothing has been saved.
     */
    public static boolean isHaveP2p() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_HAVE_P2P", false);
    }

    public static void saveHaveP2p(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_HAVE_P2P", bIsValue);
        editor.apply();
    }

    /**
     * Returns null, not an empty set, when nothing has been saved, so callers must check for null
     * before iterating.
     */
    public static Set<String> getAccountSetInfo() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getStringSet("SP_ACCOUNT_SET_INFO", null);
    }

    /**
     * The whole set is stored, replacing any earlier one. Passing null removes the key, so
     * getAccountSetInfo then returns null again.
     */
    public static void saveAccountSetInfo(Set<String> setValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putStringSet("SP_ACCOUNT_SET_INFO", setValue);
        editor.apply();
    }

    /**
     * Returns 0 when no database id has been saved.
     */
    public static int getUserDbId() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_USER_DB_ID", 0);
    }

    public static void saveUserDbId(int s32UserDbId) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_USER_DB_ID", s32UserDbId);
        editor.apply();
    }

    /**
     * Sound and popup settings use separate keys; each reads 0 until saved.
     */
    public static int getSoundType() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_SETTING_SOUND", 0);
    }

    public static void saveSoundType(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_SETTING_SOUND", s32Value);
        editor.apply();
    }

    public static int getPopupType() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_SETTING_POPUP", 0);
    }

    public static void savePopupType(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_SETTING_POPUP", s32Value);
        editor.apply();
    }

    /**
     * The lock flag defaults to false and is stored separately from the lock password, so enabling
     * the lock does not set a password.
     */
    public static boolean isGestureLockEn() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_GESTRUE_LOCK_EN", false);
    }

    public static void saveGestureLockEn(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_GESTRUE_LOCK_EN", bIsValue);
        editor.apply();
    }

    /**
     * Passing null removes the key, after which getGestureLockPwd returns its built-in non-empty
     * default rather than an empty string.
     */
    public static void saveGestureLockPwd(String strPwd) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_GESTRUE_LOCK_PWD", strPwd);
        editor.apply();
    }

    /**
     * Unlike most string getters here, the fallback is a fixed non-empty value. An empty result
     * therefore cannot be used to detect that no password was saved.
     */
    public static String getGestureLockPwd() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_GESTRUE_LOCK_PWD", "1475369");
    }

    /**
     * Passing null removes the alias, and getUserAlias then returns an empty string.
     */
    public static void saveUserAlias(String strData) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_USER_ALIAS", strData);
        editor.apply();
    }

    public static String getUserAlias() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_USER_ALIAS", "");
    }

    /**
     * The data is stored as one opaque string; callers must parse it. An empty read means nothing
     * was stored.
     */
    public static void saveJurisdictionData(String strData) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_JURISDICTION_DATA", strData);
        editor.apply();
    }

    public static String getJurisdictionData() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_JURISDICTION_DATA", "");
    }

    /**
     * The MAC is stored as given, with no format check; getWristbandMac returns an empty string
     * until one is saved.
     */
    public static void saveWristbandMac(String strData) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_WRISTBAND_MAC", strData);
        editor.apply();
    }

    public static String getWristbandMac() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_WRISTBAND_MAC", "");
    }

    /**
     * An empty string means no token is saved. Passing null to this saver removes the entry, which
     * gives the same empty result.
     */
    public static void saveAccessToken(String strData) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_ACCESS_TOKEN", strData);
        editor.apply();
    }

    public static String getAccessToken() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_ACCESS_TOKEN", "");
    }

    /**
     * The step value is kept as a string, not an int, so callers convert it themselves; it reads
     * empty until saved.
     */
    public static void saveWristbandStep(String strData) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_WRISTBAND_STEP", strData);
        editor.apply();
    }

    public static String getWristbandStep() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_WRISTBAND_STEP", "");
    }

    /**
     * Returns 0 when no version has been saved; initAppData also writes 0.
     */
    public static int getServerVersion() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_SERVER_VERSION", 0);
    }

    public static void saveServerVersion(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_SERVER_VERSION", s32Value);
        editor.apply();
    }

    /**
     * Returns 0 when nothing has been saved. initAppData writes 0 here alongside the in-memory
     * list position held by MaApplication.
     */
    public static int getMainListViewSelect() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_MAIN_LISTVIEW_SELECT", 0);
    }

    public static void saveMainListViewSelect(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_MAIN_LISTVIEW_SELECT", s32Value);
        editor.apply();
    }

    /**
     * Returns an empty string when no host has been saved; the port below falls back to 0 in the
     * same way.
     */
    public static String getTrdPartySvrIp() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_TRD_PARTY_SVR_IP", "");
    }

    public static void saveTrdPartySvrIp(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_TRD_PARTY_SVR_IP", strValue);
        editor.apply();
    }

    public static int getTrdPartySvrPort() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_TRD_PARTY_SVR_PORT", 0);
    }

    public static void saveTrdPartySvrPort(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_TRD_PARTY_SVR_PORT", s32Value);
        editor.apply();
    }

    /**
     * Stored as a boolean under SP_SHOWED_PROMPT_ADD_DEV. Any reader must use getBoolean on this
     * key, since a read of another type throws ClassCastException.
     */
    public static void saveShowedPromptAddDev(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SHOWED_PROMPT_ADD_DEV", bIsValue);
        editor.apply();
    }

    /**
     * Returns false when nothing has been saved.
     */
    public static boolean isSetEncrypt() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_SET_ENCRYPT", false);
    }

    public static void saveSetEncrypt(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SET_ENCRYPT", bIsValue);
        editor.apply();
    }

    /**
     * Returns an empty string when no phone id has been saved.
     */
    public static String getPhoneId() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PHONE_ID", "");
    }

    public static void savePhoneId(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_PHONE_ID", strValue);
        editor.apply();
    }

    /**
     * Returns the combined record written by saveLoginServer for this custom id, or an empty
     * string if none exists. The caller splits it on underscores to recover host, port, host,
     * port.
     */
    public static String getLoginServer(int s32CustomId) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_REGISTER_SERVER_" + s32CustomId, "");
    }

    /**
     * With id 9001, hosts hostA and hostB, and ports 8811 and 8821, the key is
     * SP_REGISTER_SERVER_9001 and the value is hostA_8811_hostB_8821. All four parts sit in one
     * entry, so they are saved and replaced together. The single keys read by getRegAddress,
     * getRegPort, getPushIp and getPushPort are left unchanged.
     */
    public static void saveLoginServer(int s32CustomId, String strRegIp, int s32RegPort, String strPushIp, int s32PushPort) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_REGISTER_SERVER_" + s32CustomId, strRegIp + "_" + s32RegPort + "_" + strPushIp + "_" + s32PushPort);
        editor.apply();
    }

    /**
     * Returns an empty string when no update host has been saved, and getUpdateSvrPort returns 0,
     * so both must be saved before they are useful.
     */
    public static String getUpdateSvrIp() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_UPDATE_SVR_IP", "");
    }

    public static void saveUpdateSvrIp(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_UPDATE_SVR_IP", strValue);
        editor.apply();
    }

    public static int getUpdateSvrPort() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_UPDATE_SVR_PORT", 0);
    }

    public static void saveUpdateSvrPort(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_UPDATE_SVR_PORT", s32Value);
        editor.apply();
    }

    // 区域编码表服务器 "ip:port" (StUserManActivity), 默认为 StUserManActivity 代码中的固定地址
    public static String getAreaCodeSvr() {
        // Host and port share one string entry, so saving a new server replaces both at once; this
        // server has no separate int port key.
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_AREA_CODE_SVR", "203.0.113.10:8807");
    }

    public static void saveAreaCodeSvr(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_AREA_CODE_SVR", strValue);
        editor.apply();
    }

    /**
     * Reads the SP_AD_SVR_D_NAME key and returns an empty string when nothing has been saved.
     */
    public static String getAdSvrIp() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_AD_SVR_D_NAME", "");
    }

    public static void saveAdSvrIp(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_AD_SVR_D_NAME", strValue);
        editor.apply();
    }

    /**
     * Returns 0 when no port has been saved, and getAdSvrPath returns an empty string.
     */
    public static int getAdSvrPort() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_AD_SVR_PORT", 0);
    }

    public static void saveAdSvrPort(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_AD_SVR_PORT", s32Value);
        editor.apply();
    }

    public static String getAdSvrPath() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_AD_SVR_PATH", "");
    }

    public static void saveAdSvrPath(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_AD_SVR_PATH", strValue);
        editor.apply();
    }

    /**
     * Converts the int flag to a boolean before storing: 1 stores true, and any other value, such
     * as 0 or 2, stores false. Readers must use getBoolean on SP_IS_SHOW_AD, not getInt.
     */
    public static void saveIsShowAd(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_IS_SHOW_AD", s32Value == 1);
        editor.apply();
    }

    /**
     * Each push channel's token below has its own key and an empty fallback, so tokens from
     * several channels can be held at once without overwriting each other.
     */
    public static String getHuaweiPushToken() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PUSH_TOKEN_HUAWEI", "");
    }

    /**
     * Passing null removes this channel's token; the other channels' tokens are unaffected.
     */
    public static void saveHuaweiPushToken(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_PUSH_TOKEN_HUAWEI", strValue);
        editor.apply();
    }

    public static String getXiaomiPushToken() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PUSH_TOKEN_XIAOMI", "");
    }

    public static void saveXiaomiPushToken(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_PUSH_TOKEN_XIAOMI", strValue);
        editor.apply();
    }

    public static String getOppoPushToken() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PUSH_TOKEN_OPPO", "");
    }

    public static void saveOppoPushToken(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_PUSH_TOKEN_OPPO", strValue);
        editor.apply();
    }

    public static String getVivoPushToken() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PUSH_TOKEN_VIVO", "");
    }

    public static void saveVivoPushToken(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_PUSH_TOKEN_VIVO", strValue);
        editor.apply();
    }

    public static String getHonorPushToken() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_PUSH_TOKEN_HONOR", "");
    }

    public static void saveHonorPushToken(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_PUSH_TOKEN_HONOR", strValue);
        editor.apply();
    }

    /**
     * Independent of isPushSwitch: turning the main switch off does not change this key, which
     * stays true until a different value is saved here.
     */
    public static boolean isPushSwitchFace() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_PUSH_SWITCH_FACE", true);
    }

    public static void savePushSwitchFace(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_PUSH_SWITCH_FACE", bIsValue);
        editor.apply();
    }

    /**
     * A per-scene key: SP_ST_SCENE_BG followed by the name, so scene Home gives
     * SP_ST_SCENE_BGHome. A scene with no saved value reads 0.
     */
    public static int getStSceneBg(String strName) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_ST_SCENE_BG" + strName, 0);
    }

    public static void saveStSceneBg(String strName, int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_ST_SCENE_BG" + strName, s32Value);
        editor.apply();
    }


    /**
     * Defaults to true, so automatic authentication is on until false is saved.
     */
    public static boolean isAutoAuthentication() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_AUTO_AUTHENTICATION", true);
    }

    public static void saveAutoAuthentication(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_AUTO_AUTHENTICATION", bIsValue);
        editor.apply();
    }

    /**
     * A per-device boolean keyed SP_VIDEO_ADAPTER plus the id. A null id becomes the text "null"
     * in the key, and any unsaved device reads false.
     */
    public static boolean getVideoAdapter(String strDev) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_VIDEO_ADAPTER" + strDev, false);
    }

    public static void saveVideoAdapter(String strDev, boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_VIDEO_ADAPTER" + strDev, bIsValue);
        editor.apply();
    }


    /**
     * initAppData writes false here during a reset.
     */
    public static void saveServeNbIot(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SERVE_NB_IOT", bIsValue);
        editor.apply();
    }

    /**
     * Defaults to false, matching the false written by initAppData.
     */
    public static boolean isServePay() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_SERVE_PAY", false);

    }

    public static void saveServePay(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SERVE_PAY", bIsValue);
        editor.apply();
    }

    /**
     * The default of true differs from the false written by initAppData, so the result depends on
     * whether the reset has run.
     */
    public static boolean isServeSms() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_SERVE_SMS", true);
    }

    public static void saveServeSms(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SERVE_SMS", bIsValue);
        editor.apply();
    }

    /**
     * These SP_SERVER_THIRD_* keys are separate entries from the SP_TRD_PARTY_SVR_* keys above, so
     * saving one pair leaves the other unchanged.
     */
    public static void saveThirdIp(String strIp) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_SERVER_THIRD_IP", strIp);
        editor.apply();
    }

    public static String getThirdIp() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_SERVER_THIRD_IP", "");
    }

    public static void saveThirdPort(int s32Value) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_SERVER_THIRD_PORT", s32Value);
        editor.apply();
    }

    /**
     * Returns 0 when no port has been saved.
     */
    public static int getThirdPort() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_SERVER_THIRD_PORT", 0);
    }

    /**
     * Both branches read the same SP_MAP_KEY entry; the map type only picks the fallback. Once
     * saveMapKey stores a key, it is returned for either map type, so switching type with
     * saveMapType does not switch the key unless a new one is saved.
     */
    public static String getMapKey() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        if (getMapType() == 0)
            return share.getString("SP_MAP_KEY", AppDefined.BAIDU_KEY);//百度地图
        else
            return share.getString("SP_MAP_KEY", AppDefined.GOOGLE_KEY);//谷歌地图
    }

    /**
     * Overwrites the one entry shared by both map types.
     */
    public static void saveMapKey(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_MAP_KEY", strValue);
        editor.apply();
    }

    /**
     * Private and read only by getMapKey. A value of 0 selects the first fallback, and any other
     * value, such as 1 or 2, selects the second.
     */
    private static int getMapType() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getInt("SP_MAP_TYPE", 0);
    }

    /**
     * Changes only which fallback getMapKey uses; a key already stored with saveMapKey is still
     * returned.
     */
    public static void saveMapType(int s32Type) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("SP_MAP_TYPE", s32Type);
        editor.apply();
    }

    /**
     * Returns an empty string when nothing has been saved.
     */
    public static String getFuncInfo() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString("SP_SAVA_FUNC", "");
    }

    public static void saveFuncInfo(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SP_SAVA_FUNC", strValue);
        editor.apply();
    }

    /**
     * Returns false until saveAgree(true) is called, including on a fresh install.
     */
    public static boolean IsAgree() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_SAVA_AGREE", false);
    }

    public static void saveAgree(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SAVA_AGREE", bIsValue);
        editor.apply();
    }

    /**
     * The key begins with MaApplication.getAccount(), so account user1 gives
     * user1_SP_PICTURE_ADDRESS and each account has its own entry. A null account becomes
     * null_SP_PICTURE_ADDRESS. savePicture builds the key the same way, so both must run while the
     * same account is current.
     */
    public static String getPicture() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getString(MaApplication.getAccount() + "_SP_PICTURE_ADDRESS", "");
    }

    public static void savePicture(String strValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(MaApplication.getAccount() + "_SP_PICTURE_ADDRESS", strValue);
        editor.apply();
    }

    /**
     * Defaults to false, matching the false written by initAppData.
     */
    public static boolean isServePayCoin() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_SERVE_PAY_COIN", false);

    }

    public static void saveServePayCoin(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SERVE_PAY_COIN", bIsValue);
        editor.apply();
    }

    /**
     * Returns false until saveCardArea(true) is called; initAppData does not reset this key.
     */
    public static boolean IsCardArea() {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return share.getBoolean("SP_SAVA_CARD_AREA", false);
    }

    public static void saveCardArea(boolean bIsValue) {
        SharedPreferences share = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("SP_SAVA_CARD_AREA", bIsValue);
        editor.apply();
    }
}
