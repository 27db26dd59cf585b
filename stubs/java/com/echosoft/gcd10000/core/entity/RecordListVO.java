package com.echosoft.gcd10000.core.entity;

/**
 * Stand-in for the camera P2P SDK's recording entry: start and end time ("yyyyMMdd HH:mm:ss").
 */
public class RecordListVO {
    private final String m_strStartTime;
    private final String m_strEndTime;

    public RecordListVO(String strStartTime, String strEndTime) {
        m_strStartTime = strStartTime;
        m_strEndTime = strEndTime;
    }

    public String getStart_time() {
        return m_strStartTime;
    }

    public String getEnd_time() {
        return m_strEndTime;
    }
}
