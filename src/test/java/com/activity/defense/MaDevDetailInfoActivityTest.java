/*
 * Robolectric tests of the device record screen, run against a stub platform server that setUp
 * starts and tearDown stops around each test, with user01 logged in. Each test opens the record
 * through openInfo, which returns only once the alias field is filled, then edits fields or plays
 * the map page. It presses the save button and waits for the screen to finish. Finally it reads
 * the stored AccountInfo from the server and reopens the record to see the values again.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.baidu.BaiduMapShowActivity;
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
 * A device's owner and installation record (job 29).
 */
@RunWith(RobolectricTestRunner.class)
public class MaDevDetailInfoActivityTest {
    /**
     * Stub server, started anew in setUp for each test and read by the tests to check what was
     * saved.
     */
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
    public void editedRecordIsSavedAndShownNextTime() {
        Activity activity = openInfo();
        assertEquals("Garage", text(activity, R.id.et_device_installation_address));
        ((EditText) activity.findViewById(R.id.et_device_contacts1)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.et_device_note)).setText("Key under the mat");
        activity.findViewById(R.id.btn_right).performClick();
        // The server's copy is read only after the screen has finished, which the test takes as
        // the end of the save.
        waitFor(activity::isFinishing);

        JSONObject info = m_server.findDevice("NBD10000001").getJSONObject("AccountInfo");
        assertEquals("Li Lei", info.getString("LinkMan1"));
        // A fresh screen is opened so the values must come back from the server, not from the
        // views just edited.
        Activity activityAgain = openInfo();
        assertEquals("Key under the mat", text(activityAgain, R.id.et_device_note));
        // The alias was not touched, so saving the other fields must keep it.
        assertEquals("Garage sensor", text(activityAgain, R.id.et_device_alias));
    }

    /**
     * The installation point picked on the map page (the test plays the page: ready, then a tap
     * on the map) is saved as latitude and longitude, read back as numbers and shown again on the map.
     */
    @Test
    public void pointPickedOnTheMapIsSaved() throws Exception {
        Activity activity = openInfo();
        activity.findViewById(R.id.tv_device_latitude).performClick();
        Intent intentMap = nextStarted();
        Activity activityMap = open(intentMap);
        WebView webMap = activityMap.findViewById(R.id.web_map);
        // Opening the asset the WebView last loaded, with the file URL prefix stripped, throws if
        // the page the screen points at is not packaged.
        activityMap.getAssets().open(shadowOf(webMap).getLastLoadedUrl().replace("file:///android_asset/", "")).close();
        // The test plays the page: it reports the map ready, then a tap at longitude 113.935 and
        // latitude 22.54 together with its address text.
        BaiduMapShowActivity.JavaScriptInterface page = (BaiduMapShowActivity.JavaScriptInterface) shadowOf(webMap).getJavascriptInterface("Android");
        page.CreateMapFinish(true);
        page.getLocationAddr(113.935, 22.54, "22.540000, 113.935000");
        activityMap.findViewById(R.id.btn_sure).performClick();
        // The picker's result intent is handed back to the record screen by hand, since
        // Robolectric does not deliver activity results by itself.
        shadowOf(activity).receiveResult(intentMap, Activity.RESULT_OK, shadowOf(activityMap).getResultIntent());
        activity.findViewById(R.id.btn_right).performClick();
        waitFor(activity::isFinishing);

        JSONObject info = m_server.findDevice("NBD10000001").getJSONObject("AccountInfo");
        // Coordinates are stored with eight decimals, so 22.54 becomes "22.54000000".
        assertEquals("22.54000000", info.getString("Latitude"));
        assertEquals("113.93500000", info.getString("Longitude"));
        Activity activityAgain = openInfo();
        assertEquals("22.54000000", ((TextView) activityAgain.findViewById(R.id.tv_device_latitude)).getText().toString());
        activityAgain.findViewById(R.id.tv_device_latitude).performClick();
        // Reopening the map from the saved record shows "22.54": the stored text is read back as a
        // number, and the trailing zeros drop.
        assertEquals("22.54", ((TextView) open(nextStarted()).findViewById(R.id.tv_lat)).getText().toString());
    }

    /**
     * Opens the record of the NB sensor as the edit dialog's "info" row does and waits for it.
     */
    private static Activity openInfo() {
        Intent intent = new Intent(MaApplication.getContext(), MaDevDetailInfoActivity.class);
        intent.putExtra("IT_DEV_ID", "NBD10000001");
        Activity activity = open(intent);
        // An empty alias means the record's reply has not come yet, so fields are read only after
        // this wait.
        waitFor(() -> !text(activity, R.id.et_device_alias).isEmpty());
        return activity;
    }

    private static String text(Activity activity, int s32Id) {
        return ((EditText) activity.findViewById(s32Id)).getText().toString();
    }
}
