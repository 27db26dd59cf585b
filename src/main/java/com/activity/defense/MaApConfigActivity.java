/*
 * Sets up the inherited Wi-Fi configuration screen for AP mode: it supplies its own title and
 * prompt resources and returns true from isApMode.
 */
package com.activity.defense;

import com.activity.panel.MaWifiSmartConfigActivity;
import com.pridania.R;

/**
 * AP 配网 (蓝板主机): 手机先连上设备热点, 配置发给热点网关 (设备本身)
 */
public class MaApConfigActivity extends MaWifiSmartConfigActivity {

    @Override
    protected int getTitleRes() {
        return R.string.smartconfig_blue_host;
    }

    @Override
    protected int getPromptRes() {
        return R.string.ap_config_dorvobex_change_device;
    }

    @Override
    protected boolean isApMode() {
        return true;
    }
}
