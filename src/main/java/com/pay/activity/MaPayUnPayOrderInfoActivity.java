/*
 * Lists one user's or device's package orders of one status and lets each be edited or deleted.
 * onCreate asks only for the unit prices (8551). Each onResume asks for a count (8560); a positive
 * count triggers the list query (8561) for that many orders, so the rows are rebuilt from the
 * server whenever the screen returns. m_handler fills the prices and the rows from the replies,
 * and a successful delete starts the count again. Subclasses change only m_s32Status and
 * m_s32TitleRes, and must set them before super.onCreate.
 */
package com.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.ndk.manage.NetManage;
import com.pay.bean.PayInfo;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 未支付的套餐订单 (订单状态 1). 与已支付订单 MaHisPayOrderInfoActivity (状态 2) 同样按 Cmd 8560 计数、
 * 8561 查询, 条件为 IT_DEV_ID (用户或设备) 与 IT_PAY_MODE (0 用户, 1 设备), 近一个月.
 * 点击或"编辑"打开 MaPayPackageInfoActivity (IT_PAY_EDIT 3) 修改并支付, "删除"发送 Cmd 8563.
 * 子类只换订单状态与标题.
 */
public class MaPayUnPayOrderInfoActivity extends MaBaseActivity {

    // 订单状态: 0 未确认, 1 未支付, 2 已支付, -1 不限
    protected int m_s32Status = 1;
    /**
     * Used as the screen title, as the back text passed to the package screen and as the status
     * label of each row.
     */
    protected int m_s32TitleRes = R.string.all_pay_unpay_order;

    /**
     * Empty when IT_DEV_ID is absent; it is sent as UserId in the count and the query.
     */
    private String m_strUserId;
    private int m_s32Mode;
    /**
     * Number of orders from the last 8560 reply; the 8561 query asks for this many from offset 0.
     */
    private int m_s32Count;
    // 套餐单价 (Cmd 8551), 订单没有短信或通话时使用
    private double m_dSmsPrice;
    private double m_dPhonePrice;
    /**
     * Adapter rows; the whole list is also handed to the package screen, which picks the tapped
     * index.
     */
    private ArrayList<PayInfo> m_listOrder;
    private AdapterOrder m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_all_select);
        setBackButton();
        setTitle(m_s32TitleRes);
        m_strUserId = getIntent().getStringExtra("IT_DEV_ID") == null ? "" : getIntent().getStringExtra("IT_DEV_ID");
        m_s32Mode = getIntent().getIntExtra("IT_PAY_MODE", 0);

        m_listOrder = new ArrayList<PayInfo>();
        m_adapter = new AdapterOrder();
        ListView lvOrder = (ListView) findViewById(R.id.lv_setting);
        lvOrder.setAdapter(m_adapter);
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoPackage(position);
            }
        });
        NetManage.getSingleton().registerHandler(m_handler);
        // Only the prices are requested here; the order count follows in onResume, which runs
        // after onCreate.
        reqPackage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从支付界面返回时重新查询
        NetManage.getSingleton().registerHandler(m_handler);
        reqOrder(8560, "JSON_SERVER_COUNT_ORDER");
    }

    // 打开订单的套餐信息
    private void gotoPackage(int s32Pos) {
        PayInfo info = m_listOrder.get(s32Pos);
        Intent it = new Intent(this, MaPayPackageInfoActivity.class);
        // The title is the resource text up to its first colon, or the whole text if it has none.
        it.putExtra("IT_TITLE", getString(R.string.all_pay_package_order_info).split(":")[0]);
        it.putExtra("IT_HMDATA", m_listOrder);
        it.putExtra("IT_NEXT_BACK", getString(m_s32TitleRes));
        it.putExtra("IT_DEV_ID", info.getUserAccount());
        it.putExtra("IT_PAY_PACKAGE_ID", s32Pos);
        // The value 3 makes the package screen edit this order instead of creating a new one.
        it.putExtra("IT_PAY_EDIT", 3);
        it.putExtra("IT_PAY_MODE", info.getReType());
        // The unit price is derived from the order: an SMS price of 1.00 for 20 SMS gives 0.05.
        // With no SMS, the package price from 8551 is used, which stays 0 until that reply
        // arrives.
        it.putExtra("SMS_PRICE", info.getSmsNum() > 0 ? info.getSmsPrice() / info.getSmsNum() : m_dSmsPrice);
        it.putExtra("PHONE_PRICE", info.getPhoneNum() > 0 ? info.getPhonePrice() / info.getPhoneNum() : m_dPhonePrice);
        startActivity(it);
    }

    private void reqPackage() {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 8551);
            json.put("Id", 0);
            json.put("User", MaApplication.getAccount());
            json.put("Def", "JSON_SERVER_QUERY_SMS_ONE_PACKAGE");
            json.put("Package", 0);
            NetManage.getSingleton().reqServerJson(json.toString().getBytes(), 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 订单计数 (8560) 或查询 (8561)
    private void reqOrder(int s32Cmd, String strDef) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", s32Cmd);
            json.put("Id", "");
            json.put("User", "");
            json.put("Def", strDef);
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", m_strUserId);
            // The window runs from DateUtil.getLastMonthTime to the end of today, and both ends
            // are converted to UTC.
            json.put("BeginTime", DateUtil.local2UTC(DateUtil.getLastMonthTime()));
            json.put("EndTime", DateUtil.local2UTC(DateUtil.getTodayEndTime()));
            json.put("Mode", m_s32Mode);
            // A negative status, as on the history screen, leaves the key out, so no status filter
            // is sent.
            if (m_s32Status >= 0) {
                json.put("Status", m_s32Status);
            }
            // Offset and Count belong only to the list query; the count request leaves them out.
            if (s32Cmd == 8561) {
                json.put("Offset", 0);
                json.put("Count", m_s32Count);
            }
            NetManage.getSingleton().reqServerJson(json.toString().getBytes(), 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqDelOrder(PayInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 8563);
            json.put("Id", "");
            json.put("User", "");
            json.put("Def", "JSON_SERVER_DEL_ORDER");
            json.put("Account", MaApplication.getAccount());
            // The order index is kept as text in PayInfo and parsed back here; a non-numeric value
            // throws and is only printed, so nothing is sent.
            json.put("OrderIdIndex", Integer.parseInt(info.getOrderIndex()));
            NetManage.getSingleton().reqServerJson(json.toString().getBytes(), 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 4661) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                int s32Cmd = json.getInt("Cmd");
                int s32Ack = json.getInt("Ack");
                if (s32Cmd == 8551 && s32Ack == 0) {
                    // 价格单位为分
                    m_dSmsPrice = json.getInt("SmsPrice") / 100.0;
                    m_dPhonePrice = json.getInt("TelPrice") / 100.0;
                } else if (s32Cmd == 8560 && s32Ack == 0) {
                    // Rows are emptied on every count reply; with a count of 0 no query follows
                    // and the empty list is shown.
                    m_listOrder.clear();
                    m_s32Count = json.getInt("Count");
                    if (m_s32Count > 0) {
                        reqOrder(8561, "JSON_SERVER_QUERY_ORDER");
                    }
                    m_adapter.notifyDataSetChanged();
                } else if (s32Cmd == 8561 && s32Ack == 0) {
                    // Replaces the rows with the reply's L array; money and prices arrive in
                    // cents, so Money 1250 becomes 12.50.
                    m_listOrder.clear();
                    JSONArray arrayOrder = json.getJSONArray("L");
                    for (int i = 0; i < arrayOrder.length(); i++) {
                        JSONObject item = arrayOrder.getJSONObject(i);
                        PayInfo info = new PayInfo();
                        info.setOrderIndex(String.valueOf(item.getInt("OrderIdIndex")));
                        info.setPrice(item.getInt("Money") / 100.0);
                        info.setUserAccount(item.getString("UserId"));
                        // Times arrive as UTC and are stored in local time for display.
                        info.setAddtime(DateUtil.utc2Local(item.getString("Time")));
                        info.setReType(item.getInt("Mode"));
                        info.setSmsNum(item.getInt("SmsCount"));
                        info.setPhoneNum(item.getInt("TelCount"));
                        info.setSmsPrice(item.getInt("SmsPrice") / 100.0);
                        info.setPhonePrice(item.getInt("TelPrice") / 100.0);
                        m_listOrder.add(info);
                    }
                    m_adapter.notifyDataSetChanged();
                } else if (s32Cmd == 8563) {
                    if (s32Ack == 0) {
                        reqOrder(8560, "JSON_SERVER_COUNT_ORDER");
                    } else {
                        ToastUtil.showTips(R.string.all_pay_del_order_fail);
                    }
                }
            } catch (Exception e) {
                // A missing key is only logged; rows parsed before the error stay in m_listOrder
                // until the next count reply clears them.
                LogUtil.e("Exception:" + e);
            }
            return false;
        }
    });

    // 订单行: 时间, 状态, 编号, 金额, 用户或设备, 删除与编辑
    class AdapterOrder extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listOrder.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listOrder.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for each position, and its buttons capture this row's order
            // and position.
            View view = View.inflate(MaPayUnPayOrderInfoActivity.this, R.layout.item_pay_order, null);
            final PayInfo info = m_listOrder.get(position);
            ((TextView) view.findViewById(R.id.tv_add_order_time)).setText(info.getAddtime());
            ((TextView) view.findViewById(R.id.tv_is_pay)).setText(m_s32TitleRes);
            ((TextView) view.findViewById(R.id.tv_order_index)).setText(getString(R.string.all_pay_unpay_no) + info.getOrderIndex());
            ((TextView) view.findViewById(R.id.tv_order_price)).setText(String.format("%.2f", info.getPrice()));
            ((TextView) view.findViewById(R.id.tv_type_id)).setText("( " + info.getUserAccount() + " )");
            ((TextView) view.findViewById(R.id.tv_type_name)).setText(info.getReType() == 0 ? R.string.all_pay_user_operator : R.string.all_pay_device);
            view.findViewById(R.id.btn_del_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete is sent at once without a confirmation, and the row disappears
                    // only after the success reply triggers a new count.
                    reqDelOrder(info);
                }
            });
            view.findViewById(R.id.btn_edit_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPackage(position);
                }
            });
            return view;
        }
    }
}
