/*
 * Exercises the isolation-record management screen against a stub server in three flows: listing
 * and deleting the single seeded record, editing it, and adding one. Each test opens the screen
 * after the shared login and acts through long-press dialogs, picker dialogs and the editor's
 * btn_right. Each test then checks the server's "isolates" rows looked up by UserId. The edit and
 * add flows wait until stored community info is non-empty before the editor is opened. The items
 * and row helpers reach row views through the RecyclerView's first child.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.SharedPreferencesUtil;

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
        // The row's texts come back in display order: the ID line first, then the name.
        assertEquals(Arrays.asList("ID:ISO0000001", "Flat 101"), texts(row(rvUser, 0)));

        row(rvUser, 0).performLongClick();
        // Item 1 deletes; waiting for zero rows and then checking the server confirms both the
        // screen and the server dropped the record.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> items(rvUser).getChildCount() == 0);

        assertNull(m_server.findRow("isolates", "UserId", "ISO0000001"));
    }

    // 108: the editor names the record's street and community from the area-code table; a new community is saved
    @Test
    public void recordIsEditedWithItsStreetCodes() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), StUserManActivity.class));
        RecyclerView rvUser = activity.findViewById(R.id.rv_list);
        // Both must hold before the long press: the row exists, and the community info has been
        // stored, which the editor's street and community names are shown from.
        waitFor(() -> items(rvUser).getChildCount() == 1 && !SharedPreferencesUtil.getCommInfo().isEmpty());
        row(rvUser, 0).performLongClick();
        // Item 0 of the same dialog opens the editor, whose intent nextStarted hands to open.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity editor = open(nextStarted());
        TextView tvCommunity = editor.findViewById(R.id.et_community_code);
        // Waiting for the community name confirms the code-to-name lookup finished before the
        // street field is read.
        waitFor(() -> "Hill Community".equals(tvCommunity.getText().toString()));
        assertEquals("East Street", ((TextView) editor.findViewById(R.id.et_street_code)).getText().toString());

        tvCommunity.performClick();
        // Item 0 of the community dialog replaces the record's community; btn_right saves and the
        // editor finishes, after which CommunityKey on the server reads 31010101.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        editor.findViewById(R.id.btn_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("31010101", m_server.findRow("isolates", "UserId", "ISO0000001").getString("CommunityKey"));
    }

    // 108: a new record gets the street and community picked from the area-code table
    @Test
    public void recordIsAddedWithItsStreetCodes() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), StUserManActivity.class));
        waitFor(() -> !SharedPreferencesUtil.getCommInfo().isEmpty());
        activity.findViewById(R.id.iv_more_add).performClick();
        Activity editor = open(nextStarted());
        int[] arrayId = {R.id.et_user_id, R.id.et_user_name, R.id.et_user_pwd, R.id.et_user_phone_number, R.id.et_divide_release_reason};
        String[] arrayText = {"ISO0000002", "Flat 102", "flat102", "13800000012", "None"};
        // The two arrays pair by index, so each field receives the text at the same position.
        for (int i = 0; i < arrayId.length; i++) {
            ((TextView) editor.findViewById(arrayId[i])).setText(arrayText[i]);
        }
        // Each field opens a picker dialog; the street takes item 1 and the others item 0, and the
        // final assertion expects 31010201 for this choice.
        for (int s32Id : new int[]{R.id.et_area_name, R.id.et_user_status, R.id.et_street_code, R.id.et_community_code, R.id.et_is_release}) {
            editor.findViewById(s32Id).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(s32Id == R.id.et_street_code ? 1 : 0);
        }
        // the place picked on the map
        editor.findViewById(R.id.tv_device_latitude).performClick();
        // The map screen is never run: its launch intent is taken and answered directly with
        // RESULT_OK and the coordinates as string extras.
        shadowOf(editor).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("LATITUDE", "22.54").putExtra("LONGITUDE", "114.05"));
        editor.findViewById(R.id.btn_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("31010201", m_server.findRow("isolates", "UserId", "ISO0000002").getString("CommunityKey"));
    }

    // the item views the list shows (inside its scroller)
    private static ViewGroup items(RecyclerView rv) {
        return (ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
    }

    private static View row(RecyclerView rv, int s32Position) {
        return items(rv).getChildAt(s32Position);
    }
}
