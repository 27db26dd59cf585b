package com.activity.defense;

import com.pridania.R;

/**
 * 灵敏度设置 of an NB sensor. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class SettingSenJsonActivity extends SettingSysHostActivity {
    public SettingSenJsonActivity() {
        m_s32TitleId = R.string.setting_sen;
        m_s32GetCmd = 7207;
        m_strGetDef = "JSON_CMD_GET_SENSITIVITY_PARA";
        m_s32SetCmd = 7208;
        m_strSetDef = "JSON_CMD_SET_SENSITIVITY_PARA";
    }
}
