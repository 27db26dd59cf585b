package com.activity.defense;

import com.pridania.R;

/**
 * 主机面板设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class SettingPanelJsonActivity extends SettingSysHostActivity {
    public SettingPanelJsonActivity() {
        m_s32TitleId = R.string.setting_dev_panel;
        m_s32GetCmd = 7211;
        m_strGetDef = "JSON_CMD_GET_PANEL_PARA";
        m_s32SetCmd = 7212;
        m_strSetDef = "JSON_CMD_SET_PANEL_PARA";
    }
}
