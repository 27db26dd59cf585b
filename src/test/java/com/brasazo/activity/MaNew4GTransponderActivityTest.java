/*
 * Seeds the stub server's device NBD10000001 with a new type and an environment status, then logs
 * in as user01. The test opens the relay screen from the device grid and toggles its
 * auto-temperature setting. The final check reads Status from the same env object placed in the
 * device's JSON, expecting 1 after the toggle.
 */
package com.brasazo.activity;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Controlling a 4G relay (job 65), opened from the device tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNew4GTransponderActivityTest {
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
    public void autoTemperatureIsSwitchedOnAndShownAfterTheReload() {
        JSONObject env = new JSONObject().fluentPut("Status", 0).fluentPut("BatteryCapacity", 80).fluentPut("SolarPanel", 12)
                .fluentPut("Discharge", 3).fluentPut("BatteryTemperature", 0x8005).fluentPut("EnvTemperature", 31);
        // The type and env status are set before login so the device data the app loads carries
        // them.
        m_server.findDevice("NBD10000001").fluentPut("DevType", 0x47000000L).getJSONObject("json").put("JSON_DEV_GET_ENV_STATUS", env);
        AdapterView<?> gridDev = login("user01", "user0123").findViewById(R.id.gv_area_dev);
        // Three grid items must be loaded before item 2, the third, is clicked; the component
        // check then confirms it opened the relay screen.
        waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == 3);
        gridDev.performItemClick(null, 2, 2);
        Intent intent = nextStarted();
        assertEquals(MaNew4GTransponderActivity.class.getName(), intent.getComponent().getClassName());

        Activity activity = open(intent);
        TextView tvAutoTem = activity.findViewById(R.id.tv_auto_tem);
        // The power temperature reading "-5" marks that the env status, with BatteryTemperature
        // 0x8005, has been displayed; only then is auto temperature checked as off.
        waitFor(() -> "-5".equals(((TextView) activity.findViewById(R.id.tv_power_tem)).getText().toString()));
        assertEquals(activity.getString(R.string.setting_shift_off), tvAutoTem.getText().toString());
        activity.findViewById(R.id.ly_auto_tem).performClick();
        waitFor(() -> activity.getString(R.string.setting_shift_on).equals(tvAutoTem.getText().toString()));
        // Status began at 0 and is expected to be 1 once the switch shows on.
        assertEquals(1, env.getIntValue("Status"));
    }
}
