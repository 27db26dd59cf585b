/*
 * Maps the stored boolean adapter flag onto the two-row list: true reads as 1 and checks the
 * second row, tapping that row saves true, and the other row saves false.
 */
package com.activity.defense;

import com.pridania.R;
import com.util.SharedPreferencesUtil;

/**
 * 视频适配: 0 standard, 1 compatible surface (the flag VideoSurfaceEx passes to VESetSurfaceNormal).
 */
public class MaSettingVideoAdapterActivity extends MaSettingConnectionModeActivity {
    public MaSettingVideoAdapterActivity() {
        m_s32TitleId = R.string.setting_video_adapter;
        m_s32NamesId = R.array.VideoAdapterName;
        m_arrayValue = new int[]{0, 1};
    }

    @Override
    protected int getMode() {
        return SharedPreferencesUtil.getVideoAdapter(m_strDevId) ? 1 : 0;
    }

    @Override
    protected void saveMode(int s32Mode) {
        SharedPreferencesUtil.saveVideoAdapter(m_strDevId, s32Mode == 1);
    }
}
