/*
 * Hosts the main screen's four tabs as fragments stacked in one container and switched by hiding
 * one and showing another, never by replacing them. onCreate fixes the window to portrait with a
 * transparent status bar and loads account and user settings. It then binds the views and attaches
 * the radio group listener before initFragment adds the fragments and checks the first button,
 * which drives that listener. Each check change swaps the visible fragment through setTabSelected,
 * restyles the title bar and tab icons, and registers the chosen fragment's handler; onResume
 * repeats that registration for the checked tab. The back key sends the task to the background
 * instead of finishing, and permission results go to the settings fragment.
 */
package com.brasazo.activity;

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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.activity.defense.MaMainBaseActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.activity.defense.MaRecorderActivity;
import com.ndk.manage.NetManage;
import com.brasazo.fragment.StNewAlarmInfoFragment;
import com.brasazo.fragment.StNewAreaDevFragment;
import com.brasazo.fragment.StNewSettingFragment;
import com.brasazo.fragment.StNewShareDevFragment;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

public class StNewMainActivity extends MaMainBaseActivity implements View.OnClickListener {

    /**
     * Status-bar spacer view; its background turns white for the titled tabs and transparent for
     * the home tab.
     */
    private View m_viewStatusBar;

    /**
     * Read once in onCreate from the launching intent, MaApplication and SharedPreferencesUtil;
     * the getters below expose three of them to other code.
     */
    protected String m_strDevId;
    protected int m_s32AreaId;
    protected int m_s32UserType;
    protected String m_strAccount;
    protected int m_s32LoginCustomId;
    protected int m_s32ReqMarkMain;

    private TextView m_tvTitle;
    private ImageView m_ivMore;
    private ImageButton m_ibLeft;
    private RadiationView m_radiationView;
    private RadioButton m_rbAlarmInfo;
    private FrameLayout m_flOneKeyAlarm;

    private TextView m_tvHome, m_tvAlarmInfo, m_tvshare, m_tvSetting;
    private ImageView m_ivHome, m_ivAlarmInfo, m_ivshare, m_ivSetting;
    private LinearLayout m_lyHome, m_lyAlarmInfo, m_lyshare, m_lySetting;

    private RadioGroup m_radioGroup;

    /**
     * Set true in onCreate only when the stored server version is above 1005; nothing in this
     * class reads it.
     */
    private boolean m_bIsCtrlInfo = false;

    private FrameLayout m_flTitleBar;

    /**
     * Tab fragments in the order area, alarm, share, settings, which must match the radio buttons'
     * child order in the group because setTabSelected indexes this array with the checked child's
     * index.
     */
    private Fragment[] m_arrayFragments;
    /**
     * Index of the fragment currently shown; it starts at 0, matching the area fragment that
     * initFragment leaves visible.
     */
    private int m_s32CurrentTabIndex;

    public StNewMainActivity() {
        LogUtil.d("StMainActivity() " + this);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps the base activity from restoring saved
        // fragments, so initFragment's fresh adds do not stack on top of restored copies.
        super.onCreate(null);//这行是关键，避免重启

        LogUtil.d("onCreate() " + this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Window window = getWindow();
        // The transparent, light status bar is set up only on API 23 and above; onResume hides the
        // spacer view on older versions to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int option = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.WHITE);
        }

        // Pan mode shifts the window up for the soft keyboard instead of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_st_main_new);

        m_lyHome = (LinearLayout) findViewById(R.id.ly_home);
        m_lyAlarmInfo = (LinearLayout) findViewById(R.id.ly_alarm_info);// 报警信息
        m_lyshare = (LinearLayout) findViewById(R.id.ly_share);//分享列表
        m_lySetting = (LinearLayout) findViewById(R.id.ly_my);

        m_tvHome = (TextView) findViewById(R.id.tv_home);
        m_tvAlarmInfo = (TextView) findViewById(R.id.tv_alarm_info);
        m_tvshare = (TextView) findViewById(R.id.tv_share);
        m_tvSetting = (TextView) findViewById(R.id.tv_my);

        m_ivHome = (ImageView) findViewById(R.id.iv_home);
        m_ivAlarmInfo = (ImageView) findViewById(R.id.iv_alarm_info);
        m_ivshare = (ImageView) findViewById(R.id.iv_share);
        m_ivSetting = (ImageView) findViewById(R.id.iv_my);

        // May be null when the launching intent carries no "IT_DEV_ID" extra.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_strAccount = MaApplication.getAccount();
        m_s32UserType = SharedPreferencesUtil.getUserType();
        m_s32AreaId = SharedPreferencesUtil.getAreaId();
        m_s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();
        m_s32ReqMarkMain = SharedPreferencesUtil.getMarkMain();


        m_flTitleBar = findViewById(R.id.fl_title_bar);
        m_viewStatusBar = findViewById(R.id.view_status_bar);
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_ibLeft = (ImageButton) findViewById(R.id.ib_left);
        m_radiationView = (RadiationView) findViewById(R.id.radiationView);
        m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);

        m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);
        ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);

        m_radioGroup = (RadioGroup) findViewById(R.id.rg);

        // The listener field is built by its initializer during construction, so it is already
        // non-null here; it must be attached before initFragment, whose final setChecked call
        // relies on it to pick the first tab.
        m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);

        // Needs m_rbAlarmInfo and m_radioGroup, so it has to run after the findViewById calls
        // above.
        initFragment();

        // Asks the user to turn notifications on when PushUtil reports them disabled.
        if (PushUtil.isNotificationDisabledMa()) {
            PushUtil.showNotificationDialog(this);
        }
        MaApplication.setIsInitGlnk(false);

        if (SharedPreferencesUtil.getServerVersion() > 1005) {
            m_bIsCtrlInfo = true;
        }
        SharedPreferencesUtil.saveAutoLogin(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }

        // The radiation animation runs only for user type 5; onPause stops it under the same
        // check, so start and stop stay paired.
        if (m_s32UserType == 5) {
            m_radiationView.startRadiate();
        }
        // Re-registers the handler of only the fragment whose button is checked when the activity
        // comes back to the front; the null checks cover a fragment that was never created.
        switch (m_radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_alarm_info:
                if (null != m_alarmInfoFragment) {
                    m_alarmInfoFragment.registerHandler();
                }
                break;
            case R.id.rb_area_dev:
                if (null != m_areaDevFragment) {
                    m_areaDevFragment.registerHandler();
                }
                break;
            case R.id.rb_setting:
                if (null != m_settingFragment) {
                    m_settingFragment.registerHandler();
                }
                break;
            case R.id.rb_shared:
                if (null != m_shareFragment) {
                    m_shareFragment.registerHandler();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Highlights one tab in green and greys the other three: 0 is home, 1 alarm info, 2 share and
     * any other value settings. For example, initMoreColor(2) gives the share icon and label the
     * green look and leaves home, alarm and my in grey.
     */
    private void initMoreColor(int flag) {
        if (flag == 0) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_green);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_green));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvshare.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvSetting.setTextColor(getResources().getColor(R.color.setting_home));
        } else if (flag == 1) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_green);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_green));
            m_tvshare.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvSetting.setTextColor(getResources().getColor(R.color.setting_home));

        } else if (flag == 2) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_green);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_green));
            m_tvSetting.setTextColor(getResources().getColor(R.color.setting_home));
        } else {
            //设置界面
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_green);

            m_tvHome.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvshare.setTextColor(getResources().getColor(R.color.setting_home));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_green));
        }
    }

    /**
     * Runs on every check change, including the one initFragment triggers; each case sets the tab
     * colours, registers that fragment's handler and configures the title bar, title text and the
     * more button for the chosen tab.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked button's position in the group selects the fragment: the button at child
            // index 2 hides the current fragment and shows m_arrayFragments[2].
            setTabSelected(group.indexOfChild(group.findViewById(checkedId)));

            switch (checkedId) {
                case R.id.rb_shared://分享列表
                    initMoreColor(2);
                    m_shareFragment.registerHandler();
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.title_share_dev);
                    m_tvTitle.setVisibility(View.VISIBLE);
                    m_ivMore.setVisibility(View.INVISIBLE);
                    m_ibLeft.setVisibility(View.INVISIBLE);
                    // A stored list selection of 0 is sent as 1; any other stored value is passed
                    // through, e.g. 3 requests the share list with 3.
                    if (SharedPreferencesUtil.getMainListViewSelect() == 0) {
                        m_shareFragment.reqGetShareDevList(1);
                    } else {
                        m_shareFragment.reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());
                    }

                    break;

                case R.id.rb_alarm_info://报警信息
                    initMoreColor(1);
                    m_alarmInfoFragment.registerHandler();
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.title_alarm_info);
                    m_tvTitle.setVisibility(View.VISIBLE);
                    m_ivMore.setVisibility(View.VISIBLE);
                    m_ivMore.setImageResource(R.drawable.search_alarm_log);
                    // A new click listener replaces whichever one the home tab set, so the more
                    // button now opens the fragment's search dialog.
                    m_ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            m_alarmInfoFragment.showDailog();
                        }
                    });
                    // Refreshes the alarm list each time this tab is chosen, not only the first
                    // time.
                    m_alarmInfoFragment.updateAlarmData();
                    break;
                case R.id.rb_setting://设置

                    initMoreColor(3);
                    m_settingFragment.registerHandler();
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.new_title_setting);
                    m_tvTitle.setVisibility(View.VISIBLE);
                    m_ivMore.setVisibility(View.INVISIBLE);
                    m_ibLeft.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rb_area_dev:///首页
                    initMoreColor(0);
                    if (null != m_areaDevFragment) {
                        m_areaDevFragment.registerHandler();
                    }
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    // The home tab uses a transparent title bar and hides the title, so the
                    // status-bar spacer is cleared too, unlike the white bars on the other tabs.
                    m_flTitleBar.setBackgroundResource(R.color.transparent);
                    m_tvTitle.setVisibility(View.GONE);
                    m_viewStatusBar.setBackgroundResource(R.color.transparent);
                    // The one-key alarm panel is shown only to user type 5 and only on this tab;
                    // every other tab makes it invisible.
                    m_flOneKeyAlarm.setVisibility(m_s32UserType == 5 ? View.VISIBLE : View.INVISIBLE);
                    // The account becomes the title text even though the title is hidden on this
                    // tab.
                    m_tvTitle.setText(m_strAccount);

                    // User types 8 and 9 get an add button that opens MaNewSelectAddDevStActivity
                    // with IT_TITLE set to true; all other types get no more button here.
                    if (m_s32UserType == 9 || m_s32UserType == 8) {
                        m_ivMore.setVisibility(View.VISIBLE);
                        m_ivMore.setImageResource(R.drawable.new_all_add);
                        m_ivMore.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StNewMainActivity.this, MaNewSelectAddDevStActivity.class);
                                intent.putExtra("IT_TITLE", true);
                                startActivity(intent);
                            }
                        });
                    } else {
                        m_ivMore.setVisibility(View.INVISIBLE);
                    }
                    m_ibLeft.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
            setTabSelected(group.indexOfChild(group.findViewById(checkedId)));
        }
    };

    @Override
    public void onPause() {
        if (m_s32UserType == 5) {
            m_radiationView.stopRadiate();
        }

        super.onPause();
    }

    private final String FRAGMENT_TAG_AREA = "AREA";
    private StNewAreaDevFragment m_areaDevFragment = null;

    private final String FRAGMENT_TAG_ALARM = "ALARM";
    private StNewAlarmInfoFragment m_alarmInfoFragment = null;

    private final String FRAGMENT_TAG_SHARE = "SHARE";
    private StNewShareDevFragment m_shareFragment = null;

    private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";
    private StNewSettingFragment m_settingFragment = null;

    /**
     * Adds every fragment to the R.id.fl container in a single transaction, each under its own
     * tag, so all of them stay alive and tab switches only hide or show them.
     */
    private void initFragment() {

        // For that one literal account, the alarm info button is removed from the layout.
        if ("20172017".equals(m_strAccount)) {
            m_rbAlarmInfo.setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        m_areaDevFragment = StNewAreaDevFragment.newInstance();
        transaction.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);
        // The alarm fragment exists only for user type 9; for other types m_alarmInfoFragment
        // stays null and the array's slot 1 holds null.
        if (9 == m_s32UserType) {
            m_alarmInfoFragment = StNewAlarmInfoFragment.newInstance();
            transaction.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
        }
        m_shareFragment = StNewShareDevFragment.newInstance();
        transaction.add(R.id.fl, m_shareFragment, FRAGMENT_TAG_SHARE);


        m_settingFragment = StNewSettingFragment.newInstance();
        transaction.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);

        m_arrayFragments = new Fragment[]{
                m_areaDevFragment,
                m_alarmInfoFragment,
                m_shareFragment,
                m_settingFragment
        };

        //初始化，把同一路径下除第一个其它的fragment隐藏
        if (9 == m_s32UserType) {

            transaction.hide(m_alarmInfoFragment);
            transaction.hide(m_shareFragment);
            transaction.hide(m_settingFragment);

            transaction.show(m_areaDevFragment).commit();

        } else {

            transaction.hide(m_shareFragment);
            transaction.hide(m_settingFragment);

            transaction.show(m_areaDevFragment).commit();
        }

        ((RadioButton) m_radioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * Hides the fragment at m_s32CurrentTabIndex and shows the one at index, then records index.
     * commitAllowingStateLoss lets the switch go through even after the activity state has been
     * saved, where commit would throw.
     */
    public void setTabSelected(int index) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
        transaction.show(m_arrayFragments[index]).commitAllowingStateLoss();

        m_s32CurrentTabIndex = index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_video_positioning_mode:
                startActivity(new Intent(StNewMainActivity.this, MaRecorderActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * While any view holds focus, a touch that reaches the activity only closes the soft keyboard
     * and returns its result instead of passing the event on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取InputMethodManager，隐藏软键盘
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
        // Passes null to the NetManage singleton's registerHandler as the activity finishes.
        NetManage.getSingleton().registerHandler(null);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * Every launch from this activity, including the add-device and recorder screens, slides the
     * new screen in from the right.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    //点击back不destroy
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is taken; a held back key's repeats fall through to
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Moves the whole task to the background, so the activity and its fragments keep their
            // state instead of being destroyed.
            moveTaskToBack(false);
            return true;
        }
        return false;
    }

    /**
     * Returns the user type loaded from SharedPreferencesUtil in onCreate, which also decides
     * which tabs and buttons exist.
     */
    public int getUserType() {
        return m_s32UserType;
    }

    public int getReqMarkMain() {
        return m_s32ReqMarkMain;
    }

    public String getAccount() {
        return m_strAccount;
    }

    /**
     * Forwards every permission result, whatever its request code, to the settings fragment when
     * it exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (m_settingFragment != null) {
            m_settingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
