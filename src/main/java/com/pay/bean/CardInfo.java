/*
 * Holds one SIM card record as plain strings. Each field carries the JSON key that Gson uses when
 * a server reply is read into these objects. Being Serializable, a list of them can be put into an
 * Intent.
 */
package com.pay.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One SIM card of the card list: owner, ICCID, MSISDN, IMSI, operator and its activate, delivery
 * and expire times (local time strings). Also the row type of the server's card list reply
 * (StructCardInfoRes), so each field carries its JSON key.
 */
public class CardInfo implements Serializable {
    /**
     * A fixed version id, so a serialized card reads back only into a class with the same value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson uses the annotated key, not the Java field name, so renaming a field leaves the JSON
     * key unchanged, while changing a key breaks matching with the server reply.
     */
    @SerializedName("UserId")
    private String m_strUserId;
    @SerializedName("Iccid")
    private String m_strIccid;
    @SerializedName("Msisdn")
    private String m_strMsisdn;
    @SerializedName("Imsi")
    private String m_strImsi;
    @SerializedName("OperatorTab")
    private String m_strOperatorTab;
    @SerializedName("ActivateTime")
    private String m_strActivateTime;
    @SerializedName("DeliveryTime")
    private String m_strDeliveryTime;
    @SerializedName("ExpireTime")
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

    /**
     * A tab value kept as text; this class does not interpret it.
     */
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
