/*
 * Reads the login identity once at creation, from the application and saved preferences, into
 * protected fields and getters that subclasses use. It follows the system auto-rotate setting, and
 * the back key sends the task to the background.
 */
package com.activity.defense;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.MaApplication;
import com.pridania.R;
import com.util.SharedPreferencesUtil;

/**
 * MaMainActivity的父类，主要用于读取用户身份类型
 */
public abstract class MaMainBaseActivity extends MaBaseFragmentActivity
{
	protected String m_strAccount;
	protected int m_s32UserType, m_s32ReqMarkMain, m_s32AreaId, m_s32LoginCustomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断是否开启自动旋转
		if (Settings.System.getInt(this.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			// Switches to sensor orientation only when auto-rotate reads 1; otherwise the
			// requested orientation is left unchanged.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		m_strAccount = MaApplication.getAccount();
		m_s32UserType = SharedPreferencesUtil.getUserType();
		m_s32AreaId = SharedPreferencesUtil.getAreaId();
		m_s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();
		// User type 8 takes its request mark from the sub mark; every other type uses the main
		// mark.
		m_s32ReqMarkMain = m_s32UserType == 8 ? SharedPreferencesUtil.getMarkSub() : SharedPreferencesUtil.getMarkMain();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			moveTaskToBack(false);
			return true;
		}
		return false;
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	/**
	 * 用户身份类型
	 */
	public int getUserType()
	{
		return m_s32UserType;
	}

	public int getReqMarkMain()
	{
		return m_s32ReqMarkMain;
	}

	public String getAccount()
	{
		return m_strAccount;
	}
}
