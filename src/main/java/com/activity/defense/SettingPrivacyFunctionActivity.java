package com.activity.defense;

import com.pridania.R;

/**
 * 隐私功能: the video-block state (7813 read, 7814 write with Status) as DeviceMessageJson sends it.
 */
public class SettingPrivacyFunctionActivity extends SettingSysHostActivity {
    public SettingPrivacyFunctionActivity() {
        m_s32TitleId = R.string.setting_privacy_function;
        m_s32GetCmd = 7813;
        m_strGetDef = "JSON_CMD_GET_VIDEO_BLOCK";
        m_s32SetCmd = 7814;
        m_strSetDef = "JSON_CMD_GET_VIDEO_BLOCK";
    }
}
