/*
 * Opens the P2P camera's video screens directly with an intent that carries a device map after a
 * user login, then taps their controls and checks the effects. The effects checked are a picture
 * file in FileUtil's picture folder, toast texts, a row in the camera's settings list, and the
 * rows of the alarm list. Each tap is followed by idling the main looper, so work the screen posts
 * has run before the assertion. openCamera builds the same device map for both the newer and the
 * older screen class.
 */
package com.dorrifen.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;

import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.SettingTestSupport;
import com.pridania.stub.PlatformServer;
import com.util.AlarmUtil;
import com.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/**
 * The video screen of a P2P camera (job 47).
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewRuiShiIpcVideoActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before login, and login must come before any screen opens.
        m_server = startServer();
        login("user01", "user0123");
        // Takes the screen that login started off the queue, so later nextStarted calls return
        // only screens the tests start.
        nextStarted();
        // Runs the main-thread work that login left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 47: play, then snapshot: the camera's frame is saved as "<time>.jpeg" in the picture folder
    @Test
    public void snapshotOfTheCameraFrameIsSaved() {
        Activity activity = openCamera(MaNewRuiShiIpcVideoActivity.class);

        // btn_stop toggles play; here it starts the video so that a frame exists to save.
        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_screenshot).performClick();

        File[] arrayFile = new File(FileUtil.getPicPath()).listFiles();
        // Exactly one file: the snapshot is the only picture written during the test.
        assertEquals(1, arrayFile.length);
        assertTrue(arrayFile[0].getName().endsWith(".jpeg"));
    }

    // 47: Record with the video stopped records and reports nothing; a recording the camera does
    // not save is reported as failed
    @Test
    public void recordingIsReportedAsItEnds() {
        Activity activity = openCamera(MaNewRuiShiIpcVideoActivity.class);
        activity.findViewById(R.id.tv_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null latest toast means no toast at all has been shown, so recording with the video
        // stopped reports nothing.
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first Record tap while the video plays starts recording and shows the start text.
        assertEquals(activity.getString(R.string.video_start_replay_local), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap ends the recording; the camera saves no file, so the failure text is
        // shown.
        assertEquals(activity.getString(R.string.all_ctrl_fail), ShadowToast.getTextOfLatestToast());
    }

    // 47: the user leaves for a moment (pause and resume) and comes back: play still shows the frame
    @Test
    public void liveViewPlaysAfterComingBack() {
        Activity activity = openCamera(MaNewRuiShiIpcVideoActivity.class);
        // comeBack takes the screen through pause and resume before play is tapped.
        AppTestSupport.comeBack(activity);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_screenshot).performClick();

        assertEquals(1, new File(FileUtil.getPicPath()).listFiles().length);
    }

    // the camera reports an SD card after login: its settings list has the SD-card row
    @Test
    public void settingsOfTheCameraListItsSdCard() {
        Activity activity = openCamera(MaNewRuiShiIpcVideoActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The more icon starts the settings screen, which is opened from the started intent.
        activity.findViewById(R.id.iv_more).performClick();
        ListView lv = open(nextStarted()).findViewById(R.id.lv_setting);
        assertTrue(SettingTestSupport.rows(lv).contains(activity.getString(R.string.setting_ruishi_sd_card)));
    }

    // 47: on the older screen, the date dialog's search lists the alarms of the day picked, and its
    // close icon closes it
    @Test
    public void olderScreenSearchesTheAlarmsOfTheDayPicked() {
        // Alarm 2 is moved onto this camera and onto the day that is searched below.
        m_server.findRow("alarms", "AlarmId", "2").fluentPut("DevId", "IPC00000001").put("AlarmTime", "2025-03-14 10:00:00");
        Activity activity = openCamera(MaRuiShiIpcVideoActivity.class);
        activity.findViewById(R.id.ly_data).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_close_alarm_select).performClick();
        // The close icon alone has to dismiss the dialog.
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.ly_data).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2025, 2, 14);
        dialog.findViewById(R.id.tv_search).performClick();
        ListView lvLog = activity.findViewById(R.id.lv_list);
        // A ListView with footers counts them in its adapter, so one plus the footers means
        // exactly one alarm row, and that row must show the text AlarmUtil gives for code "1301".
        AppTestSupport.waitFor(() -> lvLog.getAdapter().getCount() == 1 + lvLog.getFooterViewsCount()
                && AppTestSupport.texts(lvLog.getAdapter().getView(0, null, lvLog)).contains(AlarmUtil.getAlarmString("1301")));
    }

    /**
     * Builds the device map the video screens read from IT_HMDATA and opens the given screen class
     * with it.
     */
    private static Activity openCamera(Class<? extends Activity> clsScreen) {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "IPC00000001");
        hmData.put("DevAlias", "Hall camera");
        // type code 0x17: a P2P camera
        hmData.put("DevType", String.valueOf(0x17000000L));
        hmData.put("Channels", "1");
        hmData.put("P2pUserPwd", "");
        hmData.put("AlarmState", "1");
        // The application context is used because no screen is open yet to start this one from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), clsScreen);
        return open(intent.putExtra("IT_HMDATA", hmData));
    }
}
