/*
 * Adds two fence rows, Wi-Fi and device parameters, to the menus of the host home page it extends.
 */
package com.activity.defense;

import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.pridania.R;
import com.zenlevia.activity.SettingMCUJsonListActivity;
import com.zenlevia.activity.SettingPIRJsonActivity;

/**
 * 电子围栏主机主页: 主机主页加围栏的 Wi-Fi 与设备参数
 */
public class MaSmartFenceActivity extends MaNewB2cIndexNewActivity {

    @Override
    protected void addMenus() {
        // Base menus are added first, then the fence rows.
        super.addMenus();
        addMenu(R.string.setting_fence_info_wifi, SettingMCUJsonListActivity.class);
        addMenu(R.string.setting_fence_info_device, SettingPIRJsonActivity.class);
    }
}
