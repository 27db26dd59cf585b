package com.echosoft.gcd10000.core;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the camera P2P SDK's result listener: turns each result of the camera stand-in
 * into the app's broadcast "com.echosoft.gcd10000.&lt;ACTION&gt;" with the result's extras.
 */
public class ReceiveSettingListener {
    private static ReceiveSettingListener s_listener;
    private final Context m_context;

    private ReceiveSettingListener(Context context) {
        m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ReceiveSettingListener getInstance(Context context) {
        if (s_listener == null) {
            s_listener = new ReceiveSettingListener(context);
        }
        return s_listener;
    }

    // 发送结果广播，intent 已带好 action 之外的附加数据
    public void onResult(String strAction, Intent intent) {
        intent.setAction("com.echosoft.gcd10000." + strAction);
        intent.setPackage(m_context.getPackageName());
        m_context.sendBroadcast(intent);
    }
}
