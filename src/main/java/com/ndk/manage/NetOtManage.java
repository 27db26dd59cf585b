/*
 * The first request opens a private type-1 handle, applying any stored net info before starting
 * it. Every XML tap then goes out with an empty device id. Only one Handler is kept: each request
 * replaces it, so a reply goes to the latest requester. close frees the handle and drops the
 * Handler, so a later request opens a fresh handle.
 */
package com.ndk.manage;

import android.os.Handler;
import android.os.Message;

import com.ndk.api.NetCore;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;

/**
 * 一次性连接: its own link to the server set with setNetInfo (register, server info), apart from
 * NetManage's login link. The XML reply goes to the Handler of the request as 4660.
 */
public class NetOtManage {
    private long m_s64Manage;
    /**
     * volatile because NMCallBack reads it without taking the lock.
     */
    private volatile Handler m_handler;
    private StructNetInfo m_structNetInfo;

    public synchronized void setNetInfo(StructNetInfo structNetInfo) {
        m_structNetInfo = structNetInfo;
        // Before the handle exists the info is only stored; once it exists, the info is pushed at
        // once.
        if (m_s64Manage != 0) {
            byte[] arrayInfo = NetManage.toBytes(structNetInfo);
            NetCore.NMSetNetInfo(m_s64Manage, arrayInfo, arrayInfo.length);
        }
    }

    public synchronized void reqXmlTap(Handler handler, byte[] arrayXml, int s32Tap) {
        m_handler = handler;
        if (m_s64Manage == 0) {
            m_s64Manage = NetCore.NMOpenHandle((byte) 1);
            NetCore.NMSetCallBack(m_s64Manage, this);
            // Without net info, the handle starts with none set.
            if (m_structNetInfo != null) {
                byte[] arrayInfo = NetManage.toBytes(m_structNetInfo);
                NetCore.NMSetNetInfo(m_s64Manage, arrayInfo, arrayInfo.length);
            }
            NetCore.NMStartRun(m_s64Manage);
        }
        NetCore.NMReqXml(m_s64Manage, "", arrayXml, arrayXml.length, s32Tap);
    }

    public synchronized void close() {
        if (m_s64Manage != 0) {
            NetCore.NMStopRun(m_s64Manage);
            NetCore.NMCloseHandle(m_s64Manage);
            m_s64Manage = 0;
        }
        m_handler = null;
    }

    /**
     * Native callback: [32-byte id][XML].
     */
    public void NMCallBack(byte[] arrayData) {
        // Only XML replies are handled; JSON and DB frames are ignored.
        if (arrayData == null || arrayData.length < 34 || arrayData[32] != '<') {
            return;
        }
        StructDocument structDocument = NetManage.readDocument(arrayData);
        // Read once into a local, so a close between the check and the send cannot null it.
        Handler handler = m_handler;
        if (structDocument != null && handler != null) {
            Message message = handler.obtainMessage(4660, structDocument);
            handler.sendMessage(message);
        }
    }
}
