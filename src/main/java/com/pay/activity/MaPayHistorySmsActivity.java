/*
 * Lets the user query a history of sent SMS messages and phone calls for a time range, filtered by
 * a user id and a record type, and shows the results in a list. A query runs in two steps:
 * reqUserSmsPhoneNum asks the server for a total count (Cmd 8558), and on success the handler
 * clears the list and calls reqUserSmsPhoneInfo to fetch records ten at a time (Cmd 8559). After
 * each page it asks for the next one, starting at the current list size, until the count is
 * reached. Both requests go out through the NetManage singleton, and replies come back to
 * m_handler as message 4661 carrying a JSON string. The flag m_awaitCount drops page replies while
 * a new count request is still pending.
 */
package com.pay.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdaptHistory;
import com.pay.bean.HistorySmsInfo;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPayHistorySmsActivity extends MaBaseActivity{
    private Context m_context;
    /**
     * Last date picked in the time picker, formatted as "yyyy-MM-dd HH:mm:ss" before it is written
     * into the start or end field.
     */
    private String m_selectTime;
    /**
     * Rebuilt on every tap of the start or end field, so it always writes to the field that was
     * tapped last.
     */
    private TimePickerView pvTime;
    /**
     * Backing list shared with m_adapt; the count reply clears it and each page reply appends to
     * it, then the adapter is notified.
     */
    private ArrayList<HistorySmsInfo> m_arratList;
    private AdaptHistory m_adapt;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private TextView m_tvUserId;
    private TextView m_tvType;
    /**
     * Index into m_CheckType, 0 until the type dialog changes it; mapped to server type -1, 0 or 1
     * when a request is built.
     */
    private int m_recordType;
    private String[] m_CheckType;
    /**
     * Offset sent with each page request; reset to 0 by the count reply and set to the list size
     * after each page.
     */
    private int m_offset;
    /**
     * Total number of records reported by the last successful count reply; paging stops once the
     * list holds this many.
     */
    private int m_count;
    /**
     * True from a check tap until the count reply arrives; page replies are ignored while it is
     * set. The first query from onCreate leaves it false.
     */
    private boolean m_awaitCount;

    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        public void onClick(View v) {
            // ly_check is the filter panel: btn_right shows it, and cancel or check hides it.
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            switch(v.getId()) {
                case R.id.btn_cancel:
                    linearLayout.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:{
                    // Set before the new count request so that pages still in flight from an
                    // earlier query are not appended to the new results.
                    m_awaitCount = true;
                    // Maps the dialog index to the server's Type value, for example index 2 gives
                    // Type 1 and index 0 gives -1.
                    if (m_recordType == 0){
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(),-1);
                    }else if (m_recordType == 1){
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(),0);
                    }else {
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(),1);
                    }
                    linearLayout.setVisibility(View.GONE);
                }
                break;
                case R.id.iv_select_id:
                    intent.putExtra("IT_TYPE", 1);
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME", "");
                    intent.putExtra("IT_HMDATA", "");
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // Request code 1; the chosen user id comes back in onActivityResult as the
                    // IT_USER_INFO extra.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_right:
                    linearLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_start_time:
                    // Builds a picker whose selection goes to the start field; the end field case
                    // passes 2 instead.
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
                case R.id.tv_check_type:
                    showRecordType();
                    break;
            }
        }
    };

    @SuppressWarnings("unchecked")
    private Handler m_handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // server JSON response
                case 4661:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = "+strJson);
                    try {
                        JSONObject jObject = new JSONObject(strJson);
                        // getInt throws if Cmd or Ack is missing; the catch below logs the error
                        // and the reply is dropped.
                        int Cmd = jObject.getInt("Cmd");
                        int Ack = jObject.getInt("Ack");
                        switch (Cmd){
                            // count of sent SMS / calls
                            case 8558:
                                // Cleared whatever Ack is, so page replies are accepted again even
                                // after a failed count.
                                m_awaitCount = false;
                                if (Ack == 0){
                                    // The old results are cleared here rather than on the check
                                    // tap, so they stay on screen until the new count arrives.
                                    m_arratList.clear();
                                    m_offset = 0;
                                    m_count = jObject.getInt("Count");
                                    // With a count of 0 no page is requested, and the refresh only
                                    // shows the now empty list.
                                    if (m_count > 0){
                                        if (m_recordType == 0){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(),-1);
                                        }else if (m_recordType == 1){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(),0);
                                        }else {
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(),1);
                                        }
                                    }else {
                                        m_adapt.notifyDataSetChanged();
                                    }
                                }else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            // page of sent SMS / call records
                            case 8559:
                                // Each page's entries are appended in order. With a count of 25:
                                // page one brings 10 (offset becomes 10), page two brings 20
                                // (offset 20), page three adds 5 to reach 25, and paging stops.
                                if (Ack == 0 && !m_awaitCount){
                                    JSONArray jsonArray = jObject.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        HistorySmsInfo historySmsInfo = new HistorySmsInfo();
                                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                                        historySmsInfo.setDeviceId(jsonItem.getString("UserId"));
                                        historySmsInfo.setDeviceName(jsonItem.getString("Name"));
                                        historySmsInfo.setMoibelId(jsonItem.getString("Tel"));
                                        historySmsInfo.setSmsType(jsonItem.getInt("Type"));
                                        // The server sends times in UTC; they are converted to
                                        // local time for display, the reverse of local2UTC in the
                                        // requests.
                                        historySmsInfo.setSendTime(DateUtil.utc2Local(jsonItem.getString("Time")));
                                        m_arratList.add(historySmsInfo);
                                    }
                                    // An empty page also ends paging, even when fewer records than
                                    // m_count have arrived, so a short server result cannot cause
                                    // endless requests.
                                    if (jsonArray.length() > 0 && m_count > m_arratList.size()){
                                        m_offset = m_arratList.size();
                                        if (m_recordType == 0){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(),-1);
                                        }else if (m_recordType == 1){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(),0);
                                        }else {
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(),1);
                                        }
                                    }
                                    // The list is refreshed after every page, so results appear
                                    // ten at a time while later pages load.
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        LogUtil.e("Exception:" + ex);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_history);
        setBackButton();
        setTitle(R.string.all_pay_history);
        // Registers m_handler to receive server replies; onResume registers it again so replies
        // still reach this screen after it comes back to the front.
        NetManage.getSingleton().registerHandler(m_handler);
        m_context = this;
        m_arratList = new ArrayList();
        m_CheckType = new String[]{
                getString(R.string.device_type_all),
                getString(R.string.all_pay_sms_type_sms),
                getString(R.string.all_pay_sms_type_phone)
        };
        m_adapt = new AdaptHistory(m_context, m_arratList);
        ListView lv = (ListView)findViewById(R.id.lv_list);
        lv.setAdapter(m_adapt);

        Button btnCheck = (Button)findViewById(R.id.btn_right);
        btnCheck.setText(R.string.dialog_inquire);
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setOnClickListener(m_onClickLister);

        m_tvType = (TextView)findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        // m_recordType is still 0 here, so the label starts on the first entry.
        m_tvType.setText(m_CheckType[m_recordType]);

        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
        m_tvUserId = (TextView)findViewById(R.id.tv_check_user_id);

        m_tvStartTime = (TextView)findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The default range runs from DateUtil's last-month time to the end of today, and both
        // requests read these fields as the query range.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());

        m_tvEndTime = (TextView)findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        ButtonUtil.setButtonListener(this,R.id.btn_cancel,m_onClickLister);
        ButtonUtil.setButtonListener(this,R.id.btn_check,m_onClickLister);
        // Initial query for all types (-1), using whatever the user id field holds at start; it
        // runs before any user input.
        reqUserSmsPhoneNum(m_tvUserId.getText().toString(),-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }
    /**
     * Shows the type labels in a dialog; picking one sets m_recordType and the label, and the
     * choice is used on the next check tap.
     */
    public void showRecordType(){
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0;i < m_CheckType.length; i++){
            arrayList.add(m_CheckType[i]);
        }
        AdapterDialogList adapterDialogList = new AdapterDialogList(m_context,arrayList);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView)dialogView.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogList);
        final Dialog dialog = new Dialog(m_context,R.style.myAlarmTypeDialog);
        dialog.setContentView(dialogView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_recordType = position;
                m_tvType.setText(m_CheckType[m_recordType]);
                dialog.dismiss();
            }
        });
        adapterDialogList.notifyDataSetChanged();
        dialog.show();
    }
    /**
     * type 1 sends the picked time to the start field and type 2 to the end field; other values
     * build a picker that updates neither.
     */
    public void ShowTimePicker(final int type){
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = format.format(date);
                if (pvTime != null) {
                    if (type == 1){
                        pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (type == 2){
                        pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        })
                .setLabel(getString(R.string.all_check_year),getString(R.string.all_check_month),
                        getString(R.string.all_check_day),getString(R.string.all_check_hour),
                        getString(R.string.all_check_minute),getString(R.string.all_check_second))
                .setContentSize(16)
                .build();
    }

    /**
     * Asks for the total count of records matching the current filter; times go from local to UTC
     * as the server expects. A JSON error is printed and the request is not sent, so no reply
     * reaches the handler.
     */
    public void reqUserSmsPhoneNum(String strUserId, int type) {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd",8558);
            jObject.put("Id",	"");
            jObject.put("User", 0);
            jObject.put("Def",	"JSON_SERVER_COUNT_SMS_SEND");

            jObject.put("Account",	MaApplication.getAccount());
            jObject.put("UserId",	strUserId);

            jObject.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            jObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            jObject.put("Type", type);
            byte[] data = jObject.toString().getBytes();
            // Count and page requests use the same channel value, and the handler tells their
            // replies apart by Cmd.
            NetManage.getSingleton().reqServerJson(data, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one page of up to 10 records from m_offset, with the same filter fields as the
     * count request; the handler calls it again for each further page.
     */
    public void reqUserSmsPhoneInfo(String strUserId, int type) {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd",8559);
            jObject.put("Id",	"");
            jObject.put("User", 0);
            jObject.put("Def",	"JSON_SERVER_QUERY_SMS_SEND");

            jObject.put("Account",	MaApplication.getAccount());
            jObject.put("UserId",	strUserId);
            jObject.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            jObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            jObject.put("Type", type);
            // 0 for the first page after a count reply, then the number of records already
            // received.
            jObject.put("Offset", m_offset);
            jObject.put("Count", 10);
            byte[] data = jObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any successful result with IT_USER_INFO sets the user id;
        // the new id is used from the next query on.
        if (RESULT_OK == resultCode) {
            String strUserId = data.getExtras().getString("IT_USER_INFO");
            m_tvUserId.setText(strUserId);
        }
    }
}
