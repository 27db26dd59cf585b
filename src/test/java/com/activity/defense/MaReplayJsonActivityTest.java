/*
 * Opens MaReplayJsonActivity for a device whose recording list is seeded on the server, reads the
 * time bar by drawing it into a bitmap, and checks that the play control starts the video view.
 * setUp starts the server, logs in, takes the start that the login made with nextStarted, and
 * idles the main looper, so nothing from login is pending when a test runs. tearDown closes
 * screens before stopping the server.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DateUtil;
import com.view.VideoBaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Playback of a JSON DVR's recordings (job 50).
 */
@RunWith(RobolectricTestRunner.class)
public class MaReplayJsonActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        // Takes the intent that login started, so later nextStarted calls see only starts that the
        // test itself causes.
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 50: the time axis of the day and channel (7116) sets the bar to its first recording; play
    // starts the replay
    @Test
    public void replayStartsAtTheFirstRecording() {
        String strToday = DateUtil.getCurrentDate();
        // The expected 08:00:00 is the only entry on channel 0 dated today; the 06:00 entry on
        // channel 1 and the channel 0 entry on another date must both be skipped for the check to
        // pass.
        m_server.findDevice("NVR00000001").put("recordings", JSON.parseArray("[{\"Ch\":1,\"Date\":\"" + strToday
                + "\",\"S\":\"06:00:00\",\"E\":\"07:00:00\"},{\"Ch\":0,\"Date\":\"2024-01-04\",\"S\":\"07:00:00\","
                + "\"E\":\"07:30:00\"},{\"Ch\":0,\"Date\":\"" + strToday + "\",\"S\":\"08:00:00\",\"E\":\"09:30:00\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaReplayJsonActivity.class);
        intent.putExtra("IT_DEV_ID", "NVR00000001");
        intent.putExtra("IT_DEV_CH", 4);
        intent.putExtra("IT_DEV_TYPE", 0xC1000000L);
        Activity activity = open(intent);
        View timeBar = activity.findViewById(R.id.tbv_time);
        // One 400×100 bitmap is drawn into again on every poll.
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            Canvas canvas = new Canvas(bitmap);
            // Layout is repeated on every poll so the bar has a 400×100 size even if the activity
            // never measured it.
            timeBar.layout(0, 0, 400, 100);
            timeBar.draw(canvas);
            // the last text drawn is the time at the centre line
            return "08:00:00".equals(shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text);
        });

        // Play is pressed only after the bar shows the first recording.
        activity.findViewById(R.id.btn_ctrl).performClick();

        // The first child of layout_video is the video view, and isPlay must be true right after
        // the click, with no wait.
        VideoBaseView realView = (VideoBaseView) ((ViewGroup) activity.findViewById(R.id.layout_video)).getChildAt(0);
        assertTrue(realView.isPlay());
    }
}
