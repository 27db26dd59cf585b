/*
 * Shows incoming alarms as a dialog-style screen with a MaAlarmVideoInfoFragment2. onCreate starts
 * the alarm list with the alarm from the launching intent, broadcasts ACTION_UPDATE_DEV_SIGNAL and
 * attaches the fragment. Each later intent delivered to onNewIntent adds its alarm and hands the
 * whole list to the fragment.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.MaApplication;
import com.quarevex.MaAlarmVideoInfoFragment2;
import com.pridania.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.PushUtil;

import java.util.ArrayList;

/**
 * 告警弹出框
 *
 */
public class MaDeviceAlarmDialogActivity extends FragmentActivity implements
		View.OnClickListener {

	private MaAlarmVideoInfoFragment2 m_alarmVideoInfoFragment;
	/**
	 * Grows by one entry per alarm intent and is never cleared while the screen is alive.
	 */
	private ArrayList<StructAlarmInfo> m_listAlarmInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.dialog_device_alarm2);
		ButtonUtil.setButtonListener(this, R.id.btn_negative, this);
		
		m_listAlarmInfo = new ArrayList<>();
		
		StructAlarmInfo info = PushUtil.getAlarmInfo(getIntent());
		m_listAlarmInfo.add(info);
		
		m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment2();
		
		//请求监测信号灯状态
		Intent syncFlag = new Intent();
		syncFlag.setAction("ACTION_UPDATE_DEV_SIGNAL");
		this.sendBroadcast(syncFlag);
		
		// Choosing an alarm opens the main screen for that alarm's device and closes this dialog.
		m_alarmVideoInfoFragment.setOnGotoListener(new MaAlarmVideoInfoFragment2.OnGotoListener() {
			@Override
			public void onGoto(StructAlarmInfo info) {
				PushUtil.goToMain(MaDeviceAlarmDialogActivity.this, info.getAlarmDevId());
				finish();
			}
		});
		
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_alarm_info, m_alarmVideoInfoFragment)
				.commitAllowingStateLoss();										
	}


	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		StructAlarmInfo info = PushUtil.getAlarmInfo(intent);
		m_listAlarmInfo.add(info);
		m_alarmVideoInfoFragment.setAlarmInfo(m_listAlarmInfo);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_negative) {
			// Cleared only by the dismiss button, not when leaving through an alarm's goto.
			MaApplication.setIsNotifyAlarm(false);
			finish();
		}
	}

	@Override
	public void finish() {
		// Every finish called from this class, the goto path included, plays the zoom animation.
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		super.finish();
	}
}
