/*
 * Exercises property-service work orders against the local PlatformServer. A pushed order notice
 * opens a pop-up, and its look button opens the order list for the notice's info type and order
 * type. Police, maintenance and patrol orders go to taken (S 1) and then fed back (S 2) in the
 * server's rows. setUp logs in, waits for the four main devices and then closes the screens.
 * openFirstOrder taps the only seeded order in a list and returns its order screen, and feedBack
 * fills the note dialog and waits for that screen to finish.
 */
package com.brasazo.activity;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.PushUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * Property-service work orders: the order push pop-up, and the police, maintenance and patrol
 * order lists with their take / feed-back screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewWorkOrderTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        login("user01", "user0123");
        // Login is done once MaApplication holds the main device list with its four devices.
        waitFor(() -> MaApplication.getMainDevList() != null && MaApplication.getMainDevList().size() == 4);
        // 离开主界面 (其 Handler 不再接管回复)
        AppTestSupport.closeScreens();
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    @Test
    public void orderPushOpensTheListOfItsType() {
        // Info type 15 opens the police list; info type 16 opens inspection with order type 1 and
        // assignment with order type 0.
        assertEquals(MaNewStewardPoliceActivity.class, lookAtPush("P1", "15", "0"));
        assertEquals(MaNewStewardInspectionActivity.class, lookAtPush("P2", "16", "1"));
        assertEquals(MaNewStewardAssignmentActivity.class, lookAtPush("P3", "16", "0"));
    }

    @Test
    public void policeOrderIsTakenThenFedBack() {
        Activity deal = openFirstOrder(MaNewStewardPoliceActivity.class);
        assertTrue(texts(deal.getWindow().getDecorView()).contains("Burglary zone 1"));
        deal.findViewById(R.id.btn_right).performClick();
        // Taking the order sets S to 1 in the server's policeOrders row with B 1.
        waitFor(() -> m_server.findRow("policeOrders", "B", "1").getIntValue("S") == 1);
        // The right button then shows the feedback label, the state feedBack expects.
        waitFor(() -> text(R.string.setting_send_feedback_deal_no).equals(((TextView) deal.findViewById(R.id.btn_right)).getText().toString()));

        feedBack(deal, "Checked, false alarm");
        assertEquals("Checked, false alarm", m_server.findRow("policeOrders", "B", "1").getString("D"));
        // Feedback stores the note in D and moves S to 2, and the order screen hands RESULT_OK
        // back to the list.
        assertEquals(2, m_server.findRow("policeOrders", "B", "1").getIntValue("S"));
        assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());
    }

    @Test
    public void orderTakenMeanwhileShowsTheFailure() {
        Activity deal = openFirstOrder(MaNewStewardPoliceActivity.class);
        // The row is marked taken on the server after the screen has loaded it, so the take
        // request fails.
        m_server.findRow("policeOrders", "B", "1").put("S", 1);
        deal.findViewById(R.id.btn_right).performClick();
        waitFor(() -> text(R.string.all_ctrl_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button keeps its take label.
        assertEquals(text(R.string.setting_click_order_start), ((TextView) deal.findViewById(R.id.btn_right)).getText().toString());
    }

    @Test
    public void maintenanceOrderIsTakenThenFedBack() {
        Activity deal = openFirstOrder(MaNewStewardAssignmentActivity.class);
        assertTrue(texts(deal.getWindow().getDecorView()).contains("No signal since Monday"));
        deal.findViewById(R.id.btn_right).performClick();
        waitFor(() -> m_server.findRow("maintOrders", "B", "1").getIntValue("S") == 1);
        waitFor(() -> text(R.string.setting_send_feedback_deal_no).equals(((TextView) deal.findViewById(R.id.btn_right)).getText().toString()));

        feedBack(deal, "Battery replaced");
        // 备注后附处理时间
        assertTrue(m_server.findRow("maintOrders", "B", "1").getString("D").startsWith("Battery replaced "));
        assertEquals(2, m_server.findRow("maintOrders", "B", "1").getIntValue("S"));
    }

    @Test
    public void patrolOrderIsTakenThenFinished() {
        Activity deal = openFirstOrder(MaNewStewardInspectionActivity.class);
        // Patrol orders use btn_ok both to take and to finish, and the note is typed on the screen
        // rather than in a dialog.
        deal.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> m_server.findRow("checkOrders", "B", "1").getIntValue("S") == 1);
        waitFor(() -> text(R.string.setting_send_feedback_deal_no).equals(((TextView) deal.findViewById(R.id.btn_ok)).getText().toString()));

        ((EditText) deal.findViewById(R.id.et_note)).setText("All sensors fine");
        deal.findViewById(R.id.btn_ok).performClick();
        // Finishing closes the screen; the note and S 2 are checked after that.
        waitFor(deal::isFinishing);
        assertEquals("All sensors fine", m_server.findRow("checkOrders", "B", "1").getString("D"));
        assertEquals(2, m_server.findRow("checkOrders", "B", "1").getIntValue("S"));
    }

    @Test
    public void statusFilterQueriesOnlyThatStatus() {
        Activity list = open(new Intent(MaApplication.getContext(), MaNewStewardPoliceActivity.class));
        ListView lvOrder = list.findViewById(R.id.lv_assign);
        // The single seeded police order is listed before any filter is applied.
        waitFor(() -> lvOrder.getAdapter().getCount() == 1);
        list.findViewById(R.id.tv_check_type).performClick();
        ListView lvType = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // 第 3 项 "已处理" = 状态 2
        lvType.performItemClick(null, 3, 0);
        // The seeded order is not in the chosen status, so the filtered query lists nothing.
        list.findViewById(R.id.btn_check).performClick();
        waitFor(() -> lvOrder.getAdapter().getCount() == 0);
    }

    /**
     * Sends an order push as the push service does and taps "look"; returns the screen opened.
     */
    private Class<?> lookAtPush(String strId, String strInfoType, String strOrderType) {
        HashMap<String, String> hmData = new HashMap<>();
        // Each value has a prefix before the bar and the value after it; only the values after the
        // bar change between calls.
        hmData.put("InfoType", "S32,0,99|" + strInfoType);
        hmData.put("OrderType", "S32,0,9|" + strOrderType);
        hmData.put("OrderId", "S32,0,99999|42");
        // Sends the order data under ACTION_PUSH_POLICE_ORDER with the given push id; the pop-up
        // starts asynchronously, so the next line polls for its intent.
        PushUtil.sendPushData(strId, "ACTION_PUSH_POLICE_ORDER", "<Pat/>", hmData);
        Intent[] arrayIntent = new Intent[1];
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);
        Activity popUp = open(arrayIntent[0]);
        // The pop-up text must show the order id 42.
        assertTrue(((TextView) popUp.findViewById(R.id.tv_push_info)).getText().toString().contains("42"));
        popUp.findViewById(R.id.tv_look).performClick();
        // Tapping look closes the pop-up and starts the list screen; the class of that screen is
        // returned.
        assertTrue(popUp.isFinishing());
        return open(nextStarted()).getClass();
    }

    /**
     * Opens the order list, waits for the seeded order and taps it; returns its order screen.
     */
    private Activity openFirstOrder(Class<? extends Activity> clsList) {
        Activity list = open(new Intent(MaApplication.getContext(), clsList));
        ListView lvOrder = list.findViewById(R.id.lv_assign);
        waitFor(() -> lvOrder.getAdapter().getCount() == 1);
        lvOrder.performItemClick(null, 0, 0);
        // The list starts the order screen for a result, and that intent is opened, so the result
        // the screen sets can be checked later.
        return open(shadowOf(list).getNextStartedActivityForResult().intent);
    }

    /**
     * Feed-back dialog of a taken order: note, send; waits for the screen to close.
     */
    private void feedBack(Activity deal, String strNote) {
        // On a taken order the right button opens the note dialog.
        deal.findViewById(R.id.btn_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_note)).setText(strNote);
        dialog.findViewById(R.id.tv_sure).performClick();
        waitFor(deal::isFinishing);
        // The dialog is dismissed by the time the screen has finished.
        assertFalse(dialog.isShowing());
    }

    private static String text(int s32Res) {
        return MaApplication.getContext().getString(s32Res);
    }
}
