package com.activity.defense;

import com.pridania.R;

/**
 * NVR 切换时间设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class MaSettingNvrSwitchTimeActivity extends SettingSysHostActivity {
    public MaSettingNvrSwitchTimeActivity() {
        m_s32TitleId = R.string.setting_switch_time;
        m_s32GetCmd = 7221;
        m_strGetDef = "JSON_CMD_GET_SWITCH_TIME_PARA";
        m_s32SetCmd = 7222;
        m_strSetDef = "JSON_CMD_SET_SWITCH_TIME_PARA";
    }
}
