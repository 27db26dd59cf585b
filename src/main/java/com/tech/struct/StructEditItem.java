package com.tech.struct;

/**
 * One row of AdapterSimpleEdit. The type picks the row layout (7 = title row that opens a child
 * screen, 2 = switch, ...); callers build rows from a title and a type only.
 */
public class StructEditItem {
    private String m_strTitle;
    private int m_s32Type;
    private String m_strContent;
    private String m_strTitleSub;
    private String m_strContentSub;
    private String m_strTitleRes;
    private int m_s32IconRes;
    private int m_s32Status;
    private boolean m_bIsEdit;
    private boolean m_bIsEnable;
    private boolean m_bIsSelected;

    public StructEditItem(String strTitle, int s32Type) {
        m_strTitle = strTitle;
        m_s32Type = s32Type;
    }

    public int getType() {
        return m_s32Type;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public String getContent() {
        return m_strContent;
    }

    public String getTitleSub() {
        return m_strTitleSub;
    }

    public String getContentSub() {
        return m_strContentSub;
    }

    public String getTitleRes() {
        return m_strTitleRes;
    }

    public int getIconRes() {
        return m_s32IconRes;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public boolean isEdit() {
        return m_bIsEdit;
    }

    public boolean isEnable() {
        return m_bIsEnable;
    }

    public void setEnable(boolean bIsEnable) {
        m_bIsEnable = bIsEnable;
    }

    public boolean isSelected() {
        return m_bIsSelected;
    }
}
