/*
 * Drives the password-reset screen under Robolectric against a PlatformServer that is started
 * before each test and stopped after it. One test asks for a code, reads the code the server
 * issued, submits it with a new password, and checks the password the server now stores. The other
 * test asks for a code for an account the server lacks, then checks for the error toast and that
 * no code was issued. Every step that needs a server reply is followed by a wait on a visible
 * result.
 */
package com.brasazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting a forgotten password with a security code from the platform server.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewForgetActivityTest {
    private PlatformServer m_server;
    private MaNewForgetActivity m_activity;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        // setup() takes the activity through create, start and resume, so its views exist before
        // any test touches them.
        m_activity = Robolectric.buildActivity(MaNewForgetActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    @Test
    public void codeResetsThePassword() {
        ((EditText) m_activity.findViewById(R.id.et_phone)).setText("user01");
        m_activity.findViewById(R.id.btn_get_captcha).performClick();
        String strSent = m_activity.getString(R.string.register_get_security_code_success);
        // The server's code is read on the next line, so the test must first wait for the success
        // toast that marks the request as handled.
        AppTestSupport.waitFor(() -> strSent.equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) m_activity.findViewById(R.id.et_captcha)).setText(m_server.getSecurityCode("user01"));
        ((EditText) m_activity.findViewById(R.id.et_password)).setText("newpsw99");
        m_activity.findViewById(R.id.btn_ok).performClick();
        // The screen finishing is the sign that the reset was accepted. The stored password is
        // checked only after that.
        AppTestSupport.waitFor(m_activity::isFinishing);
        assertEquals("newpsw99", m_server.findAccount("user01").getString("Psw"));
    }

    @Test
    public void unknownAccountGetsNoCode() {
        ((EditText) m_activity.findViewById(R.id.et_phone)).setText("nobody77");
        m_activity.findViewById(R.id.btn_get_captcha).performClick();
        // The expected toast is the text DeviceUtil maps from the server's no-account result code,
        // not a fixed string.
        String strError = DeviceUtil.getCmdResultString(PlatformServer.ERR_NO_ACCOUNT);
        AppTestSupport.waitFor(() -> strError.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(m_server.getSecurityCode("nobody77"));
    }
}
