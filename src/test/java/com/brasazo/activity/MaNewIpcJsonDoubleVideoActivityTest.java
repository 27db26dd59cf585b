/*
 * Tests the two-window video screen of a device against a PlatformServer. Each test first logs in
 * as user01 and clears the screen that the login started. It then opens the video screen with an
 * intent carrying the same kind of device map the device list passes. The checks cover how many
 * video windows are laid out, a local recording started and ended from the record button, and the
 * alarm list filled when the screen opens. Teardown closes the opened screens before it stops the
 * server.
 */
package com.brasazo.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DateUtil;
import com.util.FileUtil;
import com.view.VideoBaseView;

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
 * The two-window video screen of a face/attendance device (job 45).
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewIpcJsonDoubleVideoActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        // Takes the intent started by the login off the queue. The idle then runs the main-thread
        // tasks the login already queued, so each test begins from a settled main looper.
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 45: the first page shows both windows
    @Test
    public void bothWindowsShow() {
        Activity activity = openScreen();
        // shownWindows counts only windows with a nonzero height, so queued main-thread work must
        // run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shownWindows(activity.getWindow().getDecorView()));
    }

    // 45: play the selected window and record it to the phone; a second tap ends the recording
    @Test
    public void recordingOfTheSelectedWindowGoesToThePhone() {
        Activity activity = openScreen();

        activity.findViewById(R.id.btn_stop).performClick();
        activity.findViewById(R.id.tv_record).performClick();
        // The first tap on the record button starts recording and shows this toast. The second tap
        // ends it and shows the finish toast.
        assertEquals(activity.getString(R.string.video_start_replay_local), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_record).performClick();

        assertEquals(activity.getString(R.string.video_take_video_finish), ShadowToast.getTextOfLatestToast());
        // listFiles returns null if the video folder does not exist, so a missing folder fails
        // here. Exactly one .264 file means exactly one recording was written.
        File[] arrayFile = new File(FileUtil.getLocalVideoPath()).listFiles();
        assertEquals(1, arrayFile.length);
        assertTrue(arrayFile[0].getName().endsWith(".264"));
    }

    // 45: an alarm of today is listed as soon as the screen opens
    @Test
    public void alarmOfTodayIsListedOnOpen() {
        // Gives the recorder to user01 and moves alarm 1 onto it, stamped with the current time
        // converted to UTC, so it falls on today's page.
        m_server.findDevice("NVR00000001").put("Owner", "user01");
        m_server.findRow("alarms", "AlarmId", "1").fluentPut("DevId", "NVR00000001")
                .fluentPut("AlarmTime", DateUtil.local2UTC(DateUtil.getCurrentTime()));
        ListView listAlarm = openScreen().findViewById(R.id.lv_list);
        // The adapter count includes footer rows. The wait ends only once at least one real alarm
        // row is listed beyond them.
        waitFor(() -> listAlarm.getAdapter().getCount() > listAlarm.getFooterViewsCount());
    }

    /**
     * Every value is a string, matching the IT_HMDATA map the screen reads. "Channels" is "0"
     * here.
     */
    private static Activity openScreen() {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "NVR00000001");
        hmData.put("DevAlias", "Gate recorder");
        hmData.put("DevType", "117440512");
        hmData.put("Channels", "0");
        hmData.put("DevState", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewIpcJsonDoubleVideoActivity.class);
        return open(intent.putExtra("IT_HMDATA", hmData));
    }

    /**
     * Counts depth-first. A view scores 1 only if it is a VideoBaseView, is shown and has a height
     * above 0; then every child's count is added. For example, a decor view holding two shown
     * windows 300 px high and one hidden window gives 1 + 1 + 0 = 2. Children of a VideoBaseView
     * are searched as well.
     */
    private static int shownWindows(View view) {
        int s32Count = view instanceof VideoBaseView && view.isShown() && view.getHeight() > 0 ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s32Count += shownWindows(((ViewGroup) view).getChildAt(i));
        }
        return s32Count;
    }
}
