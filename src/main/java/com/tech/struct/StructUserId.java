/*
 * Plain data holder with getters and setters and no logic of its own. One object can carry an id
 * and name with area and status, a query item's type, count and icon, or a PIR time slot with its
 * enable flag and start and end time text. Fields that are never set keep Java defaults: null
 * strings, 0 numbers and false.
 */
package com.tech.struct;

/**
 * Generic id/name entry, used for users, devices, query counters and PIR schedule slots.
 */
public class StructUserId {
    private String m_strId;
    private String m_strName;
    /**
     * Area and status start at 0 until set, and nothing here checks their range.
     */
    private int m_s32AreaId;
    private int m_s32Status;
    // 查询项类型、数量和图标
    private String m_strType;
    private int m_s32Num;
    private int m_s32Icon;
    // PIR时段
    private boolean m_bIsEnable;
    /**
     * Start and end times are stored exactly as given; neither their format nor their order is
     * checked here.
     */
    private String m_strStTime;
    private String m_strEdTime;

    public String getId() {
        return m_strId;
    }

    public void setId(String strId) {
        m_strId = strId;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String strName) {
        m_strName = strName;
    }

    public int getAreaId() {
        return m_s32AreaId;
    }

    public void setAreaId(int s32AreaId) {
        m_s32AreaId = s32AreaId;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int s32Status) {
        m_s32Status = s32Status;
    }

    public String getType() {
        return m_strType;
    }

    public void setType(String strType) {
        m_strType = strType;
    }

    public int getNum() {
        return m_s32Num;
    }

    public void setNum(int s32Num) {
        m_s32Num = s32Num;
    }

    public int getIcon() {
        return m_s32Icon;
    }

    public void setIcon(int s32Icon) {
        m_s32Icon = s32Icon;
    }

    public boolean isEnable() {
        return m_bIsEnable;
    }

    public void setEnable(boolean bIsEnable) {
        m_bIsEnable = bIsEnable;
    }

    public String getStTime() {
        return m_strStTime;
    }

    public void setStTime(String strStTime) {
        m_strStTime = strStTime;
    }

    public String getEdTime() {
        return m_strEdTime;
    }

    public void setEdTime(String strEdTime) {
        m_strEdTime = strEdTime;
    }
}
