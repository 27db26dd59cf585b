package com.activity.defense;

import com.pridania.R;

/**
 * 其他设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class SettingOthersJsonActivity extends SettingSysHostActivity {
    public SettingOthersJsonActivity() {
        m_s32TitleId = R.string.setting_others;
        m_s32GetCmd = 7223;
        m_strGetDef = "JSON_CMD_GET_OTHER_PARA";
        m_s32SetCmd = 7224;
        m_strSetDef = "JSON_CMD_SET_OTHER_PARA";
    }
}
