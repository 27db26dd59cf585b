package com.brasazo.fragment;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasazo.activity.StNewAlarmInfoActivity;

import com.pridania.R;
import com.pridania.SettingTestSupport;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The statistics tab (job 105) and the alarm records its cards open (job 106).
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewQueryFragmentTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 105: the statistics tab counts the platform's areas (8495), users (8523) and devices (8503)
    @Test
    public void cardsCountAreasUsersAndDevices() {
        Activity main = SettingTestSupport.loginUser();
        main.findViewById(R.id.rb_alarm_info).performClick();
        View gvTop = main.findViewById(R.id.gv_top);
        List<String> listText = new ArrayList<>();
        waitFor(() -> {
            listText.clear();
            listText.addAll(texts(gvTop));
            return !listText.contains("0");
        });

        assertEquals(Arrays.asList(main.getString(R.string.query_item_6), "3", main.getString(R.string.query_item_7), "2",
                main.getString(R.string.query_item_8), "5"), listText);
    }

    // 106: the dashboard's first alarm card lists the alarms of the account's devices
    @Test
    public void alarmCardListsTheAlarms() {
        Activity main = SettingTestSupport.loginUser();
        main.findViewById(R.id.rb_alarm_info).performClick();
        ViewGroup gvAlarmType = main.findViewById(R.id.gv_middle);
        waitFor(() -> gvAlarmType.findViewById(R.id.ly_type) != null);
        ((View) gvAlarmType.findViewById(R.id.ly_type).getParent()).performClick();
        Activity activity = open(nextStarted());
        assertEquals(StNewAlarmInfoActivity.class, activity.getClass());
        ListView lvAlarm = activity.findViewById(R.id.lv_list);
        waitFor(() -> lvAlarm.getCount() - lvAlarm.getFooterViewsCount() == 1);
    }
}
