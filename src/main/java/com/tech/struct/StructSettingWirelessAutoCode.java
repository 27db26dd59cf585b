package com.tech.struct;

/**
 * One auto-learned wireless code: the code, its position and its device type.
 */
public class StructSettingWirelessAutoCode {
    private String m_strCode;
    private int m_s32Position;
    private int m_s32Type;

    public void setCode(String strCode) {
        m_strCode = strCode;
    }

    public void setPosition(int s32Position) {
        m_s32Position = s32Position;
    }

    public void setType(int s32Type) {
        m_s32Type = s32Type;
    }
}
