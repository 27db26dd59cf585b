/*
 * Robolectric tests for device-setting screens, run against a local PlatformServer stub. seed
 * gives the stub a reply for a device id and key. openSetting opens a page for that id and a
 * device type. After the page's save button (btn_right), stored reads back what the stub kept, to
 * compare with what was entered. setUp starts the stub and logs a user in before each test.
 * tearDown closes open screens before stopping the stub. Replies arrive asynchronously, so results
 * are awaited with waitFor, waitRows and waitToast rather than read at once.
 */
package com.activity.defense;

import static com.pridania.SettingTestSupport.changeRow;
import static com.pridania.SettingTestSupport.openSetting;
import static com.pridania.SettingTestSupport.rows;
import static com.pridania.SettingTestSupport.seed;
import static com.pridania.SettingTestSupport.stored;
import static com.pridania.SettingTestSupport.waitRows;
import static com.pridania.SettingTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridania.AppTestSupport;
import com.pridania.SettingTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.tech.time.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Device pages of com.activity.defense reached from the settings list or other pages: timed
 * arming of an NB device, alarm phones of a 4G device, GB28181, the colour lamp and the shared
 * parameter editor.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingPagesTest {
    /**
     * A fresh stub is started for each test, so seeded or stored values do not carry over between
     * tests.
     */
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
    public void armTimeOfAnNbDeviceIsSaved() {
        // DisarmTime is seeded too, so the test can check later that saving ArmTime leaves it
        // unchanged.
        seed(m_server, "NBD10000001", "JSON_SERVER_GET_ALARM_TIMER_ONE", "{\"ArmTime\":\"08:00\",\"DisarmTime\":\"18:00\"}");
        Activity activity = openSetting(SettingTimeDefenseJsonNbActivity.class, "NBD10000001", 0xD1000000L);
        TextView tvArm = activity.findViewById(R.id.tv_defense_time);
        // The test waits for the seeded ArmTime to be shown, so the edit below is made on loaded
        // data.
        AppTestSupport.waitFor(() -> "08:00".equals(tvArm.getText().toString()));

        activity.findViewById(R.id.ly_defense_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(7);
        ((WheelView) dialog.findViewById(R.id.minute)).setCurrentItem(30);
        // The hour wheel at item 7 and the minute wheel at item 30 give 07:30 on OK, as the next
        // assertion checks.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("07:30", tvArm.getText().toString());

        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        JSONObject stored = stored(m_server, "NBD10000001", "JSON_SERVER_GET_ALARM_TIMER_ONE");
        assertEquals("07:30", stored.getString("ArmTime"));
        // Only the edited field changes; DisarmTime keeps its seeded 18:00.
        assertEquals("18:00", stored.getString("DisarmTime"));
    }

    @Test
    public void firstTimerOfAnNbDeviceIsAdded() {
        // an NB type that keeps a list of timers (none yet)
        Activity activity = openSetting(SettingTimeDefenseJsonNbActivity.class, "NBD10000001", 0xD2000000L);
        ListView lv = activity.findViewById(R.id.lv_setting_time_alarm);
        // A non-null adapter means the list has loaded, here with no timers.
        AppTestSupport.waitFor(() -> lv.getAdapter() != null);
        // The add button starts the timer editor for a result. The test opens that editor itself
        // and hands its result back, in the same steps as relayTimerEditor.
        activity.findViewById(R.id.tv_time_delay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity edit = AppTestSupport.open(intent);
        edit.findViewById(R.id.btn_right).performClick();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(1, lv.getCount());

        activity.findViewById(R.id.btn_right).performClick();
        // The save reaches the stub asynchronously, so the test waits until a timer list is stored
        // before counting it.
        AppTestSupport.waitFor(() -> stored(m_server, "NBD10000001", "JSON_SERVER_GET_ALARM_TIMER_DEV") != null);
        assertEquals(1, stored(m_server, "NBD10000001", "JSON_SERVER_GET_ALARM_TIMER_DEV").getJSONArray("L").size());
    }

    @Test
    public void timerAddedOnAnAreaDeviceGetsEveryArea() {
        seed(m_server, "NBD10000001", "JSON_SERVER_GET_ALARM_TIMER_DEV", "{\"L\":[{\"T\":\"08:00\",\"S\":3,\"W\":\"1111111\",\"M\":\"0001\"}]}");
        Activity activity = openSetting(SettingTimeDefenseJsonNbActivity.class, "NBD10000001", 0xD2000000L);
        // waitRows waits for the one seeded timer, whose M is "0001".
        ListView lv = waitRows(activity, R.id.lv_setting_time_alarm, 1);
        activity.findViewById(R.id.tv_time_delay).performClick();
        relayTimerEditor(activity, R.id.btn_right);
        // rows(lv) is the failure message, so a wrong count shows the listed rows.
        assertEquals(rows(lv).toString(), 2, lv.getCount());

        // The page swaps in a new adapter when the saved list is reloaded, so a different adapter
        // marks the reload as done.
        Object adapterSaved = lv.getAdapter();
        activity.findViewById(R.id.btn_right).performClick();
        // the saved list comes back
        AppTestSupport.waitFor(() -> lv.getAdapter() != adapterSaved);
        assertEquals(2, stored(m_server, "NBD10000001", "JSON_SERVER_GET_ALARM_TIMER_DEV").getJSONArray("L").size());
        // The seeded timer keeps "0001" at index 0, while the added one at index 1 carries "1111".
        assertEquals("1111", stored(m_server, "NBD10000001", "JSON_SERVER_GET_ALARM_TIMER_DEV").getJSONArray("L").getJSONObject(1).getString("M"));

        // every timer deleted, then one added: it is listed without areas
        for (int i = 1; i >= 0; i--) {
            // Tapping row i opens the editor for that timer; tv_time_del then relays a delete back
            // to the page.
            lv.performItemClick(null, i, i);
            relayTimerEditor(activity, R.id.tv_time_del);
        }
        activity.findViewById(R.id.tv_time_delay).performClick();
        relayTimerEditor(activity, R.id.btn_right);
        assertEquals(rows(lv).toString(), 1, lv.getCount());
    }

    /**
     * Opens the timer editor the page started, taps the button and hands its result back.
     */
    private static void relayTimerEditor(Activity activity, int s32Button) {
        // This reads the start-for-result recorded by the page's last tap, so each call needs a
        // new tap before it.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity edit = AppTestSupport.open(intent);
        edit.findViewById(s32Button).performClick();
        // receiveResult delivers the editor's result intent to the page's onActivityResult, with
        // RESULT_OK.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    }

    @Test
    public void videoPrivacyIsSet() {
        // the set (7814) carries the get's Def
        seed(m_server, "NVR00000001", "JSON_CMD_GET_VIDEO_BLOCK", "{\"Status\":0}");
        Activity activity = openSetting(SettingPrivacyFunctionActivity.class, "NVR00000001", 0xCD000000L);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 1);
        // Row 0 changes Status from the seeded 0 to 1, the value the final assertion expects.
        changeRow(activity, lv, 0, "1");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        assertEquals(1, stored(m_server, "NVR00000001", "JSON_CMD_GET_VIDEO_BLOCK").getIntValue("Status"));
    }

    @Test
    public void alarmPhoneOf4gDoorIsKeptInItsShadow() {
        // 0x42000000 = 1107296256: an even third digit, the numbers are kept in the server's shadow
        Activity activity = openSetting(SettingAlarmPhoneJsonActivity.class, "PNL00000001", 0x42000000L);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 5);
        // Row 1 is Count and row 3 is the second number: the assertions find them as Count and as
        // L[1].T.
        changeRow(activity, lv, 1, "2");
        changeRow(activity, lv, 3, "13900000009");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        JSONObject tel = m_server.findSettings("PNL00000001").getJSONObject("JSON_SERVER_GET_DEV_SHADOW")
                .getJSONArray("L").getJSONObject(0);
        assertEquals(2, tel.getIntValue("Count"));
        assertEquals("13900000009", tel.getJSONArray("L").getJSONObject(1).getString("T"));
    }

    @Test
    public void alarmPhoneAfterAnotherShadowEntryIsKept() {
        // The shadow list starts with an unrelated entry, so the phone entry (Cmd 7024) sits at
        // index 1. The edit must update that entry in place.
        m_server.findSettings("PNL00000001").put("JSON_SERVER_GET_DEV_SHADOW", JSONObject.parseObject("{\"L\":["
                + "{\"Cmd\":7001,\"Def\":\"JSON_CMD_SET_OTHER\"},{\"Cmd\":7024,\"Def\":\"JSON_CMD_SET_TEL\","
                + "\"Id\":\"PNL00000001\",\"User\":0,\"Enable\":true,\"Count\":1,"
                + "\"L\":[{\"T\":\"13800000001\"},{\"T\":\"\"},{\"T\":\"\"}]}]}"));
        Activity activity = openSetting(SettingAlarmPhoneJsonActivity.class, "PNL00000001", 0x42000000L);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 5);
        changeRow(activity, lv, 1, "2");
        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        JSONObject tel = m_server.findSettings("PNL00000001").getJSONObject("JSON_SERVER_GET_DEV_SHADOW")
                .getJSONArray("L").getJSONObject(1);
        // Checks that index 1 is still the phone entry, not replaced or moved by the other one.
        assertEquals(7024, tel.getIntValue("Cmd"));
        assertEquals(2, tel.getIntValue("Count"));
    }

    @Test
    public void alarmPhoneOf4gDeviceIsSaved() {
        // The third digit of the type (0x41000000 = 1090519040) is odd: the device keeps the numbers.
        Activity activity = openSetting(SettingAlarmPhoneJsonActivity.class, "PNL00000001", 0x41000000L);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 4);
        assertTrue(rows(lv).toString(), rows(lv).contains("13800000001"));

        changeRow(activity, lv, 2, "13900000009");
        activity.findViewById(R.id.btn_right).performClick();
        // This page closes after saving instead of showing a success toast, so the test waits for
        // it to finish.
        AppTestSupport.waitFor(activity::isFinishing);
        JSONObject stored = stored(m_server, "PNL00000001", "JSON_CMD_GET_TEL");
        assertEquals("13900000009", stored.getJSONArray("L").getJSONObject(0).getString("T"));
        // Count is not edited here and stays 3; only L[0] changes, from row 2.
        assertEquals(3, stored.getIntValue("Count"));
    }

    @Test
    public void alarmPhoneWithoutEnableEditsTheNumber() {
        // a reply without Enable: Count is row 0 and the numbers start at row 1
        seed(m_server, "PNL00000001", "JSON_CMD_GET_TEL", "{\"Count\":3,\"L\":[{\"T\":\"13800000001\"},{\"T\":\"\"}]}");
        Activity activity = openSetting(SettingAlarmPhoneJsonActivity.class, "PNL00000001", 0x41000000L);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 3);
        // With this reply, row 1 maps to the first number, L[0].
        changeRow(activity, lv, 1, "13900000009");
        activity.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        JSONObject stored = stored(m_server, "PNL00000001", "JSON_CMD_GET_TEL");
        assertEquals("13900000009", stored.getJSONArray("L").getJSONObject(0).getString("T"));
        assertEquals(3, stored.getIntValue("Count"));
    }

    @Test
    public void gb28181SettingsAreReadAndSentBack() {
        // SipServerIp and Channel are not edited; they are seeded so the saved reply can be
        // checked to send them back unchanged.
        seed(m_server, "NVR00000001", "JSON_CMD_GET_GB28181", "{\"Enable\":true,\"StreamId\":3,\"TransportMode\":1,"
                + "\"Password\":\"sip-pw\",\"Channel\":[1],\"SipServerIp\":\"127.0.0.1\"}");
        Activity activity = openSetting(MaSettingGb28181JsonActivity.class, "NVR00000001", 0xCD000000L);
        ListView lv = waitRows(activity, R.id.lv_setting_system, 5);
        assertTrue(rows(lv).toString(), rows(lv).contains("sip-pw"));
        // Row 3 holds the password, the row the load check found "sip-pw" in.
        changeRow(activity, lv, 3, "new-pw");

        activity.findViewById(R.id.btn_right).performClick();
        waitToast(R.string.all_ctrl_success);
        assertEquals("127.0.0.1", stored(m_server, "NVR00000001", "JSON_CMD_GET_GB28181").getString("SipServerIp"));
        assertEquals("new-pw", stored(m_server, "NVR00000001", "JSON_CMD_GET_GB28181").getString("Password"));
        // Channel reads back as the text "[1]", so the array is returned with its one element.
        assertEquals("[1]", stored(m_server, "NVR00000001", "JSON_CMD_GET_GB28181").getString("Channel"));
    }

    @Test
    public void colourLampIsSwitched() {
        // The lamp page is opened directly with the extras it reads, not through openSetting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaDevColorLedActivity.class);
        intent.putExtra("IT_DEV_ID", "GW000000001");
        intent.putExtra("IT_DEV_NUM", 1);
        intent.putExtra("IT_TITLE", "Lamp");
        Activity activity = AppTestSupport.open(intent);

        activity.findViewById(R.id.btn_open).performClick();
        // Only the success toast after tapping btn_open is checked.
        waitToast(R.string.all_ctrl_success);
    }

    @Test
    public void editorRefusesANumberOutOfRange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaEditParaActivity.class);
        intent.putExtra("IT_TITLE", "Count");
        // From the assertions, the text after "|" (3) is the value shown, and 0 and 5 are the
        // limits named in the error.
        intent.putExtra("IT_PARA", "S32,0,5|3");
        Activity activity = AppTestSupport.open(intent);
        EditText etPara = activity.findViewById(R.id.edt_content);
        assertEquals("3", etPara.getText().toString());

        etPara.setText("9");
        activity.findViewById(R.id.btn_right).performClick();
        // 9 is outside 0~5, so saving shows the format error followed by the range.
        waitToast(activity.getString(R.string.all_set_format_err) + ", 0~5");
        // A refused value keeps the editor open for another try.
        assertFalse(activity.isFinishing());

        etPara.setText("4");
        activity.findViewById(R.id.btn_right).performClick();
        // An accepted value replaces only the part after "|"; the prefix comes back unchanged.
        assertEquals("S32,0,5|4", shadowOf(activity).getResultIntent().getStringExtra("IT_PARA"));
    }
}
