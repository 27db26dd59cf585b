/*
 * Tests the add-device screen against the platform stub. setUp starts the stub, logs in as user01
 * and opens a fresh screen for each test. add fills the id and alias and taps save. Each test then
 * checks either the device the stub registered or the refusal toast.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.MaApplication;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a device by typing its id (job 37).
 */
@RunWith(RobolectricTestRunner.class)
public class MaAddDeviceActivityTest {
    private PlatformServer m_server;
    private Activity m_activity;

    @Before
    public void setUp() throws Exception {
        // A new stub per test means a device added in one test is not present in the next.
        m_server = AppTestSupport.startServer();
        login("user01", "user0123");
        m_activity = open(new Intent(MaApplication.getContext(), MaAddDeviceActivity.class));
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void typedNbDeviceIsAddedToMyAccount() {
        ((Spinner) m_activity.findViewById(R.id.spinner)).setSelection(4);
        // Spinner index 4 is chosen first; its device type is the DevType checked below.
        add("NBD10000002", "Shed sensor");
        // The screen closes only after a successful add, so finishing marks success.
        waitFor(m_activity::isFinishing);
        // The owner is the logged-in user, so the device is bound to the account that added it.
        assertEquals("user01", m_server.findDevice("NBD10000002").getString("Owner"));
        assertEquals("Shed sensor", m_server.findDevice("NBD10000002").getString("DevAlias"));
        assertEquals(3506438144L, m_server.findDevice("NBD10000002").getLongValue("DevType"));
    }

    @Test
    public void knownIdShowsTheServerRefusal() {
        // PNL00000001 already exists in the stub, with the alias "Front panel".
        add("PNL00000001", "Again");
        // The expected toast is the text the app gives for the stub's ERR_DEV_EXIST code.
        String strRefused = DeviceUtil.getCmdResultString(PlatformServer.ERR_DEV_EXIST);
        waitFor(() -> strRefused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(m_activity.isFinishing());
        // The refused add leaves the existing device's alias unchanged.
        assertEquals("Front panel", m_server.findDevice("PNL00000001").getString("DevAlias"));
    }

    @Test
    public void typedPasswordIsSent() {
        ((EditText) m_activity.findViewById(R.id.et_dev_pwd)).setText("pwd8812");
        add("NBD10000002", "Shed sensor");
        waitFor(m_activity::isFinishing);
        assertEquals("pwd8812", m_server.findDevice("NBD10000002").getString("Psw"));
    }

    /**
     * Fills only the id and alias. The spinner and the password keep their defaults unless a test
     * sets them before calling this.
     */
    private void add(String strDevId, String strAlias) {
        ((EditText) m_activity.findViewById(R.id.et_dev_id)).setText(strDevId);
        ((EditText) m_activity.findViewById(R.id.et_dev_alias)).setText(strAlias);
        m_activity.findViewById(R.id.btn_right).performClick();
    }
}
