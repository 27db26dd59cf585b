package com.view;

import com.tech.struct.StructNetInfo;

/**
 * 与设备的语音对讲会话 (替身).
 * 语音的采集、编码与经平台中转的传输属于不在本工程内的原生层, 工程中也没有为它命名的接口;
 * 这里只保存会话状态: 目标 (StructNetInfo), 是否开始, 全双工, 静音
 */
public class TalkBack {

    // 会话类型 (调用方均为 5)
    private final int m_s32Type;
    // 对讲目标: 平台地址、账号与设备ID
    private StructNetInfo m_stNetInfo;
    // 是否已开始
    private boolean m_bIsPlay;
    // 全双工: 双方可同时说话; 半双工时按住说话
    private boolean m_bIsFullDuplex;
    // 静音设备声音 (半双工按住说话时)
    private boolean m_bIsSilent;

    public TalkBack(int s32Type) {
        m_s32Type = s32Type;
    }

    public void setNetInfo(StructNetInfo stNetInfo) {
        m_stNetInfo = stNetInfo;
    }

    public void setFullDuplex(boolean bIsFullDuplex) {
        m_bIsFullDuplex = bIsFullDuplex;
    }

    public void setSilent(boolean bIsSilent) {
        m_bIsSilent = bIsSilent;
    }

    public void play() {
        m_bIsPlay = m_stNetInfo != null;
    }

    public void stop() {
        m_bIsPlay = false;
        m_bIsSilent = false;
    }

    public void destroy() {
        stop();
        m_stNetInfo = null;
    }
}
