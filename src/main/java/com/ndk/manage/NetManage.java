/*
 * One native handle serves every request. getManage opens it lazily, setting the callback, server
 * info and encryption before starting it; settings made after that are pushed straight to the
 * handle. Each request passes through sent(), which counts it and arms one 20-second timer. Each
 * delivered reply calls answered(), which re-arms the timer while others remain. NMCallBack sorts
 * each frame by the two bytes after the 32-byte id and posts the Message to the main looper. Login
 * and Jurisdiction replies also trigger broadcasts or a follow-up function-list request.
 */
package com.ndk.manage;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.ndk.api.NetCore;
import com.pridania.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructDbReqDev;
import com.tech.struct.StructDocument;
import com.tech.struct.StructHeaderDb;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 网络管理: the app's link to the platform server (a native NM handle). XML taps, server JSON and
 * device JSON go out on it; every reply goes to the registered Handler: 4660 StructDocument,
 * 4661 server JSON, 41226 / 41482 device JSON, 8 a device-list page of the binary DB channel
 * (StructDbReqDev), 12287 when requests stay unanswered. Area and
 * device list replies go to the area Handler when one is registered.
 */
public class NetManage {
    private static NetManage s_netManage;
    // 无应答超时 ms
    private static final int TIMEOUT_MS = 20000;

    /**
     * 0 means no handle. getManage opens one, and resetManage and close set this back to 0.
     */
    private long m_s64Manage;
    private Handler m_handler;
    /**
     * When set, it takes device-list pages and GetAreaList/GetDevList XML replies; otherwise those
     * go to m_handler.
     */
    private Handler m_handlerArea;
    /**
     * Sent as the target id of XML taps and device JSON, but not of server JSON.
     */
    private String m_strDevId = "";
    /**
     * Null means the register address and port from the settings; applyNetInfo fills it in on
     * first open.
     */
    private StructNetInfo m_structNetInfo;
    /**
     * Kept so that a handle opened later gets the same encryption.
     */
    private boolean m_bIsEncrypt;
    // 未应答的请求数
    private int m_s32Pending;
    /**
     * This main-looper Handler both times out requests and delivers replies, so screens get
     * replies on the main thread in arrival order.
     */
    private final Handler m_handlerTimeout = new Handler(Looper.getMainLooper());
    private final Runnable m_runnableTimeout = new Runnable() {
        @Override
        public void run() {
            synchronized (NetManage.this) {
                // Zeroing the count means replies arriving late do not re-arm the timer.
                m_s32Pending = 0;
                if (m_handler != null) {
                    m_handler.sendEmptyMessage(12287);
                }
            }
        }
    };

    public static synchronized NetManage getSingleton() {
        if (s_netManage == null) {
            s_netManage = new NetManage();
        }
        return s_netManage;
    }

    public synchronized void registerHandler(Handler handler) {
        m_handler = handler;
    }

    public synchronized void registerAreaHandler(Handler handler) {
        m_handlerArea = handler;
    }

    /**
     * Target of the following device requests.
     */
    public synchronized void setDeviceId(String strDevId) {
        m_strDevId = strDevId == null ? "" : strDevId;
    }

    public synchronized void setNetInfo(StructNetInfo structNetInfo) {
        m_structNetInfo = structNetInfo;
        // Before the first open the info is only stored; getManage applies it.
        if (m_s64Manage != 0) {
            applyNetInfo();
        }
    }

    public synchronized void setEncrypt(boolean bIsEncrypt) {
        m_bIsEncrypt = bIsEncrypt;
        if (m_s64Manage != 0) {
            NetCore.NMSetEncrypt(m_s64Manage, bIsEncrypt);
        }
    }

    /**
     * The handle, opened (and started) on first use with the register server of the settings.
     */
    public synchronized long getManage() {
        if (m_s64Manage == 0) {
            // Type-1 handle whose replies come back through this object's NMCallBack.
            m_s64Manage = NetCore.NMOpenHandle((byte) 1);
            NetCore.NMSetCallBack(m_s64Manage, this);
            // Net info and encryption are applied before NMStartRun, so the handle runs with them
            // from its start.
            applyNetInfo();
            NetCore.NMSetEncrypt(m_s64Manage, m_bIsEncrypt);
            NetCore.NMStartRun(m_s64Manage);
        }
        return m_s64Manage;
    }

    /**
     * Returns 0 instead of opening a handle when none is open.
     */
    public synchronized long getManageEx() {
        return m_s64Manage;
    }

    /**
     * Forgets the handle; the caller stops and closes it. What was sent on it is answered no
     * more, and the next handle goes to the server of the settings.
     */
    public synchronized void resetManage() {
        m_s64Manage = 0;
        m_structNetInfo = null;
        // The timer is removed along with the count, so no 12287 follows for the forgotten
        // requests.
        m_s32Pending = 0;
        m_handlerTimeout.removeCallbacks(m_runnableTimeout);
    }

    public synchronized void close() {
        if (m_s64Manage != 0) {
            // The handle is stopped before it is closed; resetManage then clears the state even
            // when no handle was open.
            NetCore.NMStopRun(m_s64Manage);
            NetCore.NMCloseHandle(m_s64Manage);
        }
        resetManage();
    }

    public void reqTap(byte[] arrayXml, int s32Tap) {
        // The count and timer are taken before the native send, and sent() opens the handle on
        // first use.
        long s64Manage = sent();
        NetCore.NMReqXml(s64Manage, m_strDevId, arrayXml, arrayXml.length, s32Tap);
    }

    public void reqServerJson(byte[] arrayJson, int s32Cmd) {
        long s64Manage = sent();
        // Server JSON goes out without a device id.
        NetCore.NMReqServerJson(s64Manage, arrayJson, arrayJson.length, s32Cmd);
    }

    public void reqDeviceJson(byte[] arrayJson) {
        long s64Manage = sent();
        // 0xA10A (41226) and 0xA20A (41482) come back as message.what through the 0xAA55 header,
        // which tells the two device JSON replies apart.
        NetCore.NMReqDeviceJson(s64Manage, m_strDevId, arrayJson, arrayJson.length, 0xA10A);
    }

    public void reqDeviceJsonNew(byte[] arrayJson) {
        long s64Manage = sent();
        NetCore.NMReqDeviceJson(s64Manage, m_strDevId, arrayJson, arrayJson.length, 0xA20A);
    }

    private void applyNetInfo() {
        // Only when no info was given: build one from the saved register domain and port.
        if (m_structNetInfo == null) {
            m_structNetInfo = new StructNetInfo();
            m_structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            m_structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        }
        byte[] arrayInfo = toBytes(m_structNetInfo);
        NetCore.NMSetNetInfo(m_s64Manage, arrayInfo, arrayInfo.length);
    }

    /**
     * Shared with NetManageAll and NetOtManage; an IOException yields an empty array, which is
     * passed on with length 0.
     */
    static byte[] toBytes(StructNetInfo structNetInfo) {
        try {
            ByteArrayOutputStream bos = structNetInfo.getByteArrayOutputStream();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    // 计一个待应答请求, 返回句柄
    private synchronized long sent() {
        // With post-increment, only the step from 0 to 1 arms the timer, so a burst of requests
        // shares one window that answered() restarts.
        if (m_s32Pending++ == 0) {
            m_handlerTimeout.postDelayed(m_runnableTimeout, TIMEOUT_MS);
        }
        return getManage();
    }

    private synchronized void answered() {
        m_handlerTimeout.removeCallbacks(m_runnableTimeout);
        // The guard keeps the count from dropping below 0 for replies after a timeout or reset.
        // For example, with 2 pending, one reply leaves 1 and a fresh 20 s; the next leaves 0 and
        // no timer.
        if (m_s32Pending > 0 && --m_s32Pending > 0) {
            m_handlerTimeout.postDelayed(m_runnableTimeout, TIMEOUT_MS);
        }
    }

    /**
     * Native callback: [32-byte id][payload] (see VideoSurfaceEx.NMCallBack).
     */
    public void NMCallBack(byte[] arrayData) {
        // A frame needs at least the 32-byte id plus the two flag bytes.
        if (arrayData == null || arrayData.length < 34) {
            return;
        }
        // The flag is little-endian: bytes 0x55, 0xAA at 32 and 33 give 0xAA55.
        int s32Flag = ((arrayData[33] & 0xFF) << 8) | (arrayData[32] & 0xFF);
        Message message = new Message();
        boolean bIsArea = false;
        if (s32Flag == 0xAA55 && arrayData.length >= 40) {
            // StructHeader(8): command 0xA10A / 0xA20A, then the device JSON
            message.what = (arrayData[38] & 0xFF) | ((arrayData[39] & 0xFF) << 8);
            // trim also strips trailing NUL padding, since it removes every char up to U+0020.
            message.obj = new String(arrayData, 40, arrayData.length - 40, StandardCharsets.UTF_8).trim();
        } else if (s32Flag == 0x7E7D) {
            // 数据库帧: StructHeaderDb, cmd 8 = one device-list page
            try {
                // The header and then the page are read in order from the same stream, starting at
                // offset 32.
                DataInput dataInput = new ReverseDataInput(new DataInputStream(
                        new ByteArrayInputStream(arrayData, 32, arrayData.length - 32)));
                StructHeaderDb structHeaderDb = new StructHeaderDb();
                structHeaderDb.readObject(dataInput);
                // Other DB commands return before answered(), so they do not lower the pending
                // count.
                if (structHeaderDb.getCmd() != 8) {
                    return;
                }
                StructDbReqDev structDbReqDev = new StructDbReqDev();
                structDbReqDev.readObject(dataInput);
                message.what = 8;
                message.obj = structDbReqDev;
                bIsArea = true;
                TaskDispatcher.getInstance().onReply("GetDevList");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else if (arrayData[32] == '{') {
            message.what = 4661;
            message.obj = new String(arrayData, 32, arrayData.length - 32, StandardCharsets.UTF_8).trim();
            // saveFunction runs before dispatch, so the SMS and pay flags are stored before the
            // screen sees 4661.
            saveFunction((String) message.obj);
        } else if (arrayData[32] == '<') {
            StructDocument structDocument = readDocument(arrayData);
            // Unparsable XML or a reply without a third label is dropped without being counted.
            if (structDocument == null) {
                return;
            }
            String strLabel = structDocument.getArrayLabels()[2];
            // TaskDispatcher hears about every labelled XML reply, including GetJurisdiction.
            TaskDispatcher.getInstance().onReply(strLabel);
            if ("GetJurisdiction".equals(strLabel)) {
                // GetJurisdiction is consumed here and never reaches a Handler.
                answered();
                saveJurisdiction(structDocument.getDocument());
                return;
            }
            message.what = 4660;
            message.obj = structDocument;
            bIsArea = "GetAreaList".equals(strLabel) || "GetDevList".equals(strLabel);
        } else {
            // Unknown frames are logged and dropped without answered().
            LogUtil.d("New data! ");
            return;
        }
        answered();
        // obj is read before send, because the looper may recycle the Message, clearing obj, once
        // it has been handled.
        Object obj = message.obj;
        send(message, bIsArea);
        if (obj instanceof StructDocument && "Login".equals(((StructDocument) obj).getArrayLabels()[2])) {
            afterLogin((StructDocument) obj);
        }
    }

    private void send(final Message message, final boolean bIsArea) {
        // 在主线程上取当时登记的 Handler: 界面常在 onCreate 发请求, 到 onResume 才登记
        m_handlerTimeout.post(new Runnable() {
            @Override
            public void run() {
                Handler handler;
                synchronized (NetManage.this) {
                    // Area replies fall back to the main Handler when no area Handler is
                    // registered; with neither set, the reply is dropped.
                    handler = bIsArea && m_handlerArea != null ? m_handlerArea : m_handler;
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The third element of an XML reply as a StructDocument; null when it has no command label.
     */
    static StructDocument readDocument(byte[] arrayData) {
        // Parsing starts at offset 32, past the id.
        Document document = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(arrayData, 32, arrayData.length - 32));
        if (document == null) {
            return null;
        }
        String[] arrayLabels = XmlDevice.getXmlLabel(document);
        // Both callers drop a reply that has fewer than three labels or an empty third label.
        if (arrayLabels.length < 3 || TextUtils.isEmpty(arrayLabels[2])) {
            return null;
        }
        StructDocument structDocument = new StructDocument();
        structDocument.setDocument(document);
        structDocument.setArrayLabels(arrayLabels);
        return structDocument;
    }

    /**
     * Stores a long enough Jurisdiction, then asks for the function list (8530, see saveFunction).
     */
    private void saveJurisdiction(Document document) {
        HashMap<String, String> hmXml = XmlDevice.parseThird(document);
        // "00" means success. A Jurisdiction of 65 chars or fewer is not written, leaving the
        // saved one untouched.
        if ("00".equals(XmlDevice.getStrValue(hmXml.get("Err")))) {
            String strJurisdiction = XmlDevice.getStrValue(hmXml.get("Jurisdiction"));
            if (strJurisdiction.length() > 65) {
                SharedPreferencesUtil.saveJurisdictionData(strJurisdiction);
            }
        }
        try {
            // The function list is requested whatever Err was. It goes through reqServerJson, so
            // it is counted as pending like any other request.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8530);
            jsonObject.put("Id", "");
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_SERVER_GET_FUNCTION");
            reqServerJson(jsonObject.toString().getBytes(), 0xEE1E);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The function list (8530): "Sms" and "Pay" in its Function are the server's SMS and pay
     * services (names chosen here).
     */
    private static void saveFunction(String strJson) {
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            // Only Cmd 8530 is read; other JSON passes through untouched, and unparsable JSON is
            // caught.
            if (jsonObject.optInt("Cmd") == 8530) {
                // The array is searched as JSON text for the quoted names. An absent array gives
                // the text "null", so both flags become false.
                String strFunction = String.valueOf(jsonObject.optJSONArray("Function"));
                SharedPreferencesUtil.saveServeSms(strFunction.contains("\"Sms\""));
                SharedPreferencesUtil.saveServePay(strFunction.contains("\"Pay\""));
                // the settings tabs re-read the pay flag on this broadcast
                Intent intent = new Intent("IT_IS_PAY").putExtra("IT_PAY", true);
                // Setting the package limits delivery to this app.
                intent.setPackage(MaApplication.getContext().getPackageName());
                MaApplication.getContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed login logs out; a background re-login (auto login) tells the screens to reload.
     */
    private void afterLogin(StructDocument structDocument) {
        Intent intent;
        // On failure the logout broadcast carries the login_no_login string id.
        if (!XmlDevice.parseReqIsSuccess(structDocument.getDocument(), structDocument.getArrayLabels())) {
            intent = new Intent("ACTION_APP_LOGOUT");
            intent.putExtra("IT_DATA_KEY", R.string.login_no_login);
        } else if (AppUtil.isAppMainThreadAlive() && SharedPreferencesUtil.isAutoLogin()) {
            intent = new Intent("ACTION_UPDATE_SERVER_INFO");
            intent.putExtra("IT_SERVER_INFO_UPDATE", 100);
        } else {
            return;
        }
        intent.setPackage(MaApplication.getContext().getPackageName());
        MaApplication.getContext().sendBroadcast(intent);
    }
}
