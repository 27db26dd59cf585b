/*
 * Each public request builds its field map, then send stores the caller's Handler and device under
 * the device id plus request path and passes the request to the camera SDK. The single receiver is
 * registered when the instance is first made. It reads the reply's root element, looks up the
 * waiting entry by the same key and removes it, so each request is answered at most once. Replies
 * that no entry waits for are ignored.
 */
package com.dorrifen.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.MaApplication;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.HashMap;

/**
 * Camera cloud requests of the RuiShi screens: bind a device to the account, release a device's
 * binding, ask whether the account owns (attr3 "OWN") or is a guest ("GUE") of a device. They go
 * out through the camera SDK (cmd902, paths /Cloud/...) and come back in its
 * GET_SET_CONFIG_BY_HTTP broadcast as ResponseStatus, or HostStatus{Attr1, Attr3}.
 * Replies to the caller's Handler: 1003 (obj = status code or role), 1009 (binding released).
 */
public class HttpSendUtil {
    // 回复: 结果
    private static final int MSG_RESULT = 1003;
    // 回复: 已解除绑定, 界面再把绑定配置写入设备
    private static final int MSG_UNBIND = 1009;
    /**
     * These are paths without the method: they form the key suffix and are compared with the
     * RequestURL of replies.
     */
    private static final String URL_ADD = "/Cloud/AddDevice";
    private static final String URL_UNBIND = "/Cloud/UnBindDevice";
    private static final String URL_HOST = "/Cloud/HostStatus";

    private static HttpSendUtil s_httpSendUtil;
    // 等待回复的请求: did + 路径 -> {Handler, P2pDevice}
    private final HashMap<String, Object[]> m_hmWait = new HashMap<>();

    public static synchronized HttpSendUtil getInstance() {
        if (s_httpSendUtil == null) {
            s_httpSendUtil = new HttpSendUtil();
            MaApplication.getContext().registerReceiver(s_httpSendUtil.m_receiver,
                    new IntentFilter("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"));
        }
        return s_httpSendUtil;
    }

    public void addDevice(Handler handler, String strDid, String strUser, String strPwd, String strNick) {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("UserName", strUser);
        hmData.put("Password", strPwd);
        hmData.put("NickName", strNick);
        // AddDevice has no device object, so its wait entry holds null in that slot; only
        // HostStatus replies read that slot.
        send(handler, null, strDid, "PUT " + URL_ADD, "AddDevice", hmData);
    }

    public void unBindDevice(P2pDevice device, Handler handler) {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("SCode", device.sCode);
        send(handler, device, device.did, "PUT " + URL_UNBIND, "UnBindDevice", hmData);
    }

    public void queryHostStatus(P2pDevice device, Handler handler) {
        // This is a GET with no body: the null root makes send append nothing.
        send(handler, device, device.did, "GET " + URL_HOST, null, null);
    }

    private void send(Handler handler, P2pDevice device, String strDid, String strRequest, String strRoot, HashMap<String, String> hmData) {
        // The key drops the method, so "PUT /Cloud/AddDevice" for device X gives
        // "X/Cloud/AddDevice". A second request with the same key before the reply replaces the
        // first entry, and only the latest caller hears back. The entry is stored before cmd902 so
        // that a quick reply can find it.
        m_hmWait.put(strDid + strRequest.substring(strRequest.indexOf(' ') + 1), new Object[]{handler, device});
        if (strRoot != null) {
            // The XML body follows the blank line that ends the request head, as in HTTP.
            strRequest += "\r\n\r\n" + new String(XmlDevice.setRuiShiPara(strRoot, "", "1.0", hmData, null));
        }
        DevicesManage.getInstance().cmd902(strDid, strRequest, "");
    }

    private final BroadcastReceiver m_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strDid = intent.getStringExtra("DID");
            String strXml = HttpUtils.getResponseXML(intent.getStringExtra("http"));
            String strType = HttpUtils.getHttpXmlInfo(strXml);
            if ("ResponseStatus".equals(strType)) {
                ResponseStatus responseStatus = HttpUtils.parseResponse(strXml);
                // RequestURL must match the path that was sent. A ResponseStatus for a HostStatus
                // query also consumes that entry, and it reaches the caller as 1003 with a status
                // code instead of a role.
                Object[] arrayWait = m_hmWait.remove(strDid + responseStatus.requestURL);
                if (arrayWait == null) {
                    return;
                }
                Handler handler = (Handler) arrayWait[0];
                // Only an unbind with status "0" becomes 1009; a failed unbind and every AddDevice
                // result go out as 1003.
                if (URL_UNBIND.equals(responseStatus.requestURL) && "0".equals(responseStatus.statusCode)) {
                    handler.sendEmptyMessage(MSG_UNBIND);
                } else {
                    handler.obtainMessage(MSG_RESULT, responseStatus.statusCode).sendToTarget();
                }
            } else if ("HostStatus".equals(strType)) {
                // HostStatus replies carry no URL, so the fixed path is the key.
                Object[] arrayWait = m_hmWait.remove(strDid + URL_HOST);
                if (arrayWait == null) {
                    return;
                }
                P2pDevice device = (P2pDevice) arrayWait[1];
                Document document = HttpUtils.parseXml(strXml);
                // The device passed to queryHostStatus is updated in place before the caller is
                // told; missing tags become empty strings.
                device.attr1 = getText(document, "Attr1");
                device.attr3 = getText(document, "Attr3");
                ((Handler) arrayWait[0]).obtainMessage(MSG_RESULT, device.attr3).sendToTarget();
            }
        }
    };

    private static String getText(Document document, String strName) {
        Node node = document.getElementsByTagName(strName).item(0);
        return node == null ? "" : node.getTextContent().trim();
    }
}
