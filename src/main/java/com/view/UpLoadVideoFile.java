/*
 * Sends one alarm video file to a host and port read from a serialized StructNetInfo, on a new
 * thread for each start() call. Both structs must be set before start(). upLoad reads the server
 * address from the network bytes, connects, writes the transfer header and the file length, then
 * streams the file through an 8192-byte buffer, reporting each change of whole percent to the
 * listener. Listener callbacks run on the upload thread, not the UI thread.
 */
package com.view;

import com.tech.io.ReverseDataOutput;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTransAlarmVideo;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 上传报警录像到上传服务器 (地址来自一键报警的应答), 在后台线程中进行并回调进度.
 * 发送顺序: StructTransAlarmVideo, 文件长度 (小端 int), 文件内容
 */
public class UpLoadVideoFile {

    // StructNetInfo 序列化后 domain 与 port 的位置与长度
    private static final int NET_DOMAIN_OFFSET = 64, NET_DOMAIN_SIZE = 128, NET_PORT_OFFSET = 192;

    private StructNetInfo m_stNetInfo;
    private StructTransAlarmVideo m_stTransAlarmVideo;
    private OnUpLoadListener m_onUpLoadListener;

    public void setNetInfo(StructNetInfo stNetInfo) {
        m_stNetInfo = stNetInfo;
    }

    public void SetTransAlarmVideo(StructTransAlarmVideo stTransAlarmVideo) {
        m_stTransAlarmVideo = stTransAlarmVideo;
    }

    public void setOnUpLoadListener(OnUpLoadListener listener) {
        m_onUpLoadListener = listener;
    }

    /**
     * 在新线程中上传文件 strPath; 连接或发送失败时不再回调
     */
    public void start(final String strPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upLoad(new File(strPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void upLoad(File file) throws IOException {
        byte[] arrayNet = m_stNetInfo.getByteArrayOutputStream().toByteArray();
        // The host is the 128 bytes from offset 64 read one byte per char, cut at the first NUL,
        // or trimmed when there is none.
        String strHost = new String(arrayNet, NET_DOMAIN_OFFSET, NET_DOMAIN_SIZE, StandardCharsets.ISO_8859_1);
        strHost = strHost.indexOf('\0') >= 0 ? strHost.substring(0, strHost.indexOf('\0')) : strHost.trim();
        // The port is the four bytes from offset 192 with the first as the lowest; e.g. 0x50,
        // 0x1F, 0, 0 gives 0x1F50 = 8016.
        int s32Port = (arrayNet[NET_PORT_OFFSET] & 0xFF) | (arrayNet[NET_PORT_OFFSET + 1] & 0xFF) << 8
                | (arrayNet[NET_PORT_OFFSET + 2] & 0xFF) << 16 | (arrayNet[NET_PORT_OFFSET + 3] & 0xFF) << 24;
        long s64Total = file.length();
        // Try-with-resources closes the socket and the file on success and on any IOException;
        // connect waits at most 10 seconds.
        try (Socket socket = new Socket(); InputStream inputStream = new FileInputStream(file)) {
            socket.connect(new InetSocketAddress(strHost, s32Port), 10000);
            OutputStream outputStream = socket.getOutputStream();
            if (m_onUpLoadListener != null) {
                // startUpLoad fires only after the connection succeeds.
                m_onUpLoadListener.startUpLoad();
            }
            outputStream.write(m_stTransAlarmVideo.getByteArrayOutputStream().toByteArray());
            DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(outputStream));
            dataOutput.writeInt((int) s64Total);
            byte[] arrayBuf = new byte[8192];
            long s64Sent = 0;
            int s32Read;
            int s32LastPercent = -1;
            while ((s32Read = inputStream.read(arrayBuf)) > 0) {
                outputStream.write(arrayBuf, 0, s32Read);
                s64Sent += s32Read;
                // Percent is floored; e.g. 8192 of 20000 bytes gives 40. Math.max avoids dividing
                // by zero, though an empty file sends no chunk and so gets no progress callback,
                // only endUpLoad.
                int s32Percent = (int) (s64Sent * 100 / Math.max(1, s64Total));
                if (s32Percent != s32LastPercent && m_onUpLoadListener != null) {
                    m_onUpLoadListener.processUpLoad(s32Percent);
                }
                s32LastPercent = s32Percent;
            }
            outputStream.flush();
            if (m_onUpLoadListener != null) {
                m_onUpLoadListener.endUpLoad();
            }
        }
    }

    /**
     * 上传进度
     */
    public interface OnUpLoadListener {
        void startUpLoad();

        // 已发送的百分比
        void processUpLoad(int s32Progress);

        void endUpLoad();
    }
}
