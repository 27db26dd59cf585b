package com.brasazo.fragment;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The device tab of a normal user (MaNewAreaDevFragment): opening a device, the edit dialog
 * (rename, delete) and waking an offline low-power device.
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
