/*
 * Checks how the app starts and logs in: the manifest launcher, the first-start flag, routing
 * after login for two kinds of account, the device grid after login, and the toast for a refused
 * password. startApp gives the intent the launch route ends in, which tests compare by class name
 * or open; login gives the screen it reaches. Each test has its own PlatformServer, which is
 * stopped after open screens are closed.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startApp;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewMainActivity;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start (the manifest's launcher, first-start step, routing) and the login against the
 * platform-server stand-in, which the app's server settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class MaSplashActivityTest {
    private PlatformServer m_server;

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
    public void firstStartOpensLogin() {
        Application application = RuntimeEnvironment.getApplication();
        // The package's launch intent must name MaSplashActivity.
        assertEquals(MaSplashActivity.class.getName(), application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName()).getComponent().getClassName());
        // The flag is true before startApp and false after it, so the first-start step runs once
        // and then clears it.
        assertTrue(SharedPreferencesUtil.isFirstStartApp());
        assertEquals(MaNewLoginActivity.class.getName(), startApp().getComponent().getClassName());
        assertFalse(SharedPreferencesUtil.isFirstStartApp());
    }

    @Test
    public void userLoginShowsTheDevices() {
        Activity activity = login("user01", "user0123");
        assertEquals(MaNewMainActivity.class, activity.getClass());
        // The device tab's grid, row by row as its adapter makes them.
        AdapterView<?> gridDev = activity.findViewById(R.id.gv_area_dev);
        // The devices arrive from the server after the screen opens, so the test waits for both an
        // adapter and three items.
        waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == 3);
        List<String> listText = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds each row fresh; texts collects the strings
            // that row shows.
            listText.addAll(texts(gridDev.getAdapter().getView(i, null, gridDev)));
        }
        assertTrue(listText.toString(), listText.containsAll(Arrays.asList("Front panel", "Hall camera", "Garage sensor")));
    }

    @Test
    public void wrongPasswordShowsTheServerFailure() {
        Activity activity = open(startApp());
        ((EditText) activity.findViewById(R.id.et_name)).setText("user01");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("wrong-psw");
        activity.findViewById(R.id.ly_agree).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        // The expected toast is whatever DeviceUtil.getCmdResultString gives for the server's
        // ERR_PSW code, so the test follows that mapping.
        String strPswError = DeviceUtil.getCmdResultString(PlatformServer.ERR_PSW);
        waitFor(() -> strPswError.equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must start no screen.
        assertNull(nextStarted());
    }

    @Test
    public void dutyOperatorReachesStMainAndStartsThereNextTime() {
        // The duty account must land on StNewMainActivity and not MaNewMainActivity.
        assertEquals(StNewMainActivity.class, login("duty01", "duty0123").getClass());
        // Auto-login is on now: the launcher skips the login screen.
        assertEquals(StNewMainActivity.class.getName(), startApp().getComponent().getClassName());
    }
}
