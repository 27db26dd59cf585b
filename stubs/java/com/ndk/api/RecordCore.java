package com.ndk.api;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the absent native recorder behind RecordCore (JNI): no encoder; the file it is
 * given becomes a placeholder clip: a header (width, height), then each PCM and YUV chunk as it
 * comes, behind its kind ('A' or 'V') and length. PCM is kept only as fast as a microphone gives
 * it (8000 Hz 16-bit mono, as the app opens AudioRecord): the host's AudioRecord answers at once.
 */
public class RecordCore {
    // 句柄 -> 文件路径与尺寸, 录制中的文件
    private static final Map<Long, Object[]> MAP_INFO = new HashMap<>();
    private static final Map<Long, DataOutputStream> MAP_OUT = new HashMap<>();
    // 句柄 -> 开始时间 (ms) 与已写的 PCM 字节数
    private static final Map<Long, long[]> MAP_PCM = new HashMap<>();
    private static final int PCM_BYTES_PER_SECOND = 8000 * 2;

    public static long RMOpenHandle() {
        return NetCore.VPOpenHandle(0);
    }

    public static synchronized void RMSetFileInfo(long handle, String path, int width, int height) {
        MAP_INFO.put(handle, new Object[] {path, width, height});
    }

    public static synchronized void RMStartRun(long handle) {
        Object[] arrayInfo = MAP_INFO.get(handle);
        if (arrayInfo == null || MAP_OUT.containsKey(handle)) {
            return;
        }
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream((String) arrayInfo[0])));
            out.writeInt((Integer) arrayInfo[1]);
            out.writeInt((Integer) arrayInfo[2]);
            MAP_OUT.put(handle, out);
            MAP_PCM.put(handle, new long[] {System.currentTimeMillis(), 0});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void RMStopRun(long handle) {
        DataOutputStream out = MAP_OUT.remove(handle);
        MAP_PCM.remove(handle);
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void RMCloseHandle(long handle) {
        RMStopRun(handle);
        MAP_INFO.remove(handle);
    }

    public static void RMEnqueuePcm(long handle, byte[] data, int len) {
        write(handle, 'A', data, len);
    }

    public static void RMEnqueueYuv(long handle, byte[] data, int len) {
        write(handle, 'V', data, len);
    }

    private static synchronized void write(long handle, char chKind, byte[] data, int len) {
        DataOutputStream out = MAP_OUT.get(handle);
        long[] arrayPcm = MAP_PCM.get(handle);
        if (out == null || chKind == 'A'
                && arrayPcm[1] + len > (System.currentTimeMillis() - arrayPcm[0]) * PCM_BYTES_PER_SECOND / 1000) {
            return;
        }
        if (chKind == 'A') {
            arrayPcm[1] += len;
        }
        try {
            out.writeByte(chKind);
            out.writeInt(len);
            out.write(data, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
