/*
 * Drives the operator account-list screen against a stub platform server. setUp starts the server,
 * logs in as the duty operator and drains the main looper; tearDown closes the screens and then
 * stops the server. The test opens the screen, narrows the list with a search, clears the search,
 * and deletes an account through the long-press dialog. The items and row helpers reach the row
 * views through the RecyclerView's first child.
 */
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
import android.widget.EditText;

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

/**
 * Operator management of the user accounts (job 110).
 */
@RunWith(RobolectricTestRunner.class)
public class StOperUserManActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so tearDown can stop it after the screens are closed, giving each test
        // its own server.
        m_server = startServer();
        login("duty01", "duty0123");
        // The screen started by the login is taken but not opened, and idling the main looper lets
        // queued main-thread work finish before the test opens its own screen.
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 110: accounts are counted (8523) and paged in (8524), those holding the search text when
    // searched; the deleted one (8521) leaves the list
    @Test
    public void accountIsDeleted() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), StOperUserManActivity.class));
        RecyclerView rvUser = activity.findViewById(R.id.rv_list);
        // waitFor polls because the list fills asynchronously; two accounts show before any
        // search.
        waitFor(() -> items(rvUser).getChildCount() == 2);
        ((EditText) activity.findViewById(R.id.et_search)).setText("duty");
        waitFor(() -> items(rvUser).getChildCount() == 1);
        assertEquals("ID:duty01", texts(row(rvUser, 0)).get(0));
        activity.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> items(rvUser).getChildCount() == 2);
        // Row order is not assumed: the row whose texts include ID:user01 is picked, so if row 0
        // reads ID:duty01, s32Row is 1.
        int s32Row = texts(row(rvUser, 0)).contains("ID:user01") ? 0 : 1;

        row(rvUser, s32Row).performLongClick();
        // Item 1 of the long-press dialog deletes, after which one row remains and the server no
        // longer holds user01.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> items(rvUser).getChildCount() == 1);

        assertNull(m_server.findAccount("user01"));
        assertEquals("ID:duty01", texts(row(rvUser, 0)).get(0));
    }

    // the item views the list shows (inside its scroller)
    private static ViewGroup items(RecyclerView rv) {
        // Casts assume the first child is a ViewGroup whose own first child holds the rows;
        // another item layout would break both casts.
        return (ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
    }

    private static View row(RecyclerView rv, int s32Position) {
        return items(rv).getChildAt(s32Position);
    }
}
