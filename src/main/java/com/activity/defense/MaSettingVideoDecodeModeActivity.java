/*
 * Reuses the connection-mode list for the stored integer decode mode; a stored value other than 0
 * or 1 checks no row.
 */
package com.activity.defense;

import com.pridania.R;
import com.util.SharedPreferencesUtil;

/**
 * 视频解码方式: 0 software, 1 hardware (VideoSurfaceEx turns hard decoding on for 1).
 */
public class MaSettingVideoDecodeModeActivity extends MaSettingConnectionModeActivity {
    /**
     * Runs after the parent's field initializers, so these values replace its defaults before
     * onCreate reads them.
     */
    public MaSettingVideoDecodeModeActivity() {
        m_s32TitleId = R.string.setting_video_decode_mode;
        m_s32NamesId = R.array.DecodeModeName;
        m_arrayValue = new int[]{0, 1};
    }

    @Override
    protected int getMode() {
        return SharedPreferencesUtil.getDecodeMode(m_strDevId);
    }

    @Override
    protected void saveMode(int s32Mode) {
        SharedPreferencesUtil.saveDecodeMode(m_strDevId, s32Mode);
    }
}
