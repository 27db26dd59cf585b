/*
 * Edits the SMS and call counts of one entry in a shared package list, reprices it and submits it
 * as an order. A tap calls reqOrder, which writes the counts and the price back into the list
 * entry and sends a create or edit through ServiceMessageJson. m_handler chains the replies: an
 * acknowledged create or edit triggers the confirm request, and the confirm reply goes to gotoPay.
 * gotoPay passes the list, the entry index and the payment parameters to MaPayOrderInfoActivity
 * and closes this screen.
 */
package com.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pay.bean.PayInfo;
import com.pay.bean.WeiXinInfo;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 套餐信息: IT_HMDATA[IT_PAY_PACKAGE_ID] 的短信与通话数量 (可改), 单价 SMS_PRICE / PHONE_PRICE, 对象 IT_DEV_ID.
 * "立即支付": 新建订单 (Cmd 8562) 或修改已有订单 (IT_PAY_EDIT 3, Cmd 8564), 再确认订单 (Cmd 8565) 取得
 * 微信支付参数 (与 MaPayInfoCoinActivity 的 8821 回复相同字段), 然后由 MaPayOrderInfoActivity 支付并查询结果.
 * 本界面不返回 RESULT_OK (调用者把 RESULT_OK 当作用户选择的结果).
 */
public class MaPayPackageInfoActivity extends MaBaseActivity {

    /**
     * Taken from IT_HMDATA; reqOrder edits the selected entry in place, the whole list is sent
     * with each order request and it is passed on to payment.
     */
    private ArrayList<PayInfo> m_listPackage;
    /**
     * Index into m_listPackage, not a server id; it defaults to 0 when absent.
     */
    private int m_s32PackageId;
    private int m_s32Mode;
    private boolean m_bIsEdit;
    private String m_strUserId;
    /**
     * Unit prices passed by the caller; a missing extra gives 0, so that count then adds nothing
     * to the price.
     */
    private double m_dSmsPrice;
    private double m_dPhonePrice;
    private EditText m_etSms;
    private EditText m_etPhone;
    private TextView m_tvPrice;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_pay_package_info);
        setBackButton();
        Intent it = getIntent();
        setTitle(it.getStringExtra("IT_TITLE") != null ? it.getStringExtra("IT_TITLE") : getString(R.string.all_pay_package_order));
        if (it.getStringExtra("IT_NEXT_BACK") != null) {
            setBackText(it.getStringExtra("IT_NEXT_BACK"));
        }
        m_listPackage = (ArrayList<PayInfo>) it.getSerializableExtra("IT_HMDATA");
        m_s32PackageId = it.getIntExtra("IT_PAY_PACKAGE_ID", 0);
        m_s32Mode = it.getIntExtra("IT_PAY_MODE", 0);
        m_bIsEdit = it.getIntExtra("IT_PAY_EDIT", 0) == 3;
        m_dSmsPrice = it.getDoubleExtra("SMS_PRICE", 0);
        m_dPhonePrice = it.getDoubleExtra("PHONE_PRICE", 0);
        // 没有指定对象时为本账号
        m_strUserId = TextUtils.isEmpty(it.getStringExtra("IT_DEV_ID")) ? MaApplication.getAccount() : it.getStringExtra("IT_DEV_ID");

        // The index must lie inside the list; the fields first show the entry's stored counts and
        // price.
        PayInfo info = m_listPackage.get(m_s32PackageId);
        ((TextView) findViewById(R.id.tv_pay_user)).setText(m_strUserId);
        m_etSms = (EditText) findViewById(R.id.et_sms_num);
        m_etPhone = (EditText) findViewById(R.id.et_phone_num);
        m_tvPrice = (TextView) findViewById(R.id.tv_order_price);
        m_etSms.setText(String.valueOf(info.getSmsNum()));
        m_etPhone.setText(String.valueOf(info.getPhoneNum()));
        m_tvPrice.setText(getString(R.string.all_pay_money) + String.format("%.2f", info.getPrice()));

        findViewById(R.id.btn_pay_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqOrder();
            }
        });
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    // 按输入的数量新建或修改订单
    private void reqOrder() {
        PayInfo info = m_listPackage.get(m_s32PackageId);
        int s32Sms = parseNum(m_etSms.getText().toString());
        int s32Phone = parseNum(m_etPhone.getText().toString());
        // Empty or non-numeric fields parse as 0, so for example "0" and "abc" total 0, nothing is
        // sent and the failure tip shows; a negative total such as -3 and 2 is rejected the same
        // way.
        if (s32Sms + s32Phone <= 0) {
            ToastUtil.showTips(R.string.all_pay_order_submit_fail);
            return;
        }
        info.setSmsNum(s32Sms);
        info.setPhoneNum(s32Phone);
        // Example: 10 SMS at 0.05 and 2 calls at 0.50 give 10*0.05 + 2*0.50 = 1.50, which is shown
        // with two decimals.
        info.setPrice(s32Sms * m_dSmsPrice + s32Phone * m_dPhonePrice);
        m_tvPrice.setText(getString(R.string.all_pay_money) + String.format("%.2f", info.getPrice()));
        if (m_bIsEdit) {
            ServiceMessageJson.reqEditOrder(m_s32PackageId, m_s32Mode, m_strUserId, m_listPackage);
        } else {
            ServiceMessageJson.reqAddOrder(m_s32PackageId, m_s32Mode, m_strUserId, m_listPackage);
        }
    }

    /**
     * Trims spaces first; any text that is not a whole number, including an empty field, counts as
     * 0.
     */
    private static int parseNum(String strNum) {
        try {
            return Integer.parseInt(strNum.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every path returns false, so the Handler's own handleMessage still runs; messages
            // whose what is not 4661 are ignored.
            if (msg.what != 4661) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                int s32Cmd = json.getInt("Cmd");
                int s32Ack = json.getInt("Ack");
                // Only the create (8562), edit (8564) and confirm (8565) replies are handled;
                // other commands are ignored.
                if (s32Cmd != 8562 && s32Cmd != 8564 && s32Cmd != 8565) {
                    return false;
                }
                if (s32Ack != 0) {
                    ToastUtil.showTips(R.string.all_pay_order_submit_fail);
                } else if (s32Cmd != 8565) {
                    // 修改时回复可不带编号, 用原订单编号
                    int s32OrderId = json.has("OrderIdIndex") ? json.getInt("OrderIdIndex")
                            : Integer.parseInt(m_listPackage.get(m_s32PackageId).getOrderIndex());
                    // An acknowledged create or edit is followed by the confirm request, and that
                    // 8565 reply then reaches gotoPay.
                    ServiceMessageJson.reqPaySureOrder(s32OrderId);
                } else {
                    gotoPay(json);
                }
            } catch (Exception e) {
                // A missing key, a non-numeric stored order index or an error in gotoPay is only
                // logged, and the user stays on this screen.
                LogUtil.e("Exception:" + e);
            }
            return false;
        }
    });

    // 以确认订单的支付参数进入支付界面
    private void gotoPay(JSONObject json) throws Exception {
        // Any missing key throws before the next screen starts, which leaves this screen open.
        WeiXinInfo weiXinInfo = new WeiXinInfo();
        weiXinInfo.setPrepayId(json.getString("PrePayId"));
        weiXinInfo.setNonceStr(json.getString("Nonce"));
        weiXinInfo.setTimeStamp(json.getString("Timestamp"));
        weiXinInfo.setSign(json.getString("Sign"));
        weiXinInfo.setOrderIdIndex(json.getInt("OrderIdIndex"));
        ArrayList<WeiXinInfo> listWeiXin = new ArrayList<WeiXinInfo>();
        // The parameters travel as a one-item list under IT_WEIXIN.
        listWeiXin.add(weiXinInfo);

        Intent it = new Intent(this, MaPayOrderInfoActivity.class);
        it.putExtra("IT_NEXT_BACK", getString(R.string.all_pay_order_info));
        it.putExtra("IT_WEIXIN", listWeiXin);
        it.putExtra("IT_HMDATA", m_listPackage);
        it.putExtra("IT_PAY_PACKAGE_ID", m_s32PackageId);
        it.putExtra("IT_TYPE", 1);
        startActivity(it);
        // Finishing here means Back from the payment screen returns to the caller, not to this
        // form.
        finish();
    }
}
