package com.activity.defense;

import com.pridania.R;

/**
 * SIA 接警中心设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class SettingSiaJsonActivity extends SettingSysHostActivity {
    public SettingSiaJsonActivity() {
        m_s32TitleId = R.string.setting_dev_sia;
        m_s32GetCmd = 7213;
        m_strGetDef = "JSON_CMD_GET_SIA_PARA";
        m_s32SetCmd = 7214;
        m_strSetDef = "JSON_CMD_SET_SIA_PARA";
    }
}
