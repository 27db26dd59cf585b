package com.tech.struct;

/**
 * Name, id and time of one entry of the user and online/offline lists.
 */
public class StructNameId {
    private String m_strName;
    private String m_strId;
    private String m_strTime;

    public String getName() {
        return m_strName;
    }

    public String getId() {
        return m_strId;
    }

    public String getTime() {
        return m_strTime;
    }
}
