/*
 * Shows a settings screen built from the activity_setting_select layout, with a back button and a
 * title taken from the IT_TITLE intent extra.
 */
package com.ralmeza.activity;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;

public class SettingAboutManageActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_select);
		setBackButton();
		setTitle(getIntent().getStringExtra("IT_TITLE"));
	}

}
