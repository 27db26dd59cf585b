/*
 * Shows an order summary for a package (price formatted to two decimals and type name, both from
 * the PayInfo extra), sends a coin-payment request when the pay button is tapped, and switches
 * panels as replies reach m_handler, which is registered with NetManage in onCreate and again in
 * onResume. A reply with message code 0x1235 carries JSON whose Cmd and Ack fields are read, and
 * Cmd 8593 with Ack 0 sets m_IsSuccess and shows the success panel. Message 12287 hides loading
 * and shows the success or fail panel according to the stored flag. While the success, fail or
 * loading panel is visible, the back key is consumed and the left button does not finish the
 * screen.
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
import com.bean.PayInfo;
import com.message.ServiceMessage;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.Formatter;

import org.json.JSONObject;

/**
 * @description 支付套餐币
 */
public class MaNewPayCardCoinActivity extends MaBaseActivity {
    /**
     * changeState starts and stops the AnimationDrawable taken from this view's background in
     * onCreate.
     */
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    private LinearLayout m_lySuccess;
    private Button m_btnsuccess;
    private LinearLayout m_lyFail;
    private Button m_btnfail;
    private LinearLayout m_lyPay;
    private RelativeLayout m_lyPlan;

    private TextView m_btnleft;

    private Context m_context;
    /**
     * Outcome of the last payment reply, read by showPayInfo; it stays false until a Cmd 8593
     * reply with Ack 0 arrives, so a 12287 message before that shows the fail panel.
     */
    private boolean m_IsSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_card_coin_new);

        setBackButton();
        m_context = this;
        // Without this registration, network replies never reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        setTitle(getString(R.string.all_pay_package_order));

        m_lyPlan = findViewById(R.id.ly_plan);
        m_ivLoading = findViewById(R.id.iv_plan);
        // The foreground image is cleared so the animation drawn as the background is visible; the
        // cast below throws ClassCastException unless loading_anim is an animation-list drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_lyPay = findViewById(R.id.ly_pay);
        m_lyFail = findViewById(R.id.ly_fail);
        m_lySuccess = findViewById(R.id.ly_success);
        m_btnfail = findViewById(R.id.btn_fail_sure);
        m_btnfail.setOnClickListener(m_onClickListener);
        m_btnsuccess = findViewById(R.id.btn_success_sure);
        m_btnsuccess.setOnClickListener(m_onClickListener);

        Intent intent = getIntent();
        m_btnleft = findViewById(R.id.ib_left);
        m_btnleft.setOnClickListener(m_onClickListener);
        m_btnleft.setText(intent.getStringExtra("IT_NEXT_BACK"));

        TextView tvOrderPrice = findViewById(R.id.tv_order_price);
        TextView tvPackageName = findViewById(R.id.tv_order_info);
        ArrayList payInfo = (ArrayList) intent.getSerializableExtra("IT_PARA");
        PayInfo hmService = (PayInfo) intent.getSerializableExtra("IT_HMDATA");
        // onCreate requires an IT_HMDATA extra whose price parses as a double, for example "12.5"
        // becomes "12.50"; a missing extra or a non-numeric price throws here.
        tvOrderPrice.setText(getString(R.string.all_pay_money)
                + new Formatter().format("%.2f", Double.valueOf(hmService.getPrice())));
        tvPackageName.setText(hmService.getTypeName());

        ButtonUtil.setButtonListener(this, R.id.btn_pay_now, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sends the request; the result arrives later as a message to m_handler.
                ServiceMessage.reqCostCoinPay();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The super call closes this screen in both branches. The else branch also opens
        // MaPayCardActivity.
        super.onBackPressed();
        // The same three-panel visibility test appears in onKeyDown and in the left-button
        // listener, so a change to one should be matched in the others.
        if (m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE
                || m_lyPlan.getVisibility() == View.VISIBLE) {
            m_btnleft.setFocusable(false);
        } else {
            startActivity(new Intent(m_context, MaPayCardActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * @return boolean true is block, false is not block
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE
                || m_lyPlan.getVisibility() == View.VISIBLE) {
            // 结果或加载界面显示时屏蔽返回键
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes the back key, so onBackPressed is not called while a
                // result or loading panel is showing.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The pay panel is hidden in both branches, and exactly one of the success and fail panels is
     * left visible.
     */
    public void showPayInfo() {
        if (m_IsSuccess) {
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
     * 1 shows loading and 2 hides it; other values do nothing. INVISIBLE makes the visibility
     * tests elsewhere treat loading as not shown.
     */
    private void changeState(int state) {
        switch (state) {
            case 1: // show loading
                m_lyPlan.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2: // hide loading
                m_loadAnim.stop();
                m_lyPlan.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Handled before the 0x1235 check, so this message switches panels without any
                // JSON and then returns false at the next test.
                case 12287:
                    changeState(2);
                    showPayInfo();
                    break;
                default:
                    break;
            }

            if (msg.what != 0x1235) {
                return false;
            }
            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);
            try {
                int cmd;
                // Loading is hidden for every 0x1235 message before parsing, so malformed JSON
                // still stops the animation.
                changeState(2);
                JSONObject jtmp = new JSONObject(strJson);
                // A missing Cmd or Ack makes getInt throw; the catch below logs it and leaves the
                // panels unchanged.
                cmd = jtmp.getInt("Cmd");
                int ack = jtmp.getInt("Ack");
                switch (cmd) {
                    case 8593:
                        if (ack == 0) {
                            m_IsSuccess = true;
                            showPayInfo();
                        } else {
                            m_IsSuccess = false;
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.e("Exception:" + e);
            }
            return false;
        }
    });

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The screen closes only when no result or loading panel is visible; otherwise the
                // button is just made unfocusable.
                case R.id.ib_left:
                    if (!(m_lySuccess.getVisibility() == View.VISIBLE || m_lyFail.getVisibility() == View.VISIBLE
                            || m_lyPlan.getVisibility() == View.VISIBLE)) {
                        m_btnleft.setFocusable(true);
                        finish();

                    } else {
                        m_btnleft.setFocusable(false);
                    }
                    break;
                case R.id.btn_fail_sure:
                case R.id.btn_success_sure:
                    // Both result buttons open MaPayCardActivity without calling finish, so this
                    // screen stays on the back stack.
                    startActivity(new Intent(m_context, MaPayCardActivity.class));
                    break;
                default:
                    break;
            }
        }
    };
}
