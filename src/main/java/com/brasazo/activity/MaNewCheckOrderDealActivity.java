/*
 * Shows one check order passed in the intent and moves it through two server requests. While the
 * order's status is 0, the action button sends the take request; otherwise it sends the deal
 * request, carrying the trimmed note. onCreate hands m_handler to the NetManage singleton. The
 * handler keeps only replies whose Cmd is 8429 or 8430. When Ack is zero it sets RESULT_OK; a take
 * reply then moves the local status to 1 and relabels the button through showStatus, and a deal
 * reply closes the screen. The order object is shared state, and onClick writes the note into it
 * before either request is built.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.bean.CheckOrder;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

/**
 * 处理一张巡检单 (IT_HMDATA = CheckOrder): 未接单时接单 (8429), 接单后填写备注并完成 (8430);
 * 成功后返回 RESULT_OK, 列表刷新
 */
public class MaNewCheckOrderDealActivity extends MaBaseActivity implements View.OnClickListener {
    private CheckOrder m_checkOrder;
    private EditText m_etNote;
    private Button m_btnDeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_new_check_order_deal);
        setBackButton();
        setTitle(R.string.scrb_check_order_title);
        // Without an order there is nothing to show or send, so the activity closes before any
        // listener or handler is set up; onClick and handleMessage can then rely on m_checkOrder
        // being non-null.
        m_checkOrder = (CheckOrder) getIntent().getSerializableExtra("IT_HMDATA");
        if (m_checkOrder == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.scrb_check_order_text,
                m_checkOrder.getOrderId(), m_checkOrder.getDevName(), m_checkOrder.getDevId(),
                m_checkOrder.getCreateTime(), m_checkOrder.getDescribe()));
        m_etNote = (EditText) findViewById(R.id.et_note);
        // Pre-fills the field with the order's stored note1, which onClick later overwrites with
        // the edited, trimmed text.
        m_etNote.setText(m_checkOrder.getNote1());
        m_btnDeal = (Button) findViewById(R.id.btn_ok);
        m_btnDeal.setOnClickListener(this);
        // 驳回: 不处理, 返回列表
        findViewById(R.id.btn_check).setOnClickListener(this);
        showStatus();
        // Hands m_handler to the NetManage singleton so that the replies to the requests sent in
        // onClick reach handleMessage below.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    // 状态 0 未处理 (可接单), 1 处理中 (可完成), 其余已处理
    private void showStatus() {
        int s32Status = m_checkOrder.getStatus();
        // Status 0 gets the take label and status 1 the deal label. Any higher value, e.g. 2,
        // hides the button, so such an order can only be viewed.
        m_btnDeal.setText(s32Status == 0 ? R.string.scrb_check_order_take : R.string.setting_send_feedback_deal_no);
        m_btnDeal.setVisibility(s32Status <= 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_check) {
            finish();
            return;
        }
        // The note is copied into the order before both branches, so the take request also carries
        // whatever the user typed.
        m_checkOrder.setNote1(m_etNote.getText().toString().trim());
        // The branch reads the local status, which a successful take reply bumps to 1, so the same
        // button sends take once and deal afterwards.
        if (m_checkOrder.getStatus() == 0) {
            ServiceMessageJson.reqTokenCheckOrderInfo(m_checkOrder);
        } else {
            ServiceMessageJson.reqDealCheckOrderInfo(m_checkOrder);
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A timeout only shows a toast; the status and the button stay as they were, so the
            // user can tap again.
            if (msg.what == 12287) {
                ToastUtil.showTips(R.string.all_network_timeout);
            } else if (msg.what == 4661) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    int s32Cmd = jsonObject.getInt("Cmd");
                    // Any other Cmd is ignored, so only the two requests sent from this screen can
                    // change the order.
                    if (s32Cmd != 8429 && s32Cmd != 8430) {
                        return false;
                    }
                    if (jsonObject.getInt("Ack") != 0) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        return false;
                    }
                    // The result is set before branching, so the caller sees RESULT_OK even when
                    // the user leaves with back after only a successful take.
                    setResult(RESULT_OK, getIntent());
                    if (s32Cmd == 8429) {
                        m_checkOrder.setStatus(1);
                        showStatus();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing Cmd or Ack key ends up here and is only logged.
                    e.printStackTrace();
                }
            }
            return false;
        }
    });
}
