/*
 * Opens the replay screen with a P2pDevice that carries only the camera id, then follows one of
 * two paths. The download path runs from the download list screen to DownLoadService and finally
 * to its progress notification. The play path is checked through the Monitor view's m_yuvDatas
 * field, which is set once a frame has been shown and stays null otherwise. setUp logs in and
 * clears the screen that login started, so getNextStarted calls in the tests see only the screens
 * the tests start.
 */
package com.dorrifen.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bean.DownLoadReplay;
import com.dorrifen.bean.P2pDevice;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.service.DownLoadService;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Playback and download of a P2P camera's recordings (job 52) with its notification (job 147).
 */
@RunWith(RobolectricTestRunner.class)
public class MaRuishiReplayActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        // Takes the screen that login started off the queue, so the next started screen is the one
        // the test causes.
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 52: the download list opens for the day shown; a marked file goes to the download service
    @Test
    public void markedRecordingIsHandedToTheDownload() {
        P2pDevice dev = new P2pDevice();
        dev.did = "IPC00000001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaRuishiReplayActivity.class);
        Activity activity = open(intent.putExtra("IT_HMDATA", dev));
        activity.findViewById(R.id.sp_rate).performClick();
        // The rate control starts the download list screen, which is read from the replay screen's
        // own shadow.
        Intent intentDown = shadowOf(activity).getNextStartedActivity();
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from zero, so one is added; each part is padded to two digits and
        // a dash follows, so month index 2 is written as "03".
        assertEquals(String.format("%02d/%02d/%02d-", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)), intentDown.getStringExtra("IT_DATE"));

        // the replay screen fills no download list: one as the day's list would hold it
        DownLoadReplay replay = new DownLoadReplay();
        replay.setName("rec_0800.264");
        ArrayList<DownLoadReplay> listReplay = new ArrayList<>();
        listReplay.add(replay);
        // The prepared list is passed as IT_HMDATA, the extra the download screen reads its rows
        // from.
        Activity down = open(intentDown.putExtra("IT_HMDATA", listReplay));
        ListView lvReplay = down.findViewById(R.id.lv_replay);
        // Tapping the row's inner layout marks the file; btn_right then hands the marked files
        // over.
        lvReplay.getAdapter().getView(0, null, lvReplay).findViewById(R.id.layout_item).performClick();
        down.findViewById(R.id.btn_right).performClick();

        Intent intentService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Earlier service starts, such as those from login, are skipped until the DownLoadService
        // intent comes up.
        while (!DownLoadService.class.getName().equals(intentService.getComponent().getClassName())) {
            intentService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service intent carries the marked files as a serializable list under IT_HMDATA.
        assertEquals("rec_0800.264", ((ArrayList<DownLoadReplay>) intentService.getSerializableExtra("IT_HMDATA")).get(0).getName());

        // 147: the service, started as the system does, shows the download's progress notification
        Robolectric.buildService(DownLoadService.class, intentService).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is posted with id 100 on channel "100", and its progress
        // maximum is 100.
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("100", notification.getChannelId());
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    // 52: today's recordings on the camera's card are played: the player shows the camera's frame
    @Test
    public void todaysRecordingIsPlayed() {
        P2pDevice dev = new P2pDevice();
        dev.did = "IPC00000001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaRuishiReplayActivity.class);
        Activity activity = open(intent.putExtra("IT_HMDATA", dev));
        // Opening the screen loads the day's recordings; idling lets that finish before play is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_ctrl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A non-null frame buffer shows that playback reached the player.
        assertNotNull(((Monitor) activity.findViewById(R.id.layout_video)).m_yuvDatas);
    }

    // a day without recordings picked in the calendar plays nothing of the day shown before
    @Test
    public void dayWithoutRecordingsPlaysNothing() {
        P2pDevice dev = new P2pDevice();
        dev.did = "IPC00000001";
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MaRuishiReplayActivity.class).putExtra("IT_HMDATA", dev));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_more).performClick();
        CalendarDialog dialog = (CalendarDialog) ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        // Five days back is taken as a day with no recordings on the card.
        calendar.add(Calendar.DAY_OF_MONTH, -5);
        // CustomDate takes a month that counts from one, so one is added to the Calendar month.
        dialog.clickDate(new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        // The positive button applies the picked day; until then, the day shown before stays in
        // effect.
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_ctrl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing recorded on the picked day, playback never fills the frame buffer.
        assertNull(((Monitor) activity.findViewById(R.id.layout_video)).m_yuvDatas);
    }
}
