package com.echosoft.gcd10000.core.entity;

import java.io.Serializable;

/**
 * Stand-in for the camera P2P SDK's network interface entry of a camera.
 */
public class NetworkVO implements Serializable {
    private final String m_strMac;
    private final String m_strType;
    private final String m_strDhcp;
    private final String m_strIp;
    private final String m_strNetmask;
    private final String m_strGw;
    private final String m_strDns1;
    private final String m_strDns2;

    public NetworkVO(String strMac, String strType, String strDhcp, String strIp, String strNetmask,
                     String strGw, String strDns1, String strDns2) {
        m_strMac = strMac;
        m_strType = strType;
        m_strDhcp = strDhcp;
        m_strIp = strIp;
        m_strNetmask = strNetmask;
        m_strGw = strGw;
        m_strDns1 = strDns1;
        m_strDns2 = strDns2;
    }

    public String getMac() {
        return m_strMac;
    }

    // "wireless" 或 "wired"
    public String getType() {
        return m_strType;
    }

    // "true" 或 "false"
    public String getDhcp() {
        return m_strDhcp;
    }

    public String getIp() {
        return m_strIp;
    }

    public String getNetmask() {
        return m_strNetmask;
    }

    public String getGw() {
        return m_strGw;
    }

    public String getDns1() {
        return m_strDns1;
    }

    public String getDns2() {
        return m_strDns2;
    }
}
