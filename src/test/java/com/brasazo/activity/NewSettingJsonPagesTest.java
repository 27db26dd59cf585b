/*
 * Checks the JSON settings pages of NB and 4G devices and of hosts against the local
 * PlatformServer. Each test puts a settings object on the server, either in the device's settings
 * map or through SettingTestSupport.seed. It then opens the page with openSetting for a device id
 * and type, waits for its rows, edits or toggles a row, taps the right button and reads the saved
 * object back. Saving without changes keeps the stored values. A failed get sends nothing on save,
 * and so do limits out of order. The motion switch sends as soon as it is tapped.
 */
package com.brasazo.activity;

import static com.pridania.SettingTestSupport.changeRow;
import static com.pridania.SettingTestSupport.openSetting;
import static com.pridania.SettingTestSupport.rows;
import static com.pridania.SettingTestSupport.seed;
import static com.pridania.SettingTestSupport.stored;
import static com.pridania.SettingTestSupport.toggleRow;
import static com.pridania.SettingTestSupport.waitRows;
import static com.pridania.SettingTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.SettingTempAndHumJsonActivity;
import com.alibaba.fastjson.JSON;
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

import java.util.List;

/**
 * The settings pages of NB / 4G devices and hosts (com.brasazo): each reads the device's (or the
 * server's) stored settings, a row is changed and saved, and the stand-in then holds the change.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSettingJsonPagesTest {
    /**
     * Device id used by most tests; changes are read back from its settings on the server.
     */
    private static final String DEV = "NBD10000001";
    /**
     * Type value passed to openSetting for the security mode and alarm notice pages.
     */
    private static final long TYPE_NB_D1 = 0xD1000000L;
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        // Logs in before each test so the pages can query the server.
        SettingTestSupport.loginUser();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void securityModeIsSaved() {
        // Mode 0 is the stored security mode the page reads first.
        m_server.findSettings(DEV).put("JSON_SERVER_GET_DEV_MODE", JSON.parseObject("{\"Mode\":0}"));
        Activity activity = openSetting(SettingNewSecurityModeJsonActivity.class, DEV, TYPE_NB_D1);
        ListView lv = waitRows(activity, R.id.lv_setting, 1);
        // A row showing the anti-theft mode text proves the page filled its list from the server's
        // reply.
        assertTrue(rows(lv).contains(activity.getString(R.string.setting_Anti_theft_mode)));

        // Sets row 0 to 1 through the row's editor before saving.
        changeRow(activity, lv, 0, "1");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        // The saved mode is read back from the server's settings map.
        assertEquals(1, m_server.findSettings(DEV).getJSONObject("JSON_SERVER_GET_DEV_MODE").getIntValue("Mode"));
    }

    @Test
    public void securityModeIsKeptWhenSavedUnchanged() {
        m_server.findSettings(DEV).put("JSON_SERVER_GET_DEV_MODE", JSON.parseObject("{\"Mode\":1}"));
        Activity activity = openSetting(SettingNewSecurityModeJsonActivity.class, DEV, TYPE_NB_D1);
        waitRows(activity, R.id.lv_setting, 1);

        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        // Saving without edits writes back the value that was read, Mode 1.
        assertEquals(1, m_server.findSettings(DEV).getJSONObject("JSON_SERVER_GET_DEV_MODE").getIntValue("Mode"));
    }

    @Test
    public void alarmNoticeIntervalIsSaved() {
        m_server.findSettings(DEV).put("JSON_SERVER_GET_DEV_NO_ALARM_NOTICE", JSON.parseObject("{\"Interval\":2}"));
        Activity activity = openSetting(MaNewAlarmNoticeActivity.class, DEV, TYPE_NB_D1);
        ListView lv = waitRows(activity, R.id.lv_setting, 1);
        // The stored interval 2 appears as row text.
        assertTrue(rows(lv).contains("2"));

        changeRow(activity, lv, 0, "6");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        assertEquals(6, m_server.findSettings(DEV).getJSONObject("JSON_SERVER_GET_DEV_NO_ALARM_NOTICE").getIntValue("Interval"));
    }

    @Test
    public void oneKeyAlarmNumbersAreSaved() {
        // Seeds a repeat count of 2 with only the security office number enabled; the page is then
        // expected to list two rows.
        seed(m_server, DEV, "JSON_CMD_GET_VIDEO_EMERGENCY_PHONE_PARA", "{\"RepeatCallTimes\":2,"
                + "\"SecurityOfficeTelHad\":true,\"SecurityOfficeTel\":\"110\",\"PoliceTelHad\":false,"
                + "\"EmergencyTelHad\":false,\"EmergencyCenterTelHad\":false,\"VoiceAlarmTelHad\":false}");
        Activity activity = openSetting(MaNewSettingOneKeyJsonActivity.class, DEV, TYPE_NB_D1);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 2);

        // Row 1 holds the office number, changed here to 12345.
        changeRow(activity, lv, 1, "12345");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        assertEquals("12345", stored(m_server, DEV, "JSON_CMD_GET_VIDEO_EMERGENCY_PHONE_PARA").getString("SecurityOfficeTel"));
        // The repeat count that was not edited is saved unchanged.
        assertEquals(2, stored(m_server, DEV, "JSON_CMD_GET_VIDEO_EMERGENCY_PHONE_PARA").getIntValue("RepeatCallTimes"));
    }

    @Test
    public void heatPipeRecordsOfTheRangeAndDeviceAreListed() {
        // Opened with a different type value; the records listed for this device include a Boiler
        // pipe row.
        Activity activity = openSetting(MaNewTemPipingJsonActivity.class, DEV, 0xE2000000L);
        List<String> listRow = rows(waitRows(activity, R.id.lv_setting, 1));
        assertTrue(listRow.toString(), listRow.contains("Boiler pipe"));

        // a device picked for the next query: the camera has no heat pipe records
        activity.findViewById(R.id.iv_select_id).performClick();
        // Answers the device picker started by iv_select_id with the camera's id in IT_USER_INFO,
        // as if the user had chosen it.
        shadowOf(activity).receiveResult(AppTestSupport.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("IT_USER_INFO", "IPC00000001"));
        activity.findViewById(R.id.btn_check).performClick();
        // The query shows no toast to wait for, so the test waits until no request is pending and
        // then idles the main looper so the list update is applied.
        AppTestSupport.waitFor(() -> AppTestSupport.pending() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera has no records, so the list is empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_setting)).getCount());
    }

    @Test
    public void heartbeatIntervalIsSaved() {
        seed(m_server, DEV, "JSON_CMD_GET_DATA_HEARTBEAT_PARA", "{\"Interval\":30}");
        Activity activity = openSetting(MaNewSettingHeartJsonActivity.class, DEV, 0xE2000000L);
        ListView lv = waitRows(activity, R.id.lv_setting, 1);

        changeRow(activity, lv, 0, "60");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        // The interval is read back through stored, from where seed wrote it.
        assertEquals(60, stored(m_server, DEV, "JSON_CMD_GET_DATA_HEARTBEAT_PARA").getIntValue("Interval"));
    }

    @Test
    public void heartbeatIntervalIsKeptWhenSavedUnchanged() {
        seed(m_server, DEV, "JSON_CMD_GET_DATA_HEARTBEAT_PARA", "{\"Interval\":30}");
        Activity activity = openSetting(MaNewSettingHeartJsonActivity.class, DEV, 0xE2000000L);
        waitRows(activity, R.id.lv_setting, 1);

        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        // An unchanged save keeps Interval 30.
        assertEquals(30, stored(m_server, DEV, "JSON_CMD_GET_DATA_HEARTBEAT_PARA").getIntValue("Interval"));
    }

    @Test
    public void hostBasicInfoShowsWhatTheDeviceHas() {
        // Seeds the host's display flags: signal and battery on, wifi off.
        seed(m_server, "PNL00000001", "JSON_CMD_GET_DEV_SHOW",
                "{\"IsSignal1\":true,\"IsBattery\":true,\"IsWifi\":false,\"Wifi\":0,\"Battery\":2,\"Signal1\":50}");
        // Row 1 of the host settings list opens the basic info page.
        Activity hub = openSetting(MaNewSettingDvrJsonActivity.class, "PNL00000001", 0xB8000000L);
        ((ListView) hub.findViewById(R.id.lv_setting)).performItemClick(null, 1, 1);
        Activity activity = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(MaNewSettingBasicJsonActivity.class, activity.getClass());

        // The 4G row becoming visible shows the reply has been applied, so the other rows can be
        // checked.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.ly_4g).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_battery).getVisibility());
        // Wifi is off, so its row is not visible.
        assertFalse(activity.findViewById(R.id.ly_wifi).getVisibility() == View.VISIBLE);
    }

    @Test
    public void temperatureHumidityLimitsAreSavedOnlyWhenLowerIsNotAboveUpper() {
        // Eight fields give eight rows; row 3 edits B, and the lower limit A is 20.
        seed(m_server, DEV, "JSON_DEV_GET_TEMPERATURE_HUMIDITY",
                "{\"C\":true,\"A\":20,\"D\":true,\"B\":80,\"G\":false,\"E\":-10,\"H\":true,\"F\":40}");
        Activity activity = openSetting(SettingTempAndHumJsonActivity.class, DEV, 0xD6000000L);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 8);

        // Humidity upper limit below the lower one: refused, nothing sent.
        changeRow(activity, lv, 3, "10");
        activity.findViewById(R.id.btn_right).performClick();
        // 10 is below A's 20, so the page shows the format error toast and stays open.
        waitToast(R.string.all_set_format_err);
        assertFalse(activity.isFinishing());

        // 70 is above the lower limit and is accepted.
        changeRow(activity, lv, 3, "70");
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        JSONObject stored = stored(m_server, DEV, "JSON_DEV_GET_TEMPERATURE_HUMIDITY");
        assertEquals(70, stored.getIntValue("B"));
        // E was not edited and keeps its seeded -10.
        assertEquals(-10, stored.getIntValue("E"));
    }

    @Test
    public void temperatureHumiditySaveAfterAFailedGetSendsNothing() {
        Activity activity = openSetting(SettingTempAndHumJsonActivity.class, DEV, 0xD6000000L);
        // Nothing was seeded, so the get fails with the server's ERR_NO_DATA and the page shows
        // that error's text.
        waitToast(com.util.DeviceUtil.getCmdResultJson(Integer.parseInt(PlatformServer.ERR_NO_DATA)));

        activity.findViewById(R.id.btn_right).performClick();
        // Saving after the failed get neither closes the page nor stores anything.
        assertFalse(activity.isFinishing());
        assertNull(stored(m_server, DEV, "JSON_DEV_GET_TEMPERATURE_HUMIDITY"));
    }

    @Test
    public void gestureSwitchIsSaved() {
        seed(m_server, DEV, "JSON_CMD_GET_GESTURE_PARA", "{\"Enable\":false}");
        Activity activity = openSetting(MaNewSettingGestureParaJsonActivity.class, DEV, 0x02000000L);
        ListView lv = waitRows(activity, R.id.lv_setting, 1);

        // toggleRow flips row 0's switch from the seeded false to true.
        toggleRow(lv, 0);
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        assertTrue(stored(m_server, DEV, "JSON_CMD_GET_GESTURE_PARA").getBooleanValue("Enable"));
    }

    @Test
    public void statisticsSwitchIsSaved() {
        seed(m_server, DEV, "JSON_CMD_GET_STATISTICS_PARA", "{\"Enable\":true}");
        Activity activity = openSetting(MaNewSettingStatistParaJsonActivity.class, DEV, 0x02000000L);
        ListView lv = waitRows(activity, R.id.lv_setting, 1);

        toggleRow(lv, 0);
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        // Toggling the seeded true stores false.
        assertFalse(stored(m_server, DEV, "JSON_CMD_GET_STATISTICS_PARA").getBooleanValue("Enable"));
    }

    @Test
    public void motionCheckSwitchSendsAtOnce() {
        seed(m_server, DEV, "JSON_CMD_GET_MOTION_ENABLE_PARA", "{\"Enable\":false}");
        Activity activity = openSetting(MaNewSettingMoveCheckJsonActivity.class, DEV, 0x02000000L);
        // The page counts as loaded once iv_more is no longer visible.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.iv_more).getVisibility() != View.VISIBLE);

        activity.findViewById(R.id.sbtn_enable).performClick();
        // No save tap follows; the switch alone must make Enable true on the server.
        AppTestSupport.waitFor(() -> stored(m_server, DEV, "JSON_CMD_GET_MOTION_ENABLE_PARA").getBooleanValue("Enable"));
    }

    @Test
    public void emergencyNumbersAndChannelsAreSaved() {
        seed(m_server, DEV, "JSON_CMD_GET_EMERGENCY_PHONE_PARA", "{\"FireTel\":\"119\",\"EmergencyTel\":\"120\","
                + "\"AssistanceTel\":\"110\",\"FireUion\":0,\"EmergencyUion\":1,\"AssistanceUion\":2}");
        Activity activity = openSetting(SettingNewKeyAlarmJsonActivity.class, DEV, 0x01000000L);
        // Six rows; row 0 edits FireTel and row 5 edits AssistanceUion.
        ListView lv = waitRows(activity, R.id.lv_setting_system, 6);

        changeRow(activity, lv, 0, "96119");
        changeRow(activity, lv, 5, "0");
        activity.findViewById(R.id.btn_right).performClick();
        // Waits for the changed fire number, then checks the channels: EmergencyUion keeps 1 and
        // AssistanceUion takes 0.
        AppTestSupport.waitFor(() -> "96119".equals(stored(m_server, DEV, "JSON_CMD_GET_EMERGENCY_PHONE_PARA").getString("FireTel")));
        JSONObject stored = stored(m_server, DEV, "JSON_CMD_GET_EMERGENCY_PHONE_PARA");
        assertEquals(1, stored.getIntValue("EmergencyUion"));
        assertEquals(0, stored.getIntValue("AssistanceUion"));
    }

    @Test
    public void alarmPhoneNumbersAndRedialCountAreShown() {
        // One phone number in L, with a redial count of 3.
        seed(m_server, "PNL00000001", "JSON_HOST_GET_AREA_TEL",
                "{\"DialCount\":3,\"Total\":1,\"L\":[{\"T\":\"13800000002\",\"M\":\"1\"}]}");
        Activity activity = openSetting(SettingAlarmPhoneNewJsonActivity.class, "PNL00000001", 0x01000000L);
        List<String> listRow = rows(waitRows(activity, R.id.lv_setting_system, 1));
        assertTrue(listRow.toString(), listRow.contains("13800000002"));
        // DialCount is shown in tv_content, apart from the number list.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void unansweredGetShowsTheDeviceError() {
        Activity activity = openSetting(MaNewSettingHeartJsonActivity.class, DEV, 0xE2000000L);
        // Nothing is seeded: the page shows the ERR_NO_DATA message, lists no rows and stores
        // nothing.
        waitToast(com.util.DeviceUtil.getCmdResultJson(Integer.parseInt(PlatformServer.ERR_NO_DATA)));
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_setting)).getAdapter().getCount());
        assertNull(stored(m_server, DEV, "JSON_CMD_GET_DATA_HEARTBEAT_PARA"));
    }
}
