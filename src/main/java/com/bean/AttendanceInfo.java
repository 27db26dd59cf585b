/*
 * Serializable holder for one attendance record, so it can be put into an Intent as an extra and
 * read back on the receiving screen. Plain getters and setters store and return each value with no
 * checks; unset strings stay null and unset ints stay 0.
 */
package com.bean;

import java.io.Serializable;

/**
 * One attendance record: user, record id, type, work time and the dates it covers. Handed to
 * the editor as an Intent extra.
 */
public class AttendanceInfo implements Serializable {
    /**
     * A fixed version id keeps a serialized record readable while the class stays compatible;
     * without it, the computed id would change with any edit to the class.
     */
    private static final long serialVersionUID = 1L;

    private String m_strAttendanceId;
    private String m_strUserId;
    private String m_strUserName;
    /**
     * The type and the work time are stored as raw ints, with no range check or conversion.
     */
    private int m_s32AttendanceType;
    private int m_s32WorkTime;
    private String m_strDate;
    /**
     * A single date and a start/end pair are kept side by side; which of them a record fills is up
     * to the code that builds it.
     */
    private String m_strDateStart;
    private String m_strDateEnd;
    private String m_strDateTime;

    public String getAttendanceId() {
        return m_strAttendanceId;
    }

    public void setAttendanceId(String strAttendanceId) {
        m_strAttendanceId = strAttendanceId;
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

    public int getAttendanceType() {
        return m_s32AttendanceType;
    }

    public void setAttendanceType(int s32AttendanceType) {
        m_s32AttendanceType = s32AttendanceType;
    }

    public int getWorkTime() {
        return m_s32WorkTime;
    }

    public void setWorkTime(int s32WorkTime) {
        m_s32WorkTime = s32WorkTime;
    }

    public String getDate() {
        return m_strDate;
    }

    public void setDate(String strDate) {
        m_strDate = strDate;
    }

    public String getDateStart() {
        return m_strDateStart;
    }

    public void setDateStart(String strDateStart) {
        m_strDateStart = strDateStart;
    }

    public String getDateEnd() {
        return m_strDateEnd;
    }

    public void setDateEnd(String strDateEnd) {
        m_strDateEnd = strDateEnd;
    }

    public String getDateTime() {
        return m_strDateTime;
    }

    public void setDateTime(String strDateTime) {
        m_strDateTime = strDateTime;
    }
}
