package com.echosoft.gcd10000.core.global;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.echosoft.gcd10000.core.DevRetCallback;
import com.echosoft.gcd10000.core.P2PInterface;
import com.echosoft.gcd10000.core.ReceiveSettingListener;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.entity.NetworkVO;
import com.echosoft.gcd10000.core.entity.RecordListVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the camera P2P SDK's device manager, together with the cameras and their P2P link.
 * It reaches no network. Every camera asked for is online, with one channel, no SD recordings,
 * no sound and no motor. Its settings live in memory: a cmd902 GET answers what the last PUT to
 * that path stored, or a plain default for a new camera. The first login sets the camera's
 * password, later logins must give the same one. Results go to the DevicesOperate callback, which
 * sends them as the broadcasts "com.echosoft.gcd10000.*"; video views get a plain grey frame.
 */
public class DevicesManage {
    private static final DevicesManage INSTANCE = new DevicesManage();
    private static final String RESULT_OK = "ok";
    private static final String RESULT_FAIL = "fail";
    // 替身摄像机的画面尺寸
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;

    private final HashMap<String, Camera> m_hmCamera = new HashMap<>();
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    // 一台替身摄像机的状态
    private static final class Camera {
        String m_strPassword;
        // cmd902 路径 -> 最近一次 PUT 的 XML
        final HashMap<String, String> m_hmConfig = new HashMap<>();
        final HashMap<String, String> m_hmQuality = new HashMap<>();
        final HashMap<String, String> m_hmMirror = new HashMap<>();
        final Set<String> m_setOpenChannel = new HashSet<>();
        final HashMap<String, Monitor> m_hmMonitor = new HashMap<>();
        String m_strMac;
        String m_strSsid = "";
        String m_strRandom;
        P2PInterface.OnMp4ConvertOver m_recordListener;
    }

    public static DevicesManage getInstance() {
        return INSTANCE;
    }

    private Camera camera(String strDid) {
        Camera camera = m_hmCamera.get(strDid);
        if (camera == null) {
            camera = new Camera();
            // 由 DID 得出的本地管理 MAC 地址
            int s32Hash = String.valueOf(strDid).hashCode();
            camera.m_strMac = String.format(Locale.US, "02:00:%02x:%02x:%02x:%02x",
                    (s32Hash >> 24) & 0xff, (s32Hash >> 16) & 0xff, (s32Hash >> 8) & 0xff, s32Hash & 0xff);
            m_hmCamera.put(strDid, camera);
        }
        return camera;
    }

    // 把结果交给回调发成广播；未设回调则丢弃
    private void send(String strAction, Intent intent) {
        ReceiveSettingListener listener = DevicesOperate.getInstance().getCallBack();
        if (listener != null) {
            listener.onResult(strAction, intent);
        }
    }

    // 结果带 DID、result（非 null 时）及成对的字符串附加数据
    private void send(String strAction, String strDid, String strResult, String... arrExtra) {
        Intent intent = new Intent();
        intent.putExtra("DID", strDid);
        if (strResult != null) {
            intent.putExtra("result", strResult);
        }
        for (int i = 0; i + 1 < arrExtra.length; i += 2) {
            intent.putExtra(arrExtra[i], arrExtra[i + 1]);
        }
        send(strAction, intent);
    }

    public void initAll() {
    }

    public void deinitAll() {
        m_hmCamera.clear();
    }

    public void checkStatus(String strDid) {
        // 1 在线，2 离线；替身摄像机总在线
        send("GET_DEVICES_STATE", new Intent().putExtra("DID", strDid).putExtra("status", 1));
    }

    // 登录成功返回 1，失败返回 0
    public int verification(String strDid, String strUser, String strPassword) {
        boolean bIsOk = login(strDid, strPassword);
        send("RET_AUTH", strDid, bIsOk ? RESULT_OK : RESULT_FAIL, "AutoBind", "0");
        return bIsOk ? 1 : 0;
    }

    public void verificationV2(String strDid, String strUser, String strPassword, String strAttr1, String strRole) {
        send("RET_AUTHV2", strDid, login(strDid, strPassword) ? RESULT_OK : RESULT_FAIL);
    }

    private boolean login(String strDid, String strPassword) {
        Camera camera = camera(strDid);
        if (camera.m_strPassword == null) {
            camera.m_strPassword = strPassword;
        }
        return camera.m_strPassword.equals(strPassword);
    }

    public void getDeviceInfo(String strDid) {
        send("RET_DEVICEINFO", strDid, RESULT_OK, "channel", "1", "dev_type", "IPC", "model", "IPC",
                "serial_no", strDid, "version", "1.0.0");
    }

    /**
     * An HTTP-style request to the camera: "GET /path" or "PUT /path" followed, after a blank
     * line, by an XML body. The reply comes as GET_SET_CONFIG_BY_HTTP with the HTTP-style text in
     * the extra "http": the stored or default document for a GET, a ResponseStatus for the rest.
     */
    public void cmd902(String strDid, String strRequest, String strBody) {
        Camera camera = camera(strDid);
        int s32BodyIndex = strRequest.indexOf("\r\n\r\n");
        String strLine = (s32BodyIndex < 0 ? strRequest : strRequest.substring(0, s32BodyIndex)).trim();
        String strXml = s32BodyIndex < 0 ? strBody : strRequest.substring(s32BodyIndex + 4);
        String[] arrLine = strLine.split(" ");
        String strMethod = arrLine[0];
        String strPath = arrLine.length > 1 ? arrLine[1] : "";

        String strReply = null;
        if ("GET".equals(strMethod)) {
            strReply = camera.m_hmConfig.get(strPath);
            if (strReply == null) {
                strReply = CameraDefaults.get(strPath, strDid);
            }
        } else if ("PUT".equals(strMethod) && strXml != null && !strXml.trim().isEmpty()) {
            camera.m_hmConfig.put(strPath, strXml.trim());
        }
        if (strReply == null) {
            // PUT 被接受；未知的 GET 或其他方法返回错误状态
            boolean bIsOk = "PUT".equals(strMethod);
            strReply = CameraDefaults.status(strPath, bIsOk ? "0" : "4", bIsOk ? "OK" : "Invalid Operation");
        }
        String strHttp = "HTTP/1.1 200 OK\r\nContent-Type: application/xml; charset=\"UTF-8\"\r\nContent-Length: "
                + strReply.getBytes().length + "\r\n\r\n" + strReply;
        send("GET_SET_CONFIG_BY_HTTP", strDid, null, "deviceId", strDid, "http", strHttp);
    }

    public void openVideoStream(String strDid, String strChannel, String strQuality, String strReserve) {
        Camera camera = camera(strDid);
        camera.m_setOpenChannel.add(strChannel);
        camera.m_hmQuality.put(strChannel, strQuality);
        showFrame(camera.m_hmMonitor.get(strChannel));
    }

    public void closeVideoStream(String strDid, String strChannel) {
        camera(strDid).m_setOpenChannel.remove(strChannel);
        send("RET_CLOSESTREAM", strDid, RESULT_OK);
    }

    public void regAVListener(String strDid, int s32Channel, Monitor monitor) {
        Camera camera = camera(strDid);
        String strChannel = String.valueOf(s32Channel);
        camera.m_hmMonitor.put(strChannel, monitor);
        if (camera.m_setOpenChannel.contains(strChannel)) {
            showFrame(monitor);
        }
    }

    public void unregAVListener(String strDid, int s32Channel, Monitor monitor) {
        camera(strDid).m_hmMonitor.remove(String.valueOf(s32Channel), monitor);
    }

    // 送出一帧灰色 I420 画面
    private void showFrame(final Monitor monitor) {
        if (monitor == null) {
            return;
        }
        final byte[] arrYuv = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        Arrays.fill(arrYuv, (byte) 128);
        m_handler.post(() -> monitor.onFrame(arrYuv, FRAME_WIDTH, FRAME_HEIGHT));
    }

    // 替身摄像机没有声音：音频流、解码与对讲都无数据
    public void openAudioStream(String strDid, String strChannel) {
    }

    public void closeAudioStream(String strDid, String strChannel) {
    }

    public void openAudioDecode(String strDid) {
    }

    public void closeAudioDecode(String strDid) {
    }

    public void speak(String strDid, String strAction) {
    }

    public void startTalkByChannel(String strDid, int s32Channel) {
    }

    public void stopTalkByChannel(String strDid, int s32Channel) {
    }

    public void openRemoteSpeakStream(String strDid, int s32Channel, boolean bIsFullDuplex) {
    }

    public void closeRemoteSpeakStream(String strDid, boolean bIsFullDuplex) {
    }

    // 替身摄像机没有云台电机
    public void ptzNormal(String strDid, String strChannel, String strCmd, String strSpeed, Object ref, String strAction) {
    }

    public void getDeviceImageQuality(String strDid, String strChannel) {
        String strQuality = camera(strDid).m_hmQuality.get(strChannel);
        send("RET_GET_DEVICEQUALITY", strDid, RESULT_OK, "quality", strQuality == null ? "5" : strQuality);
    }

    public void setDeviceImageQuality(String strDid, int s32Channel, String strQuality) {
        camera(strDid).m_hmQuality.put(String.valueOf(s32Channel), strQuality);
        send("RET_SET_DEVICEQUALITY", strDid, RESULT_OK);
    }

    // 录制直播流到本地文件；替身摄像机没有编码流，停止时报告失败
    public void startRecord(String strDid, int s32Channel, String strPath, boolean bIsMp4, P2PInterface.OnMp4ConvertOver listener) {
        camera(strDid).m_recordListener = listener;
    }

    public void stopRecord(String strDid) {
        Camera camera = camera(strDid);
        if (camera.m_recordListener != null) {
            final P2PInterface.OnMp4ConvertOver listener = camera.m_recordListener;
            camera.m_recordListener = null;
            m_handler.post(listener::onFail);
        }
    }

    // 按月查询录像：每天一个字符，'1' 有录像，'0' 无；替身摄像机没有录像
    public void getRecordinfoByMonth(String strDid, int s32Channel, int s32ChSize, String strType, String strYear, String strMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(strYear), Integer.parseInt(strMonth) - 1, 1);
        char[] arrDay = new char[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        Arrays.fill(arrDay, '0');
        send("RET_GET_RECORDINFO_BY_MONTH", strDid, RESULT_OK, "queryResult", new String(arrDay));
    }

    public void getRecordInfoByDay(String strDid, int s32Channel, int s32ChSize, String strType, String strYear,
                                   String strMonth, String strDay, final DevRetCallback.GetRecordInfoByDayListener listener) {
        m_handler.post(() -> listener.onSuccess(new ArrayList<RecordListVO>()));
    }

    // 没有录像可回放
    public void playbackStart(String strDid, int s32Channel, int s32ChSize, String strType, String strStart, String strEnd, Object ref) {
        send("RET_PLAYBACK_START", strDid, RESULT_FAIL);
    }

    public void playbackClose(String strDid, int s32Channel) {
    }

    public void getNetcfg(String strDid) {
        Camera camera = camera(strDid);
        ArrayList<NetworkVO> listNet = new ArrayList<>();
        listNet.add(new NetworkVO(camera.m_strMac, "wireless", "true", "127.0.0.1", "255.0.0.0",
                "127.0.0.1", "127.0.0.1", ""));
        send("RET_GET_NETCFG", new Intent().putExtra("DID", strDid).putExtra("result", RESULT_OK)
                .putExtra("network", listNet));
    }

    // 返回当前 Wi-Fi 及一次性随机码，设置时须带回该随机码
    public void getWifiInfo(String strDid, String strMac) {
        Camera camera = camera(strDid);
        camera.m_strRandom = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        send("RET_GET_WIFI_INFO", strDid, RESULT_OK, "mac", camera.m_strMac, "ssid", camera.m_strSsid,
                "random", camera.m_strRandom);
    }

    public void setWifiInfo(String strDid, String strMac, String strSsid, String strRandom, String strPwdBase64) {
        send("RET_SET_WIFI_INFO", strDid, setWifi(strDid, strMac, strSsid, strRandom) ? RESULT_OK : RESULT_FAIL);
    }

    public void setWifiInfoV2(String strDid, String strMac, String strSsid, String strRandom, String strPwdBase64) {
        send("RET_SET_WIFI_INFO_V2", strDid, setWifi(strDid, strMac, strSsid, strRandom) ? RESULT_OK : RESULT_FAIL);
    }

    private boolean setWifi(String strDid, String strMac, String strSsid, String strRandom) {
        Camera camera = camera(strDid);
        if (strSsid == null || strSsid.isEmpty() || camera.m_strRandom == null
                || !camera.m_strRandom.equals(strRandom) || !camera.m_strMac.equalsIgnoreCase(strMac)) {
            return false;
        }
        camera.m_strSsid = strSsid;
        camera.m_strRandom = null;
        return true;
    }

    public void getMirrorMode(String strDid, String strChannel) {
        String strMode = camera(strDid).m_hmMirror.get(strChannel);
        send("RET_GET_MIRROR_MODE", strDid, RESULT_OK, "mode", strMode == null ? "disable" : strMode);
    }

    public void setMirrorMode(String strDid, String strChannel, String strMode) {
        camera(strDid).m_hmMirror.put(strChannel, strMode);
        send("RET_SET_MIRROR_MODE", strDid, RESULT_OK);
    }
}
