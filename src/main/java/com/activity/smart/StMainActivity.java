/*
 * Runs the main screen. onCreate makes the status bar transparent on API 23 and later and reads
 * the device id from the intent. It reads the account, user type and related values from the
 * application and shared preferences, builds the tab fragments in one container and asks for
 * notification permission. A RadioGroup listener switches tabs through setTabSelected, registers
 * the chosen fragment's handler and reshapes the title bar for that tab. onResume registers the
 * handler of whichever tab is checked again, and the back key sends the task to the background
 * instead of closing the activity.
 */
package com.activity.smart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.activity.defense.MaMainBaseActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaCtrlInfoActivity;
import com.activity.defense.MaRecorderActivity;
import com.brasazo.fragment.StNewAlarmInfoFragment;
import com.brasazo.fragment.StNewAreaDevFragment;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

//智能主界面
public class StMainActivity extends MaMainBaseActivity implements View.OnClickListener
		, PermissionInterface
{
	//View
	private ImageView m_ivMore;
	private View m_viewStatusBar;
	private RadioGroup m_radioGroup;
	private TextView m_tvTitle;
	private RadioButton m_rbAlarmInfo;
	private FrameLayout m_flOneKeyAlarm;
	private FrameLayout m_flTitleBar;
	private RadiationView m_radiationView;
	private ImageButton m_ibLeft;
	/**
	 * Created in onCreate with this activity as its PermissionInterface;
	 * onRequestPermissionsResult hands results to it first.
	 */
	private PermissionHelper m_permissionHelper;

	//fragment
	private final String FRAGMENT_TAG_AREA = "AREA";
	private final String FRAGMENT_TAG_ALARM = "ALARM";
	private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";
	private StNewAreaDevFragment m_areaDevFragment = null;
	private StNewAlarmInfoFragment m_alarmInfoFragment = null;
	private StSettingFragment m_settingFragment = null;
	/**
	 * Slots follow the radio buttons' child order (area, alarm, settings); slot 1 stays null
	 * unless the user type is 9, because only then is the alarm fragment created.
	 */
	private Fragment[] m_arrayFragments;

	/**
	 * Starts at 0, matching the area fragment that initFragment shows first.
	 */
	private int m_s32CurrentTabIndex;
	protected String m_strDevId;
	protected String m_strAccount;
	protected int m_s32LoginCustomId;
	protected int m_s32UserType;
	protected int m_s32AreaId;
	protected int m_s32ReqMarkMain;
	/**
	 * True when the stored server version is above 1005 (1006 qualifies, 1005 does not); it
	 * decides whether the alarm tab shows its left edit button.
	 */
	private boolean m_bIsCtrlInfo;

	public int getUserType() {
		return m_s32UserType;
	}

	public int getReqMarkMain() {
		return m_s32ReqMarkMain;
	}

	public String getAccount() {
		return m_strAccount;
	}


	public StMainActivity() {
		LogUtil.d("StMainActivity() " + this);
	}


	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState keeps the fragment manager from restoring
		// earlier fragments, so the fresh ones added in initFragment are not stacked on old
		// copies.
		super.onCreate(null);
		LogUtil.d("onCreate() " + this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		//放置该界面有图片的地方透明，有助于图片展示
		Window window = getWindow();
		//放置状态栏和任务栏为透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
			systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			// LAYOUT_FULLSCREEN lets content draw under the status bar; the view_status_bar
			// placeholder in the layout takes up that space.
			systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(systemUiVisibility);
			window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏为透明,部分手机不适用
			getWindow().setNavigationBarColor(Color.WHITE);//导航栏为白色
		}

		//键盘弹出时平移界面
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//初始化数据
		setContentView(R.layout.activity_st_main);
		{
			// Null when the launching intent carries no IT_DEV_ID extra.
			m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
			m_strAccount = MaApplication.getAccount();
			m_s32UserType = SharedPreferencesUtil.getUserType();
			m_s32AreaId = SharedPreferencesUtil.getAreaId();
			m_s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();
			m_s32ReqMarkMain = SharedPreferencesUtil.getMarkMain();
		}
		m_flTitleBar = findViewById(R.id.fl_title_bar);
		m_viewStatusBar = findViewById(R.id.view_status_bar);
		m_tvTitle = findViewById(R.id.tv_title);
		m_ivMore = findViewById(R.id.iv_more);
		m_ibLeft = findViewById(R.id.ib_left);
		m_radiationView = findViewById(R.id.radiationView);
		m_rbAlarmInfo = findViewById(R.id.rb_alarm_info);
		m_flOneKeyAlarm = findViewById(R.id.fl_one_key_alarm);
		// This is the only view routed to this activity's onClick.
		ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode,this);
		m_radioGroup = (RadioGroup) findViewById(R.id.rg);
		// The listener must be attached before initFragment, whose final setChecked call fires it
		// to set up the area tab's title bar.
		m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
		initFragment();
		if(PushUtil.isNotificationDisabledMa())PushUtil.showNotificationDialog(StMainActivity.this);
		MaApplication.setIsInitGlnk(false);
		//通过服务器版本判断是否显示控制信息入口
		m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() > 1005;
		//自动登陆标识
		SharedPreferencesUtil.saveAutoLogin(true);
		m_permissionHelper = new PermissionHelper(this, this);
		// Asks for POST_NOTIFICATIONS with request code 10000; the answer arrives in
		// onRequestPermissionsResult.
		m_permissionHelper.requestPermissions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//6.0以下系统隐藏状态栏占位
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			View viewStatusBar = findViewById(R.id.view_status_bar);
			viewStatusBar.setVisibility(View.GONE);
		}

		if(m_s32UserType==5){
			m_radiationView.startRadiate();
		}
		// Only the visible tab's fragment gets its handler registered; the null checks cover
		// fragments never created, such as the alarm fragment for user types other than 9.
		switch (m_radioGroup.getCheckedRadioButtonId()) {
			case R.id.rb_area_dev:
				if (m_areaDevFragment != null) {
					m_areaDevFragment.registerHandler();
				}
				break;
			case R.id.rb_alarm_info:
				if (m_alarmInfoFragment != null) {
					m_alarmInfoFragment.registerHandler();
				}
				break;
			case R.id.rb_setting:
				if (m_settingFragment != null) {
					m_settingFragment.registerHandler();
				}
				break;
		}
	}

	@Override
	public void onPause(){
		// Mirrors onResume, so the radiation animation runs only while the screen is in the
		// foreground.
		if(m_s32UserType==5){
			m_radiationView.stopRadiate();
		}
		super.onPause();
	}

	/**
	 * Adds every created fragment to container fl in one transaction, hides all but the area
	 * fragment, then checks the first radio button so the listener configures the title bar.
	 */
	private void initFragment() {
		// The alarm tab button is hidden for this one account and for every user type other than
		// 9, since the alarm fragment is added only for user type 9.
		if ("20172017".equals(m_strAccount) || 9 != m_s32UserType) {//去除此账号的报警信息界面
			m_rbAlarmInfo.setVisibility(View.GONE);
		}

		//通过得到管理器拿到事物
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction  transaction = fragmentManager.beginTransaction();
		m_areaDevFragment = StNewAreaDevFragment.newInstance();
		transaction.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);
		if(9 == m_s32UserType) {
			m_alarmInfoFragment = StNewAlarmInfoFragment.newInstance();
			transaction.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
		}

		m_settingFragment = StSettingFragment.newInstance();
		transaction.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);

		// Built before the transaction is committed; setTabSelected indexes into it by
		// radio-button position.
		m_arrayFragments=new Fragment[]{m_areaDevFragment,m_alarmInfoFragment,m_settingFragment};
		if(9 == m_s32UserType) {
			transaction.hide(m_alarmInfoFragment);
		}
		transaction.hide(m_settingFragment);
		// commit is asynchronous, so the fragments attach after this method returns.
		transaction.show(m_areaDevFragment).commit();

		//通过设置选中了第一个RadioButton 表示默认初始显示第一个RadioButton 的内容
		RadioButton primaryRb = (RadioButton) m_radioGroup.getChildAt(0);
		// Fires onCheckedChanged with index 0; since the current index is already 0,
		// setTabSelected hides and shows the same area fragment.
		primaryRb.setChecked(true);
	}

	/**
	 * Hides the fragment at the current index and shows the one at s32Index. For example, going
	 * from area to settings hides slot 0, shows slot 2 and stores 2. commitAllowingStateLoss
	 * avoids the exception a plain commit throws after state has been saved.
	 */
	public void setTabSelected(int s32Index) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction  transaction = fragmentManager.beginTransaction();
		transaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
		transaction.show(m_arrayFragments[s32Index]).commitAllowingStateLoss();
		m_s32CurrentTabIndex = s32Index;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_video_positioning_mode:
				startActivity(new Intent(this, MaRecorderActivity.class));
				break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// While a view has focus, the touch is consumed, and the result reports whether the
			// keyboard was actually hidden.
			return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		// Detaches whatever handler NetManage was delivering to, so it stops reaching this screen.
		NetManage.getSingleton().registerHandler(null);
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	/**
	 * Every launch from this activity, including those in the tab listeners, goes through here and
	 * gets the slide-in animation.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public boolean onKeyDown(int s32KeyCode, KeyEvent keyEvent) {
		// The repeat count of 0 keeps a held back key from repeating the action.
		if ((s32KeyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
			//主界面不退出，隐藏到后台即可
			moveTaskToBack(false);
			return true;
		} else {
			return false;
		}
	}

	private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switches the fragment first, so the registerHandler call below targets the fragment
			// now on screen.
			setTabSelected(group.indexOfChild(group.findViewById(checkedId)));
			switch (checkedId) {
				case R.id.rb_setting:
					// The settings tab drops the title bar and tints the status-bar placeholder
					// instead.
					m_settingFragment.registerHandler();
					m_viewStatusBar.setBackgroundResource(R.color.popu_hint);
					m_flTitleBar.setVisibility(View.GONE);
					m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
					m_tvTitle.setText("");
					m_ivMore.setVisibility(View.INVISIBLE);
					m_ibLeft.setVisibility(View.INVISIBLE);
					break;
				case R.id.rb_alarm_info:
					m_alarmInfoFragment.registerHandler();
					m_viewStatusBar.setBackgroundResource(R.color.transparent);
					m_flTitleBar.setVisibility(View.VISIBLE);
					m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
					m_tvTitle.setText(R.string.title_alarm_info);
					m_ivMore.setVisibility(View.INVISIBLE);
					m_ibLeft.setBackgroundResource(R.drawable.all_edit_selector);
					// The edit button, which opens MaCtrlInfoActivity, appears only when the
					// server version check in onCreate passed.
					m_ibLeft.setVisibility(m_bIsCtrlInfo ? View.VISIBLE: View.INVISIBLE);
					m_ibLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(StMainActivity.this, MaCtrlInfoActivity.class));
						}
					});
					// Alarm data is refreshed on every switch to this tab, not only the first.
					m_alarmInfoFragment.updateAlarmData();
					break;
				case R.id.rb_area_dev:
					if (m_areaDevFragment != null) {
						m_areaDevFragment.registerHandler();
					}
					m_flTitleBar.setVisibility(View.VISIBLE);
					m_viewStatusBar.setBackgroundResource(R.color.transparent);
					// The one-key alarm area shows only for user type 5, the same type that runs
					// the radiation animation.
					m_flOneKeyAlarm.setVisibility(m_s32UserType == 5 ? View.VISIBLE
							: View.INVISIBLE);
					m_tvTitle.setText(m_strAccount);
					// For user types 9 and 8 the right icon becomes an add button that opens
					// MaCaptureActivity with ACTIVITY_CLASS set to 1.
					if (9 == m_s32UserType
							|| 8 == m_s32UserType) {

						m_ivMore.setVisibility(View.VISIBLE);
						m_ivMore.setImageResource(R.drawable.all_add_white);
						m_ivMore.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent intent = new Intent(StMainActivity.this, MaCaptureActivity.class);
								intent.putExtra("ACTIVITY_CLASS", 1);
								startActivity(intent);
							}
						});
					} else {
						m_ivMore.setVisibility(View.INVISIBLE);
					}
					m_ibLeft.setVisibility(View.INVISIBLE);
					break;
			}
			// The first call already stored the new index, so this one hides and shows the same
			// fragment.
			setTabSelected(group.indexOfChild(group.findViewById(checkedId)));
		}
	};

	@Override
	public String[] getPermissions() {
		return new String[]{Manifest.permission.POST_NOTIFICATIONS};
	}

	@Override
	public int getPermissionsRequestCode() {
		// The code that onRequestPermissionsResult receives and passes to the helper.
		return 10000;
	}

	@Override
	public void requestPermissionsSuccess() {

	}

	@Override
	public void requestPermissionsFail() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper returns true when it handled this request; any other result falls through to
		// the default handling.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			//权限请求结果，并已经处理了该回调
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
