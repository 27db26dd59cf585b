package com.util;

import android.os.Message;
import android.webkit.JavascriptInterface;

import com.tech.custom.CallBackListenerOther;

/**
 * 地图网页的JS接口 (added as "Android"): the page's calls are passed to the listener.
 * CreateMapFinish(true) gives onCallBack(0, 0, "T"); getLocationAddr(lng, lat, addr) gives
 * onCallBack(lng, lat, Message{what 1, obj addr}).
 */
public class JavaScriptInterface {
    private CallBackListenerOther m_listener;

    /** 设置回调 */
    public void CallBackListenerOther(CallBackListenerOther listener) {
        m_listener = listener;
    }

    @JavascriptInterface
    public void CreateMapFinish(boolean bIsFinish) {
        if (bIsFinish && m_listener != null) {
            m_listener.onCallBack(0, 0, "T");
        }
    }

    @JavascriptInterface
    public void getLocationAddr(double dLng, double dLat, String strAddr) {
        if (m_listener != null) {
            Message message = new Message();
            message.what = 1;
            message.obj = strAddr;
            m_listener.onCallBack(dLng, dLat, message);
        }
    }
}
