/*
 * Shows the paid order history (Status 2) for the logged-in account, filtered by record mode, a
 * start and end time and an optional user or device id. onCreate sends a count request (Cmd 8560)
 * and a package price request (Cmd 8551). Replies come back as JSON to m_handler. A successful
 * count reply clears the list and starts paged order requests (Cmd 8561), which repeat until the
 * list holds the reported count. The requests all read the same shared state: the time labels, the
 * id field, m_recordType, m_offset and m_count. Tapping a row opens the package detail screen with
 * per-unit SMS and phone prices.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.ndk.manage.NetManage;
import com.pay.activity.MaPayPackageInfoActivity;
import com.pay.adapter.AdapterHispayOrder;
import com.pay.bean.PayInfo;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaHisPayOrderInfoActivity extends MaBaseActivity{
    /**
     * Collects PayInfo rows across paged replies and is cleared by each successful count reply;
     * the adapter and the row click both read it, so indexes here match adapter positions minus
     * the header.
     */
    private ArrayList<PayInfo> m_arrayList;
    private AdapterHispayOrder m_adapt;
    private Context m_context;
    /**
     * Total reported by the count reply; it is sent as Count in every page request and compared
     * with the list size to decide whether to fetch another page.
     */
    private int m_count;
    /**
     * Index of the next order to request: reset to 0 on a count reply and set to the list size
     * after each non-empty page.
     */
    private int m_offset;
    private String m_title;
    private TimePickerView pvTime;
    private String m_selectTime;
    private TextView m_tvType;
    /**
     * Either 0 or 1, because it indexes m_payType; it is sent as Mode in both query requests.
     */
    private int m_recordType;
    private String[] m_payType;
    private Button btnCheck;
    private Map<Integer, String> m_UserTypeMap;
    private EditText m_edtUserId;
    private String m_userId;
    private TextView m_tvStartTime, m_tvEndTime;
    private TextView m_tvAccount, m_tvCheckName;
    /**
     * Untyped list that the 8551 reply fills with two Doubles, SMS price at index 0 and phone
     * price at index 1; it stays empty until that reply succeeds.
     */
    private ArrayList m_package;


    private View.OnClickListener m_onClickLister = new View.OnClickListener(){
        public void onClick(View v) {
            // ly_check is the filter panel: btn_right shows it, while cancel and check hide it.
            LinearLayout lyCheck = findViewById(R.id.ly_check);
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.tv_start_time:
                    // A new picker is built on each tap, bound to the start label (1) or the end
                    // label (2), and is shown only if it was built.
                    ShowTimePicker(1);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                case R.id.btn_right:
                    lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.iv_select_id:
                    // This label is the fallback when no map key equals the stored user type; for
                    // example, a stored type 4 selects the alarm label instead.
                    String userType = getString(R.string.user_oper_management);
                    for (int i = 0; i < m_UserTypeMap.size(); i++) {
                        for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
                            if (entry.getKey().intValue() == SharedPreferencesUtil.getUserType()) {
                                userType = entry.getValue();
                            }
                        }
                    }
                    intent.putExtra("IT_TYPE", m_recordType);
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME", userType);
                    // The cast is needed because Intent has no Map overload; HashMap is
                    // Serializable, so the whole map is passed.
                    intent.putExtra("IT_HMDATA", (Serializable)m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // The chosen id comes back through onActivityResult, which writes it into the
                    // id field.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_cancel:
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    // The id is read from the field text, which the follow-up order query
                    // (Cmd 8561) also reads.
                    getOrderCount(m_edtUserId.getText().toString());
                    lyCheck.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener m_ItemClickLister= new AdapterView.OnItemClickListener(){
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // position 0 is the list header view
            Intent intent = new Intent();
            // Uses only the text before the first colon of the resource string as the title.
            intent.putExtra("IT_TITLE", getString(R.string.all_pay_package_order_info).split(":")[0]);
            intent.putExtra("IT_HMDATA", m_arrayList);
            intent.putExtra("IT_NEXT_BACK", m_title);
            intent.putExtra("IT_DEV_ID", m_arrayList.get(position - 1).getUserAccount());
            intent.putExtra("IT_PAY_PACKAGE_ID",position-1);
            intent.putExtra("IT_PAY_EDIT",3);
            // The unit price is the total divided by the count, so 5.00 over 10 messages gives
            // 0.5. When the count is zero, the package price is used if the 8551 reply has
            // arrived; otherwise the extra is left out.
            if (m_arrayList.get(position -1).getSmsNum()>0){
                intent.putExtra("SMS_PRICE", m_arrayList.get(position -1).getSmsPrice() / m_arrayList.get(position -1).getSmsNum() );
            }else if (m_package.size() > 0){
                intent.putExtra("SMS_PRICE", (Double) m_package.get(0));
            }
            if (m_arrayList.get(position -1).getPhoneNum() > 0){
                intent.putExtra("PHONE_PRICE", m_arrayList.get(position -1).getPhonePrice() / m_arrayList.get(position -1).getPhoneNum());
            }else if (m_package.size() > 1){
                intent.putExtra("PHONE_PRICE", (Double) m_package.get(1));
            }
            intent.setClass(m_context, MaPayPackageInfoActivity.class);
            startActivityForResult(intent, 1);
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setBackButton();
        m_title = getString(R.string.all_pay_history_pay_order);
        super.setTitle(R.string.all_pay_history_pay_order);
        m_payType = new String[]{
                getString(R.string.all_pay_user_operator),
                getString(R.string.all_pay_device)
        };
        m_UserTypeMap = new HashMap<Integer, String>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        // The mode also indexes m_payType below, so any value other than 0 or 1 would fail there.
        m_recordType = getIntent().getIntExtra("IT_PAY_MODE", 0);
        m_tvCheckName = findViewById(R.id.tv_check_id);
        if (m_recordType == 0) {
            m_tvCheckName.setText(getString(R.string.all_account) + ":");
        } else {
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
        }
        btnCheck = (Button)findViewById(R.id.btn_right);
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setOnClickListener(m_onClickLister);
        btnCheck.setText(R.string.dialog_inquire);
        m_tvType = (TextView)findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        m_tvType.setText(m_payType[m_recordType]);
        m_tvAccount = (TextView)findViewById(R.id.tv_check_id);
        m_edtUserId = (EditText)findViewById(R.id.tv_check_user_id);
        m_tvStartTime = (TextView)findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // Default range runs from the last month up to the end of today; getOrderCount reads these
        // labels directly.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = (TextView)findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
        m_context = this;
        // Registered before the first requests are sent, so their replies reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        m_arrayList = new ArrayList<>();
        m_package = new ArrayList();
        ListView listView = (ListView)findViewById(R.id.lv_unpay_order);
        listView.setOnItemClickListener(m_ItemClickLister);
        m_adapt = new AdapterHispayOrder(m_context, m_arrayList);

        // Zero-height header so that list positions are shifted by one; the row click listener
        // subtracts 1 to match this.
        View view = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        view.setLayoutParams(params);
        listView.addHeaderView(view);

        listView.setAdapter(m_adapt);
        // First query uses an empty user id with the default time range and the mode from the
        // intent.
        getOrderCount("");
        reqGetPackageData();
    }

    /**
     * Formats the chosen date as "yyyy-MM-dd HH:mm:ss" into the start (type 1) or end (type 2)
     * label; that is the text later passed to DateUtil.local2UTC.
     */
    public void ShowTimePicker(final int type) {

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = mFormatter.format(date);
                if (pvTime != null) {
                    if (type == 1) {
                        pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (type == 2) {
                        pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        })
                //年月日时分秒的单位标签
                .setLabel(getString(R.string.all_check_year),
                        getString(R.string.all_check_month),
                        getString(R.string.all_check_day),
                        getString(R.string.all_check_hour),
                        getString(R.string.all_check_minute),
                        getString(R.string.all_check_second))
                .setContentSize(16)
                .build();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read, and then the id returned under IT_USER_INFO replaces
        // the id field text.
        if (resultCode == RESULT_OK) {

            Bundle bundle = data.getExtras();
            m_userId = bundle.getString("IT_USER_INFO");
            m_edtUserId.setText(m_userId);
        }

    }


    /**
     * Lists the mode names in a dialog. Picking one sets m_recordType, clears the id field and
     * relabels it, but does not re-query; the new mode takes effect on the next check.
     */
    public void showRecordType(){

        ArrayList listPayType = new ArrayList();
        for (int i = 0; i < m_payType.length; i++) {
            listPayType.add(m_payType[i]);
        }

        AdapterDialogList adapterDialogList = new AdapterDialogList(m_context, listPayType);

        LayoutInflater inflater = LayoutInflater.from(this);

        View dialogLayout = inflater.inflate(R.layout.dialog_list, null);
        ListView listView= (ListView) dialogLayout.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogList);
        AlertDialog.Builder dialogList = new AlertDialog.Builder(this);
        dialogList.setView(dialogLayout);
        final Dialog dialog = dialogList.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_recordType = position;
                m_tvType.setText(m_payType[position]);
                if (m_recordType == 0) {
                    m_edtUserId.setText("");
                    m_tvCheckName.setText(R.string.all_pay_check_account);
                } else {
                    m_edtUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                }
                dialog.dismiss();
            }
        });

        adapterDialogList.notifyDataSetChanged();
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Ignores messages whose what is not 4661 and returns false on every path. Any JSON error,
     * such as a missing key, is logged and ends handling of that message.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message m) {
            if (m.what != 4661){
                return false;
            }
            String strJson = (String)m.obj;
            LogUtil.d("strJson = " + strJson);
            try{
                JSONObject json = new JSONObject(strJson);
                int cmd = json.getInt("Cmd");
                int ack = json.getInt("Ack");
                switch (cmd) {
                    case 8551:
                        if (ack == 0){
                            double smsPrice = 0.0;
                            double phonePrice = 0.0;
                            // Prices arrive as integer hundredths and are divided by 100, so 1250
                            // becomes 12.5.
                            smsPrice = json.getInt("SmsPrice") / 100.0;
                            phonePrice = json.getInt("TelPrice") / 100.0;
                            // Formatting with Locale.US keeps a dot as the decimal separator, so
                            // Double.parseDouble accepts the two-decimal string; each successful
                            // reply appends SMS then phone.
                            m_package.add(Double.parseDouble(new Formatter(Locale.US).format("%.2f",smsPrice).toString()));
                            m_package.add(Double.parseDouble(new Formatter(Locale.US).format("%.2f",phonePrice).toString()));
                        }
                        break;
                    case 8560:
                        if (ack == 0) {
                            // A new count restarts the query from the first page, so earlier rows
                            // never mix with the new results.
                            m_arrayList.clear();
                            m_offset = 0;
                            m_count = json.getInt("Count");
                            if (m_count > 0) {
                                // Pages are requested with the id field's current text, read at
                                // this moment.
                                getHispayOrder(m_edtUserId.getText().toString());
                            } else {
                                m_adapt.notifyDataSetChanged();
                            }
                        } else {
                            // On failure the list is left as it was.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                        break;
                    case 8561:
                        if (ack == 0) {
                            JSONArray arrayOrder = json.getJSONArray("L");
                            for (int i = 0; i < arrayOrder.length(); i++) {
                                PayInfo mPayInfo = new PayInfo();
                                JSONObject jsonOrder = arrayOrder.getJSONObject(i);
                                // The order index is stored as a string so the 8563 reply can
                                // match it by string comparison.
                                mPayInfo.setOrderIndex(String.valueOf(jsonOrder.getInt("OrderIdIndex")));
                                double price = jsonOrder.getInt("Money") / 100.0;
                                mPayInfo.setPrice(Double.parseDouble(new Formatter(Locale.US).format("%.2f",price).toString()));
                                mPayInfo.setReTypeId(jsonOrder.getString("OrderIdIndex"));
                                mPayInfo.setUserAccount(jsonOrder.getString("UserId"));
                                mPayInfo.setAddtime(DateUtil.utc2Local(jsonOrder.getString("Time")));
                                mPayInfo.setReType(jsonOrder.getInt("Mode"));
                                mPayInfo.setSmsNum(jsonOrder.getInt("SmsCount"));
                                mPayInfo.setPhoneNum(jsonOrder.getInt("TelCount"));
                                mPayInfo.setSmsPrice(jsonOrder.getInt("SmsPrice") / 100.0);
                                mPayInfo.setPhonePrice(jsonOrder.getInt("TelPrice") / 100.0);
                                m_arrayList.add(mPayInfo);
                            }
                            // Another page is requested only if fewer rows than the count were
                            // collected and this page was not empty; an empty page stops paging.
                            // With a count of 25, a page of 20 sets the offset to 20; a following
                            // page of 5 reaches 25 and stops.
                            if (m_count > m_arrayList.size() && arrayOrder.length() > 0) {
                                m_offset = m_arrayList.size();
                                getHispayOrder(m_edtUserId.getText().toString());
                            }
                            m_adapt.notifyDataSetChanged();
                        }
                        break;
                    case 8563:
                        if (ack == 0){
                            for (int i = 0; i < m_arrayList.size(); i++) {
                                // Rows whose order index equals the OrderIdIndex in the reply are
                                // removed.
                                if (String.valueOf(json.getInt("OrderIdIndex")).equals(m_arrayList.get(i).getOrderIndex())) {
                                    m_arrayList.remove(i);
                                }
                            }
                            m_adapt.notifyDataSetChanged();
                        }else{
                            ToastUtil.showTips(R.string.all_pay_del_order_fail);
                        }
                        break;
                    default:
                        break;
                }
            }catch(Exception e){
                LogUtil.e("Exception:" + e);
            }
            return false;
        }
    });

    /**
     * Requests the package prices; the reply fills m_package in the 8551 case of m_handler.
     */
    private void reqGetPackageData() {
        JSONObject json = new JSONObject();
        try{
            json.put("Cmd", 8551);
            json.put("Id", 0);
            json.put("User", MaApplication.getAccount());
            json.put("Def", "JSON_SERVER_QUERY_SMS_ONE_PACKAGE");
            json.put("Package",0);
            byte[] payload = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(payload, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the count request from the account, the given id, the time labels converted from
     * local time to UTC, the mode and Status 2. Its reply (8560) resets paging and starts the
     * order requests.
     */
    public void getOrderCount(String userId) {

        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", 8560);
            json.put("Id", "");
            json.put("User", "");
            json.put("Def", "JSON_SERVER_COUNT_ORDER");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userId);
            json.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            json.put("Mode", m_recordType);
            json.put("Status", 2);
            byte[] payload = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(payload, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same filters as the count request plus Offset and Count, so it depends on m_count
     * and m_offset already being set by the count reply or by the previous page.
     */
    public void getHispayOrder(String UserId) {

        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", 8561);
            json.put("Id", "");
            json.put("User", "");
            json.put("Def", "JSON_SERVER_QUERY_ORDER");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", UserId);
            json.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            json.put("Mode", m_recordType);
            json.put("Status", 2);
            json.put("Offset", m_offset);
            json.put("Count", m_count);
            byte[] payload = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(payload, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
