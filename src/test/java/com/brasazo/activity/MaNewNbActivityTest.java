package com.brasazo.activity;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Operating an NB alarm device (job 60), opened from the device tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewNbActivityTest {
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
    public void armFromTheDevicePageArmsTheSensor() {
        AdapterView<?> gridDev = login("user01", "user0123").findViewById(R.id.gv_area_dev);
        waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == 3);
        gridDev.performItemClick(null, 2, 2);
        Intent intent = nextStarted();
        assertEquals(MaNewNbActivity.class.getName(), intent.getComponent().getClassName());

        Activity activity = open(intent);
        activity.findViewById(R.id.iv_arm).performClick();
        waitFor(() -> m_server.findDevice("NBD10000001").getIntValue("AlarmState") == 3);
    }
}
