/*
 * Checks the ONVIF search screen end to end against a stub platform server that setUp starts and
 * logs into. The test seeds the host device's reply with three entries, two of which share one
 * address. It then opens the screen for that host, reads the list rows, clicks one and inspects
 * the activity's result intent. tearDown closes the screens and stops the server, so each test
 * gets a fresh server.
 */
package com.brasazo.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridania.R;
import com.pridania.SettingTestSupport;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * ONVIF camera search on a host (job 58).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingNewChOnvifSearchActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        // Started before login so the login request has a server to reach.
        m_server = startServer();
        login("user01", "user0123");
        // Takes the start recorded by login off the queue, then idles the main looper so posted
        // work finishes before the test body runs.
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 58: each camera the host reports shows once per IP; the picked one goes back as IT_PARA
    @Test
    public void foundCameraIsPicked() {
        JSONObject xml = new JSONObject();
        // The repeated .64 entry is what the expected two rows check: it must be listed once.
        xml.put("OnvifNewDevice", JSON.parseArray("[{\"Ip\":\"STR,15|192.168.1.64\"},{\"Ip\":\"STR,15|192.168.1.64\"},"
                + "{\"Ip\":\"STR,15|192.168.1.65\"}]"));
        m_server.findDevice("NVR00000001").put("xml", xml);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingNewChOnvifSearchActivity.class);
        Activity activity = open(intent.putExtra("IT_DEV_ID", "NVR00000001"));
        // Waits until the list holds two rows, which is three entries minus the duplicate.
        ListView lvFound = SettingTestSupport.waitRows(activity, R.id.lv_setting_system, 2);
        assertEquals(Arrays.asList("192.168.1.64", "192.168.1.65"), SettingTestSupport.rows(lvFound));

        lvFound.getAdapter().getView(1, null, lvFound).performClick();

        // The result extra carries the picked address in the form asserted here.
        assertEquals("IPA,19|192.168.1.65", shadowOf(activity).getResultIntent().getStringExtra("IT_PARA"));
    }
}
