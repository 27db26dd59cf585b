/*
 * Robolectric tests of the position history screen, run against a stub server with user01 logged
 * in. Each test edits the stub's historyPos row, then opens the screen through openMap. It waits
 * for the map page URL to load and plays the page by calling CreateMapFinish on the WebView's
 * "Android" interface. It then checks the JavaScript evaluated on the WebView, a posDev call with
 * the device id, its alias, latitude and longitude.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.MaApplication;
import com.alibaba.fastjson.JSONObject;
import com.def.AppDefined;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * Position history of a device (job 64; the screen has no caller): the day's positions of the
 * device it is given are asked, the map page is loaded and, once ready (the test plays the page),
 * shows the first of them under the device's name.
 */
@RunWith(RobolectricTestRunner.class)
public class MaHistoryPosActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        login("user01", "user0123");
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void positionsOfTheLastDayOpenTheMap() {
        // The demo row is moved to the tested device and dated now, so it falls in the day the
        // screen asks for.
        m_server.findRow("historyPos", "devId", "demodev001").fluentPut("devId", "CAR00000001").put("dt", DateUtil.getCurrentTime());
        WebView webMap = openMap("CAR00000001").findViewById(R.id.mapView);
        // The page's interface is used only once the map URL has been loaded.
        waitFor(() -> AppDefined.BAIDU_URL.equals(shadowOf(webMap).getLastLoadedUrl()));
        ((JavaScriptInterface) shadowOf(webMap).getJavascriptInterface("Android")).CreateMapFinish(true);
        // Evaluation happens after the ready call, so the test waits for it before asserting.
        waitFor(() -> shadowOf(webMap).getLastEvaluatedJavascript() != null);
        assertEquals("posDev(\"CAR00000001\",\"Delivery van\",22.5401,113.9305)", shadowOf(webMap).getLastEvaluatedJavascript());
    }

    /**
     * A time range picked after the first load: the map is sent the point the server answered
     * for it, not the first load's.
     */
    @Test
    public void pickedRangeShowsItsOwnPoint() {
        JSONObject point = m_server.findRow("historyPos", "devId", "demodev001");
        // The row's own date is kept, to be put back as the point of the picked range.
        String strPickedDay = point.getString("dt");
        // Dated now so that the first load finds it.
        point.put("dt", DateUtil.getCurrentTime());
        WebView webMap = openMap("demodev001").findViewById(R.id.mapView);
        waitFor(() -> AppDefined.BAIDU_URL.equals(shadowOf(webMap).getLastLoadedUrl()));
        // The first page's interface is kept so a reload can be told by a new interface object.
        Object pageFirst = shadowOf(webMap).getJavascriptInterface("Android");
        // Changed after the first load, so only a fresh query for the picked range can return
        // these coordinates.
        point.fluentPut("lat", "31.2304").fluentPut("lng", "121.4737").put("dt", strPickedDay);
        // Only the WebView is held here, so the screen's more button is reached through its root
        // view.
        webMap.getRootView().findViewById(R.id.iv_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_start_time)).setText("2024-01-05 00:00:00");
        ((EditText) dialog.findViewById(R.id.et_end_time)).setText("2024-01-06 00:00:00");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // A new interface object means the page was loaded again for the picked range.
        waitFor(() -> shadowOf(webMap).getJavascriptInterface("Android") != pageFirst);
        ((JavaScriptInterface) shadowOf(webMap).getJavascriptInterface("Android")).CreateMapFinish(true);
        // Idling runs the work posted by the ready call before the evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("posDev(\"demodev001\",\"Delivery van\",31.2304,121.4737)", shadowOf(webMap).getLastEvaluatedJavascript());
    }

    private static Activity openMap(String strDevId) {
        // The screen takes its device as a HashMap extra; DevAlias is the name that appears in the
        // posDev call.
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", strDevId);
        hmData.put("DevAlias", "Delivery van");
        return open(new Intent(MaApplication.getContext(), MaHistoryPosActivity.class).putExtra("IT_HMDATA", hmData));
    }
}
