/*
 * Reuses the unpaid-order screen for unconfirmed orders, setting status 0 and its own title before
 * the parent's onCreate runs.
 */
package com.pay.activity;

import android.os.Bundle;

import com.pridania.R;

/**
 * 未确认的套餐订单 (订单状态 0): 与 MaPayUnPayOrderInfoActivity 同一界面
 */
public class MaPayUnSureOrderInfoActivity extends MaPayUnPayOrderInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        m_s32Status = 0;
        m_s32TitleRes = R.string.all_pay_unsure_order;
        super.onCreate(savedInstanceState);
    }
}
