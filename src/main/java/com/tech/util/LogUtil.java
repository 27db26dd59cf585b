/*
 * Thin wrapper over android.util.Log that builds the tag on each call from a stack trace. The tag
 * is the prefix set through setCustomTagPrefix, a colon, and the simple name of the class that
 * called d, i, e or dLong. The prefix and colon are left out while the prefix is empty. d, i and
 * dLong write only when BuildConfig.LOG_DEBUG is true, while e writes in every build. A null
 * message is logged as the text "null".
 */
package com.tech.util;

import android.util.Log;

import com.pridania.BuildConfig;

/**
 * 日志工具: writes to android.util.Log with the tag "prefix:CallerClass". Debug and info lines are
 * written only when BuildConfig.LOG_DEBUG is set; errors always.
 */
public class LogUtil {
    /** Log 单条长度上限 */
    private static final int MAX_LINE = 3000;
    /** 标签前缀 */
    private static String m_strTagPrefix = "";

    /** 设置标签前缀 (MaApplication 用包名) */
    public static void setCustomTagPrefix(String strPrefix) {
        m_strTagPrefix = strPrefix == null ? "" : strPrefix;
    }

    public static void d(String strMsg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(getTag(), String.valueOf(strMsg));
        }
    }

    public static void i(String strMsg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(getTag(), String.valueOf(strMsg));
        }
    }

    public static void e(String strMsg) {
        Log.e(getTag(), String.valueOf(strMsg));
    }

    /** 长文本分段输出 */
    public static void dLong(String strMsg) {
        if (!BuildConfig.LOG_DEBUG) {
            return;
        }
        String strTag = getTag();
        String strText = String.valueOf(strMsg);
        // A 7000-character text is written as chunks 0-2999, 3000-5999 and 6000-6999; an empty
        // text writes nothing.
        for (int s32Start = 0; s32Start < strText.length(); s32Start += MAX_LINE) {
            Log.d(strTag, strText.substring(s32Start, Math.min(strText.length(), s32Start + MAX_LINE)));
        }
    }

    /** 标签: 前缀加调用者类名 */
    private static String getTag() {
        StackTraceElement[] arrStack = new Throwable().getStackTrace();
        // Index 0 is getTag and index 1 is the public logging method, so index 2 is their caller;
        // this holds only while getTag is called directly from d, i, e or dLong.
        String strClass = arrStack.length > 2 ? arrStack[2].getClassName() : "";
        // lastIndexOf gives -1 when there is no dot, so the whole name is kept; a nested class
        // keeps its "Outer$Inner" form.
        strClass = strClass.substring(strClass.lastIndexOf('.') + 1);
        return m_strTagPrefix.isEmpty() ? strClass : m_strTagPrefix + ":" + strClass;
    }
}
