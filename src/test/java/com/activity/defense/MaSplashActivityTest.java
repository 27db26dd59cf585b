package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewMainActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start (launcher, first-start step, routing) and the login against the platform-server
 * stand-in, which the app's server settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class MaSplashActivityTest {
    private PlatformServer m_server;
    private Application m_application;

    @Before
    public void setUp() throws Exception {
        m_server = new PlatformServer(new FileInputStream("stubs/server-data.json"));
        m_server.start(0, 0);
        SharedPreferencesUtil.saveAutoAuthentication(false);
        SharedPreferencesUtil.saveRegAddress("127.0.0.1");
        SharedPreferencesUtil.saveRegPort(m_server.getPort());
        SharedPreferencesUtil.savePushIp("127.0.0.1");
        SharedPreferencesUtil.savePushPort(m_server.getPushPort());
        // A new process would not have the account of an earlier test cached.
        MaApplication.removeAccount();
        m_application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    @Test
    public void firstStartOpensLogin() {
        assertTrue(SharedPreferencesUtil.isFirstStartApp());
        assertEquals(MaNewLoginActivity.class.getName(), startApp().getComponent().getClassName());
        assertFalse(SharedPreferencesUtil.isFirstStartApp());
    }

    @Test
    public void userLoginShowsTheDevices() {
        Activity activity = open(login("user01", "user0123"));
        assertEquals(MaNewMainActivity.class, activity.getClass());
        // The device tab's grid, row by row as its adapter makes them.
        AdapterView<?> gridDev = activity.findViewById(R.id.gv_area_dev);
        waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == 3);
        List<String> listText = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            listText.addAll(texts(gridDev.getAdapter().getView(i, null, gridDev)));
        }
        assertTrue(listText.toString(), listText.containsAll(Arrays.asList("Front panel", "Hall camera", "Garage sensor")));
    }

    @Test
    public void wrongPasswordShowsTheServerFailure() {
        assertNull(login("user01", "wrong-psw"));
    }

    @Test
    public void dutyOperatorReachesStMainAndStartsThereNextTime() {
        Activity activity = open(login("duty01", "duty0123"));
        assertEquals(StNewMainActivity.class, activity.getClass());
        // Auto-login is on now: the launcher skips the login screen.
        assertEquals(StNewMainActivity.class.getName(), startApp().getComponent().getClassName());
    }

    /**
     * Runs the manifest's launcher and returns the intent of the screen it started.
     */
    private Intent startApp() {
        Intent intent = m_application.getPackageManager().getLaunchIntentForPackage(m_application.getPackageName());
        assertEquals(MaSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(open(intent).isFinishing());
        return shadowOf(m_application).getNextStartedActivity();
    }

    /**
     * Logs in on the login screen the launcher opens; returns the started main screen, or null
     * when the server's error for a wrong password is shown.
     */
    private Intent login(String strAccount, String strPsw) {
        Activity activity = open(startApp());
        ((EditText) activity.findViewById(R.id.et_name)).setText(strAccount);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(strPsw);
        if (!SharedPreferencesUtil.IsAgree()) {
            activity.findViewById(R.id.ly_agree).performClick();
        }
        activity.findViewById(R.id.btn_login).performClick();
        String strPswError = DeviceUtil.getCmdResultString(PlatformServer.ERR_PSW);
        Intent[] arrayIntent = new Intent[1];
        waitFor(() -> (arrayIntent[0] = shadowOf(m_application).getNextStartedActivity()) != null
                || strPswError.equals(ShadowToast.getTextOfLatestToast()));
        return arrayIntent[0];
    }

    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Texts of the TextViews under the view.
     */
    private static List<String> texts(View view) {
        List<String> listText = new ArrayList<>();
        if (view instanceof TextView) {
            listText.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            listText.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return listText;
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on network threads).
     */
    private static void waitFor(BooleanSupplier condition) {
        long s64End = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < s64End);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
