/*
 * Robolectric test of the snapshot gallery, run against a stub server with user01 logged in. A
 * snapshot is first taken on a video screen so the picture folder holds one file. The gallery is
 * then opened to show it in its grid, open it full size and delete it through a long press, a
 * selecting click and the delete button. Finally both the grid and the folder must be empty.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.brasazo.activity.MaNewIpcNvrJsonVideoActivity;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

/**
 * Snapshots on the phone (job 54).
 */
@RunWith(RobolectricTestRunner.class)
public class MaLocalShotScreenActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
        // Media read permissions are granted so the gallery can list the folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 54: a snapshot taken on a video screen is in the grid, opens full size, and is deleted
    @Test
    public void snapshotIsListedShownAndDeleted() {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "NVR00000001");
        // DevType travels as the decimal string of the long value.
        hmData.put("DevType", String.valueOf(0xC1000000L));
        hmData.put("Channels", "1");
        Activity video = open(new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrJsonVideoActivity.class)
                .putExtra("IT_HMDATA", hmData));
        video.findViewById(R.id.btn_stop).performClick();
        video.findViewById(R.id.tv_screenshot).performClick();
        // The picture folder is taken to hold only this snapshot, so its first entry is the name
        // checked below.
        String strName = new File(FileUtil.getPicPath()).list()[0];

        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MaLocalShotScreenActivity.class));
        GridView gvImage = activity.findViewById(R.id.gv_image);
        assertEquals(1, gvImage.getAdapter().getCount());
        gvImage.performItemClick(null, 0, 0);
        // The viewer receives the full path, folder plus file name, under IT_DATA_KEY.
        assertEquals(FileUtil.getPicPath() + strName, shadowOf(activity).getNextStartedActivity().getStringExtra("IT_DATA_KEY"));

        // The long press puts the grid into selecting, so the next click marks the item instead of
        // opening it.
        gvImage.getOnItemLongClickListener().onItemLongClick(gvImage, null, 0, 0);
        // This click passes the item's own view, unlike the first click, which passed null.
        gvImage.performItemClick(gvImage.getAdapter().getView(0, null, gvImage), 0, 0);
        activity.findViewById(R.id.iv_delete).performClick();

        assertEquals(0, gvImage.getAdapter().getCount());
        // Deleting removes the file from storage, not only from the grid.
        assertEquals(0, new File(FileUtil.getPicPath()).list().length);
    }
}
