/*
 * Logs in as the duty operator against a stub server and walks the main screen's tabs. The alarm
 * tab is checked for its title and for one listed alarm. The settings tab is checked for hiding
 * the alarm fragment and for showing the account row, which opens the account info screen with the
 * operator's name and role. Alarm 1 is re-dated to now before login so that it counts as today's.
 */
package com.brasazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaAccountInfoActivity;
import com.brasazo.fragment.StNewSettingFragment;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The duty operator's main screen: its tabs, the alarm list tab and the account info that only
 * its settings tab offers.
 */
@RunWith(RobolectricTestRunner.class)
public class StNewMainActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; tearDown stops it after closing the screens.
        m_server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void tabsShowTheAlarmsAndTheAccountInfo() {
        // The current local time is converted to UTC before it is stored, so alarm 1 falls in
        // today's list.
        m_server.findRow("alarms", "AlarmId", "1").put("AlarmTime", DateUtil.local2UTC(DateUtil.getCurrentTime()));
        Activity activity = AppTestSupport.login("duty01", "duty0123");
        activity.findViewById(R.id.rb_alarm_info).performClick();
        // Lets the work posted by the tab switch run before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.title_alarm_info), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // the androidx stand-in's fragments are the framework's
        Fragment fragmentAlarm = activity.getFragmentManager().findFragmentByTag("ALARM");
        ListView lvAlarm = fragmentAlarm.getView().findViewById(R.id.lv_list);
        // today's one alarm, beside the load-more footer
        AppTestSupport.waitFor(() -> lvAlarm.getCount() - lvAlarm.getFooterViewsCount() == 1);

        activity.findViewById(R.id.rb_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragmentAlarm.isHidden());
        // The test relies on newInstance returning the fragment the tab shows, since that
        // fragment's view is queried next.
        assertFalse(StNewSettingFragment.newInstance().isHidden());
        View vAccountInfo = StNewSettingFragment.newInstance().getView().findViewById(R.id.rl_account_info);
        assertEquals(View.VISIBLE, vAccountInfo.getVisibility());
        vAccountInfo.performClick();
        // The click only records a start; open launches it so its views can be read.
        Activity activityInfo = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(MaAccountInfoActivity.class, activityInfo.getClass());
        String strInfo = ((TextView) activityInfo.findViewById(R.id.tv_content)).getText().toString();
        // The text itself is the failure message, so a failing run shows what was displayed.
        assertTrue(strInfo, strInfo.contains("duty01") && strInfo.contains("Duty operator"));
    }
}
