/*
 * Runs the same broadcast configuration as its parent and changes only the title.
 */
package com.activity.panel;

import com.pridania.R;

/**
 * 一键配置 (彩板主机): 与蓝板相同的广播配置
 */
public class MaWifiSmartConfigEsptouchActivity extends MaWifiSmartConfigActivity {

    @Override
    protected int getTitleRes() {
        return R.string.smartconfig_color_host;
    }
}
