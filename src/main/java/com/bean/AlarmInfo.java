/*
 * Plain holder for one device's alarm data. Setters store the id, name, type and an int status,
 * and getters read them back with no checks, so unset strings are null and an unset status is 0.
 */
package com.bean;

/**
 * Alarm state of one device in the device list: id, name, type and status.
 */
public class AlarmInfo {
    private String m_strDevId;
    private String m_strDevName;
    private String m_strDevType;
    private int m_s32Status;

    public String getDevId() {
        return m_strDevId;
    }

    public void setDevId(String strDevId) {
        m_strDevId = strDevId;
    }

    public String getDevName() {
        return m_strDevName;
    }

    public void setDevName(String strDevName) {
        m_strDevName = strDevName;
    }

    public String getDevType() {
        return m_strDevType;
    }

    public void setDevType(String strDevType) {
        m_strDevType = strDevType;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int s32Status) {
        m_s32Status = s32Status;
    }
}
