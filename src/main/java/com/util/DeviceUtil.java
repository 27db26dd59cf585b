/*
 * Classifies devices by the type code in bits 24-31 of DevType, and keeps the stored device state
 * in step. Each check extracts the code with getTypeCode and compares it with one code, a list
 * through isType, or a range. So no result depends on the capability bits below bit 24. Result
 * codes from device replies become localized prompts through the CMD_RESULT_TEXT table. Each
 * update method writes MaDataBase first and then the matching entries of MaApplication's control
 * device list, storing each value there as a String.
 */
package com.util;

import android.content.Context;

import com.MaApplication;
import com.database.MaDataBase;
import com.pridania.R;

import java.util.HashMap;
import java.util.List;

/**
 * 设备工具: device-type rules on the 64-bit DevType, command result texts, and updates of the
 * cached device state (database and MaApplication's lists).
 *
 * The type code is the byte in bits 24-31 of DevType (callers build it as code << 24, see
 * MaCaptureActivity; lower bits carry capabilities, e.g. bit 11). Codes chosen here, in hex:
 *   01 Panel      02 Ipc        03 IrIpc      04 FishEye    05 Sia        06 DoorBellH265
 *   07 Nvr        08 MaxPanel   09 WiFiPanel  0A GsS2       0B SmartRemote 0C SmartGateway
 *   0D SmartAccess 0E AndroidHost 0F DvrGd    10 HiFiPanel  11 HiFiMiniPanel 12 HiFiVfdPanel
 *   13 WiFiGdHostPanel 14 Glnk  15 Fence      16 HuiYun     17 RuishiIpc  36 3536d
 *   41 4gSos      42 4gDoor     43 4gLight    44 4gGas      45 4GSosAi    46 4Gpanel    47 4gTran
 *   4A-4D Gsm4A-Gsm4D  65 WiFiGsm65Panel  6B Gsm6B  6C Gsm6C  6D Gsm6DPanel
 *   99 99H265     9F 9fAi       B0 B1 B2 B6 B8 B9 DvrJsonBx
 *   C0-CF DvrJson C series (C4 C8 C9 CC CD CF DvrJsonCx, CB LowJsonCB)   D0-EF NbD0-NbEF
 * Families: Panel = 01 08 09 4A-4D 65 6D; Host = Panel + 0A 0E 10 11 12 13 15 46 6B 6C;
 * Ipc = 02 03 04 05 06 9F; Nvr = 07 36 B6; Nb = D0-EF + 41-44; DvrJsonCn = C0-CF except CD;
 * NewJson = B8 B9 C8 C9 CD. Rules tested in turn by callers (gotoDevActivity) stay disjoint.
 */
public final class DeviceUtil {

    /**
     * Private constructor: the class holds only static members.
     */
    private DeviceUtil() {
    }

    /** 取设备类型码 (bits 24-31) */
    private static int getTypeCode(long s64DevType) {
        // Shifting before masking keeps just bits 24-31, so the code is 0-255 whatever the other
        // bits hold; e.g. 0x17000800 gives 0x17.
        return (int) ((s64DevType >> 24) & 0xFF);
    }

    /**
     * A linear scan of the given codes; with no codes it returns false.
     */
    private static boolean isType(long s64DevType, int... arrCode) {
        int s32Code = getTypeCode(s64DevType);
        for (int s32Item : arrCode) {
            if (s32Item == s32Code) {
                return true;
            }
        }
        return false;
    }

    /** 报警主机面板 */
    public static boolean checkIsPanel(long s64DevType) {
        return isType(s64DevType, 0x01, 0x08, 0x09, 0x4A, 0x4B, 0x4C, 0x4D, 0x65, 0x6D);
    }

    /** 主机类 (面板及其它主机) */
    public static boolean checkIsHost(long s64DevType) {
        // Every panel code also counts as a host, so a caller that must tell panels apart has to
        // test checkIsPanel before this.
        return checkIsPanel(s64DevType) || isType(s64DevType, 0x0A, 0x0E, 0x10, 0x11, 0x12, 0x13, 0x15, 0x46, 0x6B, 0x6C);
    }

    /** XML协议网络摄像机 */
    public static boolean checkIsIpc(long s64DevType) {
        // The single-code checks for 0x03 to 0x06 below all fall inside this set, so those devices
        // pass checkIsIpc as well.
        return isType(s64DevType, 0x02, 0x03, 0x04, 0x05, 0x06, 0x9F);
    }

    public static boolean checkIsIrIpc(long s64DevType) {
        return isType(s64DevType, 0x03);
    }

    public static boolean checkIsFishEye(long s64DevType) {
        return isType(s64DevType, 0x04);
    }

    public static boolean checkIsSia(long s64DevType) {
        return isType(s64DevType, 0x05);
    }

    public static boolean checkIsDoorBellH265(long s64DevType) {
        return isType(s64DevType, 0x06);
    }

    /** 录像机 */
    public static boolean checkIsNvr(long s64DevType) {
        // 0xB6 also satisfies checkIsDvrJsonB6, and 0x36 satisfies checkIs3536d, so those devices
        // count as recorders too.
        return isType(s64DevType, 0x07, 0x36, 0xB6);
    }

    public static boolean checkIsMaxPanel(long s64DevType) {
        // 0x08 and 0x09 are panel codes, so these devices also pass checkIsPanel and checkIsHost.
        return isType(s64DevType, 0x08);
    }

    public static boolean checkIsWiFiPanel(long s64DevType) {
        return isType(s64DevType, 0x09);
    }

    public static boolean checkIsGsS2(long s64DevType) {
        // 0x0A is a host code but not a panel code.
        return isType(s64DevType, 0x0A);
    }

    public static boolean checkIsSmartRemote(long s64DevType) {
        // 0x0B, like 0x0C and 0x0D below, belongs to none of the family checks here, so only its
        // own method identifies it.
        return isType(s64DevType, 0x0B);
    }

    public static boolean checkIsSmartGateway(long s64DevType) {
        return isType(s64DevType, 0x0C);
    }

    public static boolean checkIsSmartAccess(long s64DevType) {
        return isType(s64DevType, 0x0D);
    }

    public static boolean checkIsAndroidHost(long s64DevType) {
        return isType(s64DevType, 0x0E);
    }

    public static boolean checkIsDvrGd(long s64DevType) {
        // 0x0F belongs to no family check.
        return isType(s64DevType, 0x0F);
    }

    public static boolean checkIsHiFiPanel(long s64DevType) {
        // Codes 0x10 to 0x13 are host codes, none of them a panel code.
        return isType(s64DevType, 0x10);
    }

    public static boolean checkIsHiFiMiniPanel(long s64DevType) {
        return isType(s64DevType, 0x11);
    }

    public static boolean checkIsHiFiVfdPanel(long s64DevType) {
        return isType(s64DevType, 0x12);
    }

    public static boolean checkIsWiFiGdHostPanel(long s64DevType) {
        return isType(s64DevType, 0x13);
    }

    public static boolean checkIsGlnk(long s64DevType) {
        // 0x14, 0x16 and 0x17 belong to no family check; 0x15 is a host code.
        return isType(s64DevType, 0x14);
    }

    public static boolean checkIsFence(long s64DevType) {
        return isType(s64DevType, 0x15);
    }

    public static boolean checkIsHuiYun(long s64DevType) {
        return isType(s64DevType, 0x16);
    }

    public static boolean checkIsRuishiIpc(long s64DevType) {
        return isType(s64DevType, 0x17);
    }

    public static boolean checkIs3536d(long s64DevType) {
        return isType(s64DevType, 0x36);
    }

    public static boolean checkIs4gSos(long s64DevType) {
        // 0x41 to 0x44 fall in the 4G range that checkIsNb accepts.
        return isType(s64DevType, 0x41);
    }

    public static boolean checkIs4gDoor(long s64DevType) {
        return isType(s64DevType, 0x42);
    }

    public static boolean checkIs4gLight(long s64DevType) {
        return isType(s64DevType, 0x43);
    }

    public static boolean checkIs4gGas(long s64DevType) {
        return isType(s64DevType, 0x44);
    }

    public static boolean checkIs4GSosAi(long s64DevType) {
        // 0x45 lies just outside the 0x41-0x44 range of checkIsNb, so this device does not pass
        // it. 0x46 is a host code, and 0x47 is in no family.
        return isType(s64DevType, 0x45);
    }

    public static boolean checkIs4Gpanel(long s64DevType) {
        return isType(s64DevType, 0x46);
    }

    public static boolean checkIs4gTran(long s64DevType) {
        return isType(s64DevType, 0x47);
    }

    public static boolean checkIsGsm4A(long s64DevType) {
        // 0x4A to 0x4D are panel codes, as are 0x65 and 0x6D below, while 0x6B and 0x6C are host
        // codes only.
        return isType(s64DevType, 0x4A);
    }

    public static boolean checkIsGsm4B(long s64DevType) {
        return isType(s64DevType, 0x4B);
    }

    public static boolean checkIsGsm4C(long s64DevType) {
        return isType(s64DevType, 0x4C);
    }

    public static boolean checkIsGsm4D(long s64DevType) {
        return isType(s64DevType, 0x4D);
    }

    public static boolean checkIsWiFiGsm65Panel(long s64DevType) {
        return isType(s64DevType, 0x65);
    }

    public static boolean checkIsGsm6B(long s64DevType) {
        return isType(s64DevType, 0x6B);
    }

    public static boolean checkIsGsm6C(long s64DevType) {
        return isType(s64DevType, 0x6C);
    }

    public static boolean checkIsGsm6DPanel(long s64DevType) {
        return isType(s64DevType, 0x6D);
    }

    public static boolean checkIs99H265(long s64DevType) {
        // 0x99 belongs to no family check, while 0x9F passes checkIsIpc.
        return isType(s64DevType, 0x99);
    }

    public static boolean checkIs9fAi(long s64DevType) {
        return isType(s64DevType, 0x9F);
    }

    public static boolean checkIsDvrJsonB0(long s64DevType) {
        // 0xB0 to 0xB2 belong to no family check; 0xB8 and 0xB9 pass checkIsNewJson.
        return isType(s64DevType, 0xB0);
    }

    public static boolean checkIsDvrJsonB1(long s64DevType) {
        return isType(s64DevType, 0xB1);
    }

    public static boolean checkIsDvrJsonB2(long s64DevType) {
        return isType(s64DevType, 0xB2);
    }

    public static boolean checkIsDvrJsonB6(long s64DevType) {
        return isType(s64DevType, 0xB6);
    }

    public static boolean checkIsDvrJsonB8(long s64DevType) {
        return isType(s64DevType, 0xB8);
    }

    public static boolean checkIsDvrJsonB9(long s64DevType) {
        return isType(s64DevType, 0xB9);
    }

    /** JSON协议C系列 (CD除外, 它有自己的规则) */
    public static boolean checkIsDvrJsonCn(long s64DevType) {
        int s32Code = getTypeCode(s64DevType);
        // A range test with one hole: 0xC0 to 0xCF except 0xCD. So the single-code C checks below,
        // CB included, all pass here too. 0xCD passes only checkIsDvrJsonCD and checkIsNewJson.
        return s32Code >= 0xC0 && s32Code <= 0xCF && s32Code != 0xCD;
    }

    public static boolean checkIsDvrJsonC4(long s64DevType) {
        return isType(s64DevType, 0xC4);
    }

    public static boolean checkIsDvrJsonC8(long s64DevType) {
        return isType(s64DevType, 0xC8);
    }

    public static boolean checkIsDvrJsonC9(long s64DevType) {
        return isType(s64DevType, 0xC9);
    }

    /** 低功耗JSON设备 */
    public static boolean checkIsLowJsonCB(long s64DevType) {
        return isType(s64DevType, 0xCB);
    }

    public static boolean checkIsDvrJsonCC(long s64DevType) {
        return isType(s64DevType, 0xCC);
    }

    public static boolean checkIsDvrJsonCD(long s64DevType) {
        return isType(s64DevType, 0xCD);
    }

    public static boolean checkIsDvrJsonCF(long s64DevType) {
        return isType(s64DevType, 0xCF);
    }

    /** 新JSON协议 (回放) */
    public static boolean checkIsNewJson(long s64DevType) {
        // These codes overlap the B and C single checks, so a NewJson device also passes its own
        // DvrJson check and, for 0xC8 and 0xC9, checkIsDvrJsonCn.
        return isType(s64DevType, 0xB8, 0xB9, 0xC8, 0xC9, 0xCD);
    }

    /** NB/4G无线设备 (D0-EF 及 4G 单品) */
    public static boolean checkIsNb(long s64DevType) {
        int s32Code = getTypeCode(s64DevType);
        // Two ranges: 0xD0-0xEF, which covers every NbXx check below, and the 4G codes 0x41-0x44.
        // E.g. 0x44 passes and 0x45 does not.
        return (s32Code >= 0xD0 && s32Code <= 0xEF) || (s32Code >= 0x41 && s32Code <= 0x44);
    }

    public static boolean checkIsNbD0(long s64DevType) {
        return isType(s64DevType, 0xD0);
    }

    public static boolean checkIsNbD1(long s64DevType) {
        return isType(s64DevType, 0xD1);
    }

    public static boolean checkIsNbD2(long s64DevType) {
        return isType(s64DevType, 0xD2);
    }

    public static boolean checkIsNbD3(long s64DevType) {
        return isType(s64DevType, 0xD3);
    }

    public static boolean checkIsNbD4(long s64DevType) {
        return isType(s64DevType, 0xD4);
    }

    public static boolean checkIsNbD5(long s64DevType) {
        return isType(s64DevType, 0xD5);
    }

    public static boolean checkIsNbD6(long s64DevType) {
        return isType(s64DevType, 0xD6);
    }

    public static boolean checkIsNbD7(long s64DevType) {
        return isType(s64DevType, 0xD7);
    }

    public static boolean checkIsNbD8(long s64DevType) {
        return isType(s64DevType, 0xD8);
    }

    public static boolean checkIsNbD9(long s64DevType) {
        return isType(s64DevType, 0xD9);
    }

    public static boolean checkIsNbDA(long s64DevType) {
        return isType(s64DevType, 0xDA);
    }

    public static boolean checkIsNbDB(long s64DevType) {
        return isType(s64DevType, 0xDB);
    }

    public static boolean checkIsNbDC(long s64DevType) {
        return isType(s64DevType, 0xDC);
    }

    public static boolean checkIsNbDD(long s64DevType) {
        return isType(s64DevType, 0xDD);
    }

    public static boolean checkIsNbDE(long s64DevType) {
        return isType(s64DevType, 0xDE);
    }

    public static boolean checkIsNbDF(long s64DevType) {
        return isType(s64DevType, 0xDF);
    }

    public static boolean checkIsNbE1(long s64DevType) {
        return isType(s64DevType, 0xE1);
    }

    public static boolean checkIsNbE2(long s64DevType) {
        return isType(s64DevType, 0xE2);
    }

    public static boolean checkIsNbE4(long s64DevType) {
        return isType(s64DevType, 0xE4);
    }

    public static boolean checkIsNbE5(long s64DevType) {
        return isType(s64DevType, 0xE5);
    }

    public static boolean checkIsNbE6(long s64DevType) {
        return isType(s64DevType, 0xE6);
    }

    public static boolean checkIsNbE7(long s64DevType) {
        return isType(s64DevType, 0xE7);
    }

    public static boolean checkIsNbE8(long s64DevType) {
        return isType(s64DevType, 0xE8);
    }

    public static boolean checkIsNbEF(long s64DevType) {
        // 0xEF is the top of the D0-EF range that checkIsNb accepts.
        return isType(s64DevType, 0xEF);
    }

    /**
     * 命令结果码 (JSON Ack / XML Err 的十进制值) 对应的提示: 1 命令不支持, 2 参数错误, 3 密码错误,
     * 4 账号不存在, 5 账号已存在, 6 验证码错误, 7 设备不存在, 8 设备已存在, 9 设备不在线, 14 无权限.
     */
    private static final int[][] CMD_RESULT_TEXT = {
            {1, R.string.cmd_result_1},
            {2, R.string.cmd_result_2},
            {3, R.string.cmd_result_3},
            {4, R.string.cmd_result_4},
            {5, R.string.cmd_result_5},
            {6, R.string.cmd_result_6},
            {7, R.string.cmd_result_7},
            {8, R.string.cmd_result_8},
            {9, R.string.cmd_result_9},
            {14, R.string.cmd_result_14},
    };

    /** JSON回复的Ack转为提示文字; 未知码显示操作失败及码值 */
    public static String getCmdResultJson(int s32Ack) {
        Context context = MaApplication.getContext();
        // A linear lookup by code. Codes without a row, such as 0, 10 to 13 or negative values,
        // fall through to the generic failure text with the code appended; e.g. 12 gives the
        // all_ctrl_fail text followed by " (12)".
        for (int[] arrItem : CMD_RESULT_TEXT) {
            if (arrItem[0] == s32Ack) {
                return context.getString(arrItem[1]);
            }
        }
        return context.getString(R.string.all_ctrl_fail) + " (" + s32Ack + ")";
    }

    /** XML回复的Err (十进制码字符串, 如 "14") 转为提示文字 */
    public static String getCmdResultString(String strErr) {
        try {
            // The text must be decimal, and trim allows surrounding spaces, so " 14" maps like 14.
            // "0E" or null end in the catch and show the raw text, e.g. " (null)".
            return getCmdResultJson(Integer.parseInt(strErr.trim()));
        } catch (Exception e) {
            return MaApplication.getContext().getString(R.string.all_ctrl_fail) + " (" + strErr + ")";
        }
    }

    /** 修改设备别名 (数据库及缓存列表) */
    public static void updateDevAlias(String strDevId, String strAlias) {
        new MaDataBase().updateDevAlias(strDevId, strAlias);
        // The same value goes to the database and then to every cached entry with this id.
        updateCache(strDevId, "DevAlias", strAlias);
    }

    /** 更新设备在线及布撤防状态, 类型为0时保留原类型 */
    public static void updateState(String strDevId, int s32AlarmState, int s32DevState, long s64DevType) {
        // The database call receives the type as given, even 0; only the cache skips it.
        new MaDataBase().updateDevState(strDevId, s32AlarmState, s32DevState, s64DevType);
        updateCache(strDevId, "AlarmState", String.valueOf(s32AlarmState));
        updateCache(strDevId, "DevState", String.valueOf(s32DevState));
        if (s64DevType != 0) {
            updateCache(strDevId, "DevType", String.valueOf(s64DevType));
        }
    }

    /** 更新设备类型及网络来源类型 */
    public static void updateState(String strDevId, long s64DevType, int s32SourceType) {
        // Both values are cached as decimal strings, so readers of the list must parse them back
        // to numbers.
        new MaDataBase().updateDevState(strDevId, s64DevType, s32SourceType);
        updateCache(strDevId, "DevType", String.valueOf(s64DevType));
        updateCache(strDevId, "SourceType", String.valueOf(s32SourceType));
    }

    /** 更新布撤防状态 */
    public static void updateAlarmState(String strDevId, int s32AlarmState) {
        new MaDataBase().updateDevAlarmState(strDevId, s32AlarmState);
        // Changes only AlarmState in the cache, leaving DevState and DevType as they were.
        updateCache(strDevId, "AlarmState", String.valueOf(s32AlarmState));
    }

    /** 更新隐私状态 */
    public static void updatePrivacy(String strDevId, int s32Privacy) {
        // Privacy is handed to the database as a string, unlike the numeric values of the other
        // updates.
        new MaDataBase().updateDevPrivacy(strDevId, String.valueOf(s32Privacy));
        updateCache(strDevId, "Privacy", String.valueOf(s32Privacy));
    }

    /** 同步MaApplication中当前设备列表的一项 */
    private static void updateCache(String strDevId, String strKey, String strValue) {
        List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
        // Without a loaded list or an id there is nothing to sync, so only the database write
        // takes effect.
        if (listDev == null || strDevId == null) {
            return;
        }
        // Every entry whose DevId equals the id is changed, not just the first, and an id stored
        // as a non-String object never matches.
        for (HashMap<String, Object> hmDev : listDev) {
            if (strDevId.equals(hmDev.get("DevId"))) {
                hmDev.put(strKey, strValue);
            }
        }
    }
}
