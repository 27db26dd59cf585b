/*
 * Runs the main tabbed screen: one RadioGroup drives fragments that are all added once to one
 * container and then switched by hide and show. initFragment creates the fragments and the index
 * array from the server version and operator type, then checks a starting button, which fires the
 * checked-change listener. That listener passes the checked child's index to setTabSelected, then
 * sets up the title bar and calls registerHandler on the tab's fragment; onResume repeats that
 * registration for the tab still checked. Started and finished screens get slide or zoom
 * transitions, and back moves the task to the background.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.brasazo.fragment.MaNewAdverFragment;
import com.brasazo.fragment.StNewAlarmInfoFragment;
import com.brasazo.fragment.MaNewAreaDevFragment;
import com.quarevex.MaHealthFragment;
import com.brasazo.fragment.MaNewQueryFragment;
import com.brasazo.fragment.MaNewSettingFragment;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

public class MaMainActivity extends MaMainBaseActivity implements View.OnClickListener
{
	/**
	 * Tags for the container's fragments; both alarm fragment kinds share ALARM because only one
	 * of them is ever added.
	 */
	private final String FRAGMENT_TAG_AREA = "AREA", FRAGMENT_TAG_ALARM = "ALARM", FRAGMENT_TAG_HEALTH = "HEALTH", FRAGMENT_TAG_ADVER = "ADVER", FRAGMENT_TAG_SETTINGS = "SETTINGS", FRAGMENT_TAG_USER_DEVICE = "USER_DEVICE", FRAGMENT_TAG_OPER_USER_DEVICE="OPER_USER_DEVICE";

	private MaNewAreaDevFragment m_areaDevFragment;
	private StNewAlarmInfoFragment m_alarmInfoFragment;
	private MaHealthFragment m_healthFragment;
	private MaNewAdverFragment m_adverFragment;
	private MaNewSettingFragment m_settingFragment;
	private MaNewQueryFragment m_queryFragment;

	/**
	 * initFragment creates only one of this and the next field: operator type 97 gets the next
	 * one, every other type gets this one, and the field not chosen stays null.
	 */
	private StDivideUserDeviceActivity m_userDevFragment;
	private StOperDivideUserDeviceActivity m_OperUserDevFragment;
	// 当前Tab索引
	private int m_s32CurrentTabIndex;
	/**
	 * Animated only for user type 5: started in onResume and stopped in onPause.
	 */
	private RadiationView m_radiationView;

	private RadioButton m_rbAlarmInfo, m_rbUserDevice, m_rbHealth, m_rbAdver;
	private RadioGroup m_radioGroup;
	private FrameLayout m_flTitleBar;
	private TextView m_tvTitle;
	private ImageView m_ivMore;
	private FrameLayout m_flOneKeyAlarm;

	/**
	 * Indexed by RadioGroup child position, because setTabSelected takes its index from
	 * indexOfChild, so the slot order must follow the button order in the layout. Slot 0 holds
	 * whichever user-device fragment exists, followed by the area, alarm, health, introduction and
	 * settings fragments.
	 */
	private Fragment[] m_arrayFragments;
	private String m_strStartTime, m_strDevId;

	private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int s32CheckedId)
		{
			// Swaps the visible fragment before the per-tab title setup; for example, checking the
			// second child gives index 1, which shows the area fragment.
			setTabSelected(group.indexOfChild(group.findViewById(s32CheckedId)));
			switch (s32CheckedId)
			{
			case R.id.rb_adver:// 功能介绍
				m_flTitleBar.setVisibility(View.VISIBLE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText(R.string.title_function_introduction);
				m_ivMore.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_alarm_info:// 告警信息
				// Uses the same version test as initFragment, so the handler registered belongs to
				// the alarm fragment that was actually created; the other one is null.
				if (MaApplication.getServerVersion() >= 1010)
					m_queryFragment.registerHandler();
				else
					m_alarmInfoFragment.registerHandler();
				m_flTitleBar.setVisibility(View.VISIBLE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText(R.string.table_census);
				m_ivMore.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_area_dev:// 防区设备
				m_areaDevFragment.registerHandler();
				m_flTitleBar.setVisibility(View.VISIBLE);
				// The one-key alarm frame appears only for user type 5, and only on this tab.
				m_flOneKeyAlarm.setVisibility(m_s32UserType == 5 ? View.VISIBLE : View.INVISIBLE);
				m_tvTitle.setText(SharedPreferencesUtil.getUserAlias());
				if (m_s32UserType == 9 || m_s32UserType == 8)
				{
					m_ivMore.setVisibility(View.VISIBLE);
					m_ivMore.setImageResource(R.drawable.all_add_black);
					// A new click listener replaces the previous one each time this tab is
					// checked; it opens the capture screen with ACTIVITY_CLASS set to 1.
					m_ivMore.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							Intent itCapture = new Intent(MaMainActivity.this, MaCaptureActivity.class);
							itCapture.putExtra("ACTIVITY_CLASS", 1);
							startActivity(itCapture);
						}
					});
				}
				else
					m_ivMore.setVisibility(View.INVISIBLE);

				break;
			case R.id.rb_health:// 健康
				m_flTitleBar.setVisibility(View.VISIBLE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText(R.string.live_health);
				m_ivMore.setVisibility(View.INVISIBLE);
				//连接手环
				m_healthFragment.connectWristband();
				break;
			case R.id.rb_setting:// 设置
				m_settingFragment.registerHandler();
				// Settings uses GONE rather than INVISIBLE, so the title bar takes no space and
				// the fragment gets the full height.
				m_flTitleBar.setVisibility(View.GONE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText("");
				m_ivMore.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_user_device:// 用户设备
				// The null checks are needed because only one of the two user-device fragments
				// exists; for operator types other than 98 and 97, no handler is registered.
				if (SharedPreferencesUtil.getOperatorType() == 98 && m_userDevFragment != null)
				{
					m_userDevFragment.registerHandler();
				}
				if (SharedPreferencesUtil.getOperatorType() == 97 && m_OperUserDevFragment != null)
				{
					m_OperUserDevFragment.registerHandler();
				}
				m_flTitleBar.setVisibility(View.VISIBLE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText(R.string.live_operate);
				m_ivMore.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundleSavedInstanceState)
	{
		// The saved bundle is dropped, so the activity chain starts as if fresh and initFragment
		// adds its own fragment set under the same tags.
		super.onCreate(null);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_ma_main);
		m_strStartTime = DateUtil.getYesterdayTime();
		Intent itIntent = getIntent();
		m_strDevId = itIntent.getStringExtra("IT_DEV_ID");

		m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
		m_tvTitle = (TextView) findViewById(R.id.tv_title);
		m_ivMore = (ImageView) findViewById(R.id.iv_more);
		m_radiationView = (RadiationView) findViewById(R.id.radiationView);
		m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
		m_rbUserDevice = (RadioButton) findViewById(R.id.rb_user_device);
		m_rbHealth = (RadioButton) findViewById(R.id.rb_health);
		m_rbAdver = (RadioButton) findViewById(R.id.rb_adver);
		m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);
		// Routes clicks on the video button to onClick below.
		ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);

		m_radioGroup = (RadioGroup) findViewById(R.id.rg);
		// The listener must be attached before initFragment, because initFragment checks the
		// starting button and relies on that check to run setTabSelected.
		m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
		initFragment();

		if (PushUtil.isNotificationDisabledMa())
			PushUtil.showNotificationDialog(this);
		MaApplication.setIsInitGlnk(false);
		SharedPreferencesUtil.saveAutoLogin(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogUtil.d("onResume()");
		if (m_s32UserType == 5)
			m_radiationView.startRadiate();

		// Re-registers the handler for the tab still checked when the screen returns; the health
		// and introduction tabs have no case and register nothing.
		switch (m_radioGroup.getCheckedRadioButtonId())
		{
		case R.id.rb_alarm_info: // 告警
			if (MaApplication.getServerVersion() >= 1010)
				m_queryFragment.registerHandler();
			else
				m_alarmInfoFragment.registerHandler();
			break;
		case R.id.rb_area_dev: // 防区设备
			m_areaDevFragment.registerHandler();
			break;
		case R.id.rb_user_device: // 用户设备
			if (SharedPreferencesUtil.getOperatorType() == 98 && m_userDevFragment != null)
			{
				m_userDevFragment.registerHandler();
			}
			if (SharedPreferencesUtil.getOperatorType() == 97 && m_OperUserDevFragment != null)
			{
				m_OperUserDevFragment.registerHandler();
			}
			break;
		case R.id.rb_setting: // 设置
			m_settingFragment.registerHandler();
			break;
		}
	}

	@Override
	public void onPause()
	{
		if (m_s32UserType == 5)
			m_radiationView.stopRadiate();
		super.onPause();
	}

	private void initFragment()
	{
		// The introduction and health buttons are hidden, but their fragments are still added and
		// kept in the array.
		m_rbAdver.setVisibility(View.GONE);
		m_rbHealth.setVisibility(View.GONE);
		// This single fixed account value also hides the alarm tab.
		if("20172017".equals(m_strAccount))
		{
			m_rbAlarmInfo.setVisibility(View.GONE);
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// 防区设备
		m_areaDevFragment = MaNewAreaDevFragment.newInstance();
		// Every fragment goes into the same container, R.id.fl, within one transaction; hide and
		// show calls in the same commit then set which one is visible.
		fragmentTransaction.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);

		// 告警消息
		if (MaApplication.getServerVersion() >= 1010)
		{
			m_queryFragment = MaNewQueryFragment.newInstance();
			fragmentTransaction.add(R.id.fl, m_queryFragment, FRAGMENT_TAG_ALARM);
		}
		else
		{
			m_alarmInfoFragment = StNewAlarmInfoFragment.newInstance();
			fragmentTransaction.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
		}
		m_healthFragment = MaHealthFragment.newInstance();
		fragmentTransaction.add(R.id.fl, m_healthFragment, FRAGMENT_TAG_HEALTH);
		// 功能介绍
		m_adverFragment = new MaNewAdverFragment();
		fragmentTransaction.add(R.id.fl, m_adverFragment, FRAGMENT_TAG_ADVER);
		// 设置
		m_settingFragment = MaNewSettingFragment.newInstance();
		fragmentTransaction.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);

		// 用户设备
		if (SharedPreferencesUtil.getOperatorType() == 97)
		{
			m_OperUserDevFragment = StOperDivideUserDeviceActivity.newInstance();
			fragmentTransaction.add(R.id.fl, m_OperUserDevFragment, FRAGMENT_TAG_OPER_USER_DEVICE);
		}
		else
		{
			m_userDevFragment = StDivideUserDeviceActivity.newInstance();
			fragmentTransaction.add(R.id.fl, m_userDevFragment, FRAGMENT_TAG_USER_DEVICE);
		}

		/**
		 * 如果用户不是运营商类型则不显示用户设备选项
		 */
		if (SharedPreferencesUtil.getOperatorType() != 98 && SharedPreferencesUtil.getOperatorType() != 97)
		{
			// On the non-operator path the user-device button is hidden, yet the user-device
			// fragment still fills slot 0, so indexes 1 to 5 line up with the buttons.
			LogUtil.d("SharedPreferencesUtil.getOperatorType() != 98 && SharedPreferencesUtil.getOperatorType() != 97");

			m_rbUserDevice.setVisibility(View.GONE);

			if (MaApplication.getServerVersion() >= 1010)
			{
				m_arrayFragments = new Fragment[] { m_userDevFragment, m_areaDevFragment, m_queryFragment, m_healthFragment, m_adverFragment, m_settingFragment };
				// The area fragment is shown first. Checking the second child then runs
				// setTabSelected(1), which hides slot 0 (already hidden) and shows slot 1.
				fragmentTransaction.hide(m_userDevFragment).hide(m_queryFragment).hide(m_healthFragment).hide(m_adverFragment).hide(m_settingFragment).show(m_areaDevFragment).commit();
			}
			else
			{
				m_arrayFragments = new Fragment[] { m_userDevFragment, m_areaDevFragment, m_alarmInfoFragment, m_healthFragment, m_adverFragment, m_settingFragment };
				fragmentTransaction.hide(m_userDevFragment).hide(m_alarmInfoFragment).hide(m_healthFragment).hide(m_adverFragment).hide(m_settingFragment).show(m_areaDevFragment).commit();
			}

			((RadioButton) m_radioGroup.getChildAt(1)).setChecked(true);
		}
		else
		{
			/**
			 * 运营商类型则隐藏防区设备，显示用户设备
			 */
			Fragment fragmentAlarm = MaApplication.getServerVersion() >= 1010 ? m_queryFragment : m_alarmInfoFragment;
			// Operator path: slot 0 holds the user-device fragment for this operator type, and
			// that fragment is shown.
			if (SharedPreferencesUtil.getOperatorType() == 98)
			{
				// Checking child 0 afterwards runs setTabSelected(0) while the current index is
				// still 0, so slot 0 is hidden and shown in one transaction and ends up visible.
				m_arrayFragments = new Fragment[] { m_userDevFragment, m_areaDevFragment, fragmentAlarm, m_healthFragment, m_adverFragment, m_settingFragment };
				fragmentTransaction.hide(m_areaDevFragment).hide(fragmentAlarm).hide(m_healthFragment).hide(m_adverFragment).hide(m_settingFragment).show(m_userDevFragment).commit();
			}
			else
			{
				m_arrayFragments = new Fragment[] { m_OperUserDevFragment, m_areaDevFragment, fragmentAlarm, m_healthFragment, m_adverFragment, m_settingFragment };
				fragmentTransaction.hide(m_areaDevFragment).hide(fragmentAlarm).hide(m_healthFragment).hide(m_adverFragment).hide(m_settingFragment).show(m_OperUserDevFragment).commit();
			}

			LogUtil.d("SharedPreferencesUtil.getOperatorType() == 98 || SharedPreferencesUtil.getOperatorType() == 97");
			LogUtil.d("SharedPreferencesUtil" + SharedPreferencesUtil.getOperatorType());
			((RadioButton) m_radioGroup.getChildAt(0)).setChecked(true);
		}
	}

	public void setTabSelected(int s32Index)
	{
		// Hides the fragment at the stored index and shows the one at the new index in a single
		// transaction, then stores the new index. The stored index starts at 0, so the first call
		// hides slot 0. commitAllowingStateLoss lets the switch go through even after the state
		// has been saved, though that change is then not kept in the saved state.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
		fragmentTransaction.show(m_arrayFragments[s32Index]).commitAllowingStateLoss();
		m_s32CurrentTabIndex = s32Index;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.bt_video_positioning_mode:// 点击视频信息
			startActivity(new Intent(MaMainActivity.this, MaRecorderActivity.class));

			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// While a view has focus, a touch only dismisses the soft keyboard and returns the result
		// of hideSoftInputFromWindow; otherwise the default handling runs.
		if (getCurrentFocus() != null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		else
			return super.onTouchEvent(motionEvent);
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		// Clears the handler held by the NetManage singleton by registering null as the screen
		// closes.
		NetManage.getSingleton().registerHandler(null);
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// Every activity started from here, including the capture and recorder screens, gets the
		// slide transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public boolean onKeyDown(int s32KeyCode, KeyEvent keyEvent)
	{
		// Back without repeat moves the whole task to the background instead of finishing. Any
		// other key returns false without calling the superclass.
		if (s32KeyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
		{
			moveTaskToBack(false);
			return true;
		}
		return false;
	}
}
