package com.echosoft.gcd10000.core.global;

import com.echosoft.gcd10000.core.ReceiveSettingListener;

/**
 * Stand-in for the camera P2P SDK's result dispatcher: holds the listener that gets the results
 * of DevicesManage. Without one the results are dropped.
 */
public class DevicesOperate {
    private static final DevicesOperate INSTANCE = new DevicesOperate();
    private ReceiveSettingListener m_listener;

    public static DevicesOperate getInstance() {
        return INSTANCE;
    }

    public void setCallBack(ReceiveSettingListener listener) {
        m_listener = listener;
    }

    ReceiveSettingListener getCallBack() {
        return m_listener;
    }
}
