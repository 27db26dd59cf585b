package com.pay.bean;

import java.io.Serializable;

/**
 * One SIM card of the card list: owner, ICCID, MSISDN, IMSI, operator and its activate, delivery
 * and expire times (local time strings).
 */
public class CardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String m_strUserId;
    private String m_strIccid;
    private String m_strMsisdn;
    private String m_strImsi;
    private String m_strOperatorTab;
    private String m_strActivateTime;
    private String m_strDeliveryTime;
    private String m_strExpireTime;

    public String getUserId() {
        return m_strUserId;
    }

    public void setUserId(String strUserId) {
        m_strUserId = strUserId;
    }

    public String getIccid() {
        return m_strIccid;
    }

    public void setIccid(String strIccid) {
        m_strIccid = strIccid;
    }

    public String getMsisdn() {
        return m_strMsisdn;
    }

    public void setMsisdn(String strMsisdn) {
        m_strMsisdn = strMsisdn;
    }

    public String getImsi() {
        return m_strImsi;
    }

    public String getOperatorTab() {
        return m_strOperatorTab;
    }

    public void setOperatorTab(String strOperatorTab) {
        m_strOperatorTab = strOperatorTab;
    }

    public String getActivateTime() {
        return m_strActivateTime;
    }

    public void setActivateTime(String strActivateTime) {
        m_strActivateTime = strActivateTime;
    }

    public String getDeliveryTime() {
        return m_strDeliveryTime;
    }

    public void setDeliveryTime(String strDeliveryTime) {
        m_strDeliveryTime = strDeliveryTime;
    }

    public String getExpireTime() {
        return m_strExpireTime;
    }

    public void setExpireTime(String strExpireTime) {
        m_strExpireTime = strExpireTime;
    }
}
