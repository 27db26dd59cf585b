package com.activity.defense;

import android.os.Bundle;

import com.brasazo.activity.MaNewSettingTemHumJsonActivity;

/**
 * 温湿度设置 of an NB D6 device: MaNewSettingTemHumJsonActivity, which takes the device id from
 * IT_WL_ID while the settings list passes IT_DEV_ID.
 */
public class SettingTempAndHumJsonActivity extends MaNewSettingTemHumJsonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("IT_WL_ID", getIntent().getStringExtra("IT_DEV_ID"));
        super.onCreate(savedInstanceState);
    }
}
