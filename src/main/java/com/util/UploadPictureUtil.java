/*
 * Uploads one local file to a server as an HTTP multipart POST on a background thread, then shows
 * a toast with the outcome. UploadFile builds an AsyncTask. Its doInBackground writes the
 * multipart body by hand, a file part followed by a fixed "submit" field, and returns "Ok" or
 * "No". onPostExecute picks the success or failure string resource from that value. Each call
 * creates its own task, connection and boundary, so calls share no state.
 */
package com.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadPictureUtil {
    @SuppressLint("StaticFieldLeak")
    public static void UploadFile(final String uploadUrl, final File files, final String strDid, final int s32Index, final int s32Select) {
        AsyncTask<String, Object, String> asyncTask = new AsyncTask<String, Object, String>() {
            protected String doInBackground(String... params) {
                String result = null;
                // A fresh random boundary for each request makes it very unlikely that the
                // boundary also appears inside the file bytes.
                String BOUNDARY = UUID.randomUUID().toString();// 边界标识 随机生成
                String PREFIX = "--", LINE_END = "\r\n";
                String CONTENT_TYPE = "multipart/form-data";
                int TIME_OUT = 10 * 1000;

                // Takes the text after the last dot, lowercased, for the part's image
                // Content-Type: "Photo.JPG" gives "jpg". For a name with no dot, lastIndexOf
                // returns -1, so the substring starts at 0 and the whole name is used.
                String fileType = files.getName().substring(files.getName().lastIndexOf(".") + 1).trim().toLowerCase();

                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                InputStream inputSteam = null;
                try {
                    URL url = new URL(uploadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(TIME_OUT);
                    conn.setDoInput(true); // 允许输入
                    conn.setDoOutput(true); // 允许输出
                    conn.setUseCaches(false); // 不允许使用缓存
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("connection", "keep-alive");
                    conn.setRequestProperty("Charsert", "UTF-8");
                    // The header boundary is 24 dashes plus the UUID. Each delimiter in the body
                    // puts the "--" PREFIX in front of that same text, so the header and body
                    // strings must change together.
                    conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + "------------------------" + BOUNDARY);

                    dos = new DataOutputStream(conn.getOutputStream());

                    StringBuilder s = new StringBuilder();
                    // The sent file name comes from strDid, s32Index and s32Select + 1, always
                    // with ".png"; e.g. "abc", 2, 0 gives "abc_2_1.png".
                    s.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + strDid + "_" + s32Index + "_" + (s32Select + 1) + ".png" + "\"" + LINE_END);
                    s.append("Content-Type: image/" + fileType + "\r\n");

                    // The extra LINE_END leaves the empty line that ends the part headers; the raw
                    // file bytes follow it.
                    dos.write((PREFIX + "------------------------" + BOUNDARY + LINE_END + s.toString() + LINE_END).getBytes());

                    /** 上传文件 */
                    InputStream is = new FileInputStream(files);

                    StringBuilder sb = new StringBuilder();
                    byte[] bytes = new byte[1024];
                    int s32Len;
                    try {
                        while ((s32Len = is.read(bytes)) != -1) {
                            LogUtil.d("s32Len = " + s32Len);
                            dos.write(bytes, 0, s32Len);
                        }
                    } finally {
                        is.close();
                    }
                    dos.write(LINE_END.getBytes());
                    // Adds a second form field "submit" with value "Upload", then the closing
                    // delimiter, which ends with an extra "--".
                    byte[] end_data = (PREFIX + "------------------------" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"submit\"" + LINE_END + LINE_END + "Upload" + LINE_END +
                            PREFIX + "------------------------" + BOUNDARY + PREFIX + LINE_END).getBytes();
                    dos.write(end_data);
                    dos.flush();

                    /**
                     * 获取响应码 200=成功 当响应成功，获取响应的流
                     */
                    int res = conn.getResponseCode();
                    inputSteam = conn.getInputStream();

                    if (res == 200) {
                        int ch;
                        while ((ch = inputSteam.read()) != -1) {
                            sb.append((char) ch);
                        }
                    }
                    dos.close();
                    conn.disconnect();
                    // A run counts as success whenever it reaches this line without an exception.
                    result = "Ok";

                } catch (Exception e) {
                    result = "No";
                } finally {
                    if (inputSteam != null) {
                        try {
                            inputSteam.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread. The result is not null here, because both the try path
                // and the catch assign it.
                if (result.equals("Ok")) {
                    ToastUtil.showTips(R.string.dialog_pictures_upload_success);
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
                super.onPostExecute(result);
            }
        };
        // The thread-pool executor lets several uploads run at once, instead of one after another
        // on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
