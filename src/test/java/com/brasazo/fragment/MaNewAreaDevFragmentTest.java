package com.brasazo.fragment;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.defense.MaSelectUserDeviceActivity;
import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.sun.net.httpserver.HttpServer;
import com.util.AlarmUtil;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The device tab of a normal user (MaNewAreaDevFragment): opening a device, the edit dialog
 * (rename, delete, pictures, assign, alarm push switch) and waking an offline low-power device.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewAreaDevFragmentTest {
    private PlatformServer m_server;
    private AdapterView<?> m_gridDev;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void tapOnlinePanelOpensItsControlScreen() {
        showDevices(3);
        m_gridDev.performItemClick(null, 0, 0);
        Intent intent = nextStarted();
        assertEquals(MaNewB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PNL00000001", ((Map<?, ?>) intent.getSerializableExtra("IT_HMDATA")).get("DevId"));
    }

    @Test
    public void renameSendsTheNewAliasToTheServer() {
        showDevices(3);
        editDialogItem(1, R.id.tv_edit_dev);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_name) != null);
        Dialog dialogName = ShadowDialog.getLatestDialog();
        EditText etName = dialogName.findViewById(R.id.et_edit_name);
        assertEquals("Hall camera", etName.getText().toString());
        etName.setText("Porch camera");
        dialogName.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "Porch camera".equals(m_server.findDevice("IPC00000001").getString("DevAlias")));
    }

    @Test
    public void deleteRemovesTheDeviceAndReloadsTheList() {
        showDevices(3);
        editDialogItem(2, R.id.tv_delete_dev);
        waitFor(() -> m_gridDev.getAdapter().getCount() == 2);
        assertNull(m_server.findDevice("NBD10000001"));
    }

    @Test
    public void offlineLowPowerDeviceIsWokenFromItsDialog() {
        m_server.findDevice("NBD10000001").fluentPut("DevType", 0xCB000000L).put("DevState", 0);
        showDevices(3);
        m_gridDev.performItemClick(null, 2, 2);
        assertNull(nextStarted());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_waken).performClick();
        waitFor(() -> m_server.findDevice("NBD10000001").getIntValue("DevState") == 1);
    }

    @Test
    public void devicePicturesAreListedFromTheContractServer() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String[] arrayQuery = new String[1];
        http.createContext("/3rdParty/Resource.php", exchange -> {
            arrayQuery[0] = exchange.getRequestURI().getQuery();
            byte[] arrayBody = "{\"data\":[\"p1\",\"p2\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, arrayBody.length);
            exchange.getResponseBody().write(arrayBody);
            exchange.close();
        });
        http.start();
        SharedPreferencesUtil.saveTrdPartySvrIp("127.0.0.1");
        SharedPreferencesUtil.saveTrdPartySvrPort(http.getAddress().getPort());
        SharedPreferencesUtil.saveAccessToken("token1");
        try {
            showDevices(3);
            editDialogItem(0, R.id.tv_upload_pictures);
            ListView lvPage = open(nextStarted()).findViewById(R.id.lv_setting);
            waitFor(() -> lvPage.getCount() == 2);
            assertTrue(arrayQuery[0], arrayQuery[0].contains("opt=GetUserContractImgBinReq&userId=PNL00000001"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void installerAssignsTheDeviceToAPickedUser() {
        m_server.findAccount("user01").put("UserType", 8);
        // the users he picks from are those of his area
        m_server.findAccount("duty01").put("AreaId", 2);
        showDevices(3);
        editDialogItem(1, R.id.tv_assign_dev);
        Activity assign = open(nextStarted());
        Activity picker = open(nextStarted());
        ListView lvUser = picker.findViewById(R.id.lv_list);
        waitFor(() -> lvUser.getCount() == 2);
        int s32Row = ((Map<?, ?>) lvUser.getItemAtPosition(0)).get("Id").equals("duty01") ? 0 : 1;
        lvUser.performItemClick(null, s32Row, s32Row);
        assertTrue(picker.isFinishing());

        shadowOf(assign).receiveResult(new Intent(assign, MaSelectUserDeviceActivity.class), Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        waitFor(assign::isFinishing);
        assertTrue(m_server.findDevice("IPC00000001").getJSONArray("ShareTo").contains("duty01"));
    }

    @Test
    public void alarmPushSwitchTurnsOneAlarmOffForTheDevice() {
        showDevices(3);
        editDialogItem(0, R.id.tv_alarm_switch);
        ListView lvSwitch = open(nextStarted()).findViewById(R.id.lv_setting);
        assertTrue(lvSwitch.isItemChecked(0));
        lvSwitch.performItemClick(null, 0, 0);
        String strCode = AlarmUtil.getAlarmList().get(0);
        waitFor(() -> m_server.findDevice("PNL00000001").getJSONObject("AlarmSwitch") != null);
        assertEquals(0, m_server.findDevice("PNL00000001").getJSONObject("AlarmSwitch").getJSONObject("user01").getIntValue(strCode));
    }

    /**
     * Logs in as the normal user and waits for the device grid.
     */
    private void showDevices(int s32Count) {
        Activity activity = login("user01", "user0123");
        m_gridDev = activity.findViewById(R.id.gv_area_dev);
        waitFor(() -> m_gridDev.getAdapter() != null && m_gridDev.getAdapter().getCount() == s32Count);
    }

    /**
     * Long-presses the device at the position and clicks the edit dialog's row.
     */
    private void editDialogItem(int s32Position, int s32Id) {
        m_gridDev.getOnItemLongClickListener().onItemLongClick(m_gridDev, null, s32Position, s32Position);
        ShadowDialog.getLatestDialog().findViewById(s32Id).performClick();
    }
}
