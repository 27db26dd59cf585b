/*
 * Checks the statistics tab's cards and chart, and the alarm screens that its type cards open.
 * Each test re-dates three seeded alarms through seedAlarms, logs in through SettingTestSupport,
 * switches to the tab and polls views that fill from server replies. Card numbers are read from
 * the top grid's texts and chart values from text drawn on an offscreen canvas. The alarm and
 * fault screens are checked by their list counts minus the footer.
 */
package com.brasazo.fragment;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasazo.activity.StNewAlarmInfoActivity;

import com.pridania.R;
import com.pridania.SettingTestSupport;
import com.pridania.stub.PlatformServer;
import com.util.DateUtil;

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
        // A fresh server for each test; the seeded alarm dates are changed on it before login.
        m_server = startServer();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 105: the statistics tab counts the areas (8495), users (8523) and devices (8503) of the
    // logged-in account; its chart shows the alarms of the last days, the last reply's faults (8487)
    @Test
    public void cardsCountAreasUsersAndDevices() {
        seedAlarms();
        Activity main = SettingTestSupport.loginUser();
        main.findViewById(R.id.rb_alarm_info).performClick();
        View gvTop = main.findViewById(R.id.gv_top);
        List<String> listText = new ArrayList<>();
        // Polls, re-reading every text each time, until no card shows 0, so the asserted counts
        // are the loaded ones.
        waitFor(() -> {
            listText.clear();
            listText.addAll(texts(gvTop));
            return !listText.contains("0");
        });

        // Each card gives its label and then its number: one area, one user and four devices.
        assertEquals(Arrays.asList(main.getString(R.string.query_item_6), "1", main.getString(R.string.query_item_7), "1",
                main.getString(R.string.query_item_8), "4"), listText);
        View chart = main.findViewById(R.id.alarm_num);
        List<String> listValue = new ArrayList<>();
        waitFor(() -> {
            // A fresh canvas on each poll keeps earlier draws out of the text history.
            Canvas canvas = new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888));
            // The chart isn't laid out by a parent here, so it gets a 700 by 300 size before
            // drawing.
            chart.layout(0, 0, 700, 300);
            chart.draw(canvas);
            listValue.clear();
            // each day draws its count, then its date
            for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i += 2) {
                listValue.add(shadowOf(canvas).getDrawnTextEvent(i).text);
            }
            // Seven days; today shows 1 although two alarms were seeded for today, and yesterday's
            // disarm counts as 0.
            return listValue.equals(Arrays.asList("0", "0", "0", "0", "0", "0", "1"));
        });
    }

    /**
     * Today the panel's burglary and fault, yesterday its disarm.
     */
    private void seedAlarms() {
        // Dated to the current local time converted to UTC, so this alarm counts as today's.
        m_server.findRow("alarms", "AlarmId", "1").put("AlarmTime", DateUtil.local2UTC(DateUtil.getCurrentTime()));
        m_server.findRow("alarms", "AlarmId", "2").put("AlarmTime", DateUtil.local2UTC(DateUtil.getCurrentTime()));
        // getCurrentTimeDay(-1) dates alarm 3 one day back, outside today's lists.
        m_server.findRow("alarms", "AlarmId", "3").put("AlarmTime", DateUtil.local2UTC(DateUtil.getCurrentTimeDay(-1)));
    }

    // 106: the dashboard's first alarm card lists today's alarms of the account's devices, its
    // faults card today's faults
    @Test
    public void alarmCardListsTheAlarms() {
        seedAlarms();
        Activity main = SettingTestSupport.loginUser();
        main.findViewById(R.id.rb_alarm_info).performClick();
        ViewGroup gvAlarmType = main.findViewById(R.id.gv_middle);
        // The type cards arrive with the reply, so the test waits until one exists.
        waitFor(() -> gvAlarmType.findViewById(R.id.ly_type) != null);
        ((View) gvAlarmType.findViewById(R.id.ly_type).getParent()).performClick();
        // Clicking the first card's parent starts the alarm info screen.
        Activity activity = open(nextStarted());
        assertEquals(StNewAlarmInfoActivity.class, activity.getClass());
        ListView lvAlarm = activity.findViewById(R.id.lv_list);
        // Today's two alarms, the burglary and the fault, not counting the footer.
        waitFor(() -> lvAlarm.getCount() - lvAlarm.getFooterViewsCount() == 2);
        // the faults card (the sixth): today's fault only
        ((ViewGroup) ((ViewGroup) gvAlarmType.getChildAt(0)).getChildAt(0)).getChildAt(5).performClick();
        // Opens the list the faults card started.
        ListView lvFault = open(nextStarted()).findViewById(R.id.lv_list);
        waitFor(() -> lvFault.getCount() - lvFault.getFooterViewsCount() == 1);
    }
}
