/*
 * Shows the information-management selection screen, taking its title from the IT_TITLE extra and
 * adding the base class's back button; no requests are sent.
 */
package com.ralmeza.activity;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;

//信息管理
public class SettingInfoManageActivity extends MaBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_select);
        setBackButton();
        CharSequence title = getIntent().getStringExtra("IT_TITLE");
        setTitle(title);
    }
}
