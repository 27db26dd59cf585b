/*
 * Shows a payment order, sends it to the WeChat SDK for payment, then waits for the outcome and
 * shows a success or failure panel. The order details come from launch intent extras, and the pay
 * button builds a PayReq and stores the order index. An "IT_PAY" broadcast reports the SDK result:
 * on code 0 the loading overlay appears, a 5-second Timer is armed and an order-status query goes
 * out through NetManage; otherwise the failure panel shows. Server replies and the timeout both
 * arrive on m_handler, which hides the overlay and picks a panel from m_Paytatus.
 */
package com.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.ndk.manage.NetManage;
import com.pay.bean.PayInfo;
import com.pay.bean.WeiXinInfo;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MaPayOrderInfoActivity extends MaBaseActivity {

    private Context m_context;

    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    private TextView m_btnleft;

    private Button m_btnfail;
    private Button m_btnsuccess;
    /**
     * Payment parameters passed in as "IT_WEIXIN"; only element 0 is ever read, for the prepay id,
     * nonce, timestamp, sign and order index.
     */
    private ArrayList<WeiXinInfo> m_weixinInfo;
    private int m_packageId;

    /**
     * Starts as a single space, so it never matches the success text until an Ack 0 reply stores
     * TradeStateDesc; a timeout or failed broadcast before that shows the failure panel.
     */
    private String m_Paytatus = " ";
    /**
     * 0 selects the amount-from-IT_PATH display and the service screen on back; any other value,
     * including the -1 default, selects the hmData package display and MaPayInfoActivity.
     */
    private int m_type;
    private RelativeLayout m_lyPlan;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private LinearLayout m_lyPay;
    private LinearLayout m_lyFail;
    private LinearLayout m_lySuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_info);
        m_context = this;
        NetManage.getSingleton().registerHandler(m_handler);

        setTitle(getString(R.string.all_pay_package_order));

        m_lyPlan = (RelativeLayout) findViewById(R.id.ly_plan);
        m_ivLoading = (ImageView) findViewById(R.id.iv_plan);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_lyPay = (LinearLayout) findViewById(R.id.ly_pay);
        m_lyFail = (LinearLayout) findViewById(R.id.ly_fail);
        m_lySuccess = (LinearLayout) findViewById(R.id.ly_success);

        m_btnfail = (Button) findViewById(R.id.btn_fail_sure);
        m_btnfail.setOnClickListener(m_onClickListener);
        m_btnsuccess = (Button) findViewById(R.id.btn_success_sure);
        m_btnsuccess.setOnClickListener(m_onClickListener);
        Intent intent = getIntent();
        m_weixinInfo = (ArrayList<WeiXinInfo>) intent.getSerializableExtra("IT_WEIXIN");
        m_btnleft = (TextView) findViewById(R.id.ib_left);
        m_btnleft.setOnClickListener(m_onClickListener);
        m_packageId = intent.getIntExtra("IT_PAY_PACKAGE_ID", 0);
        m_btnleft.setText(intent.getStringExtra("IT_NEXT_BACK"));
        TextView priceTextview = (TextView) findViewById(R.id.tv_order_price);
        TextView smsPhonetextview = (TextView) findViewById(R.id.tv_order_sms_phone_num);

        ArrayList<PayInfo> hmData = (ArrayList<PayInfo>) intent.getSerializableExtra("IT_HMDATA");
        m_type = getIntent().getIntExtra("IT_TYPE", -1);
        // Example: IT_PATH 1999 gives 1999 / 100.0 = 19.99, printed as "19.99"; a missing extra
        // gives 0 and shows "0.00".
        if(m_type == 0) {
            int pathNum = intent.getIntExtra("IT_PATH",0);
            String strPay = String.valueOf(pathNum);
            // amount arrives in cents
            double mMoney = Double.parseDouble(strPay)/100.0;
            priceTextview.setText(getString(R.string.all_pay_money) + new Formatter().format("%.2f", mMoney));
            smsPhonetextview.setText(getString(R.string.all_pay_wallet_gold));
        } else {
            // hmData is indexed by m_packageId, which defaults to 0 when the extra is absent.
            priceTextview.setText(getString(R.string.all_pay_money) + hmData.get(m_packageId).getPrice());
            smsPhonetextview.setText(getString(R.string.all_pay_sms_num) + ":" + hmData.get(m_packageId).getSmsNum() + getString(R.string.all_pay_num) + "   "
                    + getString(R.string.all_pay_phone_num) + ":" + hmData.get(m_packageId).getPhoneNum() + getString(R.string.all_pay_num));
        }

        ButtonUtil.setButtonListener(this, R.id.btn_pay_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment request is sent first, then the order index is saved; reqcheckOrder
                // later reads that saved index back rather than m_weixinInfo.
                reqGotoWeiXinPay();
                SharedPreferencesUtil.savaPayOrderId(m_weixinInfo.get(0).getOrderIdIndex());
            }
        });
        registerBroadcastReceiver();
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity finishes in every branch. The panels only decide
        // whether the previous screen for this order type is also opened.
        super.onBackPressed();
        if (m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE
                || m_lyPlan.getVisibility() == View.VISIBLE) {
            // Only clears focus here; which screen opens next does not depend on anything in this
            // branch.
            m_btnleft.setFocusable(false);
        } else if (m_type == 0) {
            startActivity(new Intent(m_context, MaPayserviceActivity.class));
        } else {
            startActivity(new Intent(m_context, MaPayInfoActivity.class));
        }
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_left:
                    // Same visibility test as onBackPressed and onKeyDown: once a result or the
                    // loading overlay is showing, the left button opens nothing.
                    if (m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE
                            || m_lyPlan.getVisibility() == View.VISIBLE) {
                        m_btnleft.setFocusable(false);
                    } else {
                        if(m_type == 0) {
                            startActivity(new Intent(m_context, MaPayserviceActivity.class));
                        } else {
                            startActivity(new Intent(m_context, MaPayInfoActivity.class));
                        }
                    }
                    break;
                case R.id.btn_fail_sure:
                    startActivity(new Intent(m_context, MaPayInfoActivity.class));
                    break;
                case R.id.btn_success_sure:
                    startActivity(new Intent(m_context, MaPayInfoActivity.class));
                    break;
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IT_PAY");
        // From API 33 a runtime receiver must declare its export flag; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            m_context.registerReceiver(m_broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            m_context.registerReceiver(m_broadcastReceiver, intentFilter);
        }
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("m_broadcastReceiver " + action);
            // -2 is used when the extra is missing, so such a broadcast takes the failure branch.
            int errcode = intent.getIntExtra("IT_PAY_SUCCESS", -2);
            if ("IT_PAY".equals(action)) {
                LogUtil.e("errcode:" + errcode);
                if (String.valueOf(errcode).equals("0")) {
                    changeState(1);
                    // Any earlier timer is cancelled before a new one is armed, so repeated
                    // success broadcasts leave only one 5000 ms timeout pending.
                    if (m_timer != null) {
                        m_timer.cancel();
                    }
                    m_timer = new Timer();
                    m_timeoutTask = new TimeoutTask();
                    m_timer.schedule(m_timeoutTask, 5000L);
                    // The overlay stays up until either the server reply or the timeout message
                    // reaches m_handler.
                    reqcheckOrder();
                } else {
                    showPayInfo();
                }
            }
        }
    };


    /**
     * Created during field initialisation on the main thread, so its callback runs on the main
     * looper and may touch views even when messages come from the Timer thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 12287 is the timeout message from TimeoutTask; it hides the overlay and shows a
            // panel from whatever status is stored, then falls through to the check below and
            // returns false.
            if (msg.what == 12287) {
                changeState(2);
                showPayInfo();
            }
            if (msg.what != 4661) {
                return false;
            }
            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);
            try {
                // The overlay is hidden before parsing, so it also goes away when the reply is
                // malformed and the exception is only logged.
                changeState(2);
                JSONObject jsonObject = new JSONObject(strJson);
                int cmd = jsonObject.getInt("Cmd");
                int ack = jsonObject.getInt("Ack");
                // Only replies carrying the same Cmd value that reqcheckOrder sends update the
                // status; other commands on this message type are ignored.
                if (cmd == 8568) {
                    if (ack == 0) {
                        m_Paytatus = jsonObject.getString("TradeStateDesc");
                        showPayInfo();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("Exception:" + e);
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    public void reqGotoWeiXinPay() {
        // appId, partnerId and packageValue come from a freshly built WeiXinInfo, while the
        // per-order fields come from the first intent entry.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, new WeiXinInfo().getAppId());
        PayReq req = new PayReq();
        req.appId = new WeiXinInfo().getAppId();
        req.partnerId = new WeiXinInfo().getPartnerId();
        req.prepayId = m_weixinInfo.get(0).getPrepayId();
        req.packageValue = new WeiXinInfo().getPackageValue();
        req.nonceStr =m_weixinInfo.get(0).getNonceStr();
        req.timeStamp = m_weixinInfo.get(0).getTimeStamp();
        req.sign = m_weixinInfo.get(0).getSign();
        msgApi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcastReceiver in onCreate; cancelling the timer and dropping a
        // queued 12287 stop a late timeout from touching this finished activity.
        m_context.unregisterReceiver(m_broadcastReceiver);
        if (m_timer != null) {
            m_timer.cancel();
        }
        m_handler.removeMessages(12287);
    }

    /**
     * Builds the status query with Cmd 8568, the value m_handler checks for in the reply; the
     * order index is the one saved when the pay button was pressed.
     */
    public void reqcheckOrder() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8568);
            jsonObject.put("Id", "");
            jsonObject.put("User", "");
            jsonObject.put("Def", "JSON_SERVER_QUERY_STATUS_ORDER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("OrderIdIndex", SharedPreferencesUtil.getPayOrderId());
            // getBytes() without a charset uses the platform default encoding.
            byte[] data = jsonObject.toString().getBytes();
            // Failures while building or sending are only printed, so the overlay then stays up
            // until the timeout fires.
            NetManage.getSingleton().reqServerJson(data, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPayInfo() {
        // Success is decided by comparing the server's TradeStateDesc with the localized
        // all_pay_success string; any other text, including the initial " ", shows the failure
        // panel, and the pay layout is hidden in both cases.
        if (m_Paytatus.equals(getString(R.string.all_pay_success))) {
            m_lySuccess.setVisibility(View.VISIBLE);
            m_lyPay.setVisibility(View.GONE);
            m_lyFail.setVisibility(View.GONE);
        } else {
            m_lySuccess.setVisibility(View.GONE);
            m_lyPay.setVisibility(View.GONE);
            m_lyFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 状态切换
     */
    private void changeState(int state) {
        // 1 shows the loading overlay and starts its animation; 2 stops it and makes the overlay
        // INVISIBLE, which the back checks treat as not showing; other values do nothing.
        switch (state) {
            case 2:
                m_loadAnim.stop();
                m_lyPlan.setVisibility(View.INVISIBLE);
                break;
            case 1:
                m_lyPlan.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the Back key-down while a result panel or the loading overlay is visible; other
        // keys, and Back in the pay state, go to the default handling.
        if (m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE
                || m_lyPlan.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the Timer's own thread, so it only posts 12287 to m_handler instead of changing
     * views itself.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(12287);
        }
    }
}
