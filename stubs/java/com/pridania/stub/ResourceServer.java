package com.pridania.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the HTTP servers beside the platform (a plain stand-in, not a rebuild): the
 * third-party resource server (OAuth code and token, a device's contract pages and policy at
 * /3rdParty/Resource.php, work-order photo upload and viewing, device pictures), the app-update
 * server (/app/update) and the area-code tables (/web/NAME). PlatformServer runs it on a loopback
 * port of its own and lists it as the Type 0 row of GetServerList. Files live in the platform data
 * under "files" (path -&gt; base64), policies under "policies", packages under "appUpdates", tables
 * under "areaCodeTables"; changed in memory only.
 */
public class ResourceServer {
    private final PlatformServer m_platform;
    private final JSONObject m_data;
    // 授权码 / 令牌 -> 账号
    private final Map<String, String> m_mapCode = new HashMap<>();
    private final Map<String, String> m_mapToken = new HashMap<>();
    private final Random m_random = new Random();
    private HttpServer m_http;
    // 当前回复的状态码 (0: 按有无内容 200 / 404)
    private int m_s32Status;

    ResourceServer(PlatformServer platform, JSONObject data) {
        m_platform = platform;
        m_data = data;
    }

    void start() throws IOException {
        m_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_http.createContext("/", this::handle);
        m_http.start();
    }

    int getPort() {
        return m_http.getAddress().getPort();
    }

    void stop() {
        m_http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String strPath = exchange.getRequestURI().getPath();
        Map<String, String> mapQuery = query(exchange.getRequestURI().getRawQuery());
        byte[] arrayBody = exchange.getRequestBody().readAllBytes();
        Object objReply;
        int s32Status;
        synchronized (m_platform) {
            m_s32Status = 0;
            try {
                objReply = route(exchange, strPath, mapQuery, arrayBody);
            } catch (RuntimeException e) {
                objReply = error(400, "invalid_request");
            }
            s32Status = m_s32Status != 0 ? m_s32Status : objReply == null ? 404 : 200;
        }
        byte[] arrayReply = objReply == null ? new byte[0]
                : objReply instanceof byte[] ? (byte[]) objReply : JSON.toJSONString(objReply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(s32Status, arrayReply.length == 0 ? -1 : arrayReply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(arrayReply);
        }
    }

    private Object route(HttpExchange exchange, String strPath, Map<String, String> mapQuery, byte[] arrayBody) {
        if (strPath.startsWith("/oauth2/")) {
            return oauth(exchange, strPath, mapQuery, JSON.parseObject(new String(arrayBody, StandardCharsets.UTF_8)));
        } else if ("/3rdParty/Resource.php".equals(strPath)) {
            return resource(exchange, mapQuery, arrayBody);
        } else if (strPath.matches("/resource/\\w+ImageUpload/?")) {
            // 工单图片: 以文件名存放, 由 /upload/<类>/<文件名> 查看
            String strKind = strPath.substring(10, strPath.indexOf("ImageUpload"));
            String[] arrayFile = filePart(exchange, arrayBody);
            PlatformServer.child(m_data, "files").put("/upload/" + strKind + "/" + arrayFile[0], arrayFile[1]);
            return new JSONObject().fluentPut("ret", 0);
        } else if ("/app/update".equals(strPath)) {
            return update(JSON.parseObject(new String(arrayBody, StandardCharsets.UTF_8)).getJSONObject("request"));
        } else if (strPath.startsWith("/web/")) {
            return PlatformServer.child(m_data, "areaCodeTables").getJSONObject(strPath.substring(5));
        }
        String strFile = PlatformServer.child(m_data, "files").getString(strPath);
        return strFile == null ? null : Base64.getDecoder().decode(strFile);
    }

    /**
     * 3rdPartyAuth: the account and password of the session give a code in the redirect;
     * token: the code gives an access token.
     */
    private Object oauth(HttpExchange exchange, String strPath, Map<String, String> mapQuery, JSONObject req) {
        if (strPath.endsWith("/3rdPartyAuth.php")) {
            JSONObject user = req.getJSONObject("session").getJSONObject("user");
            JSONObject account = m_platform.findRow("accounts", "Account", user.getString("userId"));
            if (account == null || !account.getString("Psw").equals(user.getString("userPwd"))) {
                return error(401, "access_denied");
            }
            String strCode = Long.toHexString(m_random.nextLong());
            m_mapCode.put(strCode, account.getString("Account"));
            exchange.getResponseHeaders().add("Location", mapQuery.get("redirect_uri") + "?code=" + strCode + "&state=" + mapQuery.get("state"));
            m_s32Status = 302;
            return new JSONObject();
        }
        String strAccount = m_mapCode.remove(req.getString("code"));
        if (strAccount == null) {
            return error(400, "invalid_grant");
        }
        String strToken = Long.toHexString(m_random.nextLong());
        m_mapToken.put(strToken, strAccount);
        return new JSONObject(true).fluentPut("access_token", strToken).fluentPut("token_type", "Bearer");
    }

    /**
     * The contract pages (GET list, POST upload with name=DEV-PAGE.jpg, JSON delete) and the
     * policy (JSON get/set) of a device; each needs a token from /oauth2/token.php.
     */
    private Object resource(HttpExchange exchange, Map<String, String> mapQuery, byte[] arrayBody) {
        JSONObject req = mapQuery.containsKey("opt") ? null : JSON.parseObject(new String(arrayBody, StandardCharsets.UTF_8));
        String strToken = req == null ? mapQuery.get("access_token") : req.getJSONObject("session").getJSONObject("user").getString("accessToken");
        if (strToken == null || !m_mapToken.containsKey(strToken)) {
            return error(401, "invalid_token");
        }
        String strOpt = req == null ? mapQuery.get("opt") : req.getJSONObject("request").getString("type");
        JSONObject data = req == null ? null : req.getJSONObject("request").getJSONObject("data");
        JSONObject reply = new JSONObject(true).fluentPut("ret", 0);
        switch (strOpt) {
            case "GetUserContractImgBinReq": {
                JSONArray array = new JSONArray();
                int s32Page = Integer.parseInt(mapQuery.get("page"));
                for (int i = 0; page(mapQuery.get("userId"), i) != null; i++) {
                    if (s32Page < 0 || s32Page == i) {
                        array.add(page(mapQuery.get("userId"), i));
                    }
                }
                return reply.fluentPut("data", array);
            }
            case "UpdateUserContractReq": {
                String strName = mapQuery.get("name");
                int s32Cut = strName.lastIndexOf('-');
                String strDevId = strName.substring(0, s32Cut);
                int s32Page = Integer.parseInt(strName.substring(s32Cut + 1, strName.lastIndexOf('.')));
                PlatformServer.child(m_data, "files").put(pagePath(strDevId, s32Page), filePart(exchange, arrayBody)[1]);
                return reply;
            }
            case "DeleteUserContractReq": {
                String strDevId = data.getString("userId");
                int s32Page = data.getIntValue("page");
                if (page(strDevId, s32Page) == null) {
                    return reply.fluentPut("ret", 1);
                }
                // 后面的页前移
                for (int i = s32Page; page(strDevId, i) != null; i++) {
                    String strNext = page(strDevId, i + 1);
                    if (strNext == null) {
                        m_data.getJSONObject("files").remove(pagePath(strDevId, i));
                    } else {
                        m_data.getJSONObject("files").put(pagePath(strDevId, i), strNext);
                    }
                }
                return reply;
            }
            case "GetDevPolicyInfo":
                return reply.fluentPut("data", PlatformServer.child(PlatformServer.child(m_data, "policies"), data.getString("devId")));
            case "SetDevPolicyInfo": {
                JSONObject policy = PlatformServer.child(PlatformServer.child(m_data, "policies"), data.getString("devId"));
                policy.putAll(data);
                policy.remove("devId");
                return reply;
            }
            default:
                return error(400, "invalid_request");
        }
    }

    /**
     * The verdict for the package and version sent: a newer package of "appUpdates" is offered
     * (updateVersion counts one above its version code, as AppUpdateService reads it), else ret 1.
     */
    private Object update(JSONObject req) {
        JSONObject response = new JSONObject(true).fluentPut("ret", 1);
        for (Object obj : m_data.getJSONArray("appUpdates")) {
            JSONObject pkg = (JSONObject) obj;
            if (pkg.getString("package").equals(req.getString("package")) && pkg.getIntValue("version") > req.getIntValue("version")) {
                response.fluentPut("ret", 0).fluentPut("updateVersion", String.valueOf(pkg.getIntValue("version") + 1))
                        .fluentPut("updateXml", pkg.getString("file"));
            }
        }
        return new JSONObject(true).fluentPut("opt", "UpdateAppReq").fluentPut("response", response);
    }

    private static String pagePath(String strDevId, int s32Page) {
        return "/contract/" + strDevId + "/" + s32Page + ".jpg";
    }

    private String page(String strDevId, int s32Page) {
        return PlatformServer.child(m_data, "files").getString(pagePath(strDevId, s32Page));
    }

    /**
     * The first file part of a multipart body: {file name, base64 of its bytes}.
     */
    private static String[] filePart(HttpExchange exchange, byte[] arrayBody) {
        String strType = exchange.getRequestHeaders().getFirst("Content-Type");
        String strBoundary = strType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        String strBody = new String(arrayBody, StandardCharsets.ISO_8859_1);
        int s32Name = strBody.indexOf("filename=\"") + 10;
        int s32Start = strBody.indexOf("\r\n\r\n", s32Name) + 4;
        int s32End = strBody.indexOf("\r\n--" + strBoundary, s32Start);
        byte[] arrayFile = strBody.substring(s32Start, s32End).getBytes(StandardCharsets.ISO_8859_1);
        return new String[]{strBody.substring(s32Name, strBody.indexOf('"', s32Name)), Base64.getEncoder().encodeToString(arrayFile)};
    }

    private Object error(int s32Status, String strError) {
        m_s32Status = s32Status;
        return new JSONObject().fluentPut("error", strError);
    }

    private static Map<String, String> query(String strQuery) {
        Map<String, String> map = new HashMap<>();
        for (String strPair : strQuery == null ? new String[0] : strQuery.split("&")) {
            int s32Cut = strPair.indexOf('=');
            if (s32Cut > 0) {
                map.put(strPair.substring(0, s32Cut), URLDecoder.decode(strPair.substring(s32Cut + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
