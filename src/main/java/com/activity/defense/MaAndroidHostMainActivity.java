/*
 * Reuses the host home page and, after the parent's menus, adds one entry that opens the video
 * channel settings.
 */
package com.activity.defense;

import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.pridania.R;

/**
 * 安卓主机主页: 主机主页加视频通道设置
 */
public class MaAndroidHostMainActivity extends MaNewB2cIndexNewActivity {

    @Override
    protected void addMenus() {
        super.addMenus();
        addMenu(R.string.setting_video_channel, SettingAndroidHostVideoChannelActivity.class);
    }
}
