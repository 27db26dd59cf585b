/*
 * Checks two device-setting screens against a stub server after a user login. One test binds a
 * camera to zone 0 of a device; the other reads a doorbell code and changes it. Each test drives
 * its screen, presses btn_right, and then reads the stored device JSON from the server to confirm
 * what was saved.
 */
package com.activity.panel.b2c;

import static com.pridania.SettingTestSupport.openSetting;
import static com.pridania.SettingTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.database.MaDataBase;
import com.pridania.AppTestSupport;
import com.pridania.SettingTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Linking a camera channel to a device zone (Pat/SetRelateIpc) and the doorbell code
 * (device XML Host/GetDoorBell, SetDoorBell).
 */
@RunWith(RobolectricTestRunner.class)
public class PanelDeviceSettingTest {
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
    public void cameraIsLinkedToTheDeviceZone() {
        // The list offers the video devices the device list stored after the login.
        AppTestSupport.waitFor(() -> new MaDataBase().fetchDeviceAllData().size() >= 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaBindDevActivity.class);
        intent.putExtra("IT_DEV_ID", "NBD10000001");
        intent.putExtra("IT_DEV_TYPE", 0xD1000000L);
        intent.putExtra("BIND_DEV_ZONE", 0);
        Activity activity = AppTestSupport.open(intent);
        ListView lv = activity.findViewById(R.id.lv_bind_dev);
        // The camera's row is found by its DevId in the adapter's map items rather than assumed;
        // if it is absent s32Ipc stays -1 and the assertion fails.
        int s32Ipc = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("IPC00000001".equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(i)).get("DevId"))) {
                s32Ipc = i;
            }
        }
        assertTrue(s32Ipc >= 0);

        lv.setItemChecked(s32Ipc, true);
        // setItemChecked alone does not fire the list's click listener, so a click on the same
        // position follows.
        lv.performItemClick(null, s32Ipc, s32Ipc);
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        JSONObject relate = m_server.findDevice("NBD10000001").getJSONObject("RelateIpc");
        assertEquals("IPC00000001", relate.getString("IpcId"));
        // The server records the link under RelateIpc as the camera id with channel 0.
        assertEquals(0, relate.getIntValue("Ch"));
    }

    @Test
    public void doorbellCodeIsReadAndSaved() {
        Activity activity = openSetting(MaDoorbellSettingActivity.class, "IPC00000001", 0x02000000L);
        EditText etCode = activity.findViewById(R.id.et_code);
        // Waiting for "1" shows that the code read from the device has reached the field before it
        // is changed.
        AppTestSupport.waitFor(() -> "1".equals(etCode.getText().toString()));

        etCode.setText("5");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        // Only the "|5" ending of the stored Code is asserted; what precedes the separator is left
        // unchecked.
        assertTrue(m_server.findDevice("IPC00000001").getJSONObject("xml").getJSONObject("DoorBell").getString("Code").endsWith("|5"));
    }
}
