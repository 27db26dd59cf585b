package com.activity.panel.b2c;

import com.brasazo.activity.MaNewB2cIndexNewActivity;

/**
 * Max / GSM-4A..4D 主机主页: 与默认主机主页相同
 */
public class MaB2cIndex7688NewActivity extends MaNewB2cIndexNewActivity {
}
