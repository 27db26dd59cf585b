/*
 * Opens MaSettingGraphActivity for a device whose image parameters are seeded on the server. The
 * test waits until the mirror switch shows the seeded state, turns mirror on, saves, and reads
 * back what the server stored. setUp logs in, takes the main screen that login started, and idles
 * the main looper before each test.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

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

/**
 * Mirror / flip of a JSON camera's image (job 56).
 */
@RunWith(RobolectricTestRunner.class)
public class MaSettingGraphActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 56: the switches show the camera's values (7067); mirror on + save stores them (7068)
    @Test
    public void mirrorIsTurnedOn() {
        SettingTestSupport.seed(m_server, "NVR00000001", "JSON_CMD_GET_IMAGE_PARAM", "{\"Mirror\":false,\"Flip\":true}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSettingGraphActivity.class);
        Activity activity = open(intent.putExtra("IT_DEV_ID", "NVR00000001"));
        ImageView ivMirror = activity.findViewById(R.id.btn_switch_screen);
        // The drawable is compared by the resource it was made from: switch_off matches the seeded
        // Mirror false. Waiting for it ensures the reply has been applied, so the click flips the
        // server's value and not a default.
        waitFor(() -> shadowOf(ivMirror.getDrawable()).getCreatedFromResId() == R.drawable.switch_off);

        ivMirror.performClick();
        activity.findViewById(R.id.btn_right).performClick();
        // Polls until the server's stored Mirror is true.
        waitFor(() -> SettingTestSupport.stored(m_server, "NVR00000001", "JSON_CMD_GET_IMAGE_PARAM").getBooleanValue("Mirror"));

        JSONObject stored = SettingTestSupport.stored(m_server, "NVR00000001", "JSON_CMD_GET_IMAGE_PARAM");
        // Flip was seeded true and not touched, so it staying true shows that the save sends both
        // fields.
        assertEquals(true, stored.getBooleanValue("Flip"));
    }
}
