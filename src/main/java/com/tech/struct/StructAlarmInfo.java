/*
 * Holds the text fields of one alarm plus a zone number, set and read only through plain accessors
 * with no checks or conversion.
 */
package com.tech.struct;

import java.io.Serializable;

/**
 * One alarm push, as shown by the alarm dialog. Lists of these travel as Intent extras.
 */
public class StructAlarmInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after this class is recompiled,
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String m_strAlarmDevId;
    private String m_strAlarmDevAlias;
    private String m_strAlarmCodeName;
    /**
     * The time is kept as a ready-made string; nothing here parses or formats it.
     */
    private String m_strAlarmTime;
    // 子设备别名，空则不显示
    private String m_strAlarmSubDevAlias;
    // 防区号，-1表示没有防区
    private int m_s32ZoneNum = -1;

    public String getAlarmDevId() {
        return m_strAlarmDevId;
    }

    public void setAlarmDevId(String strAlarmDevId) {
        m_strAlarmDevId = strAlarmDevId;
    }

    public String getAlarmDevAlias() {
        return m_strAlarmDevAlias;
    }

    public void setAlarmDevAlias(String strAlarmDevAlias) {
        m_strAlarmDevAlias = strAlarmDevAlias;
    }

    public String getAlarmCodeName() {
        return m_strAlarmCodeName;
    }

    public void setAlarmCodeName(String strAlarmCodeName) {
        m_strAlarmCodeName = strAlarmCodeName;
    }

    public String getAlarmTime() {
        return m_strAlarmTime;
    }

    public void setAlarmTime(String strAlarmTime) {
        m_strAlarmTime = strAlarmTime;
    }

    public String getAlarmSubDevAlias() {
        return m_strAlarmSubDevAlias;
    }

    public void setAlarmSubDevAlias(String strAlarmSubDevAlias) {
        m_strAlarmSubDevAlias = strAlarmSubDevAlias;
    }

    /**
     * Returns -1 unless setZoneNum was called.
     */
    public int getZoneNum() {
        return m_s32ZoneNum;
    }

    public void setZoneNum(int s32ZoneNum) {
        // There is no range check; any int, including -1 for no zone, is stored as given.
        m_s32ZoneNum = s32ZoneNum;
    }
}
