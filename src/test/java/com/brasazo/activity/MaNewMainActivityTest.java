/*
 * Checks the main screen shown after logging in as user01. It starts on the area-device tab with
 * the title "Home user" and the user-device button hidden. Tapping the alarm-info button and then
 * the setting button changes which fragment is visible and what the title bar shows. After each
 * tap the main looper is idled so the tab change has taken effect before anything is asserted.
 */
package com.brasazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brasazo.fragment.MaNewAreaDevFragment;
import com.brasazo.fragment.MaNewQueryFragment;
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
 * The main screen for users: its tab bar shows one tab at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewMainActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Closes the screens that login left open before stopping the server started in setUp.
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void tabBarSwitchesTheShownTab() {
        Activity activity = AppTestSupport.login("user01", "user0123");
        TextView tvTitle = activity.findViewById(R.id.tv_title);
        assertEquals("Home user", tvTitle.getText().toString());
        // The user-device tab button is not offered to this account at all.
        assertEquals(View.GONE, activity.findViewById(R.id.rb_user_device).getVisibility());
        // Fragment visibility is read through newInstance(), so these checks pass only if it
        // returns the instance the activity shows.
        assertFalse(MaNewAreaDevFragment.newInstance().isHidden());

        activity.findViewById(R.id.rb_alarm_info).performClick();
        // Runs the work posted on the main looper, so the fragment show and hide from the tap is
        // applied before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.table_census), tvTitle.getText().toString());
        assertFalse(MaNewQueryFragment.newInstance().isHidden());
        assertTrue(MaNewAreaDevFragment.newInstance().isHidden());

        activity.findViewById(R.id.rb_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the setting tab the whole title bar is gone, rather than just given a new title.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_title_bar).getVisibility());
        assertFalse(MaNewSettingFragment.newInstance().isHidden());
        assertTrue(MaNewQueryFragment.newInstance().isHidden());
    }
}
