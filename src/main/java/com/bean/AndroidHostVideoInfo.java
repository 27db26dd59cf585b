package com.bean;

import java.io.Serializable;

/**
 * One video channel of an Android host and the camera bound to it (ip, path, user, password,
 * url). Handed to the channel editor as an Intent extra.
 */
public class AndroidHostVideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int m_s32Ch;
    private String m_strName;
    private String m_strIp;
    private String m_strPath;
    private String m_strUser;
    private String m_strPwd;
    private String m_strUrl;

    public int getCh() {
        return m_s32Ch;
    }

    public void setCh(int s32Ch) {
        m_s32Ch = s32Ch;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String strName) {
        m_strName = strName;
    }

    public String getIp() {
        return m_strIp;
    }

    public void setIp(String strIp) {
        m_strIp = strIp;
    }

    public void setPath(String strPath) {
        m_strPath = strPath;
    }

    public void setUser(String strUser) {
        m_strUser = strUser;
    }

    public void setPwd(String strPwd) {
        m_strPwd = strPwd;
    }

    public void setUrl(String strUrl) {
        m_strUrl = strUrl;
    }
}
