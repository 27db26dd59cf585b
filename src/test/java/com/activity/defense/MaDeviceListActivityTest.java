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
 * The devices of one user (job 109).
 */
@RunWith(RobolectricTestRunner.class)
public class MaDeviceListActivityTest {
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

    // 109: the user's devices, and only his, are listed (8507); the deleted one (8501) leaves the
    // platform
    @Test
    public void deviceIsDeleted() {
        RecyclerView rvDev = pressGateway();
        int s32Count = items(rvDev).getChildCount();
        assertEquals(4, s32Count);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> items(rvDev).getChildCount() == s32Count - 1);

        assertNull(m_server.findDevice("GW000000001"));
    }

    // 109: "Edit" opens the record of the pressed device
    @Test
    public void editOpensTheRecordOfThePressedDevice() {
        pressGateway();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        EditText etAlias = open(nextStarted()).findViewById(R.id.et_device_alias);
        waitFor(() -> "Smart gateway".equals(etAlias.getText().toString()));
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
        while (!texts(row(rvDev, s32Row)).contains("ID:GW000000001")) {
            s32Row++;
        }
        row(rvDev, s32Row).performLongClick();
        return rvDev;
    }

    // the item views the list shows (inside its scroller)
    private static ViewGroup items(RecyclerView rv) {
        return (ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
    }

    private static View row(RecyclerView rv, int s32Position) {
        return items(rv).getChildAt(s32Position);
    }
}
