/*
 * A singleton HTTP client that sends a POST request with a UTF-8 body and returns the reply as a
 * UTF-8 string. post passes a fixed method and content type to request. request gets an opened
 * connection from getConnection, writes the body with writeData for POST, then reads the success
 * or error stream to the end. Any exception is swallowed, and the caller gets an empty string; the
 * connection is always disconnected in finally.
 */
package glnk.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    private final String POST = "POST";
    private final String GET = "GET";
    private final String FORM = "form";
    private final String JSON = "json";

    /**
     * The JVM creates INSTANCE only when getInstance first touches this holder, and class
     * initialization is thread-safe, so there is one instance without explicit locking.
     */
    private static class LazyHolder {
        private static final HttpUtil INSTANCE = new HttpUtil();
    }

    private HttpUtil() {
    }

    public static final HttpUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 连接网络超时时间(毫秒)
     */
    private int serverTimeout = 5000;

    /**
     * 发送POST请求，发送表单格式数据
     *
     * @param url  请求地址
     * @param body post请求数据体
     * @return 请求返回值utf-8字符串
     */
    public String post(String url, String body) {
        // The form type sets no Content-Type header here; only the JSON type adds JSON Accept and
        // Content-Type headers.
        return request(POST, url, body, FORM);
    }

    @SuppressWarnings("Duplicates")
    private String request(final String method, final String url, final String body,
            final String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = getConnection(method, url, contentType);
            // 输出数据
            if (method.equalsIgnoreCase(POST)) {
                writeData(conn, body);
            }

            // 读入返回值
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[4096];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int len = 0;
                while ((len = in.read(buf)) > 0) {
                    bytes.write(buf, 0, len);
                }
                in.close();
                // The body is decoded as UTF-8 whatever charset the response declares.
                return bytes.toString("utf-8");
            } else {
                // 请求出错
                InputStream err = conn.getErrorStream();
                byte[] buf = new byte[4096];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int len = 0;
                while ((len = err.read(buf)) > 0) {
                    bytes.write(buf, 0, len);
                }
                err.close();
                return bytes.toString("utf-8");
            }
        } catch (Exception e) {

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // This is reached only after an exception, so callers cannot tell a failure from an empty
        // reply.
        return "";
    }

    /**
     * http连接配置
     */
    private HttpURLConnection getConnection(String method, String url, String contentType)
            throws Exception {
        HttpURLConnection conn = null;

        // url连接
        URL cUrl = new URL(url);
        conn = (HttpURLConnection) cUrl.openConnection();
        conn.setDoInput(true);
        // setDoOutput must be set before connect(), or writeData could not get an output stream
        // for the body.
        if (method.equalsIgnoreCase(POST)) {
            conn.setDoOutput(true);
        }
        conn.setRequestMethod(method);
        conn.setRequestProperty("Accept-Charset", "utf-8");
        if (contentType.equalsIgnoreCase(JSON)) {
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
        }
        // The same 5000 ms limit applies to opening the connection and to each blocking read.
        conn.setConnectTimeout(serverTimeout);
        conn.setReadTimeout(serverTimeout);
        conn.setInstanceFollowRedirects(true);
        conn.connect();
        return conn;
    }

    /**
     * 输出POST数据
     */
    private void writeData(HttpURLConnection conn, String body) throws IOException {
        // This runs after getConnection has already called connect(), and closing the stream
        // completes the upload of the body.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        out.write(body.getBytes("utf-8"));
        out.flush();
        out.close();
    }
}
