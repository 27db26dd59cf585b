package com.activity.defense;

import com.brasazo.activity.MaNewB2cIndexNewActivity;

/**
 * HiFi mini 主机控制页: 与默认主机主页相同
 */
public class MaHiFiMiniHostCtrlNewActivity extends MaNewB2cIndexNewActivity {
}
