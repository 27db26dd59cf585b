/*
 * Edits an alarm number on SettingSmsJsonActivity and checks that the server keeps it by opening a
 * second copy of the screen. openSms opens the screen for one panel and waits for its twelve rows;
 * rows collects every text that each row's view shows. Robolectric does not pass results between
 * activities by itself, so the edit screen's result is handed back with receiveResult before the
 * list is saved with btn_right.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.MaApplication;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS / phone alarm numbers the server keeps for a device (job 33).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSmsJsonActivityTest {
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
    public void editedNumberIsSavedOnTheServer() {
        Activity activity = openSms();
        // Row 1 is the second SMS number; the edit screen returns the new value.
        ListView listSms = activity.findViewById(R.id.lv_setting_system);
        listSms.performItemClick(null, 1, 1);
        Intent intentEdit = nextStarted();
        Activity activityEdit = open(intentEdit);
        ((EditText) activityEdit.findViewById(R.id.edt_content)).setText("13900000002");
        activityEdit.findViewById(R.id.btn_right).performClick();
        // Gives the list the edit screen's result intent, with RESULT_OK and the same intent that
        // started the edit screen.
        shadowOf(activity).receiveResult(intentEdit, Activity.RESULT_OK, shadowOf(activityEdit).getResultIntent());
        activity.findViewById(R.id.btn_right).performClick();
        String strSuccess = activity.getString(R.string.all_ctrl_success);
        waitFor(() -> strSuccess.equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen loads its rows from the server, so seeing the number there shows the save
        // reached the server and did not only change the first screen.
        assertTrue(rows(openSms()).contains("13900000002"));
    }

    /**
     * Opens the screen for the panel as the device tab's edit dialog does and waits for its rows.
     */
    private static Activity openSms() {
        Intent intent = new Intent(MaApplication.getContext(), SettingSmsJsonActivity.class);
        intent.putExtra("IT_DEV_ID", "PNL00000001");
        Activity activity = open(intent);
        ListView listSms = activity.findViewById(R.id.lv_setting_system);
        // Twelve rows is the full list for this panel; fewer means the reply has not been applied
        // yet.
        waitFor(() -> listSms.getAdapter().getCount() == 12);
        return activity;
    }

    private static List<String> rows(Activity activity) {
        ListView listSms = activity.findViewById(R.id.lv_setting_system);
        List<String> listText = new ArrayList<>();
        // getView with a null convertView builds each row fresh for reading its texts.
        for (int i = 0; i < listSms.getAdapter().getCount(); i++) {
            listText.addAll(texts(listSms.getAdapter().getView(i, null, listSms)));
        }
        return listText;
    }
}
