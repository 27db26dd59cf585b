/*
 * Runs the registration screen against a PlatformServer loaded from stubs/server-data.json. It
 * covers getting a security code for a new account, registering with it, a wrong code, and an
 * account that is already taken. setUp saves the login address and port of that server before the
 * activity is built. Each test reads back the code the server issued. Results are judged by the
 * latest toast, whether the activity finishes, and the accounts and codes the server holds.
 */
package com.brasazo.activity;

import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import com.MaApplication;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

/**
 * The register job against the platform-server stand-in: the server info, a security code, then
 * the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewRegisterActivityTest {
    private PlatformServer m_server;
    private MaNewRegisterActivity m_activity;

    @Before
    public void setUp() throws Exception {
        m_server = new PlatformServer(new FileInputStream("stubs/server-data.json"));
        m_server.start(0, 0);
        // The login-address server of the settings is the stand-in (no screen writes its port).
        Context context = MaApplication.getContext();
        SharedPreferencesUtil.saveLoginAddress("127.0.0.1");
        // Writes the port by key into the default shared preferences file, so the screen built
        // next reads this server's actual port.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putInt("SP_LOGIN_PORT", m_server.getPort()).commit();
        // The activity is built only after the address and port are saved, so it starts with them.
        m_activity = Robolectric.buildActivity(MaNewRegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    @Test
    public void registerCreatesTheAccount() {
        String strCode = requestCode("newuser01", "pw123456");
        // Asking for a code also stored the server's address and port as the registration address
        // and port.
        assertEquals("127.0.0.1", SharedPreferencesUtil.getRegAddress());
        assertEquals(m_server.getPort(), SharedPreferencesUtil.getRegPort());

        register(strCode);
        // A successful registration closes the screen; the account, the saved account name and the
        // toast are checked after that.
        waitFor(m_activity::isFinishing);

        assertEquals("pw123456", m_server.findAccount("newuser01").getString("Psw"));
        assertEquals("newuser01", SharedPreferencesUtil.getAccount());
        assertEquals(text(R.string.register_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithoutAutoAuthenticationKeepsTheCustomerId() {
        // Auto authentication is off and the registration address and port are given directly,
        // along with a customer id that must survive registration.
        SharedPreferencesUtil.saveAutoAuthentication(false);
        SharedPreferencesUtil.saveRegAddress("127.0.0.1");
        SharedPreferencesUtil.saveRegPort(m_server.getPort());
        SharedPreferencesUtil.saveLoginCustomId(9001);

        register(requestCode("newuser03", "pw123456"));
        waitFor(m_activity::isFinishing);

        assertEquals(9001, SharedPreferencesUtil.getLoginCustomId());
    }

    @Test
    public void wrongCodeShowsTheFailure() {
        String strCode = requestCode("newuser02", "pw123456");
        // Chooses a code that differs from the issued one: 000000, or 111111 when 000000 is the
        // issued code.
        String strWrong = "000000".equals(strCode) ? "111111" : "000000";

        register(strWrong);
        // The expected toast is the text DeviceUtil gives for ERR_CODE, resolved by text() whether
        // it is a resource id or a string.
        String strExpected = text(DeviceUtil.getCmdResultString(PlatformServer.ERR_CODE));
        waitFor(() -> strExpected.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(m_activity.isFinishing());
        assertNull(m_server.findAccount("newuser02"));
        // After the failure the screen stays open, no account is created and the code field is
        // cleared.
        assertEquals("", ((EditText) m_activity.findViewById(R.id.et_captcha)).getText().toString());
    }

    @Test
    public void takenAccountGetsNoCode() {
        ((EditText) m_activity.findViewById(R.id.et_phone)).setText("user01");
        ((EditText) m_activity.findViewById(R.id.et_password)).setText("pw123456");
        // user01 already exists on the server, so asking for a code is refused.
        m_activity.findViewById(R.id.btn_get_captcha).performClick();
        String strExpected = text(DeviceUtil.getCmdResultString(PlatformServer.ERR_ACCOUNT_EXIST));
        waitFor(() -> strExpected.equals(ShadowToast.getTextOfLatestToast()));

        // A refused request leaves no code stored for the account.
        assertNull(m_server.getSecurityCode("user01"));
    }

    /**
     * Fills account and password, asks for a code and returns the code the server "sent".
     */
    private String requestCode(String strAccount, String strPsw) {
        ((EditText) m_activity.findViewById(R.id.et_phone)).setText(strAccount);
        ((EditText) m_activity.findViewById(R.id.et_password)).setText(strPsw);
        m_activity.findViewById(R.id.btn_get_captcha).performClick();
        String strSuccess = text(R.string.register_get_security_code_success);
        waitFor(() -> strSuccess.equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the code it issued, so the test reads it here instead of receiving it.
        String strCode = m_server.getSecurityCode(strAccount);
        assertNotNull(strCode);
        assertNotEquals(strCode, "");
        return strCode;
    }

    private void register(String strCode) {
        ((EditText) m_activity.findViewById(R.id.et_captcha)).setText(strCode);
        m_activity.findViewById(R.id.btn_register).performClick();
    }

    private static String text(Object objText) {
        // An Integer is looked up as a string resource; any other value is turned into text with
        // String.valueOf.
        return objText instanceof Integer ? MaApplication.getContext().getString((Integer) objText) : String.valueOf(objText);
    }
}
