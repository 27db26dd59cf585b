package com.ndk.api;

/**
 * Stand-in for the absent native recorder behind RecordCore (JNI): plain, it takes the PCM and
 * YUV chunks and records nothing.
 */
public class RecordCore {

    public static long RMOpenHandle() {
        return NetCore.VPOpenHandle(0);
    }

    public static void RMSetFileInfo(long handle, String path, int width, int height) {
    }

    public static void RMStartRun(long handle) {
    }

    public static void RMStopRun(long handle) {
    }

    public static void RMCloseHandle(long handle) {
    }

    public static void RMEnqueuePcm(long handle, byte[] data, int len) {
    }

    public static void RMEnqueueYuv(long handle, byte[] data, int len) {
    }
}
