package com.tech.struct;

import java.util.HashMap;

/**
 * One queued XML request for TaskDispatcher: cmd 1 = login (connect first), 2 = request with an
 * element list (resId), 3 = plain request; the document is <Root><second><third>map</third>...
 * and is sent with the tap number tapDef.
 */
public class StructTask {
    // 命令类型
    private int m_s32Cmd;
    // 第二级标签
    private String m_strSecondLabel;
    // 第三级标签
    private String m_strThirdLabel;
    // 第三级下的子标签和值(已编码)
    private HashMap<String, String> m_hmMapLabel;
    // 子标签顺序 R.array.X, 0 = 无
    private int m_s32ResId;
    // 请求号
    private int m_s32TapDef;

    public int getCmd() {
        return m_s32Cmd;
    }

    public void setCmd(int s32Cmd) {
        m_s32Cmd = s32Cmd;
    }

    public String getSecondLabel() {
        return m_strSecondLabel;
    }

    public void setSecondLabel(String strSecondLabel) {
        m_strSecondLabel = strSecondLabel;
    }

    public String getThirdLabel() {
        return m_strThirdLabel;
    }

    public void setThirdLabel(String strThirdLabel) {
        m_strThirdLabel = strThirdLabel;
    }

    public HashMap<String, String> getMapLabel() {
        return m_hmMapLabel;
    }

    public void setMapLabel(HashMap<String, String> hmMapLabel) {
        m_hmMapLabel = hmMapLabel;
    }

    public int getResId() {
        return m_s32ResId;
    }

    public void setResId(int s32ResId) {
        m_s32ResId = s32ResId;
    }

    public int getTapDef() {
        return m_s32TapDef;
    }

    public void setTapDef(int s32TapDef) {
        m_s32TapDef = s32TapDef;
    }
}
