package com.brasazo.activity;

/**
 * 4G 报警主机主页: 与默认主机主页相同
 */
public class StNew4GPanelActivity extends MaNewB2cIndexNewActivity {
}
