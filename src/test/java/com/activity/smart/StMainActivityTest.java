/*
 * Opens the older main screen after a real login against the stub server and checks which tabs it
 * offers. Each test closes the screens the login opened and then starts StMainActivity from the
 * activity the login returned. The fragments' newInstance() is what the assertions read hidden
 * state from, treating it as the instance the screen hosts.
 */
package com.activity.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brasazo.fragment.StNewAreaDevFragment;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older main screen for duty operators (opened after Bluetooth provisioning) hosts the
 * device tab of the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class StMainActivityTest {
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
        Activity activityMain = AppTestSupport.login("duty01", "duty0123");
        // Closing the login's screens first leaves StMainActivity as the only screen under test.
        AppTestSupport.closeScreens();
        Activity activity = AppTestSupport.open(new Intent(activityMain, StMainActivity.class));
        // Idling the main looper lets pending fragment transactions run before hidden state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StNewAreaDevFragment.newInstance().isHidden());

        // Switching to the settings tab is expected to hide the device fragment and show the
        // settings one.
        activity.findViewById(R.id.rb_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StNewAreaDevFragment.newInstance().isHidden());
        assertFalse(StSettingFragment.newInstance().isHidden());
    }

    @Test
    public void alarmTabIsHiddenForUsersWithoutTheAlarmPage() {
        // user01 is of type 1: no alarm page exists for it, so its tab must not be offered
        Activity activityMain = AppTestSupport.login("user01", "user0123");
        AppTestSupport.closeScreens();
        Activity activity = AppTestSupport.open(new Intent(activityMain, StMainActivity.class));
        assertEquals(View.GONE, activity.findViewById(R.id.rb_alarm_info).getVisibility());
    }
}
