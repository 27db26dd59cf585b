package com.bean;

/**
 * One time slot: start and end as "HH:mm" and whether it is enabled.
 */
public class ShiftInfo {
    private String m_strStartTime;
    private String m_strEndTime;
    private boolean m_bIsEn;

    public String getStartTime() {
        return m_strStartTime;
    }

    public void setStartTime(String strStartTime) {
        m_strStartTime = strStartTime;
    }

    public String getEndTime() {
        return m_strEndTime;
    }

    public void setEndTime(String strEndTime) {
        m_strEndTime = strEndTime;
    }

    public boolean isEn() {
        return m_bIsEn;
    }

    public void setEn(boolean bIsEn) {
        m_bIsEn = bIsEn;
    }
}
