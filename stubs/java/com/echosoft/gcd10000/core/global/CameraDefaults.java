package com.echosoft.gcd10000.core.global;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The documents a camera of the stand-in answers to a cmd902 GET, before any PUT to that path
 * (the SD card, capabilities and owner from the camera's data), and the ResponseStatus document
 * of the other replies. Each document is
 * &lt;Root Version="1.0"&gt;&lt;Name&gt;value&lt;/Name&gt;...&lt;/Root&gt;.
 */
final class CameraDefaults {
    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    private CameraDefaults() {
    }

    // 按路径返回摄像机的文档，未知路径返回 null；strUser 为登录的用户
    static String get(String strPath, JSONObject jsonCamera, String strUser) {
        // Every path is answered from the fixed values below or from the camera's entry in the
        // data file. A camera on the real SDK answers these GETs from its own current settings.
        JSONObject jsonSd = jsonCamera.getJSONObject("Sd");
        if (strPath.equals("/System/Time")) {
            String strNow = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
            return doc("Time", "DateTimeFormat", "YYYY-MM-DD", "TimeFormat", "24-hour", "SystemTime", strNow);
        } else if (strPath.equals("/System/NTP")) {
            return doc("NTP", "Enable", "false", "ServerName", "pool.ntp.org", "TimeZone", "GMT0",
                    "TimeSyncInterval", "60");
        } else if (strPath.equals("/System/DeviceNightVisionCfg")) {
            return doc("DeviceNightVisionCfg", "NightVisionMode", "auto", "StartTime", "18:00:00", "EndTime", "06:00:00");
        } else if (strPath.matches("/Pictures/\\d+/Motion")) {
            return doc("Motion", "Enable", "false", "Senstive", "low");
        } else if (strPath.matches("/Pictures/\\d+/PeopleDetect")) {
            return doc("PeopleDetect", "Enable", "false", "Senstive", "low");
        } else if (strPath.equals("/System/HTTPEventServerConfigV2")) {
            return doc("HttpEventServerCfgV2", "Enable", "false", "Protocol", "http", "Host", "127.0.0.1",
                    "URLPath", "push", "Port", "80", "UserName", "", "Password", "", "DataTransfer2ServerTimeout", "10",
                    "AuthMode", "none", "DeviceToken", "", "Secret", "");
        } else if (strPath.equals("/Disk") && jsonSd != null) {
            return XML_HEAD + "<DiskList Version=\"1.0\">" + body("Disk", "DiskID", "1", "DiskTypeName", "SD",
                    "TotalCapacity", jsonSd.getString("Total"), "AvailableCapacity", jsonSd.getString("Free"),
                    "DiskStorageType", "SD",
                    "DiskStorageAttribute", "readWrite", "DiskFormatStatus", "formatted",
                    "PictureCapacityPercent", "10", "RecordCapacityPercent", "90") + "</DiskList>";
        } else if (strPath.equals("/System/DeviceCap")) {
            return doc("Device", "FullDuplexTalkback", "false", "SD", String.valueOf(jsonSd != null));
        } else if (strPath.equals("/System/DeviceBindConfig")) {
            return doc("DeviceBindConfig", "SCode", "", "SCodeValid", "");
        } else if (strPath.equals("/Cloud/HostStatus")) {
            // 云端主人帐号与登录用户的角色：OWN 主帐号，GUE 游客
            String strOwner = jsonCamera.getString("Owner");
            return doc("HostStatus", "Attr1", strOwner, "Attr3", strOwner.equals(strUser) ? "OWN" : "GUE");
        }
        return null;
    }

    // 请求结果：statusCode "0" 为成功
    static String status(String strPath, String strCode, String strText) {
        return doc("ResponseStatus", "RequestURL", strPath, "StatusCode", strCode, "StatusString", strText);
    }

    private static String doc(String strRoot, String... arrNameValue) {
        return XML_HEAD + body(strRoot, arrNameValue).replaceFirst(">", " Version=\"1.0\">");
    }

    private static String body(String strRoot, String... arrNameValue) {
        StringBuilder builder = new StringBuilder("<").append(strRoot).append(">");
        for (int i = 0; i + 1 < arrNameValue.length; i += 2) {
            builder.append('<').append(arrNameValue[i]).append('>').append(arrNameValue[i + 1])
                    .append("</").append(arrNameValue[i]).append('>');
        }
        return builder.append("</").append(strRoot).append(">").toString();
    }
}
