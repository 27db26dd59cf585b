/*
 * Tests adding a camera to the screen that shows all of the user's IPCs. After a logged-in start,
 * tapping the add cell starts a picker for a result. The test opens that picker itself, picks
 * IPC00000001 and confirms. It then hands the picker's result code and intent back to the first
 * screen through receiveResult, because the two screens are opened separately here. Finally it
 * checks that the grid grew by one and that the name label shows the camera's alias.
 */
package com.brasazo.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridania.R;
import com.pridania.SettingTestSupport;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * All my IPCs on one screen (job 46).
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewIpcVideoAllActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        SettingTestSupport.loginUser();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 46: the add cell opens the picker of single-channel devices; the picked camera joins the view
    @Test
    public void pickedCameraJoinsTheView() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MaNewIpcVideoAllActivity.class));
        AdapterView<?> gridDev = activity.findViewById(R.id.grv_dev_name);
        // Cell 0 is the add cell. It starts the picker with startActivityForResult, which the
        // shadow records.
        gridDev.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity picker = open(started.intent);
        ListView lvDev = picker.findViewById(R.id.lv_ipc_dev);
        int s32Row = 0;
        // Scans the picker's rows until one contains the device id. There is no upper bound, so if
        // the camera were missing, getView would be asked for a row past the end.
        while (!texts(lvDev.getAdapter().getView(s32Row, null, lvDev)).contains("IPC00000001")) {
            s32Row++;
        }
        lvDev.performItemClick(lvDev.getAdapter().getView(s32Row, null, lvDev), s32Row, s32Row);
        picker.findViewById(R.id.btn_right).performClick();
        // Delivers the picker's own result code and intent to the first screen, as returning from
        // the picker would.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Two cells: the add cell plus the newly joined camera.
        assertEquals(2, gridDev.getAdapter().getCount());
        assertTrue(((TextView) activity.findViewById(R.id.tv_name)).getText().toString().startsWith("Hall camera("));
    }
}
