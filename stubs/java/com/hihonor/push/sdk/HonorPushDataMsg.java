package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK's data message: its payload text.
 */
public class HonorPushDataMsg {
    private final String m_strData;

    public HonorPushDataMsg(String strData) {
        m_strData = strData;
    }

    public String getData() {
        return m_strData;
    }
}
