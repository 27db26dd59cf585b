/*
 * Shows the selection settings layout with a back button, under the title passed as IT_TITLE, and
 * does nothing more.
 */
package com.ralmeza.activity;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;

public class SettingAlManageActivity extends MaBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_select);
		setBackButton();
		setTitle(getIntent().getStringExtra("IT_TITLE"));
	}

}
