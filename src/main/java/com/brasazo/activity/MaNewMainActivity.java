/*
 * Main tabbed screen. All tab fragments are added to one container at startup, and a radio group
 * decides which one is shown. initFragment builds m_arrayFragments, indexed by radio button
 * position, adds every fragment, hides all but the starting tab and checks that tab's button.
 * Checking the button fires m_onCheckedChangeListener, which shows the fragment through
 * setTabSelected, has it register with NetManage through registerHandler and sets up the title
 * bar. onResume registers the checked tab's fragment again, and finish clears the NetManage
 * handler. User type and operator type decide which tabs and title-bar icons appear.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaMainBaseActivity;
import com.activity.defense.MaRecorderActivity;
import com.activity.defense.StDivideUserDeviceActivity;
import com.activity.defense.StOperDivideUserDeviceActivity;
import com.brasazo.fragment.MaNewAdverFragment;
import com.brasazo.fragment.MaNewAreaDevFragment;
import com.brasazo.fragment.MaNewQueryFragment;
import com.brasazo.fragment.MaNewSettingFragment;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

/**
 * 主界面 (值班员以外的用户): 与 MaMainActivity 同形, 底部单选按钮切换叠放在 R.id.fl 中的
 * com.brasazo.fragment 标签页, 只显示选中的一个
 */
public class MaNewMainActivity extends MaMainBaseActivity implements View.OnClickListener {
    /**
     * Fragment-manager tags, one per tab; the user-device tag depends on the operator type.
     */
    private final String FRAGMENT_TAG_AREA = "AREA", FRAGMENT_TAG_ALARM = "ALARM", FRAGMENT_TAG_ADVER = "ADVER", FRAGMENT_TAG_SETTINGS = "SETTINGS", FRAGMENT_TAG_USER_DEVICE = "USER_DEVICE", FRAGMENT_TAG_OPER_USER_DEVICE = "OPER_USER_DEVICE";

    private MaNewAreaDevFragment m_areaDevFragment;
    private MaNewQueryFragment m_queryFragment;
    private MaNewSettingFragment m_settingFragment;
    // 用户设备: 运营商类型 97 用 m_operUserDevFragment, 其他用 m_userDevFragment
    private StDivideUserDeviceActivity m_userDevFragment;
    private StOperDivideUserDeviceActivity m_operUserDevFragment;
    // 当前Tab索引
    private int m_s32CurrentTabIndex;
    /**
     * Animated only for user type 5: started in onResume and stopped in onPause.
     */
    private RadiationView m_radiationView;
    private RadioButton m_rbAlarmInfo, m_rbUserDevice;
    private RadioGroup m_radioGroup;
    private FrameLayout m_flTitleBar, m_flOneKeyAlarm;
    private TextView m_tvTitle;
    private ImageView m_ivMore;
    // 按单选按钮在组中的位置: 0 用户设备, 1 防区设备, 2 统计, 3 健康 (无), 4 功能介绍, 5 设置
    private Fragment[] m_arrayFragments;

    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int s32CheckedId) {
            // 先切换显示的 fragment, 再按标签设置标题栏
            setTabSelected(group.indexOfChild(group.findViewById(s32CheckedId)));
            // registerHandler takes the button id while setTabSelected takes the position; both
            // name the same tab.
            registerHandler(s32CheckedId);
            // The shared title bar is hidden on the settings tab only.
            m_flTitleBar.setVisibility(s32CheckedId == R.id.rb_setting ? View.GONE : View.VISIBLE);
            // 一键报警只对用户类型 5 在防区设备页显示
            m_flOneKeyAlarm.setVisibility(s32CheckedId == R.id.rb_area_dev && m_s32UserType == 5 ? View.VISIBLE : View.INVISIBLE);
            // The more icon is hidden on every switch and shown again only in the area-device case
            // below.
            m_ivMore.setVisibility(View.INVISIBLE);
            switch (s32CheckedId) {
                case R.id.rb_adver:// 功能介绍
                    m_tvTitle.setText(R.string.title_function_introduction);
                    break;
                case R.id.rb_alarm_info:// 统计
                    m_tvTitle.setText(R.string.table_census);
                    break;
                case R.id.rb_area_dev:// 防区设备
                    m_tvTitle.setText(SharedPreferencesUtil.getUserAlias());
                    // 用户类型 9 和 8 可添加设备
                    if (m_s32UserType == 9 || m_s32UserType == 8) {
                        m_ivMore.setVisibility(View.VISIBLE);
                        m_ivMore.setImageResource(R.drawable.all_add_black);
                    }
                    break;
                case R.id.rb_setting:// 设置
                    // The settings tab hides the title bar, so its title is simply cleared.
                    m_tvTitle.setText("");
                    break;
                case R.id.rb_user_device:// 用户设备
                    m_tvTitle.setText(R.string.live_operate);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundleSavedInstanceState) {
        // 传 null: 不恢复上一个实例的 fragment, initFragment 总是加入一套新的
        super.onCreate(null);
        setContentView(R.layout.activity_ma_main);

        m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_ivMore.setOnClickListener(this);
        m_radiationView = (RadiationView) findViewById(R.id.radiationView);
        m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
        m_rbUserDevice = (RadioButton) findViewById(R.id.rb_user_device);
        m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);
        ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);

        m_radioGroup = (RadioGroup) findViewById(R.id.rg);
        // 须在 initFragment 之前注册: 它选中第一个标签时由监听设置标题与 Handler
        m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
        initFragment();

        // Checked on every creation, so the prompt returns each time the screen is rebuilt while
        // notifications are off.
        if (PushUtil.isNotificationDisabledMa()) {
            PushUtil.showNotificationDialog(this);
        }
        MaApplication.setIsInitGlnk(false);
        // Reaching this screen turns automatic login on for later starts.
        SharedPreferencesUtil.saveAutoLogin(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_s32UserType == 5) {
            m_radiationView.startRadiate();
        }
        // Re-registered on every resume because other screens, such as the check order screen,
        // hand their own handler to NetManage while they are open.
        registerHandler(m_radioGroup.getCheckedRadioButtonId());
    }

    @Override
    public void onPause() {
        if (m_s32UserType == 5) {
            m_radiationView.stopRadiate();
        }
        super.onPause();
    }

    /**
     * 把 NetManage 的应答交给该标签的 fragment; 健康与功能介绍没有
     */
    private void registerHandler(int s32CheckedId) {
        // Tabs with no case here leave the previous registration in place.
        switch (s32CheckedId) {
            case R.id.rb_alarm_info:
                m_queryFragment.registerHandler();
                break;
            case R.id.rb_area_dev:
                m_areaDevFragment.registerHandler();
                break;
            case R.id.rb_setting:
                m_settingFragment.registerHandler();
                break;
            case R.id.rb_user_device:
                // initFragment creates only one of the two user-device fragments, so this null
                // check picks the one that exists.
                if (m_operUserDevFragment != null) {
                    m_operUserDevFragment.registerHandler();
                } else {
                    m_userDevFragment.registerHandler();
                }
                break;
        }
    }

    /**
     * 一次事务加入全部标签页, 只显示起始的一个, 再选中对应的单选按钮. 运营商 (类型 98/97) 从用户设备
     * 开始, 其他用户隐藏用户设备, 从防区设备开始
     */
    private void initFragment() {
        // Both buttons are always hidden; the function-introduction fragment at index 4 is still
        // added but cannot be selected from the group.
        findViewById(R.id.rb_adver).setVisibility(View.GONE);
        findViewById(R.id.rb_health).setVisibility(View.GONE);
        // 此账号没有统计页
        if ("20172017".equals(m_strAccount)) {
            m_rbAlarmInfo.setVisibility(View.GONE);
        }
        int s32OperatorType = SharedPreferencesUtil.getOperatorType();
        Fragment userDevFragment;
        // Type 97 gets the operator variant; 98 and every other type get the regular one. The
        // field for the variant that is not chosen stays null.
        if (s32OperatorType == 97) {
            m_operUserDevFragment = StOperDivideUserDeviceActivity.newInstance();
            userDevFragment = m_operUserDevFragment;
        } else {
            m_userDevFragment = StDivideUserDeviceActivity.newInstance();
            userDevFragment = m_userDevFragment;
        }
        m_areaDevFragment = MaNewAreaDevFragment.newInstance();
        m_queryFragment = MaNewQueryFragment.newInstance();
        m_settingFragment = MaNewSettingFragment.newInstance();
        // The order must match the radio buttons' child order, because indexOfChild positions
        // index this array. Slot 3, the health tab, has no fragment.
        m_arrayFragments = new Fragment[] { userDevFragment, m_areaDevFragment, m_queryFragment, null, new MaNewAdverFragment(), m_settingFragment };
        String[] arrayTags = { s32OperatorType == 97 ? FRAGMENT_TAG_OPER_USER_DEVICE : FRAGMENT_TAG_USER_DEVICE, FRAGMENT_TAG_AREA, FRAGMENT_TAG_ALARM, null, FRAGMENT_TAG_ADVER, FRAGMENT_TAG_SETTINGS };

        boolean bIsOperator = s32OperatorType == 98 || s32OperatorType == 97;
        if (!bIsOperator) {
            m_rbUserDevice.setVisibility(View.GONE);
        }
        // Operator types 98 and 97 start on index 0, the user-device tab; everyone else starts on
        // index 1, the area-device tab.
        m_s32CurrentTabIndex = bIsOperator ? 0 : 1;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < m_arrayFragments.length; i++) {
            // The null health slot is skipped, so no fragment is added for it.
            if (m_arrayFragments[i] != null) {
                fragmentTransaction.add(R.id.fl, m_arrayFragments[i], arrayTags[i]);
                if (i != m_s32CurrentTabIndex) {
                    fragmentTransaction.hide(m_arrayFragments[i]);
                }
            }
        }
        // The setChecked call below triggers setTabSelected, whose hide and show transaction is
        // queued after this one.
        fragmentTransaction.commit();
        ((RadioButton) m_radioGroup.getChildAt(m_s32CurrentTabIndex)).setChecked(true);
    }

    /**
     * s32Index 是单选按钮在组中的位置, 须是 m_arrayFragments 中有 fragment 的下标
     */
    public void setTabSelected(int s32Index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Hides the tab recorded as current. On the first call from initFragment the new index
        // equals the current one, so the hide followed by the show leaves that tab visible.
        fragmentTransaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
        // 状态已保存后切换也提交, 不抛异常
        fragmentTransaction.show(m_arrayFragments[s32Index]).commitAllowingStateLoss();
        // Recorded only after committing, so the next switch hides this tab.
        m_s32CurrentTabIndex = s32Index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_video_positioning_mode:// 点击视频信息
                startActivity(new Intent(this, MaRecorderActivity.class));
                break;
            case R.id.iv_more:// 添加设备, 只在防区设备页对用户类型 9/8 显示
                Intent itCapture = new Intent(this, MaCaptureActivity.class);
                // The capture screen is opened with ACTIVITY_CLASS set to 1.
                itCapture.putExtra("ACTIVITY_CLASS", 1);
                startActivity(itCapture);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // 有焦点时触摸只收起软键盘
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Returns the result of hiding the keyboard, so the touch does not reach the default
            // handling.
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void finish() {
        super.finish();
        // 界面关闭时清除 NetManage 持有的 Handler
        NetManage.getSingleton().registerHandler(null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from this screen, including the recorder and capture screens, uses the
        // slide transition, applied after the start call.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Launches that wait for a result get the same slide transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 每个请求码都转给设置页, 它只处理自己发出的
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Guards the case where initFragment has not yet created the settings fragment.
        if (m_settingFragment != null) {
            m_settingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
