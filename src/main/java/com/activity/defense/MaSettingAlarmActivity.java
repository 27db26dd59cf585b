package com.activity.defense;

import com.pridania.R;

/**
 * 报警设置 of a JSON DVR. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class MaSettingAlarmActivity extends SettingSysHostActivity {
    public MaSettingAlarmActivity() {
        m_s32TitleId = R.string.setting_alarm;
        m_s32GetCmd = 7203;
        m_strGetDef = "JSON_CMD_GET_ALARM_PARA";
        m_s32SetCmd = 7204;
        m_strSetDef = "JSON_CMD_SET_ALARM_PARA";
    }
}
