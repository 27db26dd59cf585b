package com.bean;

/**
 * A smart device offered for adding: type, id and whether it was added already.
 */
public class NewDevInfo {
    private int m_s32Type;
    private String m_strId;
    private boolean m_bIsAdded;

    public int getType() {
        return m_s32Type;
    }

    public String getId() {
        return m_strId;
    }

    public boolean isAdded() {
        return m_bIsAdded;
    }
}
