/*
 * Opens StAreaManActivity after login and adds a child area through the long-press menu of the
 * first row, then checks both the list and the server. The row count is taken once the tree has
 * loaded, and the new area is confirmed first by a count one higher and then by the ParentId the
 * server stored. setUp logs in, takes the started main screen, and idles the main looper before
 * each test.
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The area tree of the management grid / statistics tab (job 107).
 */
@RunWith(RobolectricTestRunner.class)
public class StAreaManActivityTest {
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

    // 107: long-press the root (the user's own area), add a child area; the platform holds it
    // under the root
    @Test
    public void childAreaIsAddedUnderTheRoot() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), StAreaManActivity.class));
        ListView listView = activity.findViewById(R.id.lv_area_dev);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        // Count taken after loading, used as the baseline for the +1 check below.
        int s32Count = listView.getAdapter().getCount();

        // The long-click listener is called directly with a null view at position 0, which is the
        // root row.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        // Menu item 0 opens the dialog that asks for the new area's name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.add_area)).setText("Building C");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the tree is asked again and shows the new area
        waitFor(() -> listView.getAdapter().getCount() == s32Count + 1);

        // The server's row for "Building C" must carry ParentId 2.
        assertEquals(2, m_server.findRow("areas", "NodeName", "Building C").getIntValue("ParentId"));
    }
}
