/*
 * Tests the login screen's jobs beyond a plain login: a WeChat-bound account confirming with a
 * security code, saved accounts picked from a list, the server dialog with an automatic address,
 * the user agreement and its links, and a cancelled login followed by a good one. Each test starts
 * the app through its launch intent and keeps the login screen in m_activity. clickLogin fills in
 * the name and password, ticks the agreement only when it is not already ticked, and taps login.
 * nextScreen waits for the next started intent and returns its class name.
 */
package com.brasazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaAgreeRegisterActivity;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The login screen's own jobs beside the plain login: WeChat-bound accounts, saved accounts, the
 * server dialog and the user agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewLoginActivityTest {
    private PlatformServer m_server;
    private Activity m_activity;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        // startApp gives the launch intent. The screen it opens is the login screen the helpers
        // act on, until a test replaces m_activity with a fresh one.
        m_activity = AppTestSupport.open(AppTestSupport.startApp());
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void weChatBoundUserConfirmsWithTheCode() {
        // Marks the account as WeChat-bound, so the login asks for a security code in a dialog.
        m_server.findAccount("user01").put("WeChat", true);
        clickLogin("user01", "user0123");
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_code) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String strCode = m_server.getSecurityCode("user01");

        // Picks a code sure to differ from the server's: "000000", unless the server issued
        // exactly that, in which case "111111". For example, a server code of "482913" makes this
        // send "000000".
        enterCode(dialog, "000000".equals(strCode) ? "111111" : "000000");
        String strError = m_activity.getString(R.string.register_security_code_error);
        AppTestSupport.waitFor(() -> strError.equals(ShadowToast.getTextOfLatestToast()));
        // enterCode checks that the dialog hides when a code is submitted. After the wrong code is
        // rejected, it must be showing again.
        assertTrue(dialog.isShowing());

        enterCode(dialog, strCode);
        // A one-element array lets the lambda keep the intent it polled. The polling call takes
        // the intent off the queue, so it cannot be read a second time.
        Intent[] arrayIntent = new Intent[1];
        AppTestSupport.waitFor(() -> (arrayIntent[0] = AppTestSupport.nextStarted()) != null);
        Activity main = AppTestSupport.open(arrayIntent[0]);
        assertEquals(MaNewMainActivity.class, main.getClass());
        // this login saves no server version: the device tab asks as of an old server (tap 8)
        AdapterView<?> gridDev = main.findViewById(R.id.gv_area_dev);
        AppTestSupport.waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == 4);
    }

    @Test
    public void pickedSavedAccountLogsIn() {
        // Each entry is account/password/custom id. A HashSet has no order, so the row is found on
        // the next lines rather than assumed.
        SharedPreferencesUtil.saveAccountSetInfo(new HashSet<>(Arrays.asList("duty01/duty0123/9001", "user01/user0123/9001")));
        m_activity = AppTestSupport.open(new Intent(m_activity, MaNewLoginActivity.class));
        m_activity.findViewById(R.id.iv_spinner).performClick();
        ListView lvAccount = m_activity.findViewById(R.id.ly_account_info);
        // With two saved entries, if row 0 is not user01's, row 1 is.
        int s32Row = "user01/user0123/9001".equals(lvAccount.getAdapter().getItem(0)) ? 0 : 1;
        lvAccount.performItemClick(null, s32Row, s32Row);

        assertEquals("user0123", ((EditText) m_activity.findViewById(R.id.et_pwd)).getText().toString());
        clickLogin("user01", "user0123");
        assertEquals(MaNewMainActivity.class.getName(), nextScreen());
    }

    @Test
    public void pickedSavedAccountKeepsTheSlashOfItsPassword() {
        // The entry "user01/user/0123/9001" must give the password "user/0123" and id 9001, so
        // only the first and last slash may act as separators.
        SharedPreferencesUtil.saveAccountSetInfo(new HashSet<>(Arrays.asList("user01/user/0123/9001")));
        m_activity = AppTestSupport.open(new Intent(m_activity, MaNewLoginActivity.class));
        m_activity.findViewById(R.id.iv_spinner).performClick();
        ((ListView) m_activity.findViewById(R.id.ly_account_info)).performItemClick(null, 0, 0);

        assertEquals("user/0123", ((EditText) m_activity.findViewById(R.id.et_pwd)).getText().toString());
        assertEquals(9001, SharedPreferencesUtil.getLoginCustomId());
    }

    @Test
    public void serverDialogAutoAddressFetchesTheServerAndLogsIn() {
        // No screen writes the login port: it is the stand-in's, as the register test sets it.
        Context context = MaApplication.getContext();
        // Writes the login port into the app's default preference file, whose name is the package
        // name followed by "_preferences".
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putInt("SP_LOGIN_PORT", m_server.getPort()).commit();
        // The registration port is set to 1, so the final check proves the port was fetched again
        // through the automatic address.
        SharedPreferencesUtil.saveRegPort(1);
        m_activity.findViewById(R.id.iv_logo).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sb_auto).performClick();
        ((EditText) dialog.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.et_code)).setText("9001");
        dialog.findViewById(R.id.btn_save).performClick();
        assertTrue(SharedPreferencesUtil.isAutoAuthentication());

        clickLogin("user01", "user0123");
        assertEquals(MaNewMainActivity.class.getName(), nextScreen());
        assertEquals(m_server.getPort(), SharedPreferencesUtil.getRegPort());
    }

    @Test
    public void agreementIsNeededAndItsLinksOpenTheText() {
        // ly_agree toggles the agreement, so it is tapped only when the agreement is already
        // given. This leaves it unticked for the login attempt.
        if (SharedPreferencesUtil.IsAgree()) {
            m_activity.findViewById(R.id.ly_agree).performClick();
        }
        ((EditText) m_activity.findViewById(R.id.et_name)).setText("user01");
        ((EditText) m_activity.findViewById(R.id.et_pwd)).setText("user0123");
        m_activity.findViewById(R.id.btn_login).performClick();
        assertEquals(m_activity.getString(R.string.agree_account_agreement), ShadowToast.getTextOfLatestToast());
        // An empty saved account means the refused login stored nothing.
        assertTrue(TextUtils.isEmpty(SharedPreferencesUtil.getAccount()));

        TextView tvPolicy = m_activity.findViewById(R.id.tv_privacy_policy);
        ((Spanned) tvPolicy.getText()).getSpans(0, tvPolicy.length(), ClickableSpan.class)[1].onClick(tvPolicy);
        Activity activityText = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(MaAgreeRegisterActivity.class, activityText.getClass());
        assertTrue(AppTestSupport.texts(activityText.getWindow().getDecorView())
                .contains(activityText.getString(R.string.scrb_privacy_policy_text)));
    }

    // a login cancelled on a wrong server, then made on the right one: nothing is left waiting,
    // so no "Network timeout" comes after the answered requests of the next screens
    @Test
    public void loginAfterACancelledOneLeavesNoRequestWaiting() {
        // Saves the real port, then points the login at port 1 and cancels the progress dialog.
        // The real port is restored before the second login.
        int s32Port = SharedPreferencesUtil.getRegPort();
        SharedPreferencesUtil.saveRegPort(1);
        clickLogin("user01", "user0123");
        ShadowDialog.getLatestDialog().cancel();
        SharedPreferencesUtil.saveRegPort(s32Port);
        Activity main = AppTestSupport.login("user01", "user0123");
        AdapterView<?> gridDev = main.findViewById(R.id.gv_area_dev);
        AppTestSupport.waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == 3);
        gridDev.performItemClick(null, 0, 0);
        Activity panel = AppTestSupport.open(AppTestSupport.nextStarted());
        panel.findViewById(R.id.iv_arm).performClick();
        String strSuccess = panel.getString(R.string.all_ctrl_success);
        AppTestSupport.waitFor(() -> strSuccess.equals(ShadowToast.getTextOfLatestToast()));
        // the last replies of the screens come in before the clock moves on
        AppTestSupport.waitFor(() -> AppTestSupport.pending() == 0);
        // Moves the main-looper clock 25 seconds ahead. Any timeout still scheduled would fire and
        // replace the toast, so the success toast must still be the latest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(strSuccess, ShadowToast.getTextOfLatestToast());
    }

    private void clickLogin(String strAccount, String strPsw) {
        ((EditText) m_activity.findViewById(R.id.et_name)).setText(strAccount);
        ((EditText) m_activity.findViewById(R.id.et_pwd)).setText(strPsw);
        // Taps the agreement only when it is not given yet, since a tap on an agreed box would
        // untick it.
        if (!SharedPreferencesUtil.IsAgree()) {
            m_activity.findViewById(R.id.ly_agree).performClick();
        }
        m_activity.findViewById(R.id.btn_login).performClick();
    }

    private static String nextScreen() {
        Intent[] arrayIntent = new Intent[1];
        AppTestSupport.waitFor(() -> (arrayIntent[0] = AppTestSupport.nextStarted()) != null);
        return arrayIntent[0].getComponent().getClassName();
    }

    private static void enterCode(Dialog dialog, String strCode) {
        ((EditText) dialog.findViewById(R.id.et_code)).setText(strCode);
        dialog.findViewById(R.id.btn_sure).performClick();
        // Submitting must close the code dialog at once, whether or not the code turns out to be
        // right.
        assertFalse(dialog.isShowing());
    }
}
