package com.bean;

import java.io.Serializable;

/**
 * One area of an Android host / NVR: name, number, status and type. Lists of these travel as
 * Intent extras.
 */
public class AndroidHostAreaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String m_strName;
    private int m_s32Num;
    private int m_s32Status;
    private int m_s32Type;

    public String getName() {
        return m_strName;
    }

    public void setName(String strName) {
        m_strName = strName;
    }

    public int getNum() {
        return m_s32Num;
    }

    public void setNum(int s32Num) {
        m_s32Num = s32Num;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int s32Status) {
        m_s32Status = s32Status;
    }

    public int getType() {
        return m_s32Type;
    }

    public void setType(int s32Type) {
        m_s32Type = s32Type;
    }
}
