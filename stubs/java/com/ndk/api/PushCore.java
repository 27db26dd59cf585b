package com.ndk.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the absent native push library behind PushCore (JNI). A TP handle keeps one TCP
 * link to the push address (StructNetInfo bytes from TPSetNetInfo), sends the Login XML from
 * TPSetTapInfo on every (re)connect, and hands every pushed XML or JSON text, with no prefix, to
 * the callback object's TPCallBack(byte[]). Frames as in NetCore.
 */
public class PushCore {
    private static final Map<Long, NetCore.Link> s_mapLink = new ConcurrentHashMap<>();

    public static long TPOpenHandle() {
        long s64Handle = NetCore.VPOpenHandle(0);
        s_mapLink.put(s64Handle, new NetCore.Link("TPCallBack", false));
        return s64Handle;
    }

    public static void TPSetCallBack(long handle, Object callBack) {
        NetCore.Link link = s_mapLink.get(handle);
        if (link != null) {
            link.m_objCallBack = callBack;
        }
    }

    public static void TPSetNetInfo(long handle, byte[] data, int len) {
        NetCore.Link link = s_mapLink.get(handle);
        if (link != null) {
            link.setNetInfo(data);
        }
    }

    public static void TPSetTapInfo(long handle, byte[] data, int len) {
        NetCore.Link link = s_mapLink.get(handle);
        if (link != null) {
            link.m_arrayLogin = NetCore.Link.frame(NetCore.KIND_PUSH_LOGIN, 0, "", data, len);
        }
    }

    public static void TPStartRun(long handle) {
        NetCore.Link link = s_mapLink.get(handle);
        if (link != null && link.m_strHost != null) {
            link.start();
        }
    }

    public static void TPStopRun(long handle) {
        NetCore.Link link = s_mapLink.get(handle);
        if (link != null) {
            link.stop();
        }
    }

    public static void TPCloseHandle(long handle) {
        NetCore.Link link = s_mapLink.remove(handle);
        if (link != null) {
            link.stop();
        }
    }
}
