package com.activity.defense;

import com.pridania.R;

/**
 * 视频参数设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class SettingVideoJsonActivity extends SettingSysHostActivity {
    public SettingVideoJsonActivity() {
        m_s32TitleId = R.string.setting_dev_video;
        m_s32GetCmd = 7209;
        m_strGetDef = "JSON_CMD_GET_VIDEO_PARA";
        m_s32SetCmd = 7210;
        m_strSetDef = "JSON_CMD_SET_VIDEO_PARA";
    }
}
