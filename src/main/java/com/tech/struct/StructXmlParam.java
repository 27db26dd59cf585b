package com.tech.struct;

/**
 * One row of a device parameter list (AdapterXmlParam). The value is kept in the typed form
 * "TYPE[,args]|value" (see XmlDevice). Row types: 1 = edited value, 2 = switch (BOL),
 * 3 = selector (TYP), 23 = found onvif device, 24 = disk; 0 = plain row without a value.
 */
public class StructXmlParam {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_SELECT = 3;

    // 显式设置的类型，-1表示跟随xmlVal的类型
    private int m_s32Type = -1;
    private String m_strXmlVal = "";
    private String m_strOptionName = "";
    private String m_strLabel;
    private String m_strTitle;
    private String m_strContent;
    private String m_strContent2;
    private String[] m_arraySelectorNames;
    // 显式设置的选择位置，TYP值优先
    private int m_s32SelPosition;
    private boolean m_bIsEdit = true;
    private boolean m_bIsVisible = true;

    /**
     * The type given by setType, else the one its value implies: "TYP,..|n" is a selector,
     * "BOL|T" a switch, any other typed value an edited value, and a value without '|' none.
     */
    public int getType() {
        if (m_s32Type >= 0) {
            return m_s32Type;
        }
        if (m_strXmlVal == null || m_strXmlVal.indexOf('|') < 0) {
            return TYPE_NONE;
        }
        String strKind = m_strXmlVal.split("[,|]", 2)[0];
        if ("TYP".equals(strKind)) {
            return TYPE_SELECT;
        } else if ("BOL".equals(strKind)) {
            return TYPE_SWITCH;
        }
        return TYPE_EDIT;
    }

    public void setType(int s32Type) {
        m_s32Type = s32Type;
    }

    public String getXmlVal() {
        return m_strXmlVal;
    }

    public void setXmlVal(String strXmlVal) {
        m_strXmlVal = strXmlVal;
    }

    public String getOptionName() {
        return m_strOptionName;
    }

    public void setOptionName(String strOptionName) {
        m_strOptionName = strOptionName;
    }

    public void setLabel(String strLabel) {
        m_strLabel = strLabel;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTitle(String strTitle) {
        m_strTitle = strTitle;
    }

    public String getContent() {
        return m_strContent;
    }

    public void setContent(String strContent) {
        m_strContent = strContent;
    }

    public String getContent2() {
        return m_strContent2;
    }

    public void setContent2(String strContent2) {
        m_strContent2 = strContent2;
    }

    public String[] getSelectorNames() {
        return m_arraySelectorNames;
    }

    public void setSelectorNames(String[] arraySelectorNames) {
        m_arraySelectorNames = arraySelectorNames;
    }

    /**
     * The index of a "TYP,..|n" value, so the picker opens at the current choice; for other
     * values the position given by setSelPosition.
     */
    public int getSelPosition() {
        if (m_strXmlVal != null && m_strXmlVal.startsWith("TYP")) {
            try {
                return Integer.parseInt(m_strXmlVal.substring(m_strXmlVal.indexOf('|') + 1).trim());
            } catch (NumberFormatException e) {
                return m_s32SelPosition;
            }
        }
        return m_s32SelPosition;
    }

    public void setSelPosition(int s32SelPosition) {
        m_s32SelPosition = s32SelPosition;
    }

    public boolean isEdit() {
        return m_bIsEdit;
    }

    public void setEdit(boolean bIsEdit) {
        m_bIsEdit = bIsEdit;
    }

    public boolean isVisible() {
        return m_bIsVisible;
    }

    public void setVisible(boolean bIsVisible) {
        m_bIsVisible = bIsVisible;
    }
}
