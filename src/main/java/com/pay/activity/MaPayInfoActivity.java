/*
 * Shows SMS and phone-call packages you can buy, plus the SMS and call counts left for the account
 * or device named in the user field, and links to order screens. onCreate registers m_handler with
 * the NetManage singleton and sends two JSON requests. Replies arrive as message 4661 and are
 * routed by their Cmd value. The package reply fills m_arraylist, which the grid shows. The count
 * reply starts paged queries of five rows that build up in m_payInfo. Tapping a package opens
 * MaPayPackageInfoActivity, and choosing a record type opens MaSelectUserDeviceActivity, whose
 * result replaces the user field.
 */
package com.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHisPayOrderInfoActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.adapter.AdapterDialogList;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdapterMeal;
import com.pay.bean.PayInfo;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.IsTabletDeviceUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPayInfoActivity extends MaBaseActivity {
    private Context m_context;
    /**
     * Package list built by the 8551 reply; the grid adapter shares this same list, and a tap
     * passes the whole list to the package screen.
     */
    private ArrayList<PayInfo>    m_arraylist;
    private TextView              m_unPayOrder;
    private TextView              m_hisPayOrder;
    private AdapterMeal           m_adapterType;
    private EditText              m_edtUser;
    /**
     * Index into m_payType: 0 means the logged-in account, 1 means a device; the dialog in
     * showRecordType sets it from the tapped position.
     */
    private int                   m_recordType;
    private TextView              m_tvUserType;
    private String[]              m_payType;
    private TextView              m_record;
    /**
     * Rows collected from every JSON_SERVER_QUERY_SMS_BY_USER page; its size is the Offset of the
     * next page request, so rows must be added before that request is built.
     */
    private ArrayList             m_payInfo;
    private TextView              m_tvSms;
    private TextView              m_tvPhone;
    /**
     * Grid position of the last tapped package, also passed to the adapter as the highlighted
     * item.
     */
    private int                   m_package     = 0;
    private String                m_UserId;
    /**
     * Keys are user-type codes as returned by SharedPreferencesUtil.getUserType, values are their
     * labels; showRecordType uses it to find the current user's label and passes the whole map on.
     */
    private Map<Integer, String>  m_UserTypeMap;
    private Map<String, Activity> destoryMap    = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setBackButton();
        setTitle(getIntent().getStringExtra("IT_TITLE"));
        // Order matters: position 0 (user/operator) and 1 (device) must match the values of
        // m_recordType and the dialog rows.
        m_payType = new String[]{
                getString(R.string.all_pay_user_operator),
                getString(R.string.all_pay_device)
        };
        m_arraylist = new ArrayList<>();
        m_context = this;
        m_payInfo = new ArrayList();
        m_UserTypeMap = new HashMap<>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        Intent data = getIntent();
        // Mode 0 takes the user id from the logged-in account; any other value reads IT_DEV_ID
        // from the intent.
        m_recordType = data.getIntExtra("IT_PAY_MODE", 0);
        if (m_recordType == 0) {
            m_UserId = MaApplication.getAccount();
        } else {
            m_UserId = data.getStringExtra("IT_DEV_ID");
        }
        GridView gvMeal = (GridView) findViewById(R.id.gv_platter);
        gvMeal.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter holds m_arraylist itself, so items appended later by the handler appear
        // after notifyDataSetChanged.
        m_adapterType = new AdapterMeal(m_context, m_arraylist);
        gvMeal.setAdapter(m_adapterType);
        gvMeal.setVerticalSpacing(ViewUtil.dp2px(10));
        gvMeal.setHorizontalSpacing(ViewUtil.dp2px(10));
        boolean isTablet = new IsTabletDeviceUtil().isTabletDevice();
        // Tablets get four columns, other devices three.
        if (isTablet) {
            gvMeal.setNumColumns(4);
        } else {
            gvMeal.setNumColumns(3);
        }
        m_edtUser = (EditText) findViewById(R.id.edt_pay_user);
        m_unPayOrder = (TextView) findViewById(R.id.tv_order);
        findViewById(R.id.tv_sure_order).setOnClickListener(m_onClickLister);
        m_hisPayOrder = (TextView) findViewById(R.id.tv_historical_order);
        m_record = (TextView) findViewById(R.id.tv_record);
        m_unPayOrder.setOnClickListener(m_onClickLister);
        m_hisPayOrder.setOnClickListener(m_onClickLister);
        m_record.setOnClickListener(m_onClickLister);
        m_tvUserType = (TextView) findViewById(R.id.tv_user_type);
        m_tvUserType.setOnClickListener(m_onClickLister);
        m_tvSms = (TextView) findViewById(R.id.tv_sms);
        m_tvPhone = (TextView) findViewById(R.id.tv_phone);
        m_edtUser.setText(m_UserId);
        // m_recordType is used as an array index here, so IT_PAY_MODE must be 0 or 1, or this line
        // throws ArrayIndexOutOfBoundsException.
        m_tvUserType.setText(m_payType[m_recordType]);
        // The handler is registered before the two requests below are sent, so that their replies
        // can reach it.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetPackageData();
        reqUserSmsPhoneNum();
        gvMeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                m_package = position;
                m_adapterType.setSelect(m_package);
                Intent it = new Intent();
                it.putExtra("IT_NEXT_BACK", getString(R.string.all_pay_center));
                // The whole package list goes along with the tapped index, plus the unit prices of
                // the tapped item read from the same list.
                it.putExtra("IT_HMDATA", m_arraylist);
                it.putExtra("PHONE_PRICE", m_arraylist.get(position).getPhonePrice());
                it.putExtra("SMS_PRICE", m_arraylist.get(position).getSmsPrice());
                it.putExtra("IT_PAY_PACKAGE_ID", position);
                it.putExtra("IT_PAY_MODE", m_recordType);
                // Uses the text in the user field at the moment of the tap, which may differ from
                // m_UserId if the user edited it.
                it.putExtra("IT_DEV_ID", m_edtUser.getText().toString());
                it.setClass(m_context, MaPayPackageInfoActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume sees the extras of the newest launch, such
        // as PAY_SUCCESS.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers m_handler again on each resume, as the coin screen below also does in its
        // onResume.
        NetManage.getSingleton().registerHandler(m_handler);
        if (getIntent().getStringExtra("PAY_SUCCESS") != null &&
                getIntent().getStringExtra("PAY_SUCCESS").equals("success")) {
            reqOrderStatus();
            // Removing the extra makes the status query run once per payment result rather than on
            // every later resume.
            getIntent().removeExtra("PAY_SUCCESS");
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 4661 carries server JSON; every path of this callback returns false.
            if (msg.what != 4661) {
                return false;
            }
            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);
            try {
                JSONObject jsonobj = new JSONObject(strJson);
                // Cmd chooses the branch below; Ack 0 means success in each branch. A missing key
                // or bad JSON throws, and the catch below only logs it.
                int cmd = jsonobj.getInt("Cmd");
                int ack = jsonobj.getInt("Ack");
                switch (cmd) {
                    // Both Cmd values carry a page of rows in array L; each row becomes a PayInfo
                    // appended to m_payInfo.
                    case 8555:
                    case 8557:
                        if (0 == ack) {

                            JSONArray jsonUserList = jsonobj.getJSONArray("L");
                            for (int i = 0; i < jsonUserList.length(); i++) {
                                JSONObject userList = jsonUserList.getJSONObject(i);
                                PayInfo userInfo = new PayInfo();
                                userInfo.setUserName(userList.getString("Name"));
                                userInfo.setUserId(userList.getString("UserId"));
                                userInfo.setSmsNum(userList.getInt("SmsCount"));
                                userInfo.setPhoneNum(userList.getInt("TelCount"));
                                m_payInfo.add(userInfo);
                                // Counts are shown only for the row whose UserId equals the
                                // trimmed user field. For example, a field of " 1001 " matches
                                // UserId "1001".
                                if (m_edtUser.getText().toString().trim().equals(userInfo.getUserId())) {
                                    m_tvSms.setText(m_context.getString(R.string.all_pay_remaining_sms) + ":" + userInfo.getSmsNum());
                                    m_tvPhone.setText(m_context.getString(R.string.all_pay_remaining_phone) + ":" + userInfo.getPhoneNum());
                                }
                            }
                            // A full page of five means more rows may follow, so the next page is
                            // requested at Offset m_payInfo.size(). For example, after pages of 5
                            // and 5 the third request asks from offset 10, and a page shorter than
                            // five ends the paging.
                            if (jsonUserList.length() == 5) {
                                reqUserSmsPhoneInfo();
                            }

                        } else {
                            ToastUtil.showTips(R.string.all_pay_check_user_type_err);
                        }
                        break;
                    // A positive Count starts the paged row queries; a Count of 0 shows zero for
                    // both SMS and calls without asking for rows.
                    case 8554:
                    case 8556:
                        if (0 == ack) {
                            int count = jsonobj.getInt("Count");
                            if (count > 0) {
                                reqUserSmsPhoneInfo();
                            } else {
                                m_tvSms.setText(m_context.getString(R.string.all_pay_remaining_sms) + ": 0");
                                m_tvPhone.setText(m_context.getString(R.string.all_pay_remaining_phone) + ": 0");
                            }

                        } else {
                            ToastUtil.showTips(R.string.all_pay_check_user_type_err);
                        }
                        break;
                    case 8568:
                        if (0 == ack) {
                            LogUtil.e("JSON_SERVER_QUERY_STATUS_ORDER");
                            // Only PayState 0 produces a message; any other state is silently
                            // ignored.
                            int payState = jsonobj.getInt("PayState");
                            if (payState == 0) {
                                ToastUtil.showTips(R.string.all_pay_success);
                            }
                        } else {
                            ToastUtil.showTips(R.string.all_pay_order_submit_fail);
                        }
                        break;

                    case 8551:
                        if (0 == ack) {
                            // Six packages: base counts scaled by 1, 10, 100, 500, 1000 and 5000
                            for (int i = 0; i < 6; i++) {
                                PayInfo itemInfo = new PayInfo();
                                int SmsCount = 0;
                                int SelTelCount = 0;
                                if (i == 0) {
                                    SmsCount = jsonobj.getInt("SmsCount");
                                    SelTelCount = jsonobj.getInt("TelCount");
                                } else if (i == 1) {
                                    SmsCount = jsonobj.getInt("SmsCount") * 10;
                                    SelTelCount = jsonobj.getInt("TelCount") * 10;
                                } else if (i == 2) {
                                    SmsCount = jsonobj.getInt("SmsCount") * 100;
                                    SelTelCount = jsonobj.getInt("TelCount") * 100;
                                } else if (i == 3) {
                                    SmsCount = jsonobj.getInt("SmsCount") * 500;
                                    SelTelCount = jsonobj.getInt("TelCount") * 500;
                                } else if (i == 4) {
                                    SmsCount = jsonobj.getInt("SmsCount") * 1000;
                                    SelTelCount = jsonobj.getInt("TelCount") * 1000;
                                } else {
                                    SmsCount = jsonobj.getInt("SmsCount") * 5000;
                                    SelTelCount = jsonobj.getInt("TelCount") * 5000;
                                }
                                // Prices arrive in hundredths and become decimal unit prices.
                                // Example: SmsCount 10, TelCount 2, SmsPrice 10, TelPrice 50 give
                                // 0.10 and 0.50. For i = 1 that is 100 SMS and 20 calls, so the
                                // price is 100*0.10 + 20*0.50 = 20.0.
                                double SelSmsPrice = jsonobj.getInt("SmsPrice") / 100D;
                                double SelTelPrice = jsonobj.getInt("TelPrice") / 100D;
                                double Price = (SmsCount * SelSmsPrice) + (SelTelCount * SelTelPrice);
                                itemInfo.setPrice(Price);
                                itemInfo.setSmsNum(SmsCount);
                                itemInfo.setSmsPrice(SelSmsPrice);

                                itemInfo.setPhoneNum(SelTelCount);
                                itemInfo.setPhonePrice(SelTelPrice);
                                // Items are appended to the list, not replacing what it already
                                // holds, so each 8551 reply adds six more packages.
                                m_arraylist.add(itemInfo);
                            }
                            m_adapterType.notifyDataSetChanged();
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.e("Exception:" + e);
            }

            return false;
        }
    });

    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each order screen receives the current user field text and m_recordType; the record
            // screen opened by tv_record gets no extras.
            Intent it = new Intent();
            switch (v.getId()) {
                case R.id.tv_user_type:
                    showRecordType();
                    break;
                case R.id.tv_historical_order:
                    it.setClass(m_context, MaHisPayOrderInfoActivity.class);
                    it.putExtra("IT_DEV_ID", m_edtUser.getText().toString());
                    it.putExtra("IT_PAY_MODE", m_recordType);
                    startActivity(it);
                    break;
                case R.id.tv_order:
                    it.setClass(m_context, MaPayUnSureOrderInfoActivity.class);
                    it.putExtra("IT_DEV_ID", m_edtUser.getText().toString());
                    it.putExtra("IT_PAY_MODE", m_recordType);
                    startActivity(it);
                    break;
                case R.id.tv_sure_order:
                    it.setClass(m_context, MaPayUnPayOrderInfoActivity.class);
                    it.putExtra("IT_DEV_ID", m_edtUser.getText().toString());
                    it.putExtra("IT_PAY_MODE", m_recordType);
                    startActivity(it);
                    break;
                case R.id.tv_record:
                    it.setClass(m_context, MaPayHistoryOrderActivity.class);
                    startActivity(it);
                    break;
            }
        }
    };

    /**
     * Lists the m_payType entries in a dialog. Picking one stores the position as m_recordType and
     * opens the user/device selector for a result under request code 1.
     */
    public void showRecordType() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < m_payType.length; i++) {
            list.add(m_payType[i]);
        }
        final BaseAdapter adapterDialogList = new AdapterDialogList(m_context, list);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView lv = (ListView) view.findViewById(R.id.listview);
        lv.setAdapter(adapterDialogList);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                m_recordType = position;
                m_tvUserType.setText(m_payType[position]);
                dialog.dismiss();
                // This label is the default when the stored user type is not a key in
                // m_UserTypeMap.
                String strUserType = getString(R.string.user_oper_management);
                for (int i = 0; i < m_UserTypeMap.size(); i++) {
                    for (Map.Entry m : m_UserTypeMap.entrySet()) {
                        // Picks the label whose key equals the stored user type. For example, a
                        // stored type of 4 yields the all_user_type_alarm text.
                        if (((Integer) m.getKey()).intValue() == SharedPreferencesUtil.getUserType()) {
                            strUserType = (String) m.getValue();
                        }
                    }
                }
                Intent it = new Intent();
                it.putExtra("IT_TYPE", m_recordType);
                it.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                it.putExtra("USER_TYPE_NAME", strUserType);
                it.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                it.setClass(m_context, MaSelectUserDeviceActivity.class);
                startActivityForResult(it, 1);
                dialog.dismiss();
            }
        });
        adapterDialogList.notifyDataSetChanged();
        // DailogUtil receives both the dialog and its content view.
        new DailogUtil().setDailog(dialog, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK result with IT_USER_INFO replaces the
        // user field and m_UserId.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String strItEquipment = bundle.getString("IT_USER_INFO");
            m_edtUser.setText(strItEquipment);
            m_UserId = strItEquipment;
        }
    }

    /**
     * Asks how many SMS/call rows exist for the logged-in account, which is sent as both Account
     * and UserId. The handler's 8554/8556 branch reads the reply, and a failure while building the
     * request only prints the stack trace.
     */
    public void reqUserSmsPhoneNum() {
        try {
            JSONObject userReq = new JSONObject();
            userReq.put("Cmd", 8556);
            userReq.put("Id", "");
            userReq.put("User", 0);
            userReq.put("Def", "JSON_SERVER_COUNT_SMS_BY_USER");
            userReq.put("Account", MaApplication.getAccount());
            userReq.put("UserId", MaApplication.getAccount());
            userReq.put("UserType", SharedPreferencesUtil.getUserType());
            byte[] bytes = userReq.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytes, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page of five rows, starting after the rows already in m_payInfo; the
     * handler's 8555/8557 branch calls it again while pages come back full.
     */
    private void reqUserSmsPhoneInfo() {
        try {
            JSONObject userReq = new JSONObject();
            userReq.put("Cmd", 8557);
            userReq.put("Id", "");
            userReq.put("User", 0);
            userReq.put("Def", "JSON_SERVER_QUERY_SMS_BY_USER");
            userReq.put("Account", MaApplication.getAccount());
            userReq.put("UserId", MaApplication.getAccount());
            userReq.put("UserType", SharedPreferencesUtil.getUserType());
            userReq.put("Count", 5);
            userReq.put("Offset", m_payInfo.size());
            byte[] bytes = userReq.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytes, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the state of the order whose index SharedPreferencesUtil.getPayOrderId returns. It
     * registers m_handler itself so that the 8568 reply is handled even when called from
     * elsewhere.
     */
    public void reqOrderStatus() {
        NetManage.getSingleton().registerHandler(m_handler);
        try {
            JSONObject userReq = new JSONObject();
            userReq.put("Cmd", 8568);
            userReq.put("Id", "");
            userReq.put("User", "");
            userReq.put("Def", "JSON_SERVER_QUERY_STATUS_ORDER");
            userReq.put("Account", MaApplication.getAccount());
            userReq.put("OrderIdIndex", SharedPreferencesUtil.getPayOrderId());
            byte[] bytes = userReq.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytes, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the single base package (Package 0); the 8551 branch of the handler expands it into
     * six scaled packages.
     */
    private void reqGetPackageData() {
        try {
            JSONObject device = new JSONObject();
            device.put("Cmd", 8551);
            device.put("Id", 0);
            device.put("User", MaApplication.getAccount());
            device.put("Def", "JSON_SERVER_QUERY_SMS_ONE_PACKAGE");
            device.put("Package", 0);
            byte[] bytes = device.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytes, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
