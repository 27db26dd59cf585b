package com.brasazo.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/**
 * The video screen of a JSON DVR/NVR (job 44).
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewIpcNvrJsonVideoActivityTest {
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

    // 44: play the channel, take a snapshot: a picture lands in the app's picture folder
    @Test
    public void snapshotOfThePlayingChannelIsSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "NVR00000001");
        hmData.put("DevAlias", "Gate recorder");
        // type code 0xC1: a JSON DVR
        hmData.put("DevType", String.valueOf(0xC1000000L));
        hmData.put("Channels", "1");
        hmData.put("AlarmState", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrJsonVideoActivity.class);
        Activity activity = open(intent.putExtra("IT_HMDATA", hmData));

        activity.findViewById(R.id.btn_stop).performClick();
        activity.findViewById(R.id.tv_screenshot).performClick();

        File[] arrayFile = new File(FileUtil.getPicPath()).listFiles();
        assertEquals(1, arrayFile.length);
        assertTrue(arrayFile[0].getName().endsWith(".jpg"));
        assertEquals(activity.getString(R.string.video_shot_screen_success), ShadowToast.getTextOfLatestToast());
    }
}
