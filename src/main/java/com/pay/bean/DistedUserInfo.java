/*
 * Plain holder for one quota distribution record: the giving user's id, name and counts, the
 * receiving user's id, name and given counts, and the time as text. It only stores values and does
 * no checking or conversion.
 */
package com.pay.bean;

/**
 * One SMS/phone quota distribution: who gave (user, used counts), to whom (other user and the
 * counts given) and when.
 */
public class DistedUserInfo {
    /**
     * Kept as a string; this class enforces no format.
     */
    private String m_strDistTime;
    private String m_strUserId;
    private String m_strUserName;
    /**
     * These counts belong to the giving user; the Dist counts below are the amounts given to the
     * other user.
     */
    private int m_s32SmsNum;
    private int m_s32PhoneNum;
    private String m_strDistUserId;
    private String m_strDistUserName;
    /**
     * Zero until they are set, because Java defaults int fields to 0.
     */
    private int m_s32DistSmsNum;
    private int m_s32DistPhoneNum;

    public String getDistTime() {
        return m_strDistTime;
    }

    public void setDistTime(String strDistTime) {
        m_strDistTime = strDistTime;
    }

    public String getUserId() {
        return m_strUserId;
    }

    public void setUserId(String strUserId) {
        m_strUserId = strUserId;
    }

    public String getUserName() {
        return m_strUserName;
    }

    public void setUserName(String strUserName) {
        m_strUserName = strUserName;
    }

    public int getSmsNum() {
        return m_s32SmsNum;
    }

    public void setSmsNum(int s32SmsNum) {
        m_s32SmsNum = s32SmsNum;
    }

    public int getPhoneNum() {
        return m_s32PhoneNum;
    }

    public void setPhoneNum(int s32PhoneNum) {
        m_s32PhoneNum = s32PhoneNum;
    }

    public String getDistUserId() {
        return m_strDistUserId;
    }

    public void setDistUserId(String strDistUserId) {
        m_strDistUserId = strDistUserId;
    }

    public String getDistUserName() {
        return m_strDistUserName;
    }

    public void setDistUserName(String strDistUserName) {
        m_strDistUserName = strDistUserName;
    }

    public int getDistSmsNum() {
        return m_s32DistSmsNum;
    }

    public void setDistSmsNum(int s32DistSmsNum) {
        m_s32DistSmsNum = s32DistSmsNum;
    }

    public int getDistPhoneNum() {
        return m_s32DistPhoneNum;
    }

    public void setDistPhoneNum(int s32DistPhoneNum) {
        m_s32DistPhoneNum = s32DistPhoneNum;
    }
}
