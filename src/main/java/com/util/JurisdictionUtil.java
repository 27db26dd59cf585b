package com.util;

/**
 * 权限码: the account's permission string saved by SharedPreferencesUtil.saveJurisdictionData is
 * one flag character per code; code N is character N (counted from 1), '1' = granted. Codes beyond
 * the string, or no saved string, are not granted.
 */
public class JurisdictionUtil {

    public static boolean checkJurisdictionCode(int s32Code) {
        String strData = SharedPreferencesUtil.getJurisdictionData();
        return s32Code >= 1 && s32Code <= strData.length() && strData.charAt(s32Code - 1) == '1';
    }
}
