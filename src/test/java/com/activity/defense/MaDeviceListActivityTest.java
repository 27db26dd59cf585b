/*
 * Robolectric tests of the screen that lists one user's devices, run against a stub platform
 * server with duty01 logged in. setUp consumes the screen the login started and idles the main
 * looper, so each test starts settled. The tests reach rows through items and row, which take the
 * item views out of the RecyclerView's first child. pressGateway finds the gateway row by its text
 * and long-presses it, leaving the action dialog for the test to click. The tests then wait for
 * the list or the server to change.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
 * The devices of one user (job 109).
 */
@RunWith(RobolectricTestRunner.class)
public class MaDeviceListActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("duty01", "duty0123");
        // The screen started by the login is taken off the queue, so a later nextStarted returns
        // the one the test opens.
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 109: the user's devices, and only his, are listed (8507); the deleted one (8501) leaves the
    // platform
    @Test
    public void deviceIsDeleted() {
        RecyclerView rvDev = pressGateway();
        int s32Count = items(rvDev).getChildCount();
        // In the stub data user01 owns four devices.
        assertEquals(4, s32Count);
        // The second item of the long-press dialog deletes the pressed device.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The count taken before deleting lets the wait end exactly when one row is gone.
        waitFor(() -> items(rvDev).getChildCount() == s32Count - 1);

        // The device must be gone from the server, not only from the list.
        assertNull(m_server.findDevice("GW000000001"));
    }

    // 109: "Edit" opens the record of the pressed device
    @Test
    public void editOpensTheRecordOfThePressedDevice() {
        pressGateway();
        // The first item of the same dialog opens the pressed device's record.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        EditText etAlias = open(nextStarted()).findViewById(R.id.et_device_alias);
        waitFor(() -> "Smart gateway".equals(etAlias.getText().toString()));
    }

    // 109: the devices of a user record that owns none (ISO0000001): none is listed; a pull-down
    // ends when the list's reply has come
    @Test
    public void recordWithoutDevicesListsNone() {
        Activity activityUser = open(new Intent(RuntimeEnvironment.getApplication(), StUserManActivity.class));
        RecyclerView rvUser = activityUser.findViewById(R.id.rv_list);
        // The user list must show exactly its one record before row 0 is pressed.
        waitFor(() -> items(rvUser).getChildCount() == 1);
        row(rvUser, 0).performClick();
        Activity activity = open(nextStarted());
        SwipeRefreshLayout srlDev = activity.findViewById(R.id.srl_area_dev);
        for (int s32Action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A pull-down gesture: press at y 10, then move and release at y 600, far enough down
            // to start a refresh.
            srlDev.dispatchTouchEvent(MotionEvent.obtain(0, 0, s32Action, 10, s32Action == MotionEvent.ACTION_DOWN ? 10 : 600, 0));
        }
        // Refreshing stops only after the list's reply, so the empty list checked below is the
        // server's answer.
        waitFor(() -> !srlDev.isRefreshing());

        assertEquals(0, items(activity.findViewById(R.id.rv_list)).getChildCount());
    }

    /**
     * Lists user01's devices and long-presses the gateway's row.
     */
    private static RecyclerView pressGateway() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaDeviceListActivity.class);
        Activity activity = open(intent.putExtra("IT_USER_INFO", "user01"));
        RecyclerView rvDev = activity.findViewById(R.id.rv_list);
        waitFor(() -> items(rvDev).getChildCount() > 0);
        int s32Row = 0;
        // The gateway's row is found by its "ID:" text rather than by a fixed position.
        while (!texts(row(rvDev, s32Row)).contains("ID:GW000000001")) {
            s32Row++;
        }
        row(rvDev, s32Row).performLongClick();
        return rvDev;
    }

    // the item views the list shows (inside its scroller)
    private static ViewGroup items(RecyclerView rv) {
        // The RecyclerView's first child is a scroller whose first child holds the item views;
        // both helpers depend on this nesting.
        return (ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
    }

    private static View row(RecyclerView rv, int s32Position) {
        return items(rv).getChildAt(s32Position);
    }
}
