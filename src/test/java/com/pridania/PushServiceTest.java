/*
 * Checks the push path after a real login against the local PlatformServer. setUp finds the
 * PushService intent the login produced, builds the service by hand with it and waits until the
 * server holds its push link for user01. Tests then make the server push, or feed raw push text
 * straight into TPCallBack, and check the toasts, database values, broadcasts, started screens and
 * services that follow. tearDown destroys the service before closing screens and stopping the
 * server.
 */
package com.pridania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaSplashActivity;
import com.brasazo.activity.MaNewDeviceAlarmDialogActivity;
import com.database.MaDataBase;
import com.pridania.stub.PlatformServer;
import com.service.AlarmFramangeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The own push link: after the login the push service logs in on the push port; what the server
 * pushes reaches the logged-in app as broadcasts, toasts, the floating alarm counter and its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private PlatformServer m_server;
    private Application m_application;
    private PushService m_service;
    /**
     * The screen the login opened; the alarm test reads its device grid.
     */
    private Activity m_activityMain;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        m_application = RuntimeEnvironment.getApplication();
        m_activityMain = AppTestSupport.login("user01", "user0123");
        // The service that the login started (it runs in its own process on a phone).
        Intent intent;
        // The login may start other services first, so the loop skips them until it reaches the
        // PushService intent.
        do {
            intent = shadowOf(m_application).getNextStartedService();
        } while (!PushService.class.getName().equals(intent.getComponent().getClassName()));
        // Robolectric does not run a started service, so the service is created and given the
        // start command with the login's intent.
        m_service = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1).get();
        // Tests push only after the server has registered the service's link.
        AppTestSupport.waitFor(() -> m_server.hasPushLink("user01"));
    }

    @After
    public void tearDown() {
        // The service is destroyed first, so its link ends before the server stops.
        m_service.onDestroy();
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void alarmStateChangeReachesTheApp() {
        // the app takes state pushes for the devices it has stored from its list
        AppTestSupport.waitFor(() -> new MaDataBase().isExistDevId("PNL00000001"));
        // State 3 for PNL00000001 goes out over the push link.
        m_server.changeAlarmState("PNL00000001", 3);
        // The expected toast joins the device alias and the state text with two spaces.
        String strTip = "Front panel  " + m_application.getString(R.string.all_system_arm);
        AppTestSupport.waitFor(() -> strTip.equals(ShadowToast.getTextOfLatestToast()));

        // The state is stored in the app database and broadcast with the device id and the state.
        assertEquals(3, new MaDataBase().getDevAlarmStatus("PNL00000001"));
        Intent intentStatus = lastBroadcast("ACTION_UPDATE_ALARM_STATUS");
        assertEquals("PNL00000001", intentStatus.getStringExtra("IT_DEV_ID"));
        assertEquals(3, intentStatus.getIntExtra("IT_ALARM_STATUS", 0));
    }

    // the pop-up's "View" opens the alarm's device on the running device list
    @Test
    public void alarmShowsTheFloatingCounterAndItsDialog() {
        // The floating counter needs the overlay permission.
        ShadowSettings.setCanDrawOverlays(true);
        AdapterView<?> gridDev = m_activityMain.findViewById(R.id.gv_area_dev);
        // Waits for the three devices of the area grid, so the main screen has loaded before the
        // alarm arrives.
        AppTestSupport.waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == 3);
        // An XML alarm push for PNL00000001 and its zone Back door; the service answers by
        // starting AlarmFramangeService.
        push("<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><Pat><InfoPush><InfoType>S32,0,0|1</InfoType>"
                + "<AlarmId>STR,32|77</AlarmId><DevId>STR,32|PNL00000001</DevId><Alias>STR,32|Front panel</Alias>"
                + "<ZoneName>STR,32|Back door</ZoneName>"
                + "<AlarmEvent>STR,8|1130</AlarmEvent><Area>S32,0,0|0</Area></InfoPush></Pat></Root>");
        Intent[] arrayIntent = new Intent[1];
        AppTestSupport.waitFor(() -> (arrayIntent[0] = startedService(AlarmFramangeService.class)) != null);

        // That service is built by hand too, and send() makes it start the alarm dialog screen.
        AlarmFramangeService service = Robolectric.buildService(AlarmFramangeService.class, arrayIntent[0]).create().startCommand(0, 1).get();
        service.send();
        Activity activity = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(MaNewDeviceAlarmDialogActivity.class, activity.getClass());
        ListView lvAlarm = activity.findViewById(R.id.lv_alarm_video_info);
        // Row 0 is the pushed alarm, shown with its zone name.
        View row = lvAlarm.getAdapter().getView(0, null, lvAlarm);
        assertEquals("Back door", ((TextView) row.findViewById(R.id.tv_alarm_sub_dev_alias)).getText().toString());
        // Go to starts the device screen; the loop below skips any started intent without
        // IT_HMDATA.
        row.findViewById(R.id.btn_goto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = AppTestSupport.nextStarted()) != null && !intent.hasExtra("IT_HMDATA")) {
            // the launcher brought forward
        }
        assertEquals("PNL00000001", ((HashMap<?, ?>) intent.getSerializableExtra("IT_HMDATA")).get("DevId"));

        // a further alarm, sent to the running pop-up, shows it again
        Intent intentNext = new Intent("IT_SERVER_INFO_UPDATE").setPackage(m_application.getPackageName());
        // The broadcast carries the same IT_HMDATA that the service was started with.
        m_application.sendBroadcast(intentNext.putExtra("IT_HMDATA", arrayIntent[0].getSerializableExtra("IT_HMDATA")));
        shadowOf(Looper.getMainLooper()).idle();
        // popupView is private, so it is read by reflection; being visible means the further alarm
        // showed it again.
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(service, "popupView")).getVisibility());
        // Destroyed here because tearDown only destroys the push service.
        service.onDestroy();
    }

    @Test
    public void passwordChangedPushLogsOut() {
        // A JSON push with Cmd 9005 goes straight to the service.
        push("{\"Cmd\":9005}");
        String strTip = m_application.getString(R.string.login_password_changed);
        // The dialog is matched by its message, because another alert dialog may be the latest one
        // at first.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && strTip.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // Confirming logs out, and the app restarts at the splash screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MaSplashActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void bootStartsThePushLinkOfALoggedInUser() {
        // Services started during setUp are cleared, so the next one found comes from the boot
        // receiver.
        shadowOf(m_application).clearStartedServices();
        // The receiver is called directly with the boot action; the stored login of user01 makes
        // it start the push service with that account, enabled.
        new BootReceiver().onReceive(m_application, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent intent = startedService(PushService.class);
        assertEquals("user01", intent.getStringExtra("IT_PUSH_ACCOUNT"));
        assertTrue(intent.getBooleanExtra("IT_PUSH_ENABLE", false));
    }

    /**
     * Hands a text to the service as its push link does.
     */
    private void push(String strText) {
        // The text goes in as UTF-8 bytes, straight into TPCallBack without the socket.
        m_service.TPCallBack(strText.getBytes(StandardCharsets.UTF_8));
    }

    private Intent startedService(Class<?> cls) {
        Intent intent;
        // Takes started services off the queue until one of cls is found; others are dropped, and
        // the result is null when none is left.
        while ((intent = shadowOf(m_application).getNextStartedService()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private Intent lastBroadcast(String strAction) {
        Intent intentLast = null;
        // Keeps the last matching broadcast, so a later one for the same action wins; the test
        // fails if none was sent.
        for (Intent intent : shadowOf(m_application).getBroadcastIntents()) {
            if (strAction.equals(intent.getAction())) {
                intentLast = intent;
            }
        }
        assertTrue(strAction, intentLast != null);
        return intentLast;
    }
}
