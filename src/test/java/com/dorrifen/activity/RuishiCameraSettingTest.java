/*
 * Checks the P2P camera settings pages through a shared cycle: open a page with
 * SettingTestSupport.openSetting, wait with waitList until its list has rows, edit rows with
 * changeRow or toggleRow, and save with btn_right. After each save the test waits for the page to
 * finish, then reopens the page through rowsOf to check that the saved value was read back. setUp
 * logs in and sets the application's current camera, which the pages work on, so this must happen
 * before any page opens. The disk test instead uses a recorder's page and reply data seeded on the
 * server.
 */
package com.dorrifen.activity;

import static com.pridania.SettingTestSupport.changeRow;
import static com.pridania.SettingTestSupport.openSetting;
import static com.pridania.SettingTestSupport.rows;
import static com.pridania.SettingTestSupport.seed;
import static com.pridania.SettingTestSupport.toggleRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.SettingHddJsonActivity;
import com.dorrifen.bean.P2pDevice;
import com.pridania.AppTestSupport;
import com.pridania.SettingTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.tech.struct.StructXmlParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Settings of a P2P camera through the camera SDK stand-in (DevicesManage: its own calls and the
 * cmd902 GET/PUT documents), reached from the camera's settings list.
 */
@RunWith(RobolectricTestRunner.class)
public class RuishiCameraSettingTest {
    /**
     * The camera id given to every page here except the recorder's disk page.
     */
    private static final String DID = "IPC00000001";
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        SettingTestSupport.loginUser();
        // The camera's video page makes it the camera the settings pages work on.
        P2pDevice dev = new P2pDevice();
        dev.did = DID;
        // Must be set before any page opens, because the pages take the camera they work on from
        // the application.
        MaApplication.setCtrlRuiShiDev(dev);
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void readOnlyPagesShowTheCamerasData() {
        // Each read-only page must show a value the camera reports: its address, its firmware
        // version and a figure on its card.
        assertTrue(rowsOf(MaSettingNetRuiShiActivity.class).contains("192.168.1.64"));
        assertTrue(rowsOf(SettingRuishiDevInfoActivity.class).contains("2.4.1"));
        List<String> listRow = rowsOf(SettingRuishiCardInfoActivity.class);
        // The card figure is matched inside a row's text, because the row may put other text
        // around the number.
        assertTrue(listRow.toString(), listRow.stream().anyMatch(s -> s.contains("7580")));
    }

    @Test
    public void wifiIsChangedToAScannedNetwork() {
        // Location permissions are granted so the Wi-Fi page may read the scan results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ScanResult scan = new ScanResult();
        scan.SSID = "HomeNet";
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // One scanned network is placed in the Wi-Fi manager's results before the page opens.
        shadowOf(wifiManager).setScanResults(List.of(scan));
        Activity activity = openSetting(MaSettingWifiRuiShiActivity.class, DID, 0x17000000L);
        ListView lv = waitList(activity);

        // Row 0 gets "0", the first and only scanned network, which is why the reopened page must
        // list HomeNet; row 1 gets the password.
        changeRow(activity, lv, 0, "0");
        changeRow(activity, lv, 1, "secret-1");
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        assertTrue(rowsOf(MaSettingWifiRuiShiActivity.class).contains("HomeNet"));
    }

    @Test
    public void mirrorModeIsSavedAndReadBack() {
        Activity activity = openSetting(SettingRuishiVideoScreenActivity.class, DID, 0x17000000L);
        ListView lv = waitList(activity);
        // Mode names in array order; saving index 1 must read back as arrayMode[1].
        String[] arrayMode = activity.getResources().getStringArray(R.array.RuishiVideoScreenSetting);

        changeRow(activity, lv, 0, "1");
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        assertTrue(rowsOf(SettingRuishiVideoScreenActivity.class).contains(arrayMode[1]));
    }

    @Test
    public void motionDetectionIsSavedAndReadBack() {
        Activity activity = openSetting(SettingRuishiMoveActivity.class, DID, 0x17000000L);
        ListView lv = waitList(activity);
        String[] arraySensitivity = activity.getResources().getStringArray(R.array.RuishiMoveSensit);

        // The first row's switch is toggled, and row 1's sensitivity is set to index 2.
        toggleRow(lv, 0);
        changeRow(activity, lv, 1, "2");
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        assertTrue(rowsOf(SettingRuishiMoveActivity.class).contains(arraySensitivity[2]));
    }

    // tapping the enable row keeps motion detection on when it is saved
    @Test
    public void motionDetectionStaysOnWhenItsRowIsTapped() {
        Activity activity = openSetting(SettingRuishiMoveActivity.class, DID, 0x17000000L);
        ListView lv = waitList(activity);

        // Toggles the enable row, then taps it as well, so that both ways of touching that row end
        // with detection on.
        toggleRow(lv, 0);
        // screens started before this page (the login's) are not the enable row's
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        lv.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Some versions of the row open a picker on tap and others do not; only a picker that
        // actually opened is answered.
        if (started != null) {
            // a list opened on the enable row: the user picks its first entry
            Activity picker = AppTestSupport.open(started.intent);
            ((ListView) picker.findViewById(R.id.lv_setting)).performItemClick(null, 0, 0);
            // Hands the picker's result back to the page as if the picker had returned to it.
            shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        ListView lvAgain = waitList(openSetting(SettingRuishiMoveActivity.class, DID, 0x17000000L));
        // The reopened page's first item must hold the same value that eventPushIsSwitchedOn
        // expects after switching on.
        assertEquals("BOL|T", ((StructXmlParam) lvAgain.getAdapter().getItem(0)).getXmlVal());
    }

    // the night vision page lists the camera's settings
    @Test
    public void nightVisionSettingsAreListed() {
        // The night page is expected to list the first entry of this option array.
        String[] arrayOption = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.RuishiMoveInfo);
        assertTrue(rowsOf(SettingRuishiNightActivity.class).contains(arrayOption[0]));
    }

    @Test
    public void peopleDetectionIsSavedAndReadBack() {
        Activity activity = openSetting(SettingRuishiPeopleActivity.class, DID, 0x17000000L);
        ListView lv = waitList(activity);
        String[] arraySensitivity = activity.getResources().getStringArray(R.array.RuishiMoveSensit);

        // Only row 1, the sensitivity, is changed, to index 1.
        changeRow(activity, lv, 1, "1");
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        assertTrue(rowsOf(SettingRuishiPeopleActivity.class).contains(arraySensitivity[1]));
    }

    @Test
    public void timeFormatIsSavedAndReadBack() {
        Activity activity = openSetting(SettingRuishiSysTimeActivity.class, DID, 0x17000000L);
        ListView lv = waitList(activity);

        // Row 0 gets index 2 and row 1 gets index 1; these must read back as the DD-MM-YYYY date
        // format and the 12-hour clock.
        changeRow(activity, lv, 0, "2");
        changeRow(activity, lv, 1, "1");
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        List<String> listRow = rowsOf(SettingRuishiSysTimeActivity.class);
        assertTrue(listRow.toString(), listRow.containsAll(List.of("DD-MM-YYYY", "12-hour")));
    }

    @Test
    public void networkTimeServerIsSavedAndReadBack() {
        Activity activity = openSetting(SettingRuishiNetTimeActivity.class, DID, 0x17000000L);
        ListView lv = waitList(activity);
        String[] arrayServer = activity.getResources().getStringArray(R.array.ServerNameRuiShi);

        // Row 1 picks server index 1, and row 3 is given 30, which must read back as typed.
        changeRow(activity, lv, 1, "1");
        changeRow(activity, lv, 3, "30");
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        List<String> listRow = rowsOf(SettingRuishiNetTimeActivity.class);
        assertTrue(listRow.toString(), listRow.containsAll(List.of(arrayServer[1], "30")));
    }

    @Test
    public void eventPushIsSwitchedOn() {
        Activity activity = openSetting(SettingRuishiPushActivity.class, DID, 0x17000000L);
        ListView lv = waitList(activity);
        // The push page must start from the off value, so that the later check proves the save
        // changed it.
        assertEquals("BOL|F", ((StructXmlParam) lv.getAdapter().getItem(0)).getXmlVal());

        toggleRow(lv, 0);
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        ListView lvAgain = waitList(openSetting(SettingRuishiPushActivity.class, DID, 0x17000000L));
        assertEquals("BOL|T", ((StructXmlParam) lvAgain.getAdapter().getItem(0)).getXmlVal());
    }

    @Test
    public void hardDisksOfARecorderAreListed() {
        // Seeds the recorder's reply to the disk-info command with a single disk, 1024 total and
        // 512 free.
        seed(m_server, "NVR00000001", "JSON_CMD_GET_HDD_INFO", "{\"L\":[{\"Total\":1024,\"Free\":512,\"State\":1}]}");
        Activity activity = openSetting(SettingHddJsonActivity.class, "NVR00000001", 0xCD000000L);
        ListView lv = activity.findViewById(R.id.lv_setting_system);
        // The disk is read from position 1, so the list must have grown past one row first.
        AppTestSupport.waitFor(() -> lv.getAdapter().getCount() > 1);
        // Position 1's view must show both the total and the free figure.
        List<String> listRow = AppTestSupport.texts(lv.getAdapter().getView(1, null, lv));
        assertTrue(listRow.toString(), listRow.contains("1024") && listRow.contains("512"));

        // the disk is formatted: the wait ends with the result
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, lv.getAdapter().getItemId(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The format result arrives asynchronously and is reported by a success toast.
        SettingTestSupport.waitToast(R.string.all_ctrl_success);
    }

    /**
     * Opens the page for the camera and waits for its first rows.
     */
    private static List<String> rowsOf(Class<? extends Activity> cls) {
        // Opens a fresh page on each call, so values are read back from the device rather than
        // from a page already on screen.
        return rows(waitList(openSetting(cls, DID, 0x17000000L)));
    }

    private static ListView waitList(Activity activity) {
        // Every page used here lists its rows in lv_setting_system.
        ListView lv = activity.findViewById(R.id.lv_setting_system);
        // The adapter stays null until the page's first reply, so it is checked before getCount.
        AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }
}
