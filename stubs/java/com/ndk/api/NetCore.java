/*
 * Each request on an NM handle becomes a frame queued on that handle's Link. The Link's own daemon
 * thread connects lazily, to the handle's address or else to the last address any NM handle set,
 * and writes the frame. It also starts one reader thread per socket, which rebuilds each reply and
 * passes it by reflection to the named callback method. Handles of every family come from one
 * shared counter, which PushCore and RecordCore also draw on through VPOpenHandle, so no two
 * handles collide. Within NetCore only NM handles get a Link; video handles keep their play, audio
 * and record state in three shared sets, which VEStopPlayReal clears together. When a Link fails
 * to connect, it drops its queued frames, waits a second and tries again only once another frame
 * or a login is pending.
 */
package com.ndk.api;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the absent native library behind NetCore (JNI). NM* handles carry the requests
 * over TCP to the address set with NMSetNetInfo (StructNetInfo bytes) and hand each reply to the
 * callback object's NMCallBack(byte[]) as [32-byte id][payload] (device JSON behind a 0xAA55
 * header with command 0xA10A / 0xA20A), the layout VideoSurfaceEx reads.
 * Wire frame, both ways, big-endian: int length of the rest, int kind, int cmd, 32-byte id, payload.
 * VE*, VP*, VS*, AL*, DL* stand for the video engine, audio and download: plain, nothing is
 * rendered, played, recorded or downloaded. A video handle only keeps its play / audio / record
 * state, and a snapshot or a recording leaves an empty placeholder file "<yyyyMMddHHmmss>.jpg" /
 * ".264" in the folder the app gives, so the app's own code goes on.
 */
public class NetCore {
    // 帧类型
    public static final int KIND_XML = 1;
    public static final int KIND_SERVER_JSON = 2;
    public static final int KIND_DEVICE_JSON = 3;
    public static final int KIND_PUSH_LOGIN = 4;
    public static final int KIND_PUSH = 5;

    private static final AtomicLong s_s64Handle = new AtomicLong(1);
    private static final Map<Long, Link> s_mapLink = new ConcurrentHashMap<>();
    // 视频句柄的状态: 播放 / 音频 / 录像中
    private static final Set<Long> s_setPlay = ConcurrentHashMap.newKeySet();
    private static final Set<Long> s_setAudio = ConcurrentHashMap.newKeySet();
    private static final Set<Long> s_setRecord = ConcurrentHashMap.newKeySet();
    // 最近设置的地址, 未设置地址的句柄(如视频的)用它
    private static volatile String s_strHost;
    private static volatile int s_s32Port;

    public static void NCSdkInit() {
    }

    public static long NMOpenHandle(byte type) {
        long s64Handle = s_s64Handle.getAndIncrement();
        s_mapLink.put(s64Handle, new Link("NMCallBack", true));
        return s64Handle;
    }

    public static void NMSetCallBack(long handle, Object callBack) {
        Link link = s_mapLink.get(handle);
        if (link != null) {
            link.m_objCallBack = callBack;
        }
    }

    public static void NMSetNetInfo(long handle, byte[] data, int len) {
        Link link = s_mapLink.get(handle);
        if (link != null) {
            link.setNetInfo(data);
            s_strHost = link.m_strHost;
            s_s32Port = link.m_s32Port;
        }
    }

    /**
     * The loopback link stays plain.
     */
    public static void NMSetEncrypt(long handle, boolean bIsEncrypt) {
    }

    /**
     * P2P devices for the video engine, which is plain here.
     */
    public static void NMAddDevice(long handle, String strP2pId, String strPsw) {
    }

    public static void NMStartRun(long handle) {
        Link link = s_mapLink.get(handle);
        if (link != null) {
            link.start();
        }
    }

    public static void NMStopRun(long handle) {
        Link link = s_mapLink.get(handle);
        if (link != null) {
            link.stop();
        }
    }

    public static void NMCloseHandle(long handle) {
        Link link = s_mapLink.remove(handle);
        if (link != null) {
            link.stop();
        }
    }

    public static void NMReqServerJson(long handle, byte[] buf, int len, int cmd) {
        send(handle, KIND_SERVER_JSON, cmd, "", buf, len);
    }

    public static void NMReqXml(long handle, String strId, byte[] buf, int len, int tap) {
        send(handle, KIND_XML, tap, strId, buf, len);
    }

    /**
     * cmd 0xA10A or 0xA20A: the reply comes back under the same command.
     */
    public static void NMReqDeviceJson(long handle, String strId, byte[] buf, int len, int cmd) {
        send(handle, KIND_DEVICE_JSON, cmd, strId, buf, len);
    }

    private static void send(long handle, int kind, int cmd, String strId, byte[] buf, int len) {
        Link link = s_mapLink.get(handle);
        if (link != null) {
            link.send(Link.frame(kind, cmd, strId, buf, len));
        }
    }

    // ---- video engine, audio, download: plain ----
    public static long VEOpenHandle() {
        return s_s64Handle.getAndIncrement();
    }

    public static void VECloseHandle(long handle) {
        VEStopPlayReal(handle);
    }

    public static void VESetNsx(long handle, boolean b) {
    }

    public static void VESetHardDecode(long handle, boolean b) {
    }

    public static void VESetSurfaceNormal(long handle, boolean b) {
    }

    public static void VESetCallBack(long handle, Object callBack) {
    }

    public static void VEOnNdkDrawFrame(long handle) {
    }

    public static void VEOnNdkSurfaceChanged(long handle, int width, int height) {
    }

    public static void VEOnNdkSurfaceCreated(long handle) {
    }

    public static void VESetNetInfo(long handle, byte[] data, int len) {
    }

    public static void VESetNetManage(long handle, long netManage) {
    }

    public static void VESetNetManageAll(long handle, long netManageAll) {
    }

    public static boolean VEIsPlay(long handle) {
        return s_setPlay.contains(handle);
    }

    public static boolean VEIsAudio(long handle) {
        return s_setAudio.contains(handle);
    }

    public static boolean VEIsRecord(long handle) {
        return s_setRecord.contains(handle);
    }

    public static boolean VEIsP2p(long handle) {
        return false;
    }

    public static void VEStartPlayReal(long handle) {
        s_setPlay.add(handle);
    }

    public static void VEStartPlayRealMain(long handle) {
        s_setPlay.add(handle);
    }

    /**
     * Stopping also ends the audio and the recording of the handle.
     */
    public static void VEStopPlayReal(long handle) {
        s_setPlay.remove(handle);
        s_setAudio.remove(handle);
        s_setRecord.remove(handle);
    }

    public static void VEStartAudio(long handle) {
        s_setAudio.add(handle);
    }

    public static void VEStopAudio(long handle) {
        s_setAudio.remove(handle);
    }

    /**
     * While playing: an empty placeholder picture in the folder, 0 (success); else -1.
     */
    public static int VEShotScreenJpeg(long handle, String path) {
        return s_setPlay.contains(handle) && placeholder(path, ".jpg") ? 0 : -1;
    }

    public static void VEStartRecordVideo(long handle, String path) {
        if (s_setPlay.contains(handle) && placeholder(path, ".264")) {
            s_setRecord.add(handle);
        }
    }

    public static void VEStopRecordVideo(long handle) {
        s_setRecord.remove(handle);
    }

    /**
     * An empty file named by the current time in the folder.
     */
    private static boolean placeholder(String strDir, String strExt) {
        try {
            String strName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + strExt;
            File file = new File(strDir, strName);
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void VEReqXmlStartPlayback(long handle, byte[] data, int len) {
        s_setPlay.add(handle);
    }

    public static void VEReqXmlStopPlayback(long handle, byte[] data, int len) {
        VEStopPlayReal(handle);
    }

    public static void VEReqXmlPausePlayback(long handle) {
    }

    public static void VEStartPlayLocalFile(long handle, String path) {
        s_setPlay.add(handle);
    }

    public static void VEStopPlayLocalFile(long handle) {
        VEStopPlayReal(handle);
    }

    public static void VESetPtz(long handle, int cmd) {
    }

    public static void VESetPtzEx(long handle, int cmd1, int cmd2) {
    }

    public static void VEZoom(long handle, float v) {
    }

    public static void VEMove(long handle, float x, float y) {
    }

    public static void VESetVideoType(long handle, int type) {
    }

    public static long VPOpenHandle(int type) {
        return s_s64Handle.getAndIncrement();
    }

    public static void VSChangeVideoToMp4(long handle, String src, String dst) {
    }

    public static long ALOpenHandle() {
        return s_s64Handle.getAndIncrement();
    }

    public static void ALSetCallBack(long handle, Object callBack) {
    }

    public static void ALSetDataType(long handle, int type) {
    }

    public static void ALCloseHandle(long handle) {
    }

    public static void ALStartRecord(long handle) {
    }

    public static void ALStartPlay(long handle) {
    }

    public static void ALStopPlay(long handle) {
    }

    public static void ALDoPlay(long handle, byte[] data, int len) {
    }

    public static long DLOpenHandle(int type) {
        return s_s64Handle.getAndIncrement();
    }

    public static void DLSetCallBack(long handle, Object callBack) {
    }

    public static void DLSetNetInfo(long handle, byte[] data, int len) {
    }

    public static void DLSetPlaybackNode(long handle, byte[] data, int len) {
    }

    public static void DLStart(long handle, String dir) {
    }

    /**
     * One TCP link: a thread connects, writes the queued frames and starts a reader that hands
     * every reply frame to the callback method. A dropped link is opened again on the next frame
     * (and at once for push, which sends its login first).
     */
    static class Link implements Runnable {
        final String m_strMethod;
        final boolean m_bIsPrefix;
        volatile Object m_objCallBack;
        volatile String m_strHost;
        volatile int m_s32Port;
        // 每次连上先发的登录帧(推送)
        volatile byte[] m_arrayLogin;
        private final LinkedBlockingQueue<byte[]> m_queue = new LinkedBlockingQueue<>();
        private volatile boolean m_bIsRun;
        private volatile Socket m_socket;
        private Thread m_thread;

        Link(String strMethod, boolean bIsPrefix) {
            m_strMethod = strMethod;
            m_bIsPrefix = bIsPrefix;
        }

        static byte[] frame(int kind, int cmd, String strId, byte[] buf, int len) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                byte[] arrayId = new byte[32];
                byte[] arraySrc = (strId == null ? "" : strId).getBytes(StandardCharsets.UTF_8);
                System.arraycopy(arraySrc, 0, arrayId, 0, Math.min(31, arraySrc.length));
                int s32Len = buf == null ? 0 : len;
                dos.writeInt(8 + 32 + s32Len);
                dos.writeInt(kind);
                dos.writeInt(cmd);
                dos.write(arrayId);
                if (s32Len > 0) {
                    dos.write(buf, 0, s32Len);
                }
                return bos.toByteArray();
            } catch (IOException e) {
                return new byte[0];
            }
        }

        /**
         * StructNetInfo bytes: name(64), domain(128), port (int, little-endian), ...
         */
        void setNetInfo(byte[] data) {
            if (data == null || data.length < 196) {
                return;
            }
            int s32End = 64;
            while (s32End < 192 && data[s32End] != 0) {
                s32End++;
            }
            String strHost = new String(data, 64, s32End - 64, StandardCharsets.ISO_8859_1).trim();
            int s32Port = (data[192] & 0xFF) | (data[193] & 0xFF) << 8 | (data[194] & 0xFF) << 16 | (data[195] & 0xFF) << 24;
            if (!strHost.equals(m_strHost) || s32Port != m_s32Port) {
                // 地址变了: 下一帧连新地址
                closeSocket();
            }
            m_strHost = strHost;
            m_s32Port = s32Port;
        }

        synchronized void start() {
            if (m_thread == null) {
                m_bIsRun = true;
                m_thread = new Thread(this, m_strMethod);
                m_thread.setDaemon(true);
                m_thread.start();
            }
        }

        synchronized void stop() {
            m_bIsRun = false;
            m_queue.clear();
            closeSocket();
            if (m_thread != null) {
                m_thread.interrupt();
                m_thread = null;
            }
        }

        void send(byte[] arrayFrame) {
            if (m_thread == null) {
                start();
            }
            m_queue.offer(arrayFrame);
        }

        private void closeSocket() {
            Socket socket = m_socket;
            m_socket = null;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }

        @Override
        public void run() {
            while (m_bIsRun) {
                try {
                    byte[] arrayFrame = m_queue.poll(500, TimeUnit.MILLISECONDS);
                    if (m_socket == null && (arrayFrame != null || m_arrayLogin != null)) {
                        if (!connect()) {
                            // 连不上: 丢弃排队的请求, 由应用的超时处理
                            m_queue.clear();
                            Thread.sleep(1000);
                            continue;
                        }
                    }
                    if (arrayFrame != null && m_socket != null) {
                        write(arrayFrame);
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (IOException e) {
                    closeSocket();
                }
            }
        }

        private boolean connect() throws IOException {
            String strHost = m_strHost != null ? m_strHost : s_strHost;
            int s32Port = m_strHost != null ? m_s32Port : s_s32Port;
            if (strHost == null || strHost.isEmpty()) {
                return false;
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(strHost, s32Port), 3000);
            } catch (IOException e) {
                socket.close();
                return false;
            }
            m_socket = socket;
            Thread reader = new Thread(() -> read(socket), m_strMethod + "-read");
            reader.setDaemon(true);
            reader.start();
            if (m_arrayLogin != null) {
                write(m_arrayLogin);
            }
            return true;
        }

        private void write(byte[] arrayFrame) throws IOException {
            Socket socket = m_socket;
            if (socket != null) {
                socket.getOutputStream().write(arrayFrame);
                socket.getOutputStream().flush();
            }
        }

        private void read(Socket socket) {
            try {
                DataInputStream dis = new DataInputStream(socket.getInputStream());
                while (true) {
                    int s32Len = dis.readInt();
                    int kind = dis.readInt();
                    int cmd = dis.readInt();
                    byte[] arrayId = new byte[32];
                    dis.readFully(arrayId);
                    byte[] arrayData = new byte[s32Len - 40];
                    dis.readFully(arrayData);
                    deliver(kind, cmd, arrayId, arrayData);
                }
            } catch (IOException e) {
                if (m_socket == socket) {
                    closeSocket();
                }
            }
        }

        private void deliver(int kind, int cmd, byte[] arrayId, byte[] arrayData) {
            byte[] arrayOut = arrayData;
            if (m_bIsPrefix) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(arrayId, 0, 32);
                if (kind == KIND_DEVICE_JSON) {
                    // StructHeader: head, length, type, channel, command (little-endian)
                    int s32Len = arrayData.length;
                    bos.write(new byte[]{0x55, (byte) 0xAA, (byte) s32Len, (byte) (s32Len >> 8), 0, 0,
                            (byte) cmd, (byte) (cmd >> 8)}, 0, 8);
                }
                bos.write(arrayData, 0, arrayData.length);
                arrayOut = bos.toByteArray();
            }
            Object objCallBack = m_objCallBack;
            if (!m_bIsRun || objCallBack == null || arrayOut.length == 0) {
                return;
            }
            try {
                Method method = objCallBack.getClass().getMethod(m_strMethod, byte[].class);
                method.invoke(objCallBack, (Object) arrayOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
