/*
 * Opens the add-peripheral screen directly, with a device id, an area extra and two areas. It
 * enters a peripheral id by hand and names it, then checks the peripheral the stub records. The
 * stub device's DEV array is the same object the test holds, so the test polls it directly after
 * saving.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.MaApplication;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bean.AndroidHostAreaInfo;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Adding a peripheral to a host (job 38; the screen has no caller, it is opened with the extras
 * its peripheral list would put).
 */
@RunWith(RobolectricTestRunner.class)
public class MaAddPeripheralDevInfoJsonActivityTest {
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
    public void typedPeripheralIsAddedToTheChosenArea() {
        // This array is placed in the stub device itself, so entries the stub adds appear here
        // without a read-back.
        JSONArray arrayDev = new JSONArray();
        m_server.findDevice("PNL00000001").put("rows", new JSONObject().fluentPut("DEV", arrayDev));
        ArrayList<AndroidHostAreaInfo> listArea = new ArrayList<>();
        // Two areas, numbered 1 and 2, are passed as the IT_DATA_KEY list.
        for (int i = 1; i <= 2; i++) {
            AndroidHostAreaInfo area = new AndroidHostAreaInfo();
            area.setNum(i);
            area.setName("Area " + i);
            listArea.add(area);
        }
        Activity activity = open(new Intent(MaApplication.getContext(), MaAddPeripheralDevInfoJsonActivity.class)
                .putExtra("IT_DEV_ID", "PNL00000001").putExtra("IT_DEV_AREA", 2).putExtra("IT_DATA_KEY", listArea));

        // layout_id opens a chooser, tv_manual switches to typing the id, and tv_sure confirms it
        // into the screen.
        activity.findViewById(R.id.layout_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_manual).performClick();
        Dialog dialogId = ShadowDialog.getLatestDialog();
        ((EditText) dialogId.findViewById(R.id.et_edit_id)).setText("12345678");
        dialogId.findViewById(R.id.tv_sure).performClick();
        ((EditText) activity.findViewById(R.id.et_dev_name)).setText("Back door");
        activity.findViewById(R.id.btn_right).performClick();
        // The screen finishes at once on save, before the stub has stored anything, hence the wait
        // that follows.
        assertTrue(activity.isFinishing());

        // The wait requires the N field as well as the entry, so the assertions read a complete
        // entry.
        waitFor(() -> arrayDev.size() == 1 && arrayDev.getJSONObject(0).containsKey("N"));
        assertEquals("12345678", arrayDev.getJSONObject(0).getString("I"));
        assertEquals("Back door", arrayDev.getJSONObject(0).getString("N"));
        // A is 2, the same as the IT_DEV_AREA extra and the number of the second area.
        assertEquals(2, arrayDev.getJSONObject(0).getIntValue("A"));
    }
}
