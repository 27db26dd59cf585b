package com.pridania.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.ndk.api.NetCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the alarm platform server (a plain stand-in, not a rebuild). It listens on a
 * loopback port for the NetCore/PushCore stand-ins (frames: int length of the rest, int kind,
 * int cmd, 32-byte id, payload; see NetCore) and a second port for push links. Its data (accounts,
 * areas, devices, their settings) is read from one JSON file (stubs/server-data.json) and
 * changed in memory. It answers the Pat XML labels, the server JSON commands (8xxx) and the
 * device XML / JSON commands (a set stores per device, a get returns what is stored); an unknown
 * command gets an error reply. A change of a device's alarm state is pushed to the logged-in push
 * links of the accounts that see the device. Its HTTP servers (third-party resources, app update,
 * area codes) are ResourceServer, on a port of its own.
 * Run on its own: java -cp target/classes:fastjson.jar com.pridania.stub.PlatformServer
 * [data file] [port] [push port]
 */
public class PlatformServer {
    // 错误码 (Err 文本 / Ack 数值), as DeviceUtil.getCmdResultString / getCmdResultJson read them
    public static final String ERR_OK = "00";
    public static final String ERR_UNKNOWN = "01";
    public static final String ERR_NO_DATA = "02";
    public static final String ERR_PSW = "03";
    public static final String ERR_NO_ACCOUNT = "04";
    public static final String ERR_ACCOUNT_EXIST = "05";
    public static final String ERR_CODE = "06";
    public static final String ERR_NO_DEV = "07";
    public static final String ERR_DEV_EXIST = "08";

    private final JSONObject m_data;
    private final Map<String, String> m_mapCode = new ConcurrentHashMap<>();
    private final List<Conn> m_listPush = new CopyOnWriteArrayList<>();
    // 所有连接: stop() 断开, 旧连接不再应答
    private final List<Conn> m_listConn = new CopyOnWriteArrayList<>();
    private final Random m_random = new Random();
    private ServerSocket m_socketMain;
    private ServerSocket m_socketPush;
    // 第三方资源 / 升级 / 区域编码的 HTTP 服务
    private ResourceServer m_resource;

    public PlatformServer(InputStream in) throws IOException {
        m_data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    /**
     * port / pushPort 0 take free ports.
     */
    public void start(int port, int pushPort) throws IOException {
        InetAddress addr = InetAddress.getLoopbackAddress();
        m_socketMain = new ServerSocket(port, 50, addr);
        m_socketPush = new ServerSocket(pushPort, 50, addr);
        accept(m_socketMain, false);
        accept(m_socketPush, true);
        m_resource = new ResourceServer(this, m_data);
        m_resource.start();
    }

    public int getPort() {
        return m_socketMain.getLocalPort();
    }

    public int getPushPort() {
        return m_socketPush.getLocalPort();
    }

    public int getHttpPort() {
        return m_resource.getPort();
    }

    public void stop() {
        try {
            m_socketMain.close();
            m_socketPush.close();
            m_resource.stop();
        } catch (IOException e) {
            // closed already
        }
        for (Conn conn : m_listConn) {
            conn.close();
        }
    }

    /**
     * The account record, or null.
     */
    public synchronized JSONObject findAccount(String strAccount) {
        return find("accounts", "Account", strAccount);
    }

    /**
     * The device record (with its stored "json" / "xml" settings), or null.
     */
    public synchronized JSONObject findDevice(String strDevId) {
        return find("devices", "DevId", strDevId);
    }

    /**
     * The server JSON settings stored for the Id (a device or account id; Def of the get -&gt; fields).
     */
    public synchronized JSONObject findSettings(String strId) {
        return child(child(m_data, "serverSettings"), strId);
    }

    /**
     * The row of a data list (orders, policeOrders, ...) whose field has the value, or null.
     */
    public synchronized JSONObject findRow(String strList, String strKey, String strValue) {
        return find(strList, strKey, strValue);
    }

    /**
     * The code last sent (by "SMS") to this account, or null.
     */
    public String getSecurityCode(String strAccount) {
        return m_mapCode.get(strAccount);
    }

    /**
     * True once a push link of the account has logged in.
     */
    public boolean hasPushLink(String strAccount) {
        for (Conn conn : m_listPush) {
            if (strAccount.equals(conn.m_strAccount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes a device's alarm state as another client (a keypad, a second phone) would; the
     * change is pushed like any other.
     */
    public synchronized void changeAlarmState(String strDevId, int s32State) {
        setAlarmState(find("devices", "DevId", strDevId), s32State);
    }

    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 0 ? args[0] : "stubs/server-data.json");
        PlatformServer server = new PlatformServer(Files.newInputStream(file.toPath()));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8811, args.length > 2 ? Integer.parseInt(args[2]) : 8821);
        System.out.println("PlatformServer on 127.0.0.1:" + server.getPort() + ", push " + server.getPushPort() + ", http " + server.getHttpPort());
    }

    private void accept(ServerSocket serverSocket, boolean bIsPush) {
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Conn conn = new Conn(socket, bIsPush);
                    m_listConn.add(conn);
                    Thread reader = new Thread(conn, "PlatformServer-conn");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "PlatformServer-accept");
        thread.setDaemon(true);
        thread.start();
    }

    // ---------------------------------------------------------------- connection

    private class Conn implements Runnable {
        final Socket m_socket;
        final boolean m_bIsPush;
        String m_strAccount;

        Conn(Socket socket, boolean bIsPush) {
            m_socket = socket;
            m_bIsPush = bIsPush;
        }

        public void run() {
            try {
                DataInputStream dis = new DataInputStream(m_socket.getInputStream());
                while (true) {
                    int s32Len = dis.readInt();
                    int kind = dis.readInt();
                    int cmd = dis.readInt();
                    byte[] arrayId = new byte[32];
                    dis.readFully(arrayId);
                    byte[] arrayData = new byte[s32Len - 40];
                    dis.readFully(arrayData);
                    String strId = new String(arrayId, StandardCharsets.UTF_8).replace("\0", "").trim();
                    Object objReply = handle(this, kind, cmd, strId, arrayData);
                    if (objReply instanceof String) {
                        send(kind, cmd, strId, (String) objReply);
                    } else if (objReply != null) {
                        send(kind, cmd, strId, (byte[]) objReply);
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void send(int kind, int cmd, String strId, String strData) {
            send(kind, cmd, strId, strData.getBytes(StandardCharsets.UTF_8));
        }

        synchronized void send(int kind, int cmd, String strId, byte[] arrayData) {
            try {
                byte[] arrayId = new byte[32];
                byte[] arraySrc = strId.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(arraySrc, 0, arrayId, 0, Math.min(31, arraySrc.length));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeInt(40 + arrayData.length);
                dos.writeInt(kind);
                dos.writeInt(cmd);
                dos.write(arrayId);
                dos.write(arrayData);
                OutputStream out = m_socket.getOutputStream();
                out.write(bos.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            m_listPush.remove(this);
            m_listConn.remove(this);
            try {
                m_socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private synchronized Object handle(Conn conn, int kind, int cmd, String strId, byte[] arrayData) {
        String strText = new String(arrayData, StandardCharsets.UTF_8).trim();
        try {
            if (kind == NetCore.KIND_SERVER_JSON || kind == NetCore.KIND_DEVICE_JSON) {
                JSONObject req = JSON.parseObject(strText, Feature.OrderedField);
                JSONObject reply = kind == NetCore.KIND_SERVER_JSON ? serverJson(req) : deviceJson(strId, req);
                return reply.toJSONString();
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(arrayData));
            Element root = doc.getDocumentElement();
            Element second = firstChild(root);
            Element third = firstChild(second);
            String strSecond = second.getTagName();
            String strThird = third.getTagName();
            Map<String, Object> mapReply;
            if (kind == NetCore.KIND_PUSH_LOGIN || "Pat".equals(strSecond) || "SetAlarmState".equals(strThird)) {
                mapReply = pat(conn, kind, strThird, readChildren(third, false));
            } else {
                // 设备 XML: 设备号在 <Root DevId="..."> 上, 值按原样(带类型)存取
                String strDevId = root.getAttribute("DevId").isEmpty() ? strId : root.getAttribute("DevId");
                Map<String, Object> req = readChildren(third, true);
                mapReply = deviceXml(strDevId, strThird, req);
                if ("OnvifSearch".equals(strThird)) {
                    return onvifSearch(conn, kind, cmd, strId, strDevId, req, mapReply);
                }
            }
            return xml(strSecond, strThird, mapReply);
        } catch (Exception e) {
            e.printStackTrace();
            if (strText.startsWith("{")) {
                JSONObject reply = new JSONObject();
                reply.put("Ack", ack(ERR_UNKNOWN));
                return reply.toJSONString();
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- Pat (server XML)

    private Map<String, Object> pat(Conn conn, int kind, String strLabel, Map<String, Object> req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String strAccount = str(req, req.containsKey("Account") ? "Account" : "ReqAccount");
        JSONObject account = find("accounts", "Account", strAccount);
        String strErr = ERR_OK;
        switch (strLabel) {
            case "GetServerInfo": {
                JSONObject custom = m_data.getJSONObject("customers").getJSONObject(str(req, "CustomId"));
                if (custom == null) {
                    strErr = ERR_NO_DATA;
                    break;
                }
                reply.put("RegIp", "127.0.0.1");
                reply.put("RegPort", getPort());
                reply.put("PushIp", "127.0.0.1");
                reply.put("PushPort", getPushPort());
                reply.put("Encrypt", custom.getBooleanValue("Encrypt"));
                break;
            }
            case "Login":
                if (account == null) {
                    strErr = ERR_NO_ACCOUNT;
                } else if (!account.getString("Psw").equals(str(req, "Psw"))) {
                    strErr = ERR_PSW;
                } else {
                    for (String strKey : new String[]{"UserType", "UserDbId", "OperatorType", "UserAlias", "AreaId"}) {
                        reply.put(strKey, account.get(strKey));
                    }
                    reply.put("Version", m_data.getIntValue("version"));
                    if (account.getBooleanValue("WeChat") && kind != NetCore.KIND_PUSH_LOGIN) {
                        // 绑定微信的账号: 先以发到微信的验证码确认 (Err 98, 再 WeChatSecurityCode)
                        strErr = "98";
                        m_mapCode.put(strAccount, String.format("%06d", m_random.nextInt(1000000)));
                    }
                    conn.m_strAccount = strAccount;
                    if (kind == NetCore.KIND_PUSH_LOGIN && conn.m_bIsPush) {
                        m_listPush.add(conn);
                    }
                }
                break;
            case "GetServerList": {
                List<Object> list = new ArrayList<>();
                for (Object obj : m_data.getJSONArray("servers")) {
                    if (str((JSONObject) obj, "Type").equals(str(req, "Type"))) {
                        list.add(obj);
                    }
                }
                if ("0".equals(str(req, "Type"))) {
                    // 第三方资源服务器 (图片, 合同, 升级) 是本替身的 HTTP 端口
                    list.add(new JSONObject(true).fluentPut("Type", 0).fluentPut("Ip", "127.0.0.1").fluentPut("Port", getHttpPort()));
                }
                reply.put("Total", list.size());
                reply.put("Ln", list);
                break;
            }
            case "P2p":
                reply.put("Addr", m_data.getJSONObject("p2p").getString("Addr"));
                reply.put("Flag", m_data.getJSONObject("p2p").getString("Flag"));
                break;
            case "GetAreaList": {
                List<Object> list = areasOf(account);
                reply.put("Total", list.size());
                reply.put("Ln", list);
                break;
            }
            case "GetDevList": {
                // tap 136 or 8 (server version before 1011) alike: the device tab reads only this
                // XML page (with UserData), the login screen this or a binary one
                List<JSONObject> list = devicesOf(account);
                int s32Off = Math.min(list.size(), num(req, "OffPos"));
                reply.put("Total", list.size());
                reply.put("UserData", str(req, "UserData"));
                List<Object> listRow = new ArrayList<>();
                for (JSONObject dev : list.subList(s32Off, Math.min(list.size(), s32Off + 50))) {
                    listRow.add(devRow(dev));
                }
                reply.put("Ln", listRow);
                break;
            }
            case "GetSecurityCode":
                if (num(req, "Mode") == 1 && account != null) {
                    strErr = ERR_ACCOUNT_EXIST;
                } else if (num(req, "Mode") != 1 && account == null) {
                    strErr = ERR_NO_ACCOUNT;
                } else {
                    String strCode = String.format("%06d", m_random.nextInt(1000000));
                    m_mapCode.put(strAccount, strCode);
                    System.out.println("PlatformServer: security code for " + strAccount + ": " + strCode);
                }
                break;
            case "Register":
            case "WeChatSecurityCode": {
                String strCode = m_mapCode.get(strAccount);
                if (strCode == null || !strCode.equals(str(req, "SecurityCode"))) {
                    strErr = ERR_CODE;
                } else if ("Register".equals(strLabel) && num(req, "Mode") == 1) {
                    // Mode 1: 忘记密码, 重设已有账号的密码
                    if (account == null) {
                        strErr = ERR_NO_ACCOUNT;
                    } else {
                        m_mapCode.remove(strAccount);
                        account.put("Psw", str(req, "Psw"));
                    }
                } else if ("Register".equals(strLabel) && account != null) {
                    strErr = ERR_ACCOUNT_EXIST;
                } else if ("Register".equals(strLabel)) {
                    m_mapCode.remove(strAccount);
                    JSONObject accountNew = new JSONObject(true);
                    accountNew.put("Account", strAccount);
                    accountNew.put("Psw", str(req, "Psw"));
                    accountNew.put("UserType", 1);
                    accountNew.put("UserDbId", 1000 + m_data.getJSONArray("accounts").size());
                    accountNew.put("OperatorType", 0);
                    accountNew.put("UserAlias", strAccount);
                    accountNew.put("AreaId", 1);
                    m_data.getJSONArray("accounts").add(accountNew);
                } else {
                    m_mapCode.remove(strAccount);
                }
                break;
            }
            case "GetJurisdiction":
                reply.put("Jurisdiction", account == null ? "" : account.getString("Jurisdiction"));
                break;
            case "PushEnable":
                if (account != null) {
                    account.put("PushEn", str(req, "PushEn"));
                }
                break;
            case "AddNewDev": {
                String strDevId = str(req, "DevId");
                if (find("devices", "DevId", strDevId) != null) {
                    strErr = ERR_DEV_EXIST;
                    break;
                }
                JSONObject dev = new JSONObject(true);
                dev.put("DevId", strDevId);
                dev.put("DevAlias", str(req, "Alias"));
                dev.put("DevType", Long.parseLong(str(req, "DevType").isEmpty() ? "0" : str(req, "DevType")));
                dev.put("Psw", str(req, "Psw"));
                dev.put("Owner", strAccount);
                dev.put("ParentId", account == null ? 1 : account.getIntValue("AreaId"));
                dev.put("DevState", 1);
                dev.put("AlarmState", 1);
                m_data.getJSONArray("devices").add(dev);
                break;
            }
            case "DelDev":
            case "GetAccountInfo":
            case "ModifyAccountInfo":
            case "SetAlarmState":
            case "GetRelateIpc":
            case "SetRelateIpc":
            case "ShareTo":
            case "UnShareTo":
            case "DelShare":
            case "Waken":
            case "WakenInfo":
            case "SetAlarmSwitch":
            case "GetAlarmSwitch": {
                String strDevId = str(req, req.containsKey("DevId") ? "DevId" : "AccountId");
                JSONObject dev = find("devices", "DevId", strDevId);
                if (dev == null) {
                    strErr = ERR_NO_DEV;
                } else {
                    strErr = patDev(strLabel, dev, req, reply);
                }
                break;
            }
            case "GetShareDevList": {
                List<Object> list = new ArrayList<>();
                for (Object obj : m_data.getJSONArray("devices")) {
                    JSONObject dev = (JSONObject) obj;
                    JSONArray arrayShare = dev.getJSONArray("ShareTo");
                    if (arrayShare == null) {
                        continue;
                    }
                    if (num(req, "ReqMark") == 2 && strAccount.equals(dev.getString("Owner"))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("DevId", dev.getString("DevId"));
                        List<Object> listSn = new ArrayList<>();
                        for (Object to : arrayShare) {
                            listSn.add(new JSONObject().fluentPut("ToAccount", to));
                        }
                        row.put("Sn", listSn);
                        list.add(row);
                    } else if (num(req, "ReqMark") != 2 && arrayShare.contains(strAccount)) {
                        Map<String, Object> row = devRow(dev);
                        row.put("FromAccount", dev.getString("Owner"));
                        list.add(row);
                    }
                }
                reply.put("ReqMark", num(req, "ReqMark"));
                reply.put("Total", list.size());
                reply.put("Ln", list);
                break;
            }
            case "QueryAlarmInfo": {
                List<Object> list = new ArrayList<>();
                for (Object obj : m_data.getJSONArray("alarms")) {
                    JSONObject alarm = (JSONObject) obj;
                    String strDevId = str(req, "DevId");
                    boolean bIsState = num(req, "AlarmState") < 0 || !req.containsKey("AlarmState")
                            || num(req, "AlarmState") == alarm.getIntValue("AlarmState");
                    // 报警类型: 0 全部, 1 控制 (码 x4xx 布撤防), 2 故障 (码 x3xx); 时间在 StartTime..EndTime 内
                    String strCode = alarm.getString("AlarmCodeId") + "  ";
                    bIsState &= num(req, "AlarmType") <= 0 || strCode.charAt(1) == (num(req, "AlarmType") == 1 ? '4' : '3');
                    bIsState &= inTime(alarm.getString("AlarmTime"), str(req, "StartTime"), str(req, "EndTime"));
                    if (bIsState && ((strDevId.isEmpty() && devicesOf(account).contains(find("devices", "DevId", alarm.getString("DevId"))))
                            || strDevId.equals(alarm.getString("DevId")))) {
                        list.add(alarm);
                    }
                }
                reply.put("Total", list.size());
                if (num(req, "IsOnlyGetTotal") != 1) {
                    int s32Off = Math.min(list.size(), num(req, "Index0"));
                    reply.put("Ln", list.subList(s32Off, Math.min(list.size(), s32Off + Math.max(1, num(req, "Index1")))));
                }
                break;
            }
            case "OneKeyAlarm":
            case "Pos": {
                if (account == null) {
                    strErr = ERR_NO_ACCOUNT;
                    break;
                }
                JSONObject record = new JSONObject(true);
                record.putAll(req);
                m_data.getJSONArray("OneKeyAlarm".equals(strLabel) ? "alarms" : "positions").add(record);
                if ("OneKeyAlarm".equals(strLabel)) {
                    // 报警录像的上传地址: 本机一个只收这一段录像的端口
                    String strNumber = String.valueOf(m_data.getJSONArray("alarms").size());
                    record.put("AlarmNumber", strNumber);
                    reply.put("Ip", "127.0.0.1");
                    reply.put("Port", receiveClip(record));
                    reply.put("DbIp", "127.0.0.1");
                    reply.put("DbPort", getPort());
                    reply.put("AlarmNumber", strNumber);
                }
                break;
            }
            default:
                strErr = ERR_UNKNOWN;
                break;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Err", strErr);
        if (ERR_OK.equals(strErr) || "98".equals(strErr)) {
            result.putAll(reply);
        }
        return result;
    }

    /**
     * Takes one clip upload (UpLoadVideoFile: a 100-byte StructTransAlarmVideo, the length as a
     * little-endian int, the bytes) on a free loopback port within 30 s; the bytes received are
     * stored as the alarm's "ClipSize".
     */
    private int receiveClip(JSONObject alarm) {
        ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            serverSocket.setSoTimeout(30000);
        } catch (IOException e) {
            return 0;
        }
        Thread thread = new Thread(() -> {
            try (ServerSocket server = serverSocket; Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                in.readFully(new byte[100]);
                int s32Length = Integer.reverseBytes(in.readInt());
                in.readFully(new byte[s32Length]);
                synchronized (PlatformServer.this) {
                    alarm.put("ClipSize", s32Length);
                }
            } catch (IOException e) {
                // no upload came
            }
        }, "PlatformServer-clip");
        thread.setDaemon(true);
        thread.start();
        return serverSocket.getLocalPort();
    }

    /**
     * The Pat labels that act on one device.
     */
    private String patDev(String strLabel, JSONObject dev, Map<String, Object> req, Map<String, Object> reply) {
        switch (strLabel) {
            case "DelDev":
                m_data.getJSONArray("devices").remove(dev);
                break;
            case "GetAccountInfo": {
                Map<String, Object> row = devRow(dev);
                row.put("AccountId", dev.getString("DevId"));
                row.put("Alias", dev.getString("DevAlias"));
                row.put("DevLocation", dev.getString("DevLocation") == null ? "" : dev.getString("DevLocation"));
                if (dev.getJSONObject("AccountInfo") != null) {
                    row.putAll(dev.getJSONObject("AccountInfo"));
                }
                reply.put("Total", 1);
                List<Object> list = new ArrayList<>();
                list.add(row);
                reply.put("Ln", list);
                break;
            }
            case "ModifyAccountInfo": {
                dev.put("DevAlias", str(req, "Alias"));
                // 其余的用户资料 (联系人, 安装地址, 备注...) 按字段存起, GetAccountInfo 带回;
                // 位置 (Latitude / Longitude) 存为数字, 以纯数字传送, 未选位置时不存
                Map<String, Object> row = devRow(dev);
                for (Map.Entry<String, Object> entry : req.entrySet()) {
                    boolean bIsPos = entry.getKey().matches("Latitude|Longitude");
                    if (!row.containsKey(entry.getKey()) && !"Alias".equals(entry.getKey())
                            && !"ReqAccount".equals(entry.getKey()) && !"AccountId".equals(entry.getKey())
                            && !(bIsPos && str(req, entry.getKey()).isEmpty())) {
                        child(dev, "AccountInfo").put(entry.getKey(), bIsPos ? new BigDecimal(str(req, entry.getKey())) : entry.getValue());
                    }
                }
                break;
            }
            case "SetAlarmState":
                // 命令 0 布防, 1 留守, 2 撤防 -> 状态 3, 2, 1; 3 清除报警不改状态
                if (num(req, "State") < 3) {
                    setAlarmState(dev, 3 - num(req, "State"));
                }
                break;
            case "GetRelateIpc": {
                JSONObject relate = dev.getJSONObject("RelateIpc");
                reply.put("Zone", num(req, "Zone"));
                reply.put("IpcId", relate == null ? "" : relate.getString("IpcId"));
                reply.put("Ch", relate == null ? 0 : relate.getIntValue("Ch"));
                break;
            }
            case "SetRelateIpc":
                dev.put("RelateIpc", new JSONObject(true).fluentPut("IpcId", str(req, "IpcId"))
                        .fluentPut("Ch", num(req, "Channel")));
                break;
            case "ShareTo":
            case "UnShareTo":
            case "DelShare": {
                JSONArray arrayShare = dev.getJSONArray("ShareTo");
                if (arrayShare == null) {
                    arrayShare = new JSONArray();
                    dev.put("ShareTo", arrayShare);
                }
                String strTo = str(req, "ToAccount");
                if ("ShareTo".equals(strLabel)) {
                    if (find("accounts", "Account", strTo) == null) {
                        return ERR_NO_ACCOUNT;
                    }
                    if (!arrayShare.contains(strTo)) {
                        arrayShare.add(strTo);
                    }
                } else if (strTo.isEmpty()) {
                    arrayShare.remove(str(req, "ReqAccount"));
                } else {
                    arrayShare.remove(strTo);
                }
                break;
            }
            case "SetAlarmSwitch":
            case "GetAlarmSwitch": {
                // 每个账号每台设备的报警推送开关: AlarmCode -> Enable
                JSONObject mapSwitch = child(child(dev, "AlarmSwitch"), str(req, "ReqAccount"));
                if ("SetAlarmSwitch".equals(strLabel)) {
                    mapSwitch.put(str(req, "AlarmCode"), num(req, "Enable"));
                    break;
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Object> entry : mapSwitch.entrySet()) {
                    list.add(new JSONObject(true).fluentPut("AlarmCode", entry.getKey()).fluentPut("Enable", entry.getValue()));
                }
                reply.put("Total", list.size());
                reply.put("Ln", list);
                break;
            }
            case "Waken":
                // 低功耗设备被唤醒后上线
                dev.put("DevState", 1);
                reply.put("DevId", dev.getString("DevId"));
                break;
            default:
                // WakenInfo: the device's state and the info it last reported (kept under "WakenInfo")
                reply.put("DevId", dev.getString("DevId"));
                reply.put("DevState", dev.getIntValue("DevState"));
                if (dev.getJSONObject("WakenInfo") != null) {
                    reply.putAll(dev.getJSONObject("WakenInfo"));
                }
                break;
        }
        return ERR_OK;
    }

    /**
     * Stores the state and pushes it (InfoType 3) to the push links of the accounts that see the
     * device.
     */
    private void setAlarmState(JSONObject dev, int s32State) {
        dev.put("AlarmState", s32State);
        Map<String, Object> mapPush = new LinkedHashMap<>();
        mapPush.put("InfoType", 3);
        mapPush.put("DevId", dev.getString("DevId"));
        mapPush.put("Alias", dev.getString("DevAlias"));
        List<Object> list = new ArrayList<>();
        list.add(new JSONObject(true).fluentPut("AreaStatus", s32State));
        mapPush.put("Ln", list);
        String strXml = xml("Pat", "InfoPush", mapPush);
        for (Conn conn : m_listPush) {
            JSONObject account = find("accounts", "Account", conn.m_strAccount);
            if (account != null && devicesOf(account).contains(dev)) {
                conn.send(NetCore.KIND_PUSH, 0, "", strXml);
            }
        }
    }

    private List<Object> areasOf(JSONObject account) {
        List<Object> list = new ArrayList<>();
        if (account == null) {
            return list;
        }
        for (Object obj : m_data.getJSONArray("areas")) {
            if (inArea(((JSONObject) obj).getIntValue("NodeId"), account.getIntValue("AreaId"))) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * A duty operator (user type 9) sees the devices in the areas under his area, any other user
     * the devices he owns.
     */
    private List<JSONObject> devicesOf(JSONObject account) {
        List<JSONObject> list = new ArrayList<>();
        if (account == null) {
            return list;
        }
        for (Object obj : m_data.getJSONArray("devices")) {
            JSONObject dev = (JSONObject) obj;
            if (account.getIntValue("UserType") == 9 ? inArea(dev.getIntValue("ParentId"), account.getIntValue("AreaId"))
                    : account.getString("Account").equals(dev.getString("Owner"))) {
                list.add(dev);
            }
        }
        return list;
    }

    private boolean inArea(int s32NodeId, int s32AreaId) {
        for (int i = 0; i < 16 && s32NodeId != 0; i++) {
            if (s32NodeId == s32AreaId) {
                return true;
            }
            JSONObject area = find("areas", "NodeId", String.valueOf(s32NodeId));
            s32NodeId = area == null ? 0 : area.getIntValue("ParentId");
        }
        return false;
    }

    private Map<String, Object> devRow(JSONObject dev) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String strKey : new String[]{"ParentId", "NodeId", "DevId", "DevAlias", "ChannelInfo", "Channels", "DevType",
                "OperateAuth", "P2pId", "P2pUserPwd", "DevState", "AlarmState", "ChnStatus", "SourceType", "BusinessType",
                "Space", "Privacy"}) {
            Object obj = dev.get(strKey);
            row.put(strKey, obj != null ? obj : "NodeId".equals(strKey) ? dev.get("ParentId") : strKey.startsWith("P2p")
                    || "ChannelInfo".equals(strKey) ? "" : 0);
        }
        return row;
    }

    // ---------------------------------------------------------------- device XML / JSON

    /**
     * Set&lt;X&gt; stores the values under X for the device, Get&lt;X&gt; (or X itself) returns them;
     * the device actions are acknowledged.
     */
    private Map<String, Object> deviceXml(String strDevId, String strLabel, Map<String, Object> req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        JSONObject dev = find("devices", "DevId", strDevId);
        if (dev == null) {
            reply.put("Err", ERR_NO_DEV);
            return reply;
        }
        JSONObject xml = child(dev, "xml");
        if (strLabel.startsWith("Set")) {
            JSONObject stored = child(xml, strLabel.substring(3));
            stored.putAll(req);
            reply.put("Err", ERR_OK);
        } else if (xml.containsKey(strLabel.startsWith("Get") ? strLabel.substring(3) : strLabel)) {
            reply.put("Err", ERR_OK);
            reply.putAll(xml.getJSONObject(strLabel.startsWith("Get") ? strLabel.substring(3) : strLabel));
        } else if (m_data.getJSONArray("deviceActions").contains(strLabel)) {
            reply.put("Err", ERR_OK);
        } else {
            reply.put("Err", strLabel.startsWith("Get") ? ERR_NO_DATA : ERR_UNKNOWN);
        }
        return reply;
    }

    /**
     * ONVIF search of a host: the reply, then (on START) one Client/OnvifNewDevice report per
     * camera the device keeps in its xml list "OnvifNewDevice", as the host reports what it finds.
     */
    private Object onvifSearch(Conn conn, int kind, int cmd, String strId, String strDevId, Map<String, Object> req,
                               Map<String, Object> mapReply) {
        JSONObject dev = find("devices", "DevId", strDevId);
        mapReply.put("Err", dev == null ? ERR_NO_DEV : ERR_OK);
        conn.send(kind, cmd, strId, xml("Client", "OnvifSearch", mapReply));
        JSONArray array = dev == null ? null : child(dev, "xml").getJSONArray("OnvifNewDevice");
        for (int i = 0; array != null && String.valueOf(req.get("Status")).contains("START") && i < array.size(); i++) {
            conn.send(kind, cmd, strId, xml("Client", "OnvifNewDevice", array.getJSONObject(i)));
        }
        return null;
    }

    /**
     * JSON_..._SET_X stores the fields for the device, JSON_..._GET_X returns them; the one-key
     * commands change the alarm state.
     */
    private JSONObject deviceJson(String strDevId, JSONObject req) {
        // 不带 Def 的命令 (如安卓主机的 Cmd 81) 按命令号存取
        String strDef = req.getString("Def") == null ? String.valueOf(req.get("Cmd")) : req.getString("Def");
        JSONObject reply = new JSONObject(true);
        reply.put("Cmd", req.get("Cmd"));
        reply.put("Id", req.containsKey("Id") ? req.get("Id") : strDevId);
        JSONObject dev = find("devices", "DevId", req.getString("Id") == null || req.getString("Id").isEmpty()
                ? strDevId : req.getString("Id"));
        String strErr = ERR_OK;
        Integer s32State = m_data.getJSONObject("oneKeyStates").getInteger(strDef);
        if (dev == null) {
            strErr = ERR_NO_DEV;
        } else if (s32State != null) {
            if (s32State > 0) {
                setAlarmState(dev, s32State);
            }
        } else if (m_data.getJSONArray("deviceActions").contains(strDef)) {
            // 设备动作 (升级确认等): 只应答
        } else if (m_data.getJSONArray("switchCtrls").contains(strDef)) {
            strErr = switchCtrl(child(child(dev, "json"), "JSON_CMD_SWITCH_GET").getJSONArray("L"), req);
        } else if ("JSON_DEV_SET_ENV_STATUS".equals(strDef)) {
            envStatus(child(child(dev, "json"), "JSON_DEV_GET_ENV_STATUS"), req.getIntValue("Para"));
        } else if (strDef.startsWith("JSON_CMD_GET_PLAYBACK_")) {
            playback(dev, req, reply);
        } else if (child(m_data, "setCommands").containsKey(String.valueOf(req.get("Cmd")))) {
            setByCmd(child(dev, "json"), m_data.getJSONObject("setCommands").getString(String.valueOf(req.get("Cmd"))), req);
        } else if (rowList(dev, strDef.trim()) != null) {
            strErr = rows(rowList(dev, strDef.trim()), strDef.trim(), req, reply);
        } else {
            strErr = store(child(dev, "json"), strDef, req, reply);
        }
        reply.put("Ack", ack(strErr));
        return reply;
    }

    /**
     * The device's recordings (Ch, Date, S, E): the days of the Month that have some (DAY), or the
     * time axis of the Date and channel Ch (TIME_AXIS).
     */
    private static void playback(JSONObject dev, JSONObject req, JSONObject reply) {
        JSONArray listDay = new JSONArray();
        JSONArray listTime = new JSONArray();
        for (Object obj : dev.getJSONArray("recordings") == null ? new JSONArray() : dev.getJSONArray("recordings")) {
            JSONObject rec = (JSONObject) obj;
            String strDate = rec.getString("Date");
            int s32Day = Integer.parseInt(strDate.substring(8));
            if (req.containsKey("Month") && strDate.startsWith(req.getString("Month")) && !listDay.contains(s32Day)) {
                listDay.add(s32Day);
            } else if (strDate.equals(req.getString("Date")) && rec.getIntValue("Ch") == req.getIntValue("Ch")) {
                listTime.add(new JSONObject(true).fluentPut("S", rec.get("S")).fluentPut("E", rec.get("E")));
            }
        }
        if (req.containsKey("Month")) {
            reply.put("Day", listDay);
        } else {
            reply.put("Date", req.get("Date"));
            reply.put("L", listTime);
        }
    }

    /**
     * A set that its command number tells (its Def is the get's, or it has none): the fields are
     * stored where the get (its Def, else the get's number) reads them; with a channel Ch, in the
     * row of that channel of the stored "Array".
     */
    private static void setByCmd(JSONObject stored, String strGetCmd, JSONObject req) {
        JSONObject values = child(stored, req.containsKey("Def") ? req.getString("Def") : strGetCmd);
        JSONArray array = values.getJSONArray("Array");
        for (int i = 0; req.containsKey("Ch") && array != null && i < array.size(); i++) {
            if (req.getString("Ch").equals(array.getJSONObject(i).getString("Ch"))) {
                array.getJSONObject(i).putAll(req);
                array.getJSONObject(i).remove("Cmd");
                return;
            }
        }
        for (Map.Entry<String, Object> entry : req.entrySet()) {
            if (!Arrays.asList("Cmd", "Def", "User", "Id").contains(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Switch control: sets the state S of the light Num (default 0), or of the light whose I is
     * sent, in the device's light list.
     */
    private static String switchCtrl(JSONArray lights, JSONObject req) {
        int s32Num = req.getIntValue("Num");
        for (int i = 0; lights != null && i < lights.size(); i++) {
            if (lights.getJSONObject(i).getString("I") != null && lights.getJSONObject(i).getString("I").equals(req.getString("I"))) {
                s32Num = i;
            }
        }
        if (lights == null || s32Num >= lights.size()) {
            return ERR_NO_DATA;
        }
        lights.getJSONObject(s32Num).put("S", req.getIntValue("S"));
        return ERR_OK;
    }

    /**
     * 4G relay: Para 0xKV switches K (2 auto temperature, 3 forced temperature, 4 auto fan,
     * 5 forced fan, 6 shutdown) on (V 1) or off; Status keeps them in bits 0, 1, 2, 3, 7.
     */
    private static void envStatus(JSONObject env, int s32Para) {
        int s32Key = s32Para >> 4;
        if (s32Key < 2 || s32Key > 6) {
            return;
        }
        int s32Bit = 1 << (s32Key == 6 ? 7 : s32Key - 2);
        int s32Status = env.getIntValue("Status");
        env.put("Status", (s32Para & 0xF) == 1 ? s32Status | s32Bit : s32Status & ~s32Bit);
    }

    /**
     * The row list of the device that the list commands ..._LIST / _INFO / _ADD / _DEL / _EDIT
     * name (the face terminal's users, shifts, ...), kept under the name without "JSON_" /
     * "JSON_CMD_" (screens name the same list both ways).
     */
    private static JSONArray rowList(JSONObject dev, String strDef) {
        int s32Cut = strDef.lastIndexOf('_');
        String strOp = s32Cut < 0 ? "" : strDef.substring(s32Cut);
        if (!Arrays.asList("_LIST", "_INFO", "_ADD", "_DEL", "_EDIT").contains(strOp) || dev.getJSONObject("rows") == null) {
            return null;
        }
        return dev.getJSONObject("rows").getJSONArray(strDef.substring(0, s32Cut).replaceFirst("^JSON_(CMD_)?", ""));
    }

    /**
     * A row is found by its number (Z, asked as Num or Z; an area's A) or by its user id (I); ADD
     * gives the next number, the name N follows Name; EDIT answers the row as stored; LIST answers
     * the page Offset/Count (of user I if asked).
     */
    private static String rows(JSONArray array, String strDef, JSONObject req, JSONObject reply) {
        if (strDef.endsWith("_LIST")) {
            JSONArray found = new JSONArray();
            for (Object obj : array) {
                String strI = req.getString("I");
                if (strI == null || strI.isEmpty() || strI.equals(((JSONObject) obj).getString("I"))) {
                    found.add(obj);
                }
            }
            int s32Off = Math.min(found.size(), Math.max(0, req.getIntValue("Offset")));
            int s32Count = req.getIntValue("Count") > 0 ? req.getIntValue("Count") : found.size();
            reply.put("Offset", s32Off);
            reply.put("Total", found.size());
            reply.put("L", found.subList(s32Off, Math.min(found.size(), s32Off + s32Count)));
            return ERR_OK;
        }
        JSONObject row = null;
        String strZ = req.containsKey("Num") ? req.getString("Num") : req.getString("Z");
        for (Object obj : array) {
            JSONObject item = (JSONObject) obj;
            if ((strZ != null && strZ.equals(item.getString("Z")))
                    || (req.getString("I") != null && req.getString("I").equals(item.getString("I")))
                    || (req.getString("A") != null && req.getString("A").equals(item.getString("A")))) {
                row = item;
            }
        }
        if (strDef.endsWith("_ADD")) {
            int s32Max = 0;
            for (Object obj : array) {
                s32Max = Math.max(s32Max, ((JSONObject) obj).getIntValue("Z"));
            }
            row = new JSONObject(true);
            row.put("Z", s32Max + 1);
            array.add(row);
        } else if (row == null) {
            return ERR_NO_DATA;
        }
        if (strDef.endsWith("_DEL")) {
            array.remove(row);
        } else if (strDef.endsWith("_INFO")) {
            reply.putAll(row);
            reply.put("Name", row.get("N"));
        } else {
            for (Map.Entry<String, Object> entry : req.entrySet()) {
                if (!Arrays.asList("Cmd", "Def", "User", "Id", "Num").contains(entry.getKey())) {
                    row.put(entry.getKey(), entry.getValue());
                }
            }
            row.put("N", req.containsKey("Name") ? req.get("Name") : row.get("N"));
            reply.putAll(row);
        }
        return ERR_OK;
    }

    /**
     * The get/set pair of the JSON commands: a ..._SET_X / ..._EDIT_X stores the fields under
     * ..._GET_X, a ..._GET_X / ..._LIST returns what is stored.
     */
    private String store(JSONObject stored, String strDef, JSONObject req, JSONObject reply) {
        String strGet = strDef.replace("_SET_", "_GET_").replace("_EDIT", "_LIST");
        if (!strGet.equals(strDef)) {
            JSONObject values = child(stored, strGet);
            for (Map.Entry<String, Object> entry : req.entrySet()) {
                if (!"Cmd".equals(entry.getKey()) && !"Def".equals(entry.getKey()) && !"User".equals(entry.getKey())) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
            return ERR_OK;
        }
        if (stored.containsKey(strDef)) {
            for (Map.Entry<String, Object> entry : stored.getJSONObject(strDef).entrySet()) {
                reply.putIfAbsent(entry.getKey(), entry.getValue());
            }
            return ERR_OK;
        }
        if (m_data.getJSONArray("listGets").contains(strDef)) {
            // 列表设置 (如 NB 定时布撤防) 尚无一行: 成功, 空表
            reply.put("L", new JSONArray());
            return ERR_OK;
        }
        return strDef.contains("_GET_") || strDef.endsWith("_LIST") ? ERR_NO_DATA : ERR_UNKNOWN;
    }

    // ---------------------------------------------------------------- server JSON

    /**
     * MAP_KEY and GET_FUNCTION read the account; COUNT_X / QUERY_X / X_COUNT / X_INFO read table X;
     * ADD_X, EDIT_X, DEL_X change it; SET_X / GET_X store and return per Id.
     */
    private JSONObject serverJson(JSONObject req) {
        String strDef = req.getString("Def") == null ? "" : req.getString("Def");
        JSONObject reply = new JSONObject(true);
        reply.put("Cmd", req.get("Cmd"));
        String strErr = ERR_OK;
        String strName = strDef.replace("JSON_SERVER_", "");
        JSONObject account = find("accounts", "Account", req.getString("User"));
        if (account == null) {
            account = find("accounts", "Account", req.getString("Account"));
        }
        if ("MAP_KEY".equals(strName)) {
            reply.put("MapType", m_data.getIntValue("mapType"));
            reply.put("MapKey", m_data.getString("mapKey"));
        } else if ("GET_FUNCTION".equals(strName)) {
            reply.put("Function", account == null ? new JSONArray() : account.getJSONArray("Function"));
        } else if ("SPACE_INFO_SET".equals(strName)) {
            // 设备放进房间
            JSONObject dev = find("devices", "DevId", req.getString("UserId"));
            if (dev == null) {
                strErr = ERR_NO_DEV;
            } else {
                dev.put("Space", req.getIntValue("SpaceId"));
            }
        } else if (child(m_data, "orderSteps").containsKey(strName)) {
            strErr = orderStep(m_data.getJSONObject("orderSteps").getJSONObject(strName), req);
        } else if (child(m_data, "lookups").containsKey(strName)) {
            // 一行的全部字段 (如 SIM 卡按设备)
            JSONObject look = m_data.getJSONObject("lookups").getJSONObject(strName);
            JSONObject row = find(look.getString("source"), look.getString("key"), req.getString(look.getString("key")));
            strErr = row == null ? ERR_NO_DATA : ERR_OK;
            for (Map.Entry<String, Object> entry : row == null ? new JSONObject().entrySet() : row.entrySet()) {
                reply.putIfAbsent(entry.getKey(), entry.getValue());
            }
        } else if ("JSON_THIRD_QUERY_TERMINAL_IMAGE".equals(strDef)) {
            // 设备图片: 第三方资源服务器上该设备的第一页
            String strPath = "/contract/" + req.getString("UserId") + "/0.jpg";
            strErr = child(m_data, "files").containsKey(strPath) ? ERR_OK : ERR_NO_DATA;
            reply.put("Path", strPath);
        } else if ("GET_DEV_SHADOW".equals(strName) && find("devices", "DevId", req.getString("Id")) != null
                && !child(child(m_data, "serverSettings"), req.getString("Id")).containsKey(strDef)) {
            reply.put("L", new JSONArray().fluentAdd(telShadow(find("devices", "DevId", req.getString("Id")))));
        } else if ("DAY_FAULT".equals(strName)) {
            reply.put("DayCount", dayCount(account, req));
        } else if ("QUERY_ARREARS_PAY".equals(strName)) {
            // SIM 卡续费从钱包扣款: 计费替身从不扣款, 一律拒绝
            strErr = ERR_UNKNOWN;
        } else if ("COIN_PAY".equals(strName) || "SURE_ORDER".equals(strName) || "QUERY_STATUS_ORDER".equals(strName)) {
            strErr = payOrder(strName, req, reply);
        } else if (child(m_data, "edits").containsKey(strName)) {
            strErr = editRows(m_data.getJSONObject("edits").getString(strName), req);
        } else if ("getHistoryPos".equals(req.getString("action"))) {
            historyPos(req, reply);
        } else if (table(strName) != null) {
            strErr = serverTable(strName, req, reply);
        } else {
            // Id 为空时按 UserId (设备号) 存取
            String strId = req.getString("Id") == null || req.getString("Id").isEmpty()
                    ? (req.getString("UserId") == null ? "" : req.getString("UserId")) : req.getString("Id");
            strErr = store(child(child(m_data, "serverSettings"), strId), strDef, req, reply);
        }
        reply.put("Ack", ack(strErr));
        return reply;
    }

    /**
     * A device's shadow before any was saved: its alarm numbers as the set command 7024 that the
     * shadow keeps (Enable, ring Count, three numbers L), from the device's own settings.
     */
    private static JSONObject telShadow(JSONObject dev) {
        JSONObject json = dev.getJSONObject("json");
        JSONObject tel = json == null || json.getJSONObject("JSON_CMD_GET_TEL") == null ? new JSONObject()
                : json.getJSONObject("JSON_CMD_GET_TEL");
        JSONArray array = new JSONArray();
        for (int i = 0; i < 3; i++) {
            JSONArray stored = tel.getJSONArray("L");
            array.add(stored != null && i < stored.size() ? stored.get(i) : new JSONObject().fluentPut("T", ""));
        }
        return new JSONObject(true).fluentPut("Cmd", 7024).fluentPut("Def", "JSON_CMD_SET_TEL")
                .fluentPut("Id", dev.getString("DevId")).fluentPut("User", 0)
                .fluentPut("Enable", tel.getBooleanValue("Enable")).fluentPut("Count", tel.getIntValue("Count"))
                .fluentPut("L", array);
    }

    /**
     * Alarms of the account's devices per day, StartTime's day first and Day days back;
     * AlarmTypeId 4 counts the faults (codes x3xx) only.
     */
    private List<Integer> dayCount(JSONObject account, JSONObject req) {
        List<Integer> list = new ArrayList<>();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            long s64End = sdf.parse(req.getString("StartTime")).getTime();
            for (int i = 0; i < req.getIntValue("Day"); i++) {
                int s32Count = 0;
                String strEnd = sdf.format(new java.util.Date(s64End - i * 86400000L));
                String strStart = sdf.format(new java.util.Date(s64End - (i + 1) * 86400000L + 1000));
                for (Object obj : m_data.getJSONArray("alarms")) {
                    JSONObject alarm = (JSONObject) obj;
                    if (devicesOf(account).contains(find("devices", "DevId", alarm.getString("DevId")))
                            && inTime(alarm.getString("AlarmTime"), strStart, strEnd)
                            && (req.getIntValue("AlarmTypeId") != 4 || (alarm.getString("AlarmCodeId") + "  ").charAt(1) == '3')) {
                        s32Count++;
                    }
                }
                list.add(s32Count);
            }
        } catch (java.text.ParseException e) {
            // no day given: no counts
        }
        return list;
    }

    /**
     * A setting command (limits, deductions) changes the row of the table whose key (UserId) it
     * names; an empty key changes every row (batch setting).
     */
    private String editRows(String strTable, JSONObject req) {
        JSONObject def = m_data.getJSONObject("tables").getJSONObject(strTable);
        JSONObject fields = def.getJSONObject("fields");
        String strKey = def.getString("key");
        String strValue = req.getString(strKey) == null ? "" : req.getString(strKey);
        int s32Count = 0;
        for (Object obj : m_data.getJSONArray(def.getString("source"))) {
            JSONObject row = (JSONObject) obj;
            if (!strValue.isEmpty() && !strValue.equals(row.getString(fields.getString(strKey)))) {
                continue;
            }
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                if (!strKey.equals(entry.getKey()) && req.containsKey(entry.getKey())) {
                    row.put((String) entry.getValue(), req.get(entry.getKey()));
                }
            }
            s32Count++;
        }
        return s32Count == 0 ? ERR_NO_DATA : ERR_OK;
    }

    /**
     * The old position query (action getHistoryPos, no Cmd): the points of "historyPos" of the
     * device whose dt is within beginDt .. endDt, answered with ret and the caller's userData.
     */
    private void historyPos(JSONObject req, JSONObject reply) {
        JSONArray items = new JSONArray();
        for (Object obj : m_data.getJSONArray("historyPos")) {
            JSONObject point = (JSONObject) obj;
            if (point.getString("devId").equals(req.getString("devId"))
                    && inTime(point.getString("dt"), str(req, "beginDt"), str(req, "endDt"))) {
                items.add(obj);
            }
        }
        reply.put("userData", req.getString("userData"));
        reply.put("ret", 0);
        reply.put("items", items);
    }

    /**
     * A work order step (take / feed back): the order B of the step's list must be in one of the
     * states "from"; it moves to "to" and keeps the note D and picture names U sent.
     */
    private String orderStep(JSONObject step, JSONObject req) {
        JSONObject order = find(step.getString("source"), "B", req.getString("B"));
        if (order == null) {
            return ERR_NO_DATA;
        }
        if (!step.getJSONArray("from").contains(order.getIntValue("S"))) {
            return ERR_UNKNOWN;
        }
        order.put("S", step.getIntValue("to"));
        order.put("M", req.getString("Account"));
        for (String strKey : new String[]{"D", "U"}) {
            if (req.containsKey(strKey)) {
                order.put(strKey, req.get(strKey));
            }
        }
        return ERR_OK;
    }

    /**
     * Billing stand-in: COIN_PAY makes a wallet top-up order, SURE_ORDER confirms a package order
     * (price from the package of serverSettings "0"); both answer the prepay fields for WeChat and
     * leave the order unpaid (Status 1): nothing here ever pays. QUERY_STATUS_ORDER tells the state.
     */
    private String payOrder(String strName, JSONObject req, JSONObject reply) {
        JSONObject order;
        if ("COIN_PAY".equals(strName)) {
            if (req.getIntValue("Coin") <= 0) {
                return ERR_UNKNOWN;
            }
            order = new JSONObject(true);
            int s32Max = 0;
            for (Object obj : m_data.getJSONArray("orders")) {
                s32Max = Math.max(s32Max, ((JSONObject) obj).getIntValue("OrderIdIndex"));
            }
            order.put("OrderIdIndex", s32Max + 1);
            order.put("UserId", req.getString("Account"));
            order.put("Mode", 0);
            order.put("SmsCount", 0);
            order.put("TelCount", 0);
            order.put("Money", req.getIntValue("Coin"));
            order.put("SmsPrice", 0);
            order.put("TelPrice", 0);
            m_data.getJSONArray("orders").add(order);
        } else {
            order = find("orders", "OrderIdIndex", req.getString("OrderIdIndex"));
            if (order == null) {
                return ERR_NO_DATA;
            }
        }
        reply.put("OrderIdIndex", order.get("OrderIdIndex"));
        boolean bIsPaid = order.getIntValue("Status") == 2;
        if ("QUERY_STATUS_ORDER".equals(strName)) {
            reply.put("PayState", bIsPaid ? 0 : 1);
            reply.put("TradeState", bIsPaid ? "SUCCESS" : "NOTPAY");
            reply.put("TradeStateDesc", bIsPaid ? "SUCCESS" : "NOTPAY");
            return ERR_OK;
        }
        if (bIsPaid) {
            return ERR_UNKNOWN;
        }
        if (order.getIntValue("SmsCount") + order.getIntValue("TelCount") > 0) {
            JSONObject pkg = child(child(child(m_data, "serverSettings"), "0"), "JSON_SERVER_QUERY_SMS_ONE_PACKAGE");
            order.put("SmsPrice", order.getIntValue("SmsCount") * pkg.getIntValue("SmsPrice"));
            order.put("TelPrice", order.getIntValue("TelCount") * pkg.getIntValue("TelPrice"));
            order.put("Money", order.getIntValue("SmsPrice") + order.getIntValue("TelPrice"));
        }
        order.put("Time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        order.put("Status", 1);
        reply.put("PrePayId", "prepay" + order.get("OrderIdIndex"));
        reply.put("Nonce", Long.toHexString(m_random.nextLong()));
        reply.put("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        reply.put("Sign", "");
        return ERR_OK;
    }

    /**
     * The table named in the command (AREA, DEV, ACCOUNT, ORDER, ...) with its JSON field names.
     */
    private String table(String strName) {
        for (String strTable : m_data.getJSONObject("tables").keySet()) {
            for (String strOp : new String[]{"COUNT_", "QUERY_", "ADD_", "EDIT_", "DEL_"}) {
                if (strName.equals(strOp + strTable) || strName.startsWith(strOp + strTable + "_")
                        || strName.equals(strTable + "_COUNT") || strName.equals(strTable + "_INFO")) {
                    return strTable;
                }
            }
        }
        return null;
    }

    private String serverTable(String strName, JSONObject req, JSONObject reply) {
        String strTable = table(strName);
        JSONObject def = m_data.getJSONObject("tables").getJSONObject(strTable);
        JSONArray rows = m_data.getJSONArray(def.getString("source"));
        JSONObject fields = def.getJSONObject("fields");
        String strKey = def.getString("key");
        // "fixed": fields that only the server sets (an order's Status: unpaid until a payment)
        JSONObject fixed = def.getJSONObject("fixed") == null ? new JSONObject() : def.getJSONObject("fixed");
        if (strName.startsWith("ADD_")) {
            JSONObject row = new JSONObject(true);
            row.putAll(fixed);
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                if (req.containsKey(entry.getKey()) && !fixed.containsKey(entry.getKey())) {
                    row.put((String) entry.getValue(), req.get(entry.getKey()));
                }
            }
            if (!row.containsKey(fields.getString(strKey))) {
                int s32Max = 0;
                for (Object obj : rows) {
                    s32Max = Math.max(s32Max, ((JSONObject) obj).getIntValue(fields.getString(strKey)));
                }
                row.put(fields.getString(strKey), s32Max + 1);
            }
            if (fields.containsKey("Depth") && !row.containsKey(fields.getString("Depth"))) {
                // 新区域在父区域下一层
                JSONObject parent = find(def.getString("source"), fields.getString(strKey), req.getString("ParentId"));
                row.put(fields.getString("Depth"), parent == null ? 0 : parent.getIntValue(fields.getString("Depth")) + 1);
            }
            rows.add(row);
            reply.put(strKey, row.get(fields.getString(strKey)));
            return ERR_OK;
        }
        if (strName.startsWith("EDIT_") || strName.startsWith("DEL_")) {
            JSONObject row = find(def.getString("source"), fields.getString(strKey), req.getString(strKey));
            if (row == null) {
                return ERR_NO_DATA;
            }
            if (strName.startsWith("DEL_")) {
                rows.remove(row);
            } else {
                for (Map.Entry<String, Object> entry : fields.entrySet()) {
                    if (req.containsKey(entry.getKey()) && !fixed.containsKey(entry.getKey())) {
                        row.put((String) entry.getValue(), req.get(entry.getKey()));
                    }
                }
            }
            return ERR_OK;
        }
        JSONArray list = new JSONArray();
        JSONArray filters = def.getJSONArray("filters");
        for (Object obj : rows) {
            if (!match((JSONObject) obj, fields, filters, req) || !inScope(def, (JSONObject) obj, req)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                Object objValue = ((JSONObject) obj).get(entry.getValue());
                // 协议的整数为 32 位: 大于 0x7FFFFFFF 的设备类型 (如 NB 的 0xD1...) 以有符号数传送
                row.put(entry.getKey(), objValue instanceof Long ? (int) (long) (Long) objValue : objValue);
            }
            list.add(row);
        }
        if (strName.startsWith("COUNT_") || strName.endsWith("_COUNT")) {
            reply.put("Count", list.size());
            reply.put("Total", list.size());
        } else {
            int s32Off = Math.min(list.size(), Math.max(0, req.getIntValue("Offset")));
            int s32Count = req.getIntValue("Count") > 0 ? req.getIntValue("Count") : list.size();
            List<Object> listPage = list.subList(s32Off, Math.min(list.size(), s32Off + s32Count));
            reply.put("Offset", s32Off);
            reply.put("Count", listPage.size());
            reply.put("Total", list.size());
            reply.put("L", listPage);
        }
        return ERR_OK;
    }

    /**
     * The table's filter fields that the request sets (not empty, not -1) must match the row.
     */
    private static boolean match(JSONObject row, JSONObject fields, JSONArray filters, JSONObject req) {
        if (filters == null) {
            return true;
        }
        for (Object obj : filters) {
            String strValue = req.getString((String) obj);
            if (strValue != null && !strValue.isEmpty() && !"-1".equals(strValue)
                    && !strValue.equals(row.getString(fields.getString((String) obj)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The table's own conditions: "scope" keeps the rows that the account sent (Account) sees (its
     * devices, or rows whose area field is under its area; none if it names no account); "search"
     * fields hold the text sent; "time" is within StartTime (or BeginTime) .. EndTime.
     */
    private boolean inScope(JSONObject def, JSONObject row, JSONObject req) {
        JSONObject account = find("accounts", "Account", req.getString("Account"));
        String strScope = def.getString("scope");
        if (strScope != null && (account == null || !("devices".equals(strScope) ? devicesOf(account).contains(row)
                : inArea(row.getIntValue(strScope), account.getIntValue("AreaId"))))) {
            return false;
        }
        for (Object obj : def.getJSONArray("search") == null ? new JSONArray() : def.getJSONArray("search")) {
            String strText = req.getString((String) obj);
            String strValue = row.getString(def.getJSONObject("fields").getString((String) obj));
            if (strText != null && !strText.isEmpty() && (strValue == null || !strValue.contains(strText))) {
                return false;
            }
        }
        String strStart = req.containsKey("StartTime") ? req.getString("StartTime") : req.getString("BeginTime");
        return def.getString("time") == null || inTime(row.getString(def.getString("time")),
                strStart == null ? "" : strStart, req.getString("EndTime") == null ? "" : req.getString("EndTime"));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * True when the time ("yyyy-MM-dd HH:mm:ss", as stored) is within the range sent; an empty
     * bound is open.
     */
    private static boolean inTime(String strTime, String strStart, String strEnd) {
        String strAt = strTime == null ? "" : strTime;
        return (strStart.isEmpty() || strAt.compareTo(strStart) >= 0) && (strEnd.isEmpty() || strAt.compareTo(strEnd) <= 0);
    }

    private JSONObject find(String strList, String strKey, String strValue) {
        JSONArray array = m_data.getJSONArray(strList);
        if (array == null || strValue == null) {
            return null;
        }
        for (Object obj : array) {
            JSONObject row = (JSONObject) obj;
            if (strValue.equals(row.getString(strKey))) {
                return row;
            }
        }
        return null;
    }

    static JSONObject child(JSONObject parent, String strKey) {
        JSONObject obj = parent.getJSONObject(strKey);
        if (obj == null) {
            obj = new JSONObject(true);
            parent.put(strKey, obj);
        }
        return obj;
    }

    private static int ack(String strErr) {
        return Integer.parseInt(strErr);
    }

    private static String str(Map<String, Object> map, String strKey) {
        Object obj = map.get(strKey);
        return obj == null ? "" : String.valueOf(obj);
    }

    private static int num(Map<String, Object> map, String strKey) {
        try {
            return Integer.parseInt(str(map, strKey).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Element firstChild(Node node) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        throw new IllegalArgumentException("no element under " + node.getNodeName());
    }

    /**
     * Child elements to plain values ("TYPE,args|value" gives value) or, bIsRaw, the text as it is;
     * L0, L1, ... become the list "Ln".
     */
    private static Map<String, Object> readChildren(Element element, boolean bIsRaw) {
        Map<String, Object> map = new LinkedHashMap<>();
        List<Object> list = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            String strName = child.getNodeName();
            if (strName.matches("L\\d+")) {
                list.add(readChildren((Element) child, bIsRaw));
            } else {
                String strText = child.getTextContent();
                map.put(strName, bIsRaw || !strText.contains("|") ? strText : strText.substring(strText.indexOf('|') + 1));
            }
        }
        if (!list.isEmpty()) {
            map.put("Ln", list);
        }
        return map;
    }

    /**
     * &lt;Root&gt;&lt;second&gt;&lt;third&gt; with typed values (STR, S32, S64, BOL); "Ln" becomes L0, L1, ...,
     * "Sn" in a row S0, S1, ...; values already typed ("S32,0,9|1") go out as they are.
     */
    private static String xml(String strSecond, String strThird, Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><");
        sb.append(strSecond).append("><").append(strThird).append('>');
        values(sb, map);
        sb.append("</").append(strThird).append("></").append(strSecond).append("></Root>");
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void values(StringBuilder sb, Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object obj = entry.getValue();
            if (obj instanceof List) {
                String strPrefix = entry.getKey().substring(0, 1);
                List<Object> list = (List<Object>) obj;
                for (int i = 0; i < list.size(); i++) {
                    sb.append('<').append(strPrefix).append(i).append('>');
                    values(sb, (Map<String, Object>) list.get(i));
                    sb.append("</").append(strPrefix).append(i).append('>');
                }
                continue;
            }
            sb.append('<').append(entry.getKey()).append('>').append(escape(typed(obj)))
                    .append("</").append(entry.getKey()).append('>');
        }
    }

    private static String typed(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj ? "BOL|T" : "BOL|F";
        }
        if (obj instanceof Integer) {
            return "S32,-2147483648,2147483647|" + obj;
        }
        if (obj instanceof Long) {
            return "S64,-9223372036854775808,9223372036854775807|" + obj;
        }
        if (obj instanceof Number) {
            // 小数 (报警位置 DevLatitude / DevLongitude) 以纯数字传送, 地图页直接解析
            return obj.toString();
        }
        String strText = obj == null ? "" : String.valueOf(obj);
        if (strText.matches("[A-Z0-9]{3}(,[^|]*)?\\|.*")) {
            return strText;
        }
        return "STR," + strText.getBytes(StandardCharsets.UTF_8).length + "|" + strText;
    }

    private static String escape(String strText) {
        return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
