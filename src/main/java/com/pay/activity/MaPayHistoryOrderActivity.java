/*
 * Reuses the unpaid-order screen with status -1, so no Status filter is sent, and shows the
 * history title.
 */
package com.pay.activity;

import android.os.Bundle;

import com.pridania.R;

/**
 * 全部套餐订单记录 (不限状态, 本账号): 与 MaPayUnPayOrderInfoActivity 同一界面
 */
public class MaPayHistoryOrderActivity extends MaPayUnPayOrderInfoActivity {

    /**
     * Both fields are set before super.onCreate because the parent reads them there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        m_s32Status = -1;
        m_s32TitleRes = R.string.lay_order_history;
        super.onCreate(savedInstanceState);
    }
}
