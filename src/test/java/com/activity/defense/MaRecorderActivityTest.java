/*
 * Drives MaRecorderActivity under Robolectric against a PlatformServer made for each test, then
 * reads the rows that server kept to check what the screen sent. setUp starts the server and
 * grants camera, audio and fine-location permissions before any screen opens, so the record and
 * position buttons work without a permission prompt. Each test logs in, opens the activity from an
 * intent, clicks upload and waits for the activity to be finishing, which is the sign that the
 * send went through. tearDown closes open screens and then stops the server.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.MaApplication;
import com.alibaba.fastjson.JSONObject;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.JavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The one-key alarm (job 121): without a clip the alarm alone goes to the server; with a clip
 * and the phone's position, the clip is uploaded after the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class MaRecorderActivityTest {
    /**
     * Server for one test: made in setUp, stopped in tearDown, and queried with findRow and
     * findAccount to see what the screen sent.
     */
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void uploadSendsTheOneKeyAlarmAndCloses() {
        login("user01", "user0123");
        Activity activity = open(new Intent(MaApplication.getContext(), MaRecorderActivity.class));
        activity.findViewById(R.id.btn_upload).performClick();
        // waitFor polls until isFinishing turns true; a refused send leaves the screen open, as
        // the next test shows.
        waitFor(activity::isFinishing);

        // The alarm row is looked up by its Event value; Account and UserDbId show it was sent as
        // the logged-in user.
        JSONObject alarm = m_server.findRow("alarms", "Event", "1915");
        assertEquals("user01", alarm.getString("Account"));
        assertEquals("1001", alarm.getString("UserDbId"));
    }

    // an alarm the server refuses is shown as failed, and it can be sent again
    @Test
    public void refusedAlarmIsShownAndCanBeSentAgain() {
        login("user01", "user0123");
        Activity activity = open(new Intent(MaApplication.getContext(), MaRecorderActivity.class));
        JSONObject account = m_server.findAccount("user01");
        // The JSONObject from findAccount is changed in place, and the test counts on the server
        // reading that same object, so the next alarm is refused as the fail toast below shows.
        account.put("Account", "user01-closed");
        activity.findViewById(R.id.btn_upload).performClick();
        waitFor(() -> activity.getString(R.string.all_ctrl_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the upload button must stay clickable so the user can send again.
        assertTrue(activity.findViewById(R.id.btn_upload).isClickable());

        // Putting the name back lets the second click succeed and close the screen.
        account.put("Account", "user01");
        activity.findViewById(R.id.btn_upload).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void clipAndPositionGoWithTheAlarm() throws InterruptedException {
        login("user01", "user0123");
        Activity activity = open(new Intent(MaApplication.getContext(), MaRecorderActivity.class));
        WebView webMap = activity.findViewById(R.id.web_map);
        ((JavaScriptInterface) shadowOf(webMap).getJavascriptInterface("Android")).CreateMapFinish(true);
        // btn_location is clicked once before the simulated fix and once after it; the position
        // checked at the end comes from this fix.
        activity.findViewById(R.id.btn_location).performClick();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5401);
        location.setLongitude(113.9305);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // The fix is fed through the shadow LocationManager, and idling the main looper runs the
        // callbacks posted there.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_location).performClick();
        activity.findViewById(R.id.btn_record).performClick();
        activity.findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a recording of 2.5 s, as a user makes it
        Thread.sleep(2500);
        // The same iv_start view is clicked again to end the clip, and the looper is idled so the
        // stop is handled before upload.
        activity.findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_upload).performClick();
        waitFor(activity::isFinishing);
        // The success toast is read after the screen finishes, so it comes from the clip upload
        // path.
        assertEquals(activity.getString(R.string.recorder_video_upload_video_success), ShadowToast.getTextOfLatestToast());

        JSONObject alarm = m_server.findRow("alarms", "Event", "1915");
        // 22.5401 against 22.54 with a delta of 0.01 passes; for longitude, |113.9305 − 113.94| =
        // 0.0095, which is also within 0.01.
        assertEquals(22.54, Double.parseDouble(alarm.getString("Latitude")), 0.01);
        assertEquals(113.94, Double.parseDouble(alarm.getString("Longitude")), 0.01);
        // The clip goes up after the alarm, so ClipSize is polled rather than read once; a
        // positive value shows the clip arrived.
        waitFor(() -> m_server.findRow("alarms", "Event", "1915").getIntValue("ClipSize") > 0);
    }
}
