package com.activity.hebi;

import com.brasazo.activity.MaNewB2cIndexNewActivity;

/**
 * WiFiGdHost 主机主页: 与默认主机主页相同
 */
public class HbB2cIndexNewActivity extends MaNewB2cIndexNewActivity {
}
