package com.activity.defense;

import com.pridania.R;

/**
 * PoE 端口设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class SettingPoeJsonActivity extends SettingSysHostActivity {
    public SettingPoeJsonActivity() {
        m_s32TitleId = R.string.setting_poe;
        m_s32GetCmd = 7215;
        m_strGetDef = "JSON_CMD_GET_POE_PARA";
        m_s32SetCmd = 7216;
        m_strSetDef = "JSON_CMD_SET_POE_PARA";
    }
}
