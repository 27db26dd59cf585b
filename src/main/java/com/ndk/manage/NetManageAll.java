package com.ndk.manage;

import com.ndk.api.NetCore;
import com.tech.struct.StructNetInfo;

/**
 * P2P 网络管理: the native handle the video engine reaches the cameras through by P2P, with the
 * P2P server of the login (NetProcess.initP2P) and the cameras added by the video screens.
 */
public class NetManageAll {
    private static NetManageAll s_netManageAll;
    private long m_s64ManageAll;

    public static synchronized NetManageAll getSingleton() {
        if (s_netManageAll == null) {
            s_netManageAll = new NetManageAll();
        }
        return s_netManageAll;
    }

    public synchronized long getManageAll() {
        if (m_s64ManageAll == 0) {
            m_s64ManageAll = NetCore.NMOpenHandle((byte) 2);
        }
        return m_s64ManageAll;
    }

    public synchronized void addDevice(String strP2pId, String strP2pUserPwd) {
        NetCore.NMAddDevice(getManageAll(), strP2pId, strP2pUserPwd);
    }

    /**
     * The P2P server: address and flag of the P2p reply.
     */
    synchronized void setP2pInfo(String strAddress, int s32Flag) {
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(strAddress);
        structNetInfo.setFlag((char) s32Flag);
        byte[] arrayInfo = NetManage.toBytes(structNetInfo);
        NetCore.NMSetNetInfo(getManageAll(), arrayInfo, arrayInfo.length);
    }
}
