package com.activity.panel;

import com.activity.defense.SettingSysHostActivity;
import com.pridania.R;

/**
 * 音量设置 of a 4G SOS AI device. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class MaSettingVolumeJsonActivity extends SettingSysHostActivity {
    public MaSettingVolumeJsonActivity() {
        m_s32TitleId = R.string.setting_volume;
        m_s32GetCmd = 7225;
        m_strGetDef = "JSON_CMD_GET_VOLUME_PARA";
        m_s32SetCmd = 7226;
        m_strSetDef = "JSON_CMD_SET_VOLUME_PARA";
    }
}
