package com.activity.defense;

import com.pridania.R;

/**
 * NVR 报警系统设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class MaSettingNvrAlarmInfoActivity extends SettingSysHostActivity {
    public MaSettingNvrAlarmInfoActivity() {
        m_s32TitleId = R.string.alarm_system;
        m_s32GetCmd = 7217;
        m_strGetDef = "JSON_CMD_GET_NVR_ALARM_PARA";
        m_s32SetCmd = 7218;
        m_strSetDef = "JSON_CMD_SET_NVR_ALARM_PARA";
    }
}
