package com.tech.custom;

import java.util.HashMap;

/**
 * 树结构源数据: node id, parent id, name, the row's data map (null for an area) and an optional alias.
 * Devices are leaves with id -1.
 */
public class TreeBean {
    private int m_s32Id;
    private int m_s32ParentId;
    private String m_strName;
    private HashMap<String, Object> m_hmData;
    private String m_strAlias;

    public TreeBean(int s32Id, int s32ParentId, String strName, HashMap<String, Object> hmData) {
        this(s32Id, s32ParentId, strName, hmData, null);
    }

    public TreeBean(int s32Id, int s32ParentId, String strName, HashMap<String, Object> hmData, String strAlias) {
        m_s32Id = s32Id;
        m_s32ParentId = s32ParentId;
        m_strName = strName;
        m_hmData = hmData;
        m_strAlias = strAlias;
    }

    public int getId() {
        return m_s32Id;
    }

    public int getParentId() {
        return m_s32ParentId;
    }

    public String getName() {
        return m_strName;
    }

    public HashMap<String, Object> getMapData() {
        return m_hmData;
    }

    public String getAlias() {
        return m_strAlias;
    }
}
