package com.tech.struct;

import java.util.HashMap;

/**
 * A smart device offered for adding: its parameter map and whether it was added already.
 */
public class StructAddDevice {
    private HashMap<String, String> m_mapData = new HashMap<String, String>();
    private boolean m_bIsAdd;

    public HashMap<String, String> getMapData() {
        return m_mapData;
    }

    public boolean isAdd() {
        return m_bIsAdd;
    }
}
