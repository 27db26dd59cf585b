/*
 * Shows the order for the chosen package and sends the payment request. The payment result then
 * switches the screen from the pay panel to a success or failure panel. The package name and price
 * come from the IT_HMDATA extra set by MaPayCardActivity. Replies arrive through the handler
 * registered with NetManage: a 4661 message with Cmd 8593 sets m_IsSuccess, and message 12287
 * shows the panel for the current value. While the success, failure or loading panel is visible,
 * the back key is swallowed and the back text button stays on this screen. The confirm buttons
 * return to MaPayCardActivity.
 */
package com.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

import com.activity.defense.MaBaseActivity;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pay.bean.PayInfo;
import com.pay.struct.StructImeiRes;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.Formatter;

import org.json.JSONObject;

public class MaPayCardCoinActivity extends MaBaseActivity {
    private Context m_context;
    private RelativeLayout m_lyPlan;
    private ImageView m_ivLoading;
    private LinearLayout m_lyPay;
    private LinearLayout m_lyFail;
    private LinearLayout m_lySuccess;
    private Button m_btnfail;
    private Button m_btnsuccess;
    private TextView m_btnleft;
    private AnimationDrawable m_loadAnim;
    /**
     * False until an 8593 reply with Ack 0 arrives. So a 12287 message that comes first shows the
     * failure panel.
     */
    private boolean m_IsSuccess;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_card_coin);
        setBackButton();
        m_context = this;
        NetManage.getSingleton().registerHandler(m_handler);
        setTitle(getString(R.string.all_pay_package_order));

        m_lyPlan = findViewById(R.id.ly_plan);
        m_ivLoading = findViewById(R.id.iv_plan);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The loading_anim background is cast to AnimationDrawable so changeState can start and
        // stop it.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_lyPay = findViewById(R.id.ly_pay);
        m_lyFail = findViewById(R.id.ly_fail);
        m_lySuccess = findViewById(R.id.ly_success);
        m_btnfail = findViewById(R.id.btn_fail_sure);
        m_btnfail.setOnClickListener(m_onClickListener);
        m_btnsuccess = findViewById(R.id.btn_success_sure);
        m_btnsuccess.setOnClickListener(m_onClickListener);

        Intent intent = getIntent();
        m_btnleft = (TextView) findViewById(R.id.ib_left);
        m_btnleft.setOnClickListener(m_onClickListener);
        m_btnleft.setText(intent.getStringExtra("IT_NEXT_BACK"));

        TextView tvOrderPrice = findViewById(R.id.tv_order_price);
        TextView tvOrderInfo = findViewById(R.id.tv_order_info);
        ArrayList<StructImeiRes> imeiInfo = (ArrayList) intent.getSerializableExtra("IT_PARA");
        PayInfo price = (PayInfo) intent.getSerializableExtra("IT_HMDATA");
        // Formats the price with two decimals. For example, the second package at price 10 becomes
        // "10.00" after the money label.
        String total = new Formatter().format("%.2f", Double.valueOf(price.getPrice())).toString();
        tvOrderPrice.setText(getString( R.string.all_pay_money) + total);
        tvOrderInfo.setText(price.getTypeName());

        ButtonUtil.setButtonListener(this, R.id.btn_pay_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply to this request is handled in m_handler as Cmd 8593.
                ServiceMessageJson.reqCostCoinPay();
            }
        });
    }

    //点击事件监听；
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ib_left:
                    // While a result or loading panel is visible, the button only becomes
                    // non-focusable and the screen stays open. Otherwise it finishes.
                    if (m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE || m_lyPlan.getVisibility() == View.VISIBLE){
                        m_btnleft.setFocusable(false);
                    }else {
                        m_btnleft.setFocusable(true);
                        MaPayCardCoinActivity.this.finish();
                    }
                    break;
                case R.id.btn_fail_sure:
                // Both confirm buttons take the same path. The new intent has no IT_HMDATA, so if
                // MaPayCardActivity is created from it, it falls back to the first control device.
                case R.id.btn_success_sure:
                    // Opens MaPayCardActivity and finishes this screen.
                    Intent intent = new Intent(m_context, MaPayCardActivity.class);
                    startActivity(intent);
                    MaPayCardCoinActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The base back handling runs first, before the visibility check decides whether to also
        // open MaPayCardActivity.
        super.onBackPressed();
        if (m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE || m_lyPlan.getVisibility() == View.VISIBLE){
            m_btnleft.setFocusable(false);
        }else {
            //跳转页面；
            Intent intent = new Intent(m_context, MaPayCardActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    //支付结果
    public void showPayInfo(){
        // Either outcome hides the pay panel. m_IsSuccess then shows exactly one of the success
        // and failure panels.
        if (m_IsSuccess){
            m_lySuccess.setVisibility(View.VISIBLE);
            m_lyPay.setVisibility(View.GONE);
            m_lyFail.setVisibility(View.GONE);
        }else {
            m_lySuccess.setVisibility(View.GONE);
            m_lyPay.setVisibility(View.GONE);
            m_lyFail.setVisibility(View.VISIBLE);
        }
    }

    //状态变更
    private void changeState(int nState){
        switch (nState){
            // State 1 shows the loading panel and runs the animation, and state 2 reverses both.
            // Any other value does nothing.
            case 1:         //加载状态；
                m_lyPlan.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:         //加载完毕状态
                m_loadAnim.stop();
                // INVISIBLE hides the loading panel but keeps its layout space.
                m_lyPlan.setVisibility(View.INVISIBLE);
                break;
        }
    }

    //按键方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key, and only while a result or loading panel is visible. Other
        // keys go to the base handler.
        if (m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE || m_lyPlan.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Handled before the switch. It stops loading and shows the panel that matches the
            // current m_IsSuccess.
            if (msg.what == 12287){
                changeState(2);
                showPayInfo();
            }
            switch (msg.what){
                case 4661:                                                      //服务器回调
                    String strJson = (String)msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        // Stops loading for every 4661 reply, even ones whose Cmd is not 8593.
                        changeState(2);
                        JSONObject jsonObject = new JSONObject(strJson);
                        int nCmd = jsonObject.getInt("Cmd");
                        int nAck = jsonObject.getInt("Ack");
                        switch (nCmd){
                            case 8593:                                          //支付结果
                                if (nAck == 0){
                                    m_IsSuccess = true;
                                    showPayInfo();
                                }else {
                                    // A failed payment only shows a toast. showPayInfo is not
                                    // called, so the pay panel stays in place.
                                    m_IsSuccess = false;
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }


                                break;
                        }
                    }catch (Exception e){
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
