/*
 * Drives the NB device page reached from the device grid and checks what it does on the local
 * PlatformServer. Arming sets the device's AlarmState, a 4G SOS type shows the armed image and
 * opens a switch screen for its light, and a light-unit type switches lights inline. The track and
 * alarm entries open map screens whose WebView gets the expected JavaScript. Each test edits the
 * server's device or rows first and then enters through openDevicePage, so server data has to be
 * set before that call. Replies are awaited with waitFor.
 */
package com.brasazo.activity;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.baidu.BaiduMapShowLinerActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DateUtil;
import com.util.JavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Operating an NB alarm device (job 60), opened from the device tab; the light switch and the
 * track map and alarm positions of a 4G SOS device (jobs 61, 63).
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewNbActivityTest {
    // 4G SOS 设备, 带开关 (bit 11)
    private static final long SOS_4G = 0x41000800L;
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
        Activity activity = openDevicePage();
        activity.findViewById(R.id.iv_arm).performClick();
        // The arm request has taken effect once the server's record for the device reaches
        // AlarmState 3.
        waitFor(() -> m_server.findDevice("NBD10000001").getIntValue("AlarmState") == 3);
    }

    // 61: a 4G SOS device armed from its page shows armed once the platform confirms it, and
    // still when the page comes back to the front
    @Test
    public void armedA4gSosDeviceShowsArmed() {
        // The device type is changed on the server before login, so the page is built for this
        // type.
        m_server.findDevice("NBD10000001").put("DevType", SOS_4G);
        Activity activity = openDevicePage();
        ImageView ivArm = activity.findViewById(R.id.iv_arm);
        ivArm.performClick();
        // The image changes to st_arm_on only after the reply arrives, not on the tap itself, so
        // the test polls for it.
        waitFor(() -> shadowOf(ivArm.getDrawable()).getCreatedFromResId() == R.drawable.st_arm_on);
        // Calls onResume directly, as when the page comes back to the front; the armed image must
        // survive the refresh this triggers.
        new Instrumentation().callActivityOnResume(activity);
        assertEquals(R.drawable.st_arm_on, shadowOf(ivArm.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lightOfA4gSosDeviceIsSwitchedOn() {
        // One light with I 1 and switch state S 0. The same object goes into the server data, so
        // the switch update made by the server is read through this reference at the end.
        JSONObject light = new JSONObject().fluentPut("I", 1).fluentPut("N", "Porch light").fluentPut("S", 0);
        // Sets the type and puts the light list under JSON_CMD_SWITCH_GET in the device's json
        // object, where the light query is answered from.
        m_server.findDevice("NBD10000001").fluentPut("DevType", SOS_4G).getJSONObject("json")
                .put("JSON_CMD_SWITCH_GET", new JSONObject().fluentPut("L", new JSONArray().fluentAdd(light)));
        openDevicePage().findViewById(R.id.iv_light).performClick();
        Intent[] arrayIntent = new Intent[1];
        // Polls nextStarted until the light button has started a screen; the one-element array
        // carries the intent out of the lambda.
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);
        assertEquals(MaNewSettingSwitchActivity.class.getName(), arrayIntent[0].getComponent().getClassName());

        // Opens the switch screen from that intent; tapping its status icon sends the switch
        // command.
        Activity activitySwitch = open(arrayIntent[0]);
        activitySwitch.findViewById(R.id.iv_status).performClick();
        String strSuccess = activitySwitch.getString(R.string.all_ctrl_success);
        waitFor(() -> strSuccess.equals(ShadowToast.getTextOfLatestToast()));
        // The server switched the light on in the very object seeded above.
        assertEquals(1, light.getIntValue("S"));
    }

    // 61: a 4G light unit's row switched on in the inline panel switches that light on, and only it
    @Test
    public void switchedLightOfA4gLightIsTheOneSet() {
        // Two lights, both off; only the second one (index 1) is switched below.
        JSONArray lights = JSON.parseArray("[{\"I\":1,\"N\":\"Porch\",\"S\":0},{\"I\":2,\"N\":\"Garden\",\"S\":0}]");
        // With this type value the lights are listed inline in lv_light on the device page, not in
        // a separate screen.
        m_server.findDevice("NBD10000001").fluentPut("DevType", 0x43000000L).getJSONObject("json")
                .put("JSON_CMD_SWITCH_GET", new JSONObject().fluentPut("L", lights));
        Activity activity = openDevicePage();
        activity.findViewById(R.id.iv_light).performClick();
        ListView lvLight = activity.findViewById(R.id.lv_light);
        waitFor(() -> lvLight.getCount() == 2);
        // Builds the view of row 1 through the adapter and taps its switch.
        lvLight.getAdapter().getView(1, null, lvLight).findViewById(R.id.iv_switch).performClick();
        waitFor(() -> lights.getJSONObject(1).getIntValue("S") == 1);
        // The first light is still off, so only the tapped row was sent.
        assertEquals(0, lights.getJSONObject(0).getIntValue("S"));
    }

    @Test
    public void trackOfThePastWeekIsDrawnOnTheMap() {
        m_server.findDevice("NBD10000001").put("DevType", SOS_4G);
        // of the two positions, one of two days ago
        String strTime = DateUtil.local2UTC(DateUtil.getCurrentTimeDay(-2));
        // Moves the seeded track row that has this fixed time to two days back in UTC, inside the
        // past week; the expected script below holds only this one point.
        m_server.findRow("tracks", "T", "2024-01-05 08:05:00").put("T", strTime);
        openDevicePage().findViewById(R.id.iv_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // The first item of the More dialog starts the track map screen.
        Intent intent = nextStarted();
        assertEquals(BaiduMapShowLinerActivity.class.getName(), intent.getComponent().getClassName());
        // Grants both location permissions before the map screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        Activity map = open(intent);
        map.findViewById(R.id.tv_more).performClick();
        WebView webMap = map.findViewById(R.id.web_map);
        // tv_more starts the track query, and its result is drawn by evaluating posDevLiner in the
        // WebView, so the test waits for the first evaluated script.
        waitFor(() -> shadowOf(webMap).getLastEvaluatedJavascript() != null);
        // Exactly one point, with the seeded coordinates and the UTC time set above.
        assertEquals("posDevLiner([{\"lng\":113.9312,\"lat\":22.5417,\"time\":\"" + strTime + "\"}])",
                shadowOf(webMap).getLastEvaluatedJavascript());
    }

    @Test
    public void alarmOfA4gSosDeviceShowsItsPositionOnTheMap() {
        m_server.findDevice("NBD10000001").put("DevType", SOS_4G);
        // Moves seeded alarm 1 to this device, stamps it with the current time in UTC and gives it
        // a position, so it appears in the page's alarm list.
        m_server.findRow("alarms", "AlarmId", "1").fluentPut("DevId", "NBD10000001")
                .fluentPut("AlarmTime", DateUtil.local2UTC(DateUtil.getCurrentTime()))
                .fluentPut("DevLatitude", 22.5401).fluentPut("DevLongitude", 113.9305);
        ListView listAlarm = openDevicePage().findViewById(R.id.lv_list);
        // The list carries footer views, so alarm rows are present only once the count exceeds the
        // footer count.
        waitFor(() -> listAlarm.getAdapter().getCount() > listAlarm.getFooterViewsCount());
        listAlarm.performItemClick(null, 0, 0);
        Intent intent = nextStarted();
        assertEquals(MaNewMapJsonActivity.class.getName(), intent.getComponent().getClassName());

        WebView webMap = open(intent).findViewById(R.id.web_map);
        ((JavaScriptInterface) shadowOf(webMap).getJavascriptInterface("Android")).CreateMapFinish(true);
        waitFor(() -> shadowOf(webMap).getLastEvaluatedJavascript() != null);
        // After CreateMapFinish(true) is called through the "Android" interface, the page
        // evaluates a script ending with the alarm's latitude then longitude.
        assertTrue(shadowOf(webMap).getLastEvaluatedJavascript().endsWith(",22.5401,113.9305)"));
    }

    /**
     * Logs in as the normal user and taps the NB device in the device tab.
     */
    private Activity openDevicePage() {
        // Logs in as user01 and waits until the device grid holds its three items.
        AdapterView<?> gridDev = login("user01", "user0123").findViewById(R.id.gv_area_dev);
        waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == 3);
        // Position 2 is the NB device; the started intent must name MaNewNbActivity before it is
        // opened.
        gridDev.performItemClick(null, 2, 2);
        Intent intent = nextStarted();
        assertEquals(MaNewNbActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }
}
