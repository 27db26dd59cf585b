package com.brasazo.activity;

/**
 * GSM-6D 主机主页: 与默认主机主页相同
 */
public class MaNewGsm6DPanelActivity extends MaNewB2cIndexNewActivity {
}
