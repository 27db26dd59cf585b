package com.activity.defense;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Users (isolation records) of the management grid (job 108).
 */
@RunWith(RobolectricTestRunner.class)
public class StUserManActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("duty01", "duty0123");
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 108: the records are counted (8800) and paged in (8801); deleting one (8803) empties the list
    @Test
    public void recordIsListedAndDeleted() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), StUserManActivity.class));
        RecyclerView rvUser = activity.findViewById(R.id.rv_list);
        waitFor(() -> items(rvUser).getChildCount() == 1);
        assertEquals(Arrays.asList("ID:ISO0000001", "Flat 101"), texts(row(rvUser, 0)));

        row(rvUser, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> items(rvUser).getChildCount() == 0);

        assertNull(m_server.findRow("isolates", "UserId", "ISO0000001"));
    }

    // the item views the list shows (inside its scroller)
    private static ViewGroup items(RecyclerView rv) {
        return (ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
    }

    private static View row(RecyclerView rv, int s32Position) {
        return items(rv).getChildAt(s32Position);
    }
}
