package com.activity.defense;

import com.pridania.R;

/**
 * NVR 键盘设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class MaSettingNvrKeyboardActivity extends SettingSysHostActivity {
    public MaSettingNvrKeyboardActivity() {
        m_s32TitleId = R.string.setting_keyboard;
        m_s32GetCmd = 7219;
        m_strGetDef = "JSON_CMD_GET_KEYBOARD_PARA";
        m_s32SetCmd = 7220;
        m_strSetDef = "JSON_CMD_SET_KEYBOARD_PARA";
    }
}
