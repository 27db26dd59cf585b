/*
 * Robolectric tests of the older main screen, run against a stub server. Each test logs in to get
 * an activity, closes the screens the login opened and opens MaMainActivity from that activity.
 * The main looper is idled after opening and after a tab click, so fragment transactions have run
 * before the checks. Tab fragments are read through newInstance, which the checks treat as the
 * instances the screen shows.
 */
package com.activity.defense;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.MaApplication;
import com.util.SharedPreferencesUtil;

import com.brasazo.fragment.MaNewAreaDevFragment;
import com.brasazo.fragment.MaNewSettingFragment;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older main screen for users (opened after Bluetooth provisioning) hosts the same tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MaMainActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void hostsTheDeviceAndSettingsTabs() {
        Activity activityMain = AppTestSupport.login("user01", "user0123");
        // The provisioning result screen opens it in place of the main screen.
        AppTestSupport.closeScreens();
        // The logged-in activity, though closed, still serves as the intent's context.
        Activity activity = AppTestSupport.open(new Intent(activityMain, MaMainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The device tab is shown at start.
        assertFalse(MaNewAreaDevFragment.newInstance().isHidden());

        activity.findViewById(R.id.rb_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the settings tab is clicked, the device tab is hidden and settings shown.
        assertTrue(MaNewAreaDevFragment.newInstance().isHidden());
        assertFalse(MaNewSettingFragment.newInstance().isHidden());
    }

    @Test
    public void operatorOnAnOlderServerSeesTheUserDevices() {
        Activity activityMain = AppTestSupport.login("user01", "user0123");
        AppTestSupport.closeScreens();
        // Operator type and server version are set before the screen opens, so they are in place
        // when it is built.
        SharedPreferencesUtil.saveOperatorType(98);
        MaApplication.setServerVersion(1008);
        Activity activity = AppTestSupport.open(new Intent(activityMain, MaMainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // With them, the user devices tab starts checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_user_device)).isChecked());
    }
}
