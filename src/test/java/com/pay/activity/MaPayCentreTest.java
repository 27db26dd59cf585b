/*
 * Drives the pay-centre screens of user01 against the local PlatformServer through Robolectric.
 * Each test opens a screen with a hand-built intent, runs the main looper until the server's
 * replies fill the views, then acts and checks both the views and the server's rows. setUp starts
 * the server, logs in and waits for the four main devices, then closes every screen so that no
 * leftover handler takes a later reply. Orders are made on the server but never paid. The helpers
 * rows, records and clickText are shared by several tests.
 */
package com.pay.activity;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.pay.bean.WeiXinInfo;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

/**
 * The pay centre of a user: wallet, wallet top-up and SMS/call package orders (which stay unpaid:
 * the WeChat stand-in never pays), the record screens, the SIM card renewal and the deduction and
 * limit settings (with the user/device picker).
 */
@RunWith(RobolectricTestRunner.class)
public class MaPayCentreTest {
    /**
     * Server for the current test. setUp replaces it and tearDown stops it; tests read and change
     * its orders and devLimits rows directly.
     */
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        // startServer also closes leftover screens and clears the tab fragment singletons, so it
        // has to run before the login.
        m_server = AppTestSupport.startServer();
        login("user01", "user0123");
        // The login counts as done only once the main device list holds the four seeded devices;
        // closing the screens sooner could drop replies still owed to the main screen.
        waitFor(() -> MaApplication.getMainDevList() != null && MaApplication.getMainDevList().size() == 4);
        // 离开主界面 (其 Handler 不再接管回复)
        AppTestSupport.closeScreens();
    }

    @After
    public void tearDown() {
        // Screens are closed while the looper still runs, and the app's link is ended before the
        // server goes away.
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void payCentreShowsTheWalletAndOpensAnEntry() {
        // IT_DEV_ID names the account whose wallet is loaded. The balance arrives asynchronously,
        // so the check waits for the text to end with the seeded 48.20 instead of reading it at
        // once.
        Activity centre = open(new Intent(MaApplication.getContext(), MaPayserviceActivity.class).putExtra("IT_DEV_ID", "user01"));
        TextView tvWallet = centre.findViewById(R.id.tv_wallet_num);
        waitFor(() -> tvWallet.getText().toString().endsWith("48.20"));

        // clickText searches the decor view for the label and clicks its nearest clickable
        // ancestor, so the test does not depend on the entry's view id.
        clickText(centre.getWindow().getDecorView(), "Deduction records");
        // The entry starts MaPayInfoActivity instead of showing it; the recorded intent shows the
        // class and passes the entry's title on as IT_TITLE.
        Intent intent = nextStarted();
        assertEquals(MaPayInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Deduction records", intent.getStringExtra("IT_TITLE"));
    }

    @Test
    public void walletTopUpMakesAnOrderThatStaysUnpaid() {
        Activity coin = open(new Intent(MaApplication.getContext(), MaPayInfoCoinActivity.class).putExtra("IT_TITLE", "Top up"));
        ((EditText) coin.findViewById(R.id.edt_coin_num)).setText("35.8");
        // Submitting sends the order to the server, and only the reply starts the order screen,
        // with the order in IT_WEIXIN.
        coin.findViewById(R.id.btn_order_submit).performClick();
        Intent[] arrayIntent = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because a local
        // captured by a lambda must be effectively final.
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);
        int s32OrderId = ((ArrayList<WeiXinInfo>) arrayIntent[0].getSerializableExtra("IT_WEIXIN")).get(0).getOrderIdIndex();
        // The server stores Money in hundredths: the typed 35.8 becomes 3580 in the orders row
        // found by the id taken from the intent.
        assertEquals(3580, m_server.findRow("orders", "OrderIdIndex", String.valueOf(s32OrderId)).getIntValue("Money"));

        Activity order = open(arrayIntent[0]);
        // The order screen shows the same amount with two decimals, 35.80.
        assertTrue(((TextView) order.findViewById(R.id.tv_order_price)).getText().toString().endsWith("35.80"));
        order.findViewById(R.id.btn_pay_now).performClick();
        // Pay now keeps the order id in shared preferences; the check pins it to the order just
        // made.
        assertEquals(s32OrderId, SharedPreferencesUtil.getPayOrderId());
        assertPaymentNotMade(order, s32OrderId);
    }

    @Test
    public void packageOrderIsConfirmedButNotPaid() {
        // The package list and the SMS balance load separately, so each has its own wait: six
        // packages in the grid and a remaining SMS count ending in :85.
        Activity pay = open(new Intent(MaApplication.getContext(), MaPayInfoActivity.class).putExtra("IT_TITLE", "Deduction records"));
        AdapterView<?> gvPackage = pay.findViewById(R.id.gv_platter);
        waitFor(() -> gvPackage.getCount() == 6);
        waitFor(() -> ((TextView) pay.findViewById(R.id.tv_sms)).getText().toString().endsWith(":85"));
        // 第 2 个套餐: 100 条短信
        gvPackage.performItemClick(null, 1, 1);
        // The package screen opens with the chosen package's SMS count filled in.
        Activity packageInfo = open(nextStarted());
        assertEquals("100", ((EditText) packageInfo.findViewById(R.id.et_sms_num)).getText().toString());
        // Confirming on the package screen makes the order on the server; only after that does the
        // order screen start.
        packageInfo.findViewById(R.id.btn_pay_now).performClick();
        Intent[] arrayIntent = new Intent[1];
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);

        assertEquals(MaPayOrderInfoActivity.class.getName(), arrayIntent[0].getComponent().getClassName());
        int s32OrderId = ((ArrayList<WeiXinInfo>) arrayIntent[0].getSerializableExtra("IT_WEIXIN")).get(0).getOrderIdIndex();
        // Money 1000 is the hundred-SMS package's price in hundredths, as the server holds it.
        assertEquals(1000, m_server.findRow("orders", "OrderIdIndex", String.valueOf(s32OrderId)).getIntValue("Money"));
        Activity order = open(arrayIntent[0]);
        order.findViewById(R.id.btn_pay_now).performClick();
        assertPaymentNotMade(order, s32OrderId);
    }

    @Test
    public void unpaidOrderIsListedAndDeleted() {
        // The seeded data holds one unpaid order for user01, with OrderIdIndex 1.
        Activity orders = open(new Intent(MaApplication.getContext(), MaPayUnPayOrderInfoActivity.class).putExtra("IT_DEV_ID", "user01"));
        ListView lvOrder = orders.findViewById(R.id.lv_setting);
        waitFor(() -> rows(lvOrder) == 1);
        // getView builds a fresh row for position 0, and clicking its delete button asks the
        // server to drop that order.
        lvOrder.getAdapter().getView(0, null, lvOrder).findViewById(R.id.btn_del_order).performClick();
        // The list empties only after the server's reply, and the orders row must be gone as well,
        // which proves the delete is not only local.
        waitFor(() -> rows(lvOrder) == 0);
        assertNull(m_server.findRow("orders", "OrderIdIndex", "1"));
    }

    @Test
    public void recordScreensListTheServerRecords() {
        // 钱包交易, 分配记录, 账单统计, 短信发送记录, SIM 卡缴费记录
        assertTrue(records(MaPayCoinHistoryActivity.class, R.id.lv_unpay_order, 2).contains("Yuan48.20"));
        // 钱包交易按类型查: 只有该类型的记录
        Activity coin = open(new Intent(MaApplication.getContext(), MaPayCoinHistoryActivity.class).putExtra("IT_TITLE", "Coin"));
        // Opening the wallet history again gives a screen that can filter on the transaction type.
        ListView lvCoin = coin.findViewById(R.id.lv_unpay_order);
        waitFor(() -> rows(lvCoin) == 2);
        // The type picker is a dialog; item 2 of its list picks a type that only one of the two
        // seeded records has.
        coin.findViewById(R.id.tv_check_type).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 2, 2);
        // The filter takes effect only on the check button, which queries the server again; the
        // list then shrinks to one row.
        coin.findViewById(R.id.btn_check).performClick();
        waitFor(() -> rows(lvCoin) == 1);
        // Each remaining record screen is checked for one seeded value. records joins the texts of
        // all rows, so one contains call covers the whole list.
        assertTrue(records(MaPayHistoryDistActivity.class, R.id.lv_list, 1).contains("user01 (Home user)"));
        assertTrue(records(MaPayCencusActivity.class, R.id.lv_list, 1).contains("Home user (user01), 12, 85"));
        assertTrue(records(MaPayHistorySmsActivity.class, R.id.lv_list, 1).contains("13800000001"));
        assertTrue(records(MaPayCoinCardActivity.class, R.id.lv_pay_order, 1).contains("NBD10000001"));
    }

    @Test
    public void simCardRenewalFromTheWalletIsRefused() {
        Activity cards = open(new Intent(MaApplication.getContext(), MaPayCardInfoActivity.class).putExtra("IT_TITLE", "SIM card details"));
        ListView lvCard = cards.findViewById(R.id.lv_card_info);
        waitFor(() -> rows(lvCard) == 1);
        // Clicking the only row starts the card details screen for that card.
        lvCard.performItemClick(null, 0, 0);
        Activity card = open(nextStarted());
        assertEquals("89860000000000000001", ((TextView) card.findViewById(R.id.tv_iccid)).getText().toString());

        ((AdapterView<?>) card.findViewById(R.id.gv_platter)).performItemClick(null, 0, 0);
        // The first package in the card screen's grid opens the payment screen for the renewal.
        Activity pay = open(nextStarted());
        pay.findViewById(R.id.btn_pay_now).performClick();
        // The server refuses payment from the wallet, and the app shows this as the generic
        // failure toast; the success layout stays hidden.
        waitFor(() -> MaApplication.getContext().getString(R.string.all_ctrl_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, pay.findViewById(R.id.ly_success).getVisibility());
    }

    @Test
    public void simCardSearchFindsTheCardOfTheDevice() {
        Activity cards = open(new Intent(MaApplication.getContext(), MaPayCardInfoActivity.class).putExtra("IT_TITLE", "SIM card details"));
        ListView lvCard = cards.findViewById(R.id.lv_card_info);
        waitFor(() -> rows(lvCard) == 1);
        ((EditText) cards.findViewById(R.id.et_search)).setText("NBD10000001");
        // Searching by the device id keeps the one card, and its ICCID is then read from the
        // rebuilt row.
        waitFor(() -> rows(lvCard) == 1);
        assertTrue(texts(lvCard.getAdapter().getView(0, null, lvCard)).contains("89860000000000000001"));
    }

    @Test
    public void batchDeductionLimitsAreSetForEveryDevice() {
        // The helper leaves 300 typed into the SMS limit of the first batch choice.
        Activity ded = openBatchLimitsWithSms300(MaPayDedActivity.class);
        ListView lvDed = ded.findViewById(R.id.lv_list);
        ded.findViewById(R.id.btn_execute).performClick();

        // Both devices get MaxSms 300, so the first batch choice covers every device of the
        // account. The server row is polled because the write arrives asynchronously.
        waitFor(() -> m_server.findRow("devLimits", "UserId", "PNL00000001").getIntValue("MaxSms") == 300);
        assertEquals(300, m_server.findRow("devLimits", "UserId", "NBD10000001").getIntValue("MaxSms"));
        // After the write the page reloads, and row 1 must show the new 300, read through the
        // adapter.
        waitFor(() -> lvDed.getAdapter().getCount() == 2 && texts(lvDed.getAdapter().getView(1, null, lvDed)).contains("300"));
    }

    @Test
    public void smsAndCallLimitsAreSentAsTyped() {
        // The same steps run on the phone SMS/call screen, which also has a call limit field.
        Activity ded = openBatchLimitsWithSms300(MaNewPhoneSmsdedtypeActivity.class);
        ((EditText) ded.findViewById(R.id.edt_tel_max)).setText("7");
        ded.findViewById(R.id.btn_execute).performClick();

        waitFor(() -> m_server.findRow("devLimits", "UserId", "PNL00000001").getIntValue("MaxSms") == 300);
        // The call limit goes to the server as typed, 7, next to the SMS limit of 300.
        assertEquals(7, m_server.findRow("devLimits", "UserId", "PNL00000001").getIntValue("MaxTel"));
    }

    // Opens the deduction page, waits for its two devices, opens the batch limits of the first
    // choice and types 300 over the loaded SMS limit of 200.
    private static Activity openBatchLimitsWithSms300(Class<?> cls) {
        // IT_TITLE only labels the screen; cls decides which deduction screen opens.
        Activity ded = open(new Intent(MaApplication.getContext(), cls).putExtra("IT_TITLE", "Deductions"));
        ListView lvDed = ded.findViewById(R.id.lv_list);
        waitFor(() -> rows(lvDed) == 2);
        // The batch button opens a choice dialog. Position 0 is the first choice, and it loads the
        // current limits into the fields.
        ded.findViewById(R.id.tv_batch).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        EditText etMaxSms = ded.findViewById(R.id.edt_sms_max);
        // Text typed before the loaded 200 arrives would be overwritten by the reply, so the test
        // waits for it first.
        waitFor(() -> "200".equals(etMaxSms.getText().toString()));
        etMaxSms.setText("300");
        return ded;
    }

    @Test
    public void dailyUsedCallsOfADeviceAreShown() {
        // The server row is changed before the screen opens, so the first query already carries 4
        // used calls for PNL00000001.
        m_server.findRow("devLimits", "UserId", "PNL00000001").put("UseTel", 4);
        Activity ded = open(new Intent(MaApplication.getContext(), MaNewPhoneSmsdedtypeActivity.class).putExtra("IT_TITLE", "Deductions"));
        ListView lvDed = ded.findViewById(R.id.lv_list);
        waitFor(() -> rows(lvDed) == 2);
        // Every row is checked: the device with the changed row must show 4 and the other its
        // seeded 0, so a count on the wrong row fails.
        for (int i = 0; i < rows(lvDed); i++) {
            View row = lvDed.getAdapter().getView(i, null, lvDed);
            String strId = ((TextView) row.findViewById(R.id.tv_id)).getText().toString();
            assertEquals("PNL00000001".equals(strId) ? "4" : "0", ((TextView) row.findViewById(R.id.tv_tel_used_day)).getText().toString());
        }
    }

    @Test
    public void limitsOfThePickedDeviceAreSet() {
        Activity limit = open(new Intent(MaApplication.getContext(), MaPayLimitActivity.class).putExtra("IT_TITLE", "Limits"));
        ListView lvLimit = limit.findViewById(R.id.lv_list);
        waitFor(() -> rows(lvLimit) == 2);
        // The picker screen is started for a result, which Robolectric does not deliver by itself.
        limit.findViewById(R.id.iv_select_id).performClick();
        Activity picker = open(nextStarted());
        ListView lvDev = picker.findViewById(R.id.lv_list);
        // the user's own devices
        waitFor(() -> lvDev.getCount() == 4);
        // Items are maps; the loop clicks the one whose Id is NBD10000001, wherever it sits.
        for (int i = 0; i < lvDev.getCount(); i++) {
            if ("NBD10000001".equals(((Map<?, ?>) lvDev.getItemAtPosition(i)).get("Id"))) {
                lvDev.performItemClick(null, i, i);
            }
        }
        // The picker's result intent is handed back to the limit screen. The request intent names
        // the picker class so the shadow can match it to the pending request.
        shadowOf(limit).receiveResult(new Intent(limit, MaSelectUserDeviceActivity.class), Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        // 选择界面关闭后限额界面回到前台
        new Instrumentation().callActivityOnResume(limit);
        // The picked id reaches the view once the screen has resumed.
        assertEquals("NBD10000001", ((TextView) limit.findViewById(R.id.tv_check_user_id)).getText().toString());

        // Batch choice 0 now loads the limits of the picked device only, which shows 20 SMS.
        limit.findViewById(R.id.tv_batch).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        EditText etMaxSms = limit.findViewById(R.id.edt_sms_max);
        waitFor(() -> "20".equals(etMaxSms.getText().toString()));
        etMaxSms.setText("30");
        limit.findViewById(R.id.btn_execute).performClick();
        // Only NBD10000001 gets 30, while PNL00000001 keeps 0, so the limit went to the picked
        // device alone.
        waitFor(() -> m_server.findRow("devLimits", "UserId", "NBD10000001").getIntValue("MaxSms") == 30);
        assertEquals(0, m_server.findRow("devLimits", "UserId", "PNL00000001").getIntValue("MaxSms"));
        // 重新查询只取所选设备
        waitFor(() -> rows(lvLimit) == 1);
    }

    /**
     * WeChat reports the payment done (the test's own broadcast, as the WeChat callback screen
     * would send it); the app asks the server, which still holds the order unpaid.
     */
    private void assertPaymentNotMade(Activity order, int s32OrderId) {
        // The pay layout is shown before any result arrives.
        assertEquals(View.VISIBLE, order.findViewById(R.id.ly_pay).getVisibility());
        // The broadcast is limited to the app's own package; IT_PAY_SUCCESS 0 carries the done
        // report.
        Intent intent = new Intent("IT_PAY").setPackage(MaApplication.getContext().getPackageName());
        MaApplication.getContext().sendBroadcast(intent.putExtra("IT_PAY_SUCCESS", 0));
        // On that report the app asks the server about the order. The row is still unpaid, so the
        // fail layout appears and the success layout stays hidden.
        waitFor(() -> order.findViewById(R.id.ly_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, order.findViewById(R.id.ly_success).getVisibility());
        // Status 1 on the server row confirms the order was never marked paid.
        assertEquals(1, m_server.findRow("orders", "OrderIdIndex", String.valueOf(s32OrderId)).getIntValue("Status"));
    }

    /**
     * Opens a record screen and waits for its rows; returns the texts of the rows.
     */
    // the wallet records' times, which the platform keeps in UTC, are shown in the phone's zone
    @Test
    public void coinRecordTimesAreShownInLocalTime() {
        // The default zone is shared across the JVM, so it is saved and restored in finally;
        // otherwise later tests would format times in UTC+8.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // The shown time is the stored UTC time plus eight hours. The assertion message prints
            // all row texts if it fails.
            String strRecords = records(MaPayCoinHistoryActivity.class, R.id.lv_unpay_order, 2);
            assertTrue(strRecords, strRecords.contains("2024-01-02 16:30:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Passes the class's simple name as IT_TITLE and returns the texts of the first s32Rows data
     * rows joined into one string, so callers match with contains.
     */
    private static String records(Class<? extends Activity> cls, int s32ListId, int s32Rows) {
        Activity activity = open(new Intent(MaApplication.getContext(), cls).putExtra("IT_TITLE", cls.getSimpleName()));
        ListView lvRecord = activity.findViewById(s32ListId);
        waitFor(() -> rows(lvRecord) == s32Rows);
        StringBuilder sb = new StringBuilder();
        // Adapter positions count header views first, so the loop starts after them and reads
        // exactly s32Rows rows, which leaves out footers.
        for (int i = lvRecord.getHeaderViewsCount(); i < lvRecord.getHeaderViewsCount() + s32Rows; i++) {
            sb.append(texts(lvRecord.getAdapter().getView(i, null, lvRecord)));
        }
        return sb.toString();
    }

    private static int rows(ListView lvList) {
        // Counts data rows only: with one header, three items and no footer, getCount is 4 and
        // rows returns 3.
        return lvList.getCount() - lvList.getHeaderViewsCount() - lvList.getFooterViewsCount();
    }

    /**
     * Clicks the clickable view that holds the text.
     */
    private static boolean clickText(View view, String strText) {
        // A TextView whose text equals the label climbs its parents to the first one with a click
        // listener and clicks it; the label itself may be that view.
        if (view instanceof TextView && strText.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    // Returns performClick's result. If no ancestor listens, the search goes on to
                    // the view's children and ends with false.
                    return v.performClick();
                }
            }
        }
        // Depth-first over the children; the first match that clicks ends the search, so at most
        // one view is clicked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), strText)) {
                return true;
            }
        }
        return false;
    }
}
