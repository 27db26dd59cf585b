/*
 * Robolectric test of the local recordings screen, run against a stub server with user01 logged
 * in. A recording is made on a video screen so the local video folder holds one file. The
 * recordings screen then shows it in its list beside a player whose progress bar is visible. The
 * file is deleted by choosing the first action of the more menu, selecting the row and pressing
 * the right button. Both list and folder must then be empty.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brasazo.activity.MaNewIpcJsonDoubleVideoActivity;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;

/**
 * Videos recorded on the phone (job 53).
 */
@RunWith(RobolectricTestRunner.class)
public class MaLocalVideoActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
        // Video read permission is granted so the screen can list the folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 53: a recording made on a video screen is listed (beside the player with its progress bar) and
    // deleted through the select mode
    @Test
    public void recordingIsListedAndDeleted() {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "NVR00000001");
        // DevType and Channels are passed as strings inside the HashMap extra.
        hmData.put("DevType", "117440512");
        hmData.put("Channels", "0");
        Activity video = open(new Intent(RuntimeEnvironment.getApplication(), MaNewIpcJsonDoubleVideoActivity.class)
                .putExtra("IT_HMDATA", hmData));
        video.findViewById(R.id.btn_stop).performClick();
        video.findViewById(R.id.tv_record).performClick();
        // The second click stops the recording, leaving one finished file in the folder.
        video.findViewById(R.id.tv_record).performClick();
        // The folder is taken to hold only this recording, so its first entry is its name.
        String strName = new File(FileUtil.getLocalVideoPath()).list()[0];

        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MaLocalVideoActivity.class));
        assertTrue(showsSeekBar(activity.findViewById(R.id.layout_video)));
        ListView lvFile = activity.findViewById(R.id.lv_onlineFile);
        // The row's first text is the file name.
        assertEquals(strName, texts(lvFile.getAdapter().getView(0, null, lvFile)).get(0));
        activity.findViewById(R.id.iv_more).performClick();
        ListView lvAction = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The first action of the more menu puts the list into selecting.
        lvAction.performItemClick(null, 0, 0);
        // A click on row 0 now selects it; the row's own view is passed.
        lvFile.performItemClick(lvFile.getAdapter().getView(0, null, lvFile), 0, 0);
        // The right button deletes the selected files.
        activity.findViewById(R.id.btn_right).performClick();

        assertEquals(0, lvFile.getAdapter().getCount());
        // The file is gone from storage as well as from the list.
        assertEquals(0, new File(FileUtil.getLocalVideoPath()).list().length);
    }

    // the player's progress bar is shown
    private static boolean showsSeekBar(View view) {
        // A SeekBar answers by isShown, which is false when it or any parent is not visible.
        if (view instanceof SeekBar) {
            return view.isShown();
        }
        // Any other view group is searched depth first, stopping at the first child that holds a
        // shown SeekBar; a leaf that is no SeekBar gives false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSeekBar(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
