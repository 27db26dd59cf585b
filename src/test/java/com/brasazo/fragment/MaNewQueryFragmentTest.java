package com.brasazo.fragment;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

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
 * The statistics tab (job 105).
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
}
