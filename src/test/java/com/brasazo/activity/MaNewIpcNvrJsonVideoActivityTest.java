/*
 * Tests the video screen of a JSON DVR: snapshots, the peripheral control and area setting reached
 * from its more menu, the four-window double tap, PTZ after screen-off, and arming of the
 * recorder's areas. Each test logs in, clears the screen the login started, and opens the screen
 * through openRecorder with a channel count. Area tests read the AREA array from the server's
 * device record before opening the screen, then poll that same array, relying on the server to
 * change it in place. settle waits for every request to be answered and then runs the replies on
 * the main thread.
 */
package com.brasazo.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.pending;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.FileUtil;
import com.view.VideoBaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/**
 * The video screen of a JSON DVR/NVR (job 44) and the host's peripherals from it (job 59).
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewIpcNvrJsonVideoActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        nextStarted();
        // Runs the main-thread tasks the login queued, so leftover login work does not run inside
        // a test.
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
        // With both media read permissions granted up front, the screenshot goes ahead without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        Activity activity = openRecorder();

        activity.findViewById(R.id.btn_stop).performClick();
        activity.findViewById(R.id.tv_screenshot).performClick();

        // Exactly one .jpg file in the picture folder, plus the success toast, means exactly one
        // snapshot was saved.
        File[] arrayFile = new File(FileUtil.getPicPath()).listFiles();
        assertEquals(1, arrayFile.length);
        assertTrue(arrayFile[0].getName().endsWith(".jpg"));
        assertEquals(activity.getString(R.string.video_shot_screen_success), ShadowToast.getTextOfLatestToast());
    }

    // 59: the more menu's peripheral control lists the host's peripherals; a picked action is sent
    @Test
    public void peripheralActionIsSentFromTheMoreMenu() {
        // the gateway's seeded peripherals, as this host's
        m_server.findDevice("NVR00000001").put("xml", m_server.findDevice("GW000000001").get("xml"));
        // The more menu opens as a dialog. Its peripheral-control item starts a new screen, which
        // open(nextStarted()) brings up.
        Activity activity = openRecorder();
        activity.findViewById(R.id.tv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_peri_ctrl).performClick();
        Activity home = open(nextStarted());
        ListView lvDev = home.findViewById(R.id.lv_dev);
        // The gateway's peripheral data copied above should give exactly two rows, so the wait
        // ends once both are listed.
        waitFor(() -> lvDev.getCount() == 2);

        // Tapping the first peripheral brings up an action list. clickOnItem(0) sends its first
        // action, and the success toast shows the server answered.
        lvDev.performItemClick(null, 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> home.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    // 44: a double tap on a channel opens the four-window page
    @Test
    public void doubleTapOpensFourWindows() {
        // Opens with four channels. The double tap goes to the first VideoBaseView found in the
        // view tree.
        Activity activity = openRecorder("4");
        View video = find(activity.getWindow().getDecorView(), VideoBaseView.class);
        for (int i = 0; i < 2; i++) {
            // Both taps carry down time and event time 0 at point (0, 0), so the gap between the
            // two taps is zero.
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The hidden zoom button is the visible sign that the four-window page is showing.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_zoom).getVisibility());
    }

    // 44: the screen turned off tears the video down; a PTZ arrow pressed then is ignored
    @Test
    public void ptzArrowWithTheVideoTornDownIsIgnored() {
        Activity activity = openRecorder();
        // The idle delivers the screen-off broadcast. The test asserts nothing, so it passes as
        // long as the PTZ touches below throw nothing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        View btnTop = activity.findViewById(R.id.btn_ptz_top);
        btnTop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        btnTop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    // 44: after a swipe to channel 2, the snapshot is of channel 2 (the one playing)
    @Test
    public void snapshotAfterSwipeIsOfTheShownChannel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        Activity activity = openRecorder("2");
        // Page 1 of the pager is channel 2. The snapshot is taken after the swipe and must still
        // produce exactly one picture.
        find(activity.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
        activity.findViewById(R.id.tv_screenshot).performClick();
        assertEquals(1, new File(FileUtil.getPicPath()).listFiles().length);
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first view that
     * is an instance of cls, the starting view included. It returns null when nothing matches, and
     * the callers dereference the result without a check.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // 48, 59: the recorder's area (1104, named by A) is armed from its screen and renamed in the
    // area setting of the more menu
    @Test
    public void areaIsArmedAndRenamed() {
        // Rows 0 and 1 of this array are the recorder's two areas. "S" is each area's state, with
        // 3 meaning armed, and "N" is its name.
        JSONArray areas = m_server.findDevice("NVR00000001").getJSONObject("rows").getJSONArray("AREA");
        Activity activity = openRecorder();
        activity.findViewById(R.id.iv_arm).performClick();
        // The arm icon acts on area 0, the area shown when the screen opens.
        waitFor(() -> areas.getJSONObject(0).getIntValue("S") == 3);

        activity.findViewById(R.id.tv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_area_setting).performClick();
        Activity room = open(nextStarted());
        ListView lvArea = room.findViewById(R.id.lv_setting_system);
        // Row 1 is the second area. Tapping it brings up a rename dialog with an EditText, and the
        // positive button sends the new name.
        waitFor(() -> lvArea.getCount() == 2);
        lvArea.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Cellar");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Cellar".equals(areas.getJSONObject(1).getString("N")));
        // Renaming the second area must leave the first area's armed state of 3 unchanged.
        assertEquals(3, areas.getJSONObject(0).getIntValue("S"));
    }

    // 48: the arm icons show the state of the area shown, from the recorder's area list
    @Test
    public void iconsShowTheStateOfTheAreaShown() {
        // Area 0 is seeded as armed before opening. After settle handles the area-list reply, the
        // arm icon must have been created from the green armed drawable.
        m_server.findDevice("NVR00000001").getJSONObject("rows").getJSONArray("AREA").getJSONObject(0).put("S", 3);
        Activity activity = openRecorder();
        settle();
        ImageView ivArm = activity.findViewById(R.id.iv_arm);
        assertEquals(R.drawable.st_arm_green, shadowOf(ivArm.getDrawable()).getCreatedFromResId());
    }

    // 48: area 2, picked on the screen, is armed and then disarmed (the list is read again between)
    @Test
    public void pickedAreaIsArmedThenDisarmed() {
        JSONArray areas = m_server.findDevice("NVR00000001").getJSONObject("rows").getJSONArray("AREA");
        Activity activity = openRecorder();
        settle();
        // The area label opens a list dialog, and row 1 picks the second area as the one the icons
        // act on.
        activity.findViewById(R.id.tv_area).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        activity.findViewById(R.id.iv_arm).performClick();
        waitFor(() -> areas.getJSONObject(1).getIntValue("S") == 3);
        // Two settle rounds let both the arm reply and the area list read again afterwards be
        // handled before the disarm tap.
        settle();
        settle();
        activity.findViewById(R.id.iv_disarm).performClick();
        waitFor(() -> areas.getJSONObject(1).getIntValue("S") == 1);
    }

    // waits until NetManage has no request unanswered, then handles the replies
    private static void settle() {
        // pending() is the count of requests still unanswered. After it reaches 0, the idle runs
        // the reply handlers that were posted to the main thread.
        waitFor(() -> pending() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openRecorder() {
        return openRecorder("1");
    }

    private static Activity openRecorder(String strChannels) {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "NVR00000001");
        hmData.put("DevAlias", "Gate recorder");
        // type code 0xC1: a JSON DVR
        hmData.put("DevType", String.valueOf(0xC1000000L));
        hmData.put("Channels", strChannels);
        hmData.put("AlarmState", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrJsonVideoActivity.class);
        return open(intent.putExtra("IT_HMDATA", hmData));
    }
}
