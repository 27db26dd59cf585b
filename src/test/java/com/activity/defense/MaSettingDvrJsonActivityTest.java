/*
 * Checks which rows MaSettingDvrJsonActivity lists for several device types and which pages those
 * rows open, along with MaDeviceInfoJsonActivity, MaSettingVolumeJsonActivity and
 * MaSettingNetJsonListActivity. Screens are opened through SettingTestSupport.openSetting with a
 * device id and a type value, and their rows are read as texts with rows. For the screens that
 * save, a test seeds the reply to a command, waits for the rows, changes a row, presses btn_right,
 * waits for the success toast and reads back what the server stored under the same command name.
 * Each test runs against its own PlatformServer, started and logged into in setUp.
 */
package com.activity.defense;

import static com.pridania.SettingTestSupport.changeRow;
import static com.pridania.SettingTestSupport.openSetting;
import static com.pridania.SettingTestSupport.rows;
import static com.pridania.SettingTestSupport.seed;
import static com.pridania.SettingTestSupport.stored;
import static com.pridania.SettingTestSupport.waitRows;
import static com.pridania.SettingTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.MaSettingVolumeJsonActivity;
import com.dorrifen.activity.SettingRuishiVideoScreenActivity;
import com.dorrifen.bean.P2pDevice;
import com.pridania.AppTestSupport;
import com.pridania.SettingTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The device settings list (rows by device type) and the pages of its rows that have no page of
 * their own elsewhere (version info, volume, DVR network).
 */
@RunWith(RobolectricTestRunner.class)
public class MaSettingDvrJsonActivityTest {
    /**
     * Type value given to openSetting for the NB device; the test also checks that it reaches the
     * time-defence page unchanged.
     */
    private static final long TYPE_NB_D1 = 0xD1000000L;
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        SettingTestSupport.loginUser();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void nbDeviceRowsOpenTheirPages() {
        Activity activity = openSetting(MaSettingDvrJsonActivity.class, "NBD10000001", TYPE_NB_D1);
        ListView lv = activity.findViewById(R.id.lv_setting);
        List<String> listRow = rows(lv);
        // The row list is the failure message, so a wrong count shows which rows appeared.
        assertEquals(listRow.toString(), 7, listRow.size());
        assertEquals(activity.getString(R.string.time_defensing), listRow.get(1));
        assertTrue(listRow.contains(activity.getString(R.string.setting_security_mode)));

        // performItemClick(view, position, id): position 1 is the time-defence row asserted above.
        lv.performItemClick(null, 1, 1);
        Intent intent = AppTestSupport.nextStarted();
        assertEquals(SettingTimeDefenseJsonNbActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("NBD10000001", intent.getStringExtra("IT_DEV_ID"));
        // The id and type given to openSetting must be forwarded unchanged to the next page.
        assertEquals(TYPE_NB_D1, intent.getLongExtra("IT_DEV_TYPE", 0));
    }

    // 27: the permission codes that user01 gets at login grant code 66 (network rows), not 74 (privacy)
    @Test
    public void permissionCodesGateTheRows() {
        // The permission codes arrive after login, so the test waits until the stored jurisdiction
        // data is non-empty; otherwise the rows could be built before the codes exist.
        AppTestSupport.waitFor(() -> !SharedPreferencesUtil.getJurisdictionData().isEmpty());
        Activity activity = openSetting(MaSettingDvrJsonActivity.class, "PNL00000001", 0x01000000L);
        List<String> listRow = rows(activity.findViewById(R.id.lv_setting));
        assertTrue(listRow.toString(), listRow.contains(activity.getString(R.string.setting_dev_network)));
        assertFalse(listRow.contains(activity.getString(R.string.setting_privacy_function)));
    }

    @Test
    public void versionInfoShowsTheDeviceVersions() {
        Activity activity = openSetting(MaDeviceInfoJsonActivity.class, "PNL00000001", 0x01000000L);
        List<String> listRow = rows(waitRows(activity, R.id.lv_setting_system, 11));
        assertTrue(listRow.toString(), listRow.containsAll(List.of("2.1.0", "1.0.3", "3.2.1", "2023-05-10")));
    }

    @Test
    public void updateRowOfA4gDeviceShowsVersionAndConfirms() {
        Activity activity = openSetting(MaSettingDvrJsonActivity.class, "PNL00000001", 0x43000000L);
        ListView lv = activity.findViewById(R.id.lv_setting);
        // The last index is count − 1, and that row must be the update row.
        int s32Last = lv.getAdapter().getCount() - 1;
        assertEquals(activity.getString(R.string.setting_dev_update), rows(lv).get(s32Last));
        // The dialog shows the version the 7101 reply brought; until it arrives it shows none.
        Dialog[] arrayDialog = new Dialog[1];
        // Each poll clicks the row and takes the newest dialog; a dialog with an empty version is
        // dismissed and the click is repeated, so only a dialog showing a version is kept.
        AppTestSupport.waitFor(() -> {
            lv.performItemClick(null, s32Last, s32Last);
            arrayDialog[0] = ShadowDialog.getLatestDialog();
            boolean bHasVersion = ((TextView) arrayDialog[0].findViewById(R.id.tv_version)).length() > 0;
            if (!bHasVersion) {
                arrayDialog[0].dismiss();
            }
            return bHasVersion;
        });
        assertEquals(activity.getString(R.string.all_version) + ": 2.1.0",
                ((TextView) arrayDialog[0].findViewById(R.id.tv_version)).getText().toString());

        // Confirming the dialog sends the update, and the success toast is the proof that it was
        // accepted.
        arrayDialog[0].findViewById(R.id.tv_sure).performClick();
        waitToast(R.string.all_ctrl_success);
    }

    @Test
    public void ruishiCameraListsItsRowsAndRestart() {
        P2pDevice dev = new P2pDevice();
        dev.did = "IPC00000001";
        // The Ruishi device is set on MaApplication with the same did as the id given to
        // openSetting, before the screen opens.
        MaApplication.setCtrlRuiShiDev(dev);
        Activity activity = openSetting(MaSettingDvrJsonActivity.class, "IPC00000001", 0x17000000L);
        ListView lv = activity.findViewById(R.id.lv_setting);
        List<String> listRow = rows(lv);
        // This type gives 11 rows, and index 8 is the restart row used by the next test.
        assertEquals(listRow.toString(), 11, listRow.size());
        assertEquals(activity.getString(R.string.setting_ruishi_device_restart), listRow.get(8));

        // Row 2 must start SettingRuishiVideoScreenActivity.
        lv.performItemClick(null, 2, 2);
        assertEquals(SettingRuishiVideoScreenActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void ruishiRestartRowDoesNotCrash() {
        P2pDevice dev = new P2pDevice();
        dev.did = "IPC00000001";
        MaApplication.setCtrlRuiShiDev(dev);
        Activity activity = openSetting(MaSettingDvrJsonActivity.class, "IPC00000001", 0x17000000L);
        ListView lv = activity.findViewById(R.id.lv_setting);
        // the restart row (8) has no page of its own
        lv.performItemClick(null, 8, 8);
        // nextStarted returns null here, so clicking the restart row started no screen.
        assertNull(AppTestSupport.nextStarted());
    }

    @Test
    public void volumeOfA4gSosAiIsSaved() {
        // The seeded Volume 5 must appear as a row text before it is changed.
        seed(m_server, "NBD10000001", "JSON_CMD_GET_VOLUME_PARA", "{\"Volume\":5}");
        Activity activity = openSetting(MaSettingVolumeJsonActivity.class, "NBD10000001", 0x45000000L);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 1);
        assertTrue(rows(lv).toString(), rows(lv).contains("5"));

        // Row 0 is set to 8 and saved; the value stored under the same GET command name must
        // become 8.
        changeRow(activity, lv, 0, "8");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        assertEquals(8, stored(m_server, "NBD10000001", "JSON_CMD_GET_VOLUME_PARA").getIntValue("Volume"));
    }

    @Test
    public void dvrNetworkRowReadsAndSavesTheNetworkParameters() {
        seed(m_server, "NVR00000001", "JSON_CMD_GET_NET_PARA", "{\"DhcpEnable\":true,\"Ip\":\"10.0.0.9\"}");
        Activity activity = openSetting(MaSettingDvrJsonActivity.class, "NVR00000001", 0xCD000000L);
        ListView lvHub = activity.findViewById(R.id.lv_setting);
        // Row 1 of this list starts the network page; the started intent is opened by hand because
        // Robolectric does not launch started activities.
        lvHub.performItemClick(null, 1, 1);
        Activity page = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(MaSettingNetJsonListActivity.class, page.getClass());
        ListView lv = waitRows(page, R.id.lv_setting_system, 2);

        // Row 1 holds the Ip; row 0 is left as it was.
        changeRow(page, lv, 1, "10.0.0.20");
        page.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        assertEquals("10.0.0.20", stored(m_server, "NVR00000001", "JSON_CMD_GET_NET_PARA").getString("Ip"));
        // DhcpEnable was not edited and stays true, so the save keeps fields the user did not
        // touch.
        assertEquals(true, stored(m_server, "NVR00000001", "JSON_CMD_GET_NET_PARA").getBoolean("DhcpEnable"));
    }
}
