/*
 * Drives the duty operator's device tab against a PlatformServer that each test starts fresh. Each
 * test first calls showDevices, which logs in and waits until the device grid's adapter holds the
 * expected count. It then works the screen through clicks, dialogs and the screens those start,
 * and checks either the grid's rendered texts or the records stored on the server. rows and rowOf
 * build every grid position with getView and collect its texts, so the checks see what a user
 * would read. showDevices must run before rows or rowOf, because both read m_gridDev.
 */
package com.brasazo.fragment;

import static com.pridania.AppTestSupport.comeBack;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.service.CheckStutasService;
import com.zenlevia.activity.SettingDecInfoJsonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device tab of the duty operator (StNewAreaDevFragment): rooms, sharing a device, the
 * info of a sleeping low-power device and the P2P camera state check.
 */
@RunWith(RobolectricTestRunner.class)
public class StNewAreaDevFragmentTest {
    /**
     * Tests change device records here before logging in, so the app loads the changed values.
     */
    private PlatformServer m_server;
    /**
     * Set by showDevices; rows, rowOf and the assertions on it are only valid after that call.
     */
    private Activity m_activity;
    private AdapterView<?> m_gridDev;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so a record changed by one test never reaches another.
        m_server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Screens are closed while the server still runs, so a closing screen is not left talking
        // to a stopped server.
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void roomTabShowsTheDevicesOfThatRoom() {
        showDevices(4);
        ViewGroup barRoom = m_activity.findViewById(R.id.hlv_area);
        // Child 1 of the room bar is the room after the first one, and the first text of its view
        // is the room name.
        assertEquals("Living room", texts(barRoom.getChildAt(1)).get(0));
        barRoom.getChildAt(1).findViewById(R.id.ly_area).performClick();
        // After the room is picked, the grid is reloaded down to that room's single device.
        assertEquals(1, m_gridDev.getAdapter().getCount());
        assertTrue(rows().toString(), rows().contains("Smart gateway"));
    }

    @Test
    public void shareGivesTheDeviceToTheTypedAccount() {
        showDevices(4);
        // rows() flattens every row's texts, so dividing the text index by 4 turns it into a grid
        // position; this only holds if each row yields exactly four texts. For example, "Gate
        // recorder" at text index 8 gives row 2.
        int s32Row = rows().indexOf("Gate recorder") / 4;
        // The long-click listener is called directly with a null view, and the position doubles as
        // the item id.
        m_gridDev.getOnItemLongClickListener().onItemLongClick(m_gridDev, null, s32Row, s32Row);
        // The long-click menu is the latest dialog; its share entry opens a second dialog, which
        // then becomes the latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_dev).performClick();
        AlertDialog dialogShare = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogShare.findViewById(R.id.et_to_account)).setText("user01");
        dialogShare.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String strSuccess = m_activity.getString(R.string.all_ctrl_success);
        // The share request completes asynchronously, so the test waits until the success toast
        // appears.
        waitFor(() -> strSuccess.equals(ShadowToast.getTextOfLatestToast()));
        // The test relies on "Gate recorder" being NVR00000001 in the server data and reads that
        // device's ShareTo list.
        assertTrue(m_server.findDevice("NVR00000001").getJSONArray("ShareTo").contains("user01"));
    }

    @Test
    public void addedDeviceShowsInTheList() {
        showDevices(4);
        m_activity.findViewById(R.id.iv_add_device).performClick();
        // The add-device button starts a screen listing ways to add; entry 1 leads to the form for
        // typing an id and an alias.
        ListView lvWay = open(nextStarted()).findViewById(R.id.lv_list);
        lvWay.performItemClick(null, 1, 1);
        Activity add = open(nextStarted());
        ((EditText) add.findViewById(R.id.et_dev_id)).setText("NBD10000002");
        ((EditText) add.findViewById(R.id.et_dev_alias)).setText("Shed sensor");
        add.findViewById(R.id.btn_right).performClick();
        // btn_right submits the form, and the form finishes only once the add has been handled.
        waitFor(add::isFinishing);
        // Resuming the tab lets it reload its device list.
        comeBack(m_activity);
        // Advances the main looper's clock by two seconds, so work posted with a delay of up to
        // that long also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows().contains("Shed sensor"));
    }

    @Test
    public void sleepingDeviceShowsTheInfoItLastReported() {
        // Both values are set on the server record before login, so the app sees this device with
        // this type and state 0.
        JSONObject dev = m_server.findDevice("NVR00000001").fluentPut("DevType", 0xCB000000L).fluentPut("DevState", 0);
        // WakenInfo carries the values the info page is expected to show: model, sleep type 1 and
        // battery "80".
        dev.put("WakenInfo", new JSONObject().fluentPut("Model", "LP-100").fluentPut("SleepType", 1).fluentPut("Battery", "80"));
        showDevices(4);
        int s32Row = rows().indexOf("Gate recorder") / 4;
        // A plain click opens the device's menu dialog, which contains the info entry.
        m_gridDev.performItemClick(null, s32Row, s32Row);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dev_info).performClick();
        Intent intent = nextStarted();
        assertEquals(SettingDecInfoJsonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("NVR00000001", intent.getStringExtra("IT_DEV_ID"));

        ListView listInfo = open(intent).findViewById(R.id.lv_setting_system);
        // The info page fills asynchronously; 17 is the row count it must reach before its texts
        // are read.
        waitFor(() -> listInfo.getAdapter().getCount() == 17);
        List<String> listText = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            listText.addAll(texts(listInfo.getAdapter().getView(i, null, listInfo)));
        }
        // SleepType 1 is expected to be shown as the deep-sleep string, not as the number.
        assertTrue(listText.toString(), listText.containsAll(List.of("NVR00000001", "LP-100", "80",
                listInfo.getContext().getString(R.string.setting_device_info_sleep_type_deep))));
    }

    @Test
    public void roomManagementAddsARoom() {
        showDevices(4);
        // The room-settings icon opens a dialog whose room-name entry starts the room list screen.
        m_activity.findViewById(R.id.iv_area_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_room_name).performClick();
        Activity rooms = open(nextStarted());
        rooms.findViewById(R.id.btn_right).performClick();
        AlertDialog dialogName = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialogName).getView()).setText("Kitchen");
        dialogName.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView lvRoom = rooms.findViewById(R.id.lv_setting);
        // Three rows: the two rooms that already existed plus the new one.
        waitFor(() -> lvRoom.getCount() == 3);
        // A room row shows its name followed by its device count, which is 0 for a new room.
        assertEquals("Kitchen (0)", lvRoom.getItemAtPosition(2));
        // The server gives the new room the next free SpaceId, 2 after rooms 0 and 1.
        assertEquals(2, m_server.findRow("spaces", "Name", "Kitchen").getIntValue("SpaceId"));
    }

    @Test
    public void devicesChosenForARoomMoveIntoIt() {
        showDevices(4);
        ((ViewGroup) m_activity.findViewById(R.id.hlv_area)).getChildAt(1).findViewById(R.id.ly_area).performClick();
        // The room picked has its own select-devices action, which starts a screen listing all
        // four devices.
        m_activity.findViewById(R.id.tv_room_select_dev).performClick();
        Activity select = open(nextStarted());
        ListView lvDev = select.findViewById(R.id.lv_setting);
        assertEquals(4, lvDev.getCount());
        for (int i = 0; i < lvDev.getCount(); i++) {
            // Every row is set explicitly, so only the row starting with "Gate recorder" ends up
            // checked.
            lvDev.setItemChecked(i, String.valueOf(lvDev.getItemAtPosition(i)).startsWith("Gate recorder"));
        }
        select.findViewById(R.id.btn_right).performClick();
        waitFor(select::isFinishing);
        // The chosen device now carries the picked room's SpaceId, which is 1 in the server data.
        assertEquals(1, m_server.findDevice("NVR00000001").getIntValue("Space"));
    }

    @Test
    public void p2pCamerasShowTheStateTheStatusCheckSees() {
        // camera-data.json: IPC00000001 online, NVR00000001 offline (the server says otherwise)
        m_server.findDevice("IPC00000001").fluentPut("DevType", 0x17000000L).put("DevState", 0);
        // The server is given the opposite of what the camera data reports, so the grid shows one
        // state before the status check and the other after it.
        m_server.findDevice("NVR00000001").fluentPut("DevType", 0x17000000L).put("DevState", 1);
        showDevices(4);
        // Showing the tab asks for CheckStutasService to start, which the test can only see as a
        // recorded start request.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(it -> CheckStutasService.class.getName().equals(it.getComponent().getClassName())));
        String strOnline = m_activity.getString(R.string.device_online_title);
        // Before any check runs, the grid shows the server's states: the camera offline and the
        // recorder online.
        assertFalse(rowOf("Hall camera").contains(strOnline));
        assertTrue(rowOf("Gate recorder").contains(strOnline));
        // Robolectric does not run started services by itself, so the test builds and creates one
        // to run the state check.
        ServiceController<CheckStutasService> service = Robolectric.buildService(CheckStutasService.class).create();
        try {
            waitFor(() -> rowOf("Hall camera").contains(strOnline));
            assertFalse(rowOf("Gate recorder").contains(strOnline));
        } finally {
            // Destroyed in finally, so the service cannot outlive the test even when an assertion
            // fails.
            service.destroy();
        }
    }

    /**
     * Logs in as the duty operator and waits for the device grid of the first room.
     */
    private void showDevices(int s32Count) {
        m_activity = login("duty01", "duty0123");
        m_gridDev = m_activity.findViewById(R.id.gv_area_dev);
        // The adapter is null until the grid's first load, so it is checked before getCount.
        waitFor(() -> m_gridDev.getAdapter() != null && m_gridDev.getAdapter().getCount() == s32Count);
    }

    /**
     * The texts of the grid's row that shows the name.
     */
    private List<String> rowOf(String strName) {
        // Rows are built in grid order, and the first row containing the name is returned.
        for (int i = 0; i < m_gridDev.getAdapter().getCount(); i++) {
            List<String> listText = texts(m_gridDev.getAdapter().getView(i, null, m_gridDev));
            if (listText.contains(strName)) {
                return listText;
            }
        }
        // An empty list when no row shows the name, so a contains check on the result is false and
        // throws nothing.
        return new ArrayList<>();
    }

    /**
     * The texts of the grid's rows, in order.
     */
    private List<String> rows() {
        List<String> listText = new ArrayList<>();
        for (int i = 0; i < m_gridDev.getAdapter().getCount(); i++) {
            // Each row's texts are appended in position order, which the index-divided-by-4
            // arithmetic in the tests depends on.
            listText.addAll(texts(m_gridDev.getAdapter().getView(i, null, m_gridDev)));
        }
        return listText;
    }
}
