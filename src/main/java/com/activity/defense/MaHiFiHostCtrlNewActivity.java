package com.activity.defense;

import com.brasazo.activity.MaNewB2cIndexNewActivity;

/**
 * HiFi Wi-Fi 主机控制页: 与默认主机主页相同
 */
public class MaHiFiHostCtrlNewActivity extends MaNewB2cIndexNewActivity {
}
