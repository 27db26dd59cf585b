/*
 * Tests SettingAndroidHostVideoChannelActivity against a channel list seeded on the server under
 * command "81". One test seeds a complete entry followed by one with only Ch, Ip and Name, and
 * expects just the first in the list. The other lists one channel, opens its editor through a
 * start for result, renames the channel, and checks the name the server stored. setUp logs in,
 * takes the screen that login started, and idles the main looper before each test.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bean.AndroidHostVideoInfo;
import com.pridania.R;
import com.pridania.SettingTestSupport;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Video channels of an Android host (job 57).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAndroidHostVideoChannelActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 57: the host's channel list (Cmd 81) is shown; a row opens its channel editor, whose save
    // (Cmd 82) changes that channel
    @Test
    public void channelsParsedBeforeAnIncompleteEntryAreShown() {
        // The second entry has no Path, Pwd, Url or User, and the expected count below is 1.
        SettingTestSupport.seed(m_server, "NVR00000001", "81", "{\"Array\":[{\"Ch\":0,\"Ip\":\"192.168.1.64\","
                + "\"Name\":\"Door\",\"Path\":\"/onvif\",\"Pwd\":\"\",\"Url\":\"rtsp://192.168.1.64/1\",\"User\":\"admin\"},"
                + "{\"Ch\":1,\"Ip\":\"192.168.1.65\",\"Name\":\"Yard\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingAndroidHostVideoChannelActivity.class);
        Activity activity = open(intent.putExtra("IT_DEV_ID", "NVR00000001"));
        // Waiting on iv_more instead of a row count keeps the count check meaningful, because the
        // wait cannot stop early just because the expected number has been reached.
        waitFor(() -> activity.findViewById(R.id.iv_more).getVisibility() == View.INVISIBLE);
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_setting_system)).getCount());
    }

    @Test
    public void channelsAreListedAndOpened() {
        SettingTestSupport.seed(m_server, "NVR00000001", "81", "{\"Array\":[{\"Ch\":0,\"Ip\":\"192.168.1.64\","
                + "\"Name\":\"Door\",\"Path\":\"/onvif\",\"Pwd\":\"\",\"Url\":\"rtsp://192.168.1.64/1\",\"User\":\"admin\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingAndroidHostVideoChannelActivity.class);
        Activity activity = open(intent.putExtra("IT_DEV_ID", "NVR00000001"));
        ListView lvCh = SettingTestSupport.waitRows(activity, R.id.lv_setting_system, 1);
        // Ch 0 is shown as "1", followed by the Ip and the Name.
        assertEquals(Arrays.asList("1", "192.168.1.64", "Door"), SettingTestSupport.rows(lvCh));

        lvCh.performItemClick(null, 0, 0);

        // The editor is started for a result, so it is read with getNextStartedActivityForResult
        // and not nextStarted.
        Intent intentIpc = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The clicked row's AndroidHostVideoInfo travels as the serializable extra IT_DATA_KEY.
        assertEquals("Door", ((AndroidHostVideoInfo) intentIpc.getSerializableExtra("IT_DATA_KEY")).getName());
        Activity activityIpc = open(intentIpc);
        ((EditText) activityIpc.findViewById(R.id.et_name)).setText("Gate");
        activityIpc.findViewById(R.id.btn_right).performClick();
        // The editor finishing after save shows that the Cmd 82 write was accepted.
        waitFor(activityIpc::isFinishing);
        assertEquals("Gate", SettingTestSupport.stored(m_server, "NVR00000001", "81").getJSONArray("Array")
                .getJSONObject(0).getString("Name"));
    }
}
