/*
 * Drives the PIR and MCU setting screens of one device against a stub platform server under
 * Robolectric. Each test seeds the device JSON the server holds, opens the screen, waits for the
 * seeded values to load, edits them through the real views and dialogs, presses save and, after
 * the success toast, reads back what the server stored. setUp starts the server and logs in before
 * each test, and tearDown closes the screens before stopping the server. The checks cover both the
 * edited fields and fields left alone, which must come back with their seeded values.
 */
package com.zenlevia.activity;

import static com.pridania.SettingTestSupport.changeRow;
import static com.pridania.SettingTestSupport.openSetting;
import static com.pridania.SettingTestSupport.seed;
import static com.pridania.SettingTestSupport.stored;
import static com.pridania.SettingTestSupport.waitRows;
import static com.pridania.SettingTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.pridania.AppTestSupport;
import com.pridania.SettingTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * Motion (PIR) settings and the Wi-Fi MCU parameters of a low-power device (device JSON
 * 7803/7804 and 7801/7802).
 */
@RunWith(RobolectricTestRunner.class)
public class LowPowerDeviceSettingTest {
    /**
     * Device id under which every test seeds and reads the stored JSON.
     */
    private static final String DEV = "IPC00000001";
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        SettingTestSupport.loginUser();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void pirIntervalIsSavedWithTheTimeWindows() {
        seed(m_server, DEV, "JSON_CMD_GET_DEV_PIR_PARA", "{\"Enable\":true,\"Sensitivity\":50,\"AlarmInterval\":30,"
                + "\"AlarmCntPerDay\":10,\"L\":[{\"Start\":\"08:00\",\"End\":\"18:00\",\"Work\":true}]}");
        Activity activity = openSetting(SettingPIRJsonActivity.class, DEV, 0x02000000L);
        TextView tvTime = activity.findViewById(R.id.tv_time);
        // The interval text reads 30 only once the seeded JSON has loaded, so the edit starts from
        // the server's values.
        AppTestSupport.waitFor(() -> "30".equals(tvTime.getText().toString()));

        tvTime.performClick();
        // The click opens an edit dialog, and the latest dialog shown is the one to fill.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_name)).setText("60");
        dialog.findViewById(R.id.tv_sure).performClick();
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        JSONObject stored = stored(m_server, DEV, "JSON_CMD_GET_DEV_PIR_PARA");
        assertEquals(60, stored.getIntValue("AlarmInterval"));
        // AlarmCntPerDay and the time window were not edited, so these checks show that the save
        // keeps the other seeded fields.
        assertEquals(10, stored.getIntValue("AlarmCntPerDay"));
        assertEquals("08:00", stored.getJSONArray("L").getJSONObject(0).getString("Start"));
    }

    @Test
    public void timeWindowIsSentWithLatinDigitsInALocaleWithOtherDigits() {
        Locale localeDefault = Locale.getDefault();
        // Farsi does not default to Latin digits, so time text formatted with the default locale
        // would carry other digits. The finally block puts the old locale back so later tests are
        // not affected.
        Locale.setDefault(new Locale("fa"));
        try {
            seed(m_server, DEV, "JSON_CMD_GET_DEV_PIR_PARA", "{\"Enable\":true,\"Sensitivity\":50,\"AlarmInterval\":30,"
                    + "\"AlarmCntPerDay\":10,\"L\":[{\"Start\":\"08:00\",\"End\":\"18:00\",\"Work\":true}]}");
            Activity activity = openSetting(SettingPIRJsonActivity.class, DEV, 0x02000000L);
            ListView lvTime = activity.findViewById(R.id.lv_pir_list);
            AppTestSupport.waitFor(() -> lvTime.getCount() == 1);

            // Clicking the only row opens the time window dialog with its start and end pickers.
            lvTime.performItemClick(null, 0, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            TimePicker pkStartTime = dialog.findViewById(R.id.start_timePicker);
            pkStartTime.setHour(7);
            pkStartTime.setMinute(5);
            dialog.findViewById(R.id.tv_sure).performClick();
            activity.findViewById(R.id.btn_right).performClick();
            waitToast(R.string.all_ctrl_success);
            JSONObject stored = stored(m_server, DEV, "JSON_CMD_GET_DEV_PIR_PARA");
            // The seeded start was 08:00 with no seconds, but the saved one has them: 07:05 is
            // stored as 07:05:00, in Latin digits.
            assertEquals("07:05:00", stored.getJSONArray("L").getJSONObject(0).getString("Start"));
        } finally {
            Locale.setDefault(localeDefault);
        }
    }

    @Test
    public void mcuParameterIsSaved() {
        seed(m_server, DEV, "JSON_CMD_GET_WIFI_MCU_PARA", "{\"HeartBeat\":60,\"MaxBleWaitWifiCfgTime\":30,"
                + "\"MaxWorkTime\":20,\"WorkMode\":1,\"DtimInterval\":3,\"DeepSleepWakeupInterval\":10,"
                + "\"MaxWaitNetworkReadyTime\":15}");
        Activity activity = openSetting(SettingMCUJsonListActivity.class, DEV, 0x02000000L);
        // Waits until all seven seeded parameters are listed as rows.
        ListView lv = waitRows(activity, R.id.lv_setting_system, 7);

        // Rows 0 and 3 are set to 120 and 0, and the assertions below expect these to be HeartBeat
        // and WorkMode, the first and fourth keys of the seeded JSON.
        changeRow(activity, lv, 0, "120");
        changeRow(activity, lv, 3, "0");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        JSONObject stored = stored(m_server, DEV, "JSON_CMD_GET_WIFI_MCU_PARA");
        assertEquals(120, stored.getIntValue("HeartBeat"));
        assertEquals(0, stored.getIntValue("WorkMode"));
        // An untouched parameter must keep its seeded 15. If it does not, the message prints the
        // whole stored JSON.
        assertTrue(stored.toString(), stored.getIntValue("MaxWaitNetworkReadyTime") == 15);
    }
}
