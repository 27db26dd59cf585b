package com.activity.gaosi;

import com.brasazo.activity.MaNewB2cIndexNewActivity;

/**
 * S2 主机主页: 与默认主机主页相同
 */
public class GsS2Activity extends MaNewB2cIndexNewActivity {
}
