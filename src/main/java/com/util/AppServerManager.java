/*
 * Fetches the register and push server addresses for a customer id from the login-address server
 * and stores them. regServerInfo opens a NetOtManage connection and sends a GetServerInfo XML
 * request, with the main-thread handler as the reply target. It then arms a delayed 12287 message
 * as the timeout. The handler takes either the reply (4660) or the timeout, closes the connection
 * and broadcasts the result. The single shared instance holds at most one pending request, because
 * a new request first drops the previous one.
 */
package com.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.MaApplication;
import com.ndk.manage.NetOtManage;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

/**
 * 服务器信息: asks the login-address server (getLoginAddress / getLoginPort) for the register and
 * push servers of a customer id, saves them, and reports by broadcast ACTION_UPDATE_SERVER_INFO
 * with IT_SERVER_INFO_UPDATE 100 (saved), -1 (no answer) or -2 (refused).
 */
public class AppServerManager {
    private static AppServerManager s_appServerManager;
    // 请求号与超时 ms
    private static final int TAP_SERVER_INFO = 220;
    private static final int TIMEOUT_MS = 10000;

    private NetOtManage m_netOtManage;
    /**
     * Customer id of the pending request, kept so that saveLoginServer can store the reply under
     * it.
     */
    private int m_s32CustomId;

    /**
     * Bound to the main looper, so replies and the timeout are handled on the main thread, one at
     * a time.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 4660) {
                StructDocument structDocument = (StructDocument) msg.obj;
                // Other replies arriving on this handler are ignored; the request stays open and
                // its timeout stays armed.
                if (!"GetServerInfo".equals(structDocument.getArrayLabels()[2])) {
                    return true;
                }
                HashMap<String, String> hmData = XmlDevice.parseThird(structDocument.getDocument());
                // Closing before the reply is read removes the pending 12287, so a reply that
                // arrived in time never also reports -1.
                close();
                // Only Err "00" saves anything; any other value leaves the stored addresses as
                // they were and reports -2.
                if ("00".equals(XmlDevice.getStrValue(hmData.get("Err")))) {
                    String strRegIp = XmlDevice.getStrValue(hmData.get("RegIp"));
                    int s32RegPort = XmlDevice.getS32Value(hmData.get("RegPort"));
                    String strPushIp = XmlDevice.getStrValue(hmData.get("PushIp"));
                    int s32PushPort = XmlDevice.getS32Value(hmData.get("PushPort"));
                    SharedPreferencesUtil.saveRegAddress(strRegIp);
                    SharedPreferencesUtil.saveRegPort(s32RegPort);
                    SharedPreferencesUtil.savePushIp(strPushIp);
                    SharedPreferencesUtil.savePushPort(s32PushPort);
                    SharedPreferencesUtil.saveLoginServer(m_s32CustomId, strRegIp, s32RegPort, strPushIp, s32PushPort);
                    SharedPreferencesUtil.saveSetEncrypt(XmlDevice.getBolValue(hmData.get("Encrypt")));
                    sendResult(100);
                } else {
                    sendResult(-2);
                }
            } else if (msg.what == 12287) {
                close();
                sendResult(-1);
            }
            return true;
        }
    });

    public static synchronized AppServerManager getInstance() {
        if (s_appServerManager == null) {
            s_appServerManager = new AppServerManager();
        }
        return s_appServerManager;
    }

    public synchronized void regServerInfo(int s32CustomId) {
        // Dropping the earlier request first keeps its connection or timeout from reporting on
        // behalf of this one.
        close();
        m_s32CustomId = s32CustomId;
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getLoginAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getLoginPort());
        m_netOtManage = new NetOtManage();
        m_netOtManage.setNetInfo(structNetInfo);
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("CustomId", XmlDevice.setS32Value(s32CustomId));
        m_netOtManage.reqXmlTap(m_handler, XmlDevice.setSimplePara("Pat", "GetServerInfo", hmReq), TAP_SERVER_INFO);
        // Armed after the request is sent; if no GetServerInfo reply comes within 10 s, the
        // handler closes the connection and reports -1.
        m_handler.sendEmptyMessageDelayed(12287, TIMEOUT_MS);
    }

    /**
     * Drops the pending request.
     */
    public synchronized void close() {
        m_handler.removeMessages(12287);
        if (m_netOtManage != null) {
            m_netOtManage.close();
            m_netOtManage = null;
        }
    }

    private void sendResult(int s32Result) {
        Intent intent = new Intent("ACTION_UPDATE_SERVER_INFO");
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(MaApplication.getContext().getPackageName());
        intent.putExtra("IT_SERVER_INFO_UPDATE", s32Result);
        MaApplication.getContext().sendBroadcast(intent);
    }
}
