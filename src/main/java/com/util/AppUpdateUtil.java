/*
 * Asks the update server for the newest app version on a background thread and passes the raw JSON
 * reply to the caller's Handler. reqUpdateAppReq builds the base URL from the saved update server
 * ip and port, and post sends the request body and reads the whole reply. The outcome arrives as
 * one Message: 4661 with the reply string in obj, or 12287 with a null obj when no ip is saved or
 * the request fails. createAppDownloadUri resolves the reply's updateXml path against the same
 * server.
 */
package com.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.tech.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 应用升级: asks the update server (SharedPreferencesUtil update server ip/port) for the newest
 * version with an HTTP POST of {"opt":"UpdateAppReq","request":{"package","version"}} to /app/update,
 * and hands the JSON reply to the caller's Handler as message 4661; without a server or on a
 * failure it sends 12287 (timeout).
 */
public class AppUpdateUtil {
    /** 服务器JSON回复 */
    private static final int MSG_SERVER_JSON = 4661;
    /** 超时/失败 */
    private static final int MSG_TIMEOUT = 12287;
    private static AppUpdateUtil m_singleton;

    public static synchronized AppUpdateUtil getSingleton() {
        if (m_singleton == null) {
            m_singleton = new AppUpdateUtil();
        }
        return m_singleton;
    }

    /** 升级服务器地址, 未设置时为null */
    private String getServerUrl() {
        String strIp = SharedPreferencesUtil.getUpdateSvrIp();
        if (TextUtils.isEmpty(strIp)) {
            return null;
        }
        return "http://" + strIp + ":" + SharedPreferencesUtil.getUpdateSvrPort();
    }

    /** 安装包下载地址: 回复中的 updateXml (相对路径时拼接升级服务器地址) */
    public String createAppDownloadUri(String strUpdateXml) {
        if (strUpdateXml.startsWith("http://") || strUpdateXml.startsWith("https://")) {
            return strUpdateXml;
        }
        String strServer = getServerUrl();
        // Relative paths get exactly one slash: "pkg/a.apk" and "/pkg/a.apk" both become server +
        // "/pkg/a.apk". With no server saved, the result is just "/pkg/a.apk".
        return (strServer == null ? "" : strServer) + (strUpdateXml.startsWith("/") ? "" : "/") + strUpdateXml;
    }

    /** 后台请求升级信息 */
    public void reqUpdateAppReq(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message starts as a timeout and is switched to 4661 only after post returns.
                // So a missing server, an IOException or a JSONException all reach the handler as
                // 12287.
                Message message = handler.obtainMessage(MSG_TIMEOUT);
                String strServer = getServerUrl();
                if (strServer != null) {
                    try {
                        message.obj = post(strServer + "/app/update");
                        message.what = MSG_SERVER_JSON;
                    } catch (IOException | JSONException e) {
                        LogUtil.e("reqUpdateAppReq " + e.getMessage());
                    }
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    private String post(String strUrl) throws IOException, JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("package", MaApplication.getAppPackageName());
        jsonRequest.put("version", AppUtil.getVersionCode());
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("opt", "UpdateAppReq");
        jsonBody.put("request", jsonRequest);

        HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for error status codes, so only a successful reply is read.
            // The loop copies chunks until read returns -1, and the bytes are decoded as UTF-8
            // only at the end, so multi-byte characters split across chunks stay intact.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] arrBuf = new byte[4096];
                int s32Len;
                while ((s32Len = in.read(arrBuf)) > 0) {
                    bos.write(arrBuf, 0, s32Len);
                }
                return bos.toString("UTF-8");
            }
        } finally {
            // In finally, so the connection is released whether writing and reading succeed or
            // throw.
            connection.disconnect();
        }
    }
}
