package com.echosoft.gcd10000.core.global;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.echosoft.gcd10000.core.DevRetCallback;
import com.echosoft.gcd10000.core.P2PInterface;
import com.echosoft.gcd10000.core.ReceiveSettingListener;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.entity.NetworkVO;
import com.echosoft.gcd10000.core.entity.RecordListVO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the camera P2P SDK's device manager, together with the cameras and their P2P link.
 * It reaches no network. The cameras and their state come from stubs/camera-data.json, read by
 * initAll at the app's start: whether each is online, its login password and owner account,
 * device info, network settings, Wi-Fi, SD card and recordings (days before today with start and
 * end times). A camera not in the data, or not online, is offline: its login fails and it answers nothing else. Settings live in memory: a
 * cmd902 GET answers what the last PUT to that path stored, or a plain default. Results go to the
 * DevicesOperate callback, which sends them as the broadcasts "com.echosoft.gcd10000.*", posted
 * to the main thread after the call returns; video views get a plain grey frame.
 */
public class DevicesManage {
    private static final DevicesManage INSTANCE = new DevicesManage();
    private static final String RESULT_OK = "ok";
    private static final String RESULT_FAIL = "fail";
    // 替身摄像机的画面尺寸
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    // 录像时间格式
    private static final String FORMAT_RECORD = "yyyyMMdd HH:mm:ss";

    private final HashMap<String, Camera> m_hmCamera = new HashMap<>();

    // 一台替身摄像机的状态
    private static final class Camera {
        // 数据文件中该摄像机的条目（内存中修改）
        JSONObject m_jsonData;
        // 最近登录的用户
        String m_strUser;
        // cmd902 路径 -> 最近一次 PUT 的 XML
        final HashMap<String, String> m_hmConfig = new HashMap<>();
        final HashMap<String, String> m_hmQuality = new HashMap<>();
        final HashMap<String, String> m_hmMirror = new HashMap<>();
        final Set<String> m_setOpenChannel = new HashSet<>();
        final HashMap<String, Monitor> m_hmMonitor = new HashMap<>();
        String m_strMac;
        String m_strSsid;
        String m_strRandom;
        P2PInterface.OnMp4ConvertOver m_recordListener;
    }

    public static DevicesManage getInstance() {
        return INSTANCE;
    }

    // 在线摄像机；不在数据中或离线返回 null
    private Camera camera(String strDid) {
        Camera camera = m_hmCamera.get(strDid);
        return camera != null && camera.m_jsonData.getBooleanValue("Online") ? camera : null;
    }

    // 调用返回后在主线程把结果交给回调发成广播；未设回调则丢弃
    private void send(final String strAction, final Intent intent) {
        post(() -> {
            ReceiveSettingListener listener = DevicesOperate.getInstance().getCallBack();
            if (listener != null) {
                listener.onResult(strAction, intent);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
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

    // 读入摄像机数据
    public void initAll() {
        m_hmCamera.clear();
        File file = new File("stubs/camera-data.json");
        JSONArray arrCamera;
        try {
            arrCamera = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("cameras");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < arrCamera.size(); i++) {
            Camera camera = new Camera();
            camera.m_jsonData = arrCamera.getJSONObject(i);
            String strDid = camera.m_jsonData.getString("Did");
            // 由 DID 得出的本地管理 MAC 地址
            int s32Hash = strDid.hashCode();
            camera.m_strMac = String.format(Locale.US, "02:00:%02x:%02x:%02x:%02x",
                    (s32Hash >> 24) & 0xff, (s32Hash >> 16) & 0xff, (s32Hash >> 8) & 0xff, s32Hash & 0xff);
            camera.m_strSsid = camera.m_jsonData.getString("Ssid");
            m_hmCamera.put(strDid, camera);
        }
    }

    public void deinitAll() {
        m_hmCamera.clear();
    }

    public void checkStatus(String strDid) {
        // 1 在线，2 离线
        send("GET_DEVICES_STATE", new Intent().putExtra("DID", strDid).putExtra("status", camera(strDid) != null ? 1 : 2));
    }

    // 登录成功返回 1，失败返回 0
    public int verification(String strDid, String strUser, String strPassword) {
        boolean bIsOk = login(strDid, strUser, strPassword);
        send("RET_AUTH", strDid, bIsOk ? RESULT_OK : RESULT_FAIL, "AutoBind", "0");
        return bIsOk ? 1 : 0;
    }

    // 以主帐号 (OWN) 登录须是摄像机的主人
    public void verificationV2(String strDid, String strUser, String strPassword, String strAttr1, String strRole) {
        boolean bIsOk = login(strDid, strUser, strPassword)
                && (!"OWN".equals(strRole) || strUser.equals(camera(strDid).m_jsonData.getString("Owner")));
        send("RET_AUTHV2", strDid, bIsOk ? RESULT_OK : RESULT_FAIL);
    }

    private boolean login(String strDid, String strUser, String strPassword) {
        Camera camera = camera(strDid);
        if (camera == null || !camera.m_jsonData.getString("Psw").equals(strPassword)) {
            return false;
        }
        camera.m_strUser = strUser;
        return true;
    }

    public void getDeviceInfo(String strDid) {
        Camera camera = camera(strDid);
        if (camera == null) {
            return;
        }
        Intent intent = new Intent().putExtra("DID", strDid).putExtra("result", RESULT_OK);
        JSONObject jsonInfo = camera.m_jsonData.getJSONObject("Info");
        for (String strKey : jsonInfo.keySet()) {
            intent.putExtra(strKey, jsonInfo.getString(strKey));
        }
        send("RET_DEVICEINFO", intent);
    }

    /**
     * An HTTP-style request to the camera: "GET /path" or "PUT /path" followed, after a blank
     * line, by an XML body. The reply comes as GET_SET_CONFIG_BY_HTTP with the HTTP-style text in
     * the extra "http": the stored or default document for a GET, a ResponseStatus for the rest.
     * "PUT /Record/Format/Call" formats the SD card: its recordings are gone.
     */
    public void cmd902(String strDid, String strRequest, String strBody) {
        Camera camera = camera(strDid);
        if (camera == null) {
            return;
        }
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
                strReply = CameraDefaults.get(strPath, camera.m_jsonData, camera.m_strUser);
            }
        } else if ("PUT".equals(strMethod) && "/Record/Format/Call".equals(strPath)) {
            camera.m_jsonData.put("Records", new JSONArray());
            JSONObject jsonSd = camera.m_jsonData.getJSONObject("Sd");
            if (jsonSd != null) {
                jsonSd.put("Free", jsonSd.get("Total"));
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
        if (camera == null) {
            return;
        }
        camera.m_setOpenChannel.add(strChannel);
        camera.m_hmQuality.put(strChannel, strQuality);
        showFrame(strDid, strChannel, camera.m_hmMonitor.get(strChannel));
    }

    public void closeVideoStream(String strDid, String strChannel) {
        Camera camera = camera(strDid);
        if (camera != null) {
            camera.m_setOpenChannel.remove(strChannel);
            send("RET_CLOSESTREAM", strDid, RESULT_OK);
        }
    }

    public void regAVListener(String strDid, int s32Channel, Monitor monitor) {
        Camera camera = camera(strDid);
        if (camera == null) {
            return;
        }
        String strChannel = String.valueOf(s32Channel);
        camera.m_hmMonitor.put(strChannel, monitor);
        if (camera.m_setOpenChannel.contains(strChannel)) {
            showFrame(strDid, strChannel, monitor);
        }
    }

    public void unregAVListener(String strDid, int s32Channel, Monitor monitor) {
        Camera camera = camera(strDid);
        if (camera != null) {
            camera.m_hmMonitor.remove(String.valueOf(s32Channel), monitor);
        }
    }

    // 送出一帧灰色 I420 画面
    private void showFrame(final String strDid, String strChannel, final Monitor monitor) {
        if (monitor == null) {
            return;
        }
        final int s32Channel = Integer.parseInt(strChannel);
        final byte[] arrYuv = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        Arrays.fill(arrYuv, (byte) 128);
        // Each call posts just one frame: from openVideoStream, from regAVListener on an open
        // channel, or from a successful playbackStart. On the SDK, a camera keeps sending frames
        // while the stream is open.
        post(() -> monitor.onFrame(strDid, s32Channel, arrYuv, FRAME_WIDTH, FRAME_HEIGHT));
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
        Camera camera = camera(strDid);
        if (camera != null) {
            String strQuality = camera.m_hmQuality.get(strChannel);
            send("RET_GET_DEVICEQUALITY", strDid, RESULT_OK, "quality", strQuality == null ? "5" : strQuality);
        }
    }

    public void setDeviceImageQuality(String strDid, int s32Channel, String strQuality) {
        Camera camera = camera(strDid);
        if (camera != null) {
            camera.m_hmQuality.put(String.valueOf(s32Channel), strQuality);
            send("RET_SET_DEVICEQUALITY", strDid, RESULT_OK);
        }
    }

    // 录制直播流到本地文件；替身摄像机没有编码流，停止时报告失败
    public void startRecord(String strDid, int s32Channel, String strPath, boolean bIsMp4, P2PInterface.OnMp4ConvertOver listener) {
        // Only the listener is kept. strPath and bIsMp4 are ignored and no file is made, whereas
        // the SDK writes the stream to strPath.
        Camera camera = camera(strDid);
        if (camera != null) {
            camera.m_recordListener = listener;
        }
    }

    public void stopRecord(String strDid) {
        Camera camera = camera(strDid);
        if (camera != null && camera.m_recordListener != null) {
            final P2PInterface.OnMp4ConvertOver listener = camera.m_recordListener;
            camera.m_recordListener = null;
            post(listener::onFail);
        }
    }

    // 摄像机 SD 卡上的录像（按开始时间），每项 {开始, 结束}
    private List<Date[]> records(Camera camera) {
        List<Date[]> listRecord = new ArrayList<>();
        JSONArray arrRecord = camera.m_jsonData.getJSONArray("Records");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int i = 0; arrRecord != null && i < arrRecord.size(); i++) {
            JSONObject jsonRecord = arrRecord.getJSONObject(i);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -jsonRecord.getIntValue("DaysAgo"));
            String strDay = String.format(Locale.US, "%tF ", calendar);
            try {
                listRecord.add(new Date[]{format.parse(strDay + jsonRecord.getString("Start")),
                        format.parse(strDay + jsonRecord.getString("End"))});
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        listRecord.sort((a, b) -> a[0].compareTo(b[0]));
        return listRecord;
    }

    // 按月查询录像：每天一个字符，'1' 有录像，'0' 无
    public void getRecordinfoByMonth(String strDid, int s32Channel, int s32ChSize, String strType, String strYear, String strMonth) {
        Camera camera = camera(strDid);
        if (camera == null) {
            send("RET_GET_RECORDINFO_BY_MONTH", strDid, RESULT_FAIL);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(strYear), Integer.parseInt(strMonth) - 1, 1);
        char[] arrDay = new char[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        Arrays.fill(arrDay, '0');
        for (Date[] arrRecord : records(camera)) {
            calendar.setTime(arrRecord[0]);
            if (calendar.get(Calendar.YEAR) == Integer.parseInt(strYear)
                    && calendar.get(Calendar.MONTH) + 1 == Integer.parseInt(strMonth)) {
                arrDay[calendar.get(Calendar.DAY_OF_MONTH) - 1] = '1';
            }
        }
        send("RET_GET_RECORDINFO_BY_MONTH", strDid, RESULT_OK, "queryResult", new String(arrDay));
    }

    public void getRecordInfoByDay(String strDid, int s32Channel, int s32ChSize, String strType, String strYear,
                                   String strMonth, String strDay, final DevRetCallback.GetRecordInfoByDayListener listener) {
        Camera camera = camera(strDid);
        if (camera == null) {
            post(() -> listener.onFail("offline"));
            return;
        }
        String strDate = String.format(Locale.US, "%04d%02d%02d", Integer.parseInt(strYear),
                Integer.parseInt(strMonth), Integer.parseInt(strDay));
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_RECORD, Locale.US);
        final List<RecordListVO> listRecord = new ArrayList<>();
        for (Date[] arrRecord : records(camera)) {
            if (format.format(arrRecord[0]).startsWith(strDate)) {
                listRecord.add(new RecordListVO(format.format(arrRecord[0]), format.format(arrRecord[1])));
            }
        }
        post(() -> listener.onSuccess(listRecord));
    }

    // 回放起止时间内有录像才能播放，画面送到该通道的视频视图
    public void playbackStart(String strDid, int s32Channel, int s32ChSize, String strType, String strStart, String strEnd, Object ref) {
        Camera camera = camera(strDid);
        boolean bIsOk = false;
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_RECORD, Locale.US);
            Date dateStart = format.parse(strStart);
            Date dateEnd = format.parse(strEnd);
            for (Date[] arrRecord : camera == null ? new ArrayList<Date[]>() : records(camera)) {
                bIsOk |= arrRecord[0].before(dateEnd) && arrRecord[1].after(dateStart);
            }
        } catch (ParseException | NullPointerException e) {
            // 没有起止时间
        }
        send("RET_PLAYBACK_START", strDid, bIsOk ? RESULT_OK : RESULT_FAIL);
        if (bIsOk) {
            String strChannel = String.valueOf(s32Channel);
            showFrame(strDid, strChannel, camera.m_hmMonitor.get(strChannel));
        }
    }

    /**
     * Does nothing here, so a frame already drawn by playbackStart stays on the view. The SDK
     * stops the playback stream instead.
     */
    public void playbackClose(String strDid, int s32Channel) {
    }

    public void getNetcfg(String strDid) {
        Camera camera = camera(strDid);
        if (camera == null) {
            return;
        }
        JSONObject jsonNet = camera.m_jsonData.getJSONObject("Network");
        ArrayList<NetworkVO> listNet = new ArrayList<>();
        listNet.add(new NetworkVO(camera.m_strMac, jsonNet.getString("Type"), jsonNet.getString("Dhcp"),
                jsonNet.getString("Ip"), jsonNet.getString("Netmask"), jsonNet.getString("Gw"),
                jsonNet.getString("Dns1"), jsonNet.getString("Dns2")));
        send("RET_GET_NETCFG", new Intent().putExtra("DID", strDid).putExtra("result", RESULT_OK)
                .putExtra("network", listNet));
    }

    // 返回当前 Wi-Fi 及一次性随机码，设置时须带回该随机码
    public void getWifiInfo(String strDid, String strMac) {
        Camera camera = camera(strDid);
        if (camera == null) {
            return;
        }
        camera.m_strRandom = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        send("RET_GET_WIFI_INFO", strDid, RESULT_OK, "mac", camera.m_strMac, "ssid", camera.m_strSsid,
                "random", camera.m_strRandom);
    }

    /**
     * strPwdBase64 is ignored in both setters, so any password is accepted. Only the MAC, the
     * random code and a non-empty SSID are checked, whereas the SDK hands the password to the
     * camera with the new SSID.
     */
    public void setWifiInfo(String strDid, String strMac, String strSsid, String strRandom, String strPwdBase64) {
        send("RET_SET_WIFI_INFO", strDid, setWifi(strDid, strMac, strSsid, strRandom) ? RESULT_OK : RESULT_FAIL);
    }

    public void setWifiInfoV2(String strDid, String strMac, String strSsid, String strRandom, String strPwdBase64) {
        send("RET_SET_WIFI_INFO_V2", strDid, setWifi(strDid, strMac, strSsid, strRandom) ? RESULT_OK : RESULT_FAIL);
    }

    private boolean setWifi(String strDid, String strMac, String strSsid, String strRandom) {
        Camera camera = camera(strDid);
        if (camera == null || strSsid == null || strSsid.isEmpty() || camera.m_strRandom == null
                || !camera.m_strRandom.equals(strRandom) || !camera.m_strMac.equalsIgnoreCase(strMac)) {
            return false;
        }
        camera.m_strSsid = strSsid;
        camera.m_strRandom = null;
        return true;
    }

    public void getMirrorMode(String strDid, String strChannel) {
        Camera camera = camera(strDid);
        if (camera != null) {
            String strMode = camera.m_hmMirror.get(strChannel);
            send("RET_GET_MIRROR_MODE", strDid, RESULT_OK, "mode", strMode == null ? "disable" : strMode);
        }
    }

    public void setMirrorMode(String strDid, String strChannel, String strMode) {
        Camera camera = camera(strDid);
        if (camera != null) {
            camera.m_hmMirror.put(strChannel, strMode);
            send("RET_SET_MIRROR_MODE", strDid, RESULT_OK);
        }
    }
}
