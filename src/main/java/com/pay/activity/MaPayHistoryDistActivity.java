/*
 * Shows the history of SMS and call quota allocations between user accounts over a chosen time
 * range. A query runs in two steps: a count request, then one or more page requests with Offset
 * and Count. Replies come back as JSON strings on a handler registered with the shared NetManage
 * instance, and they are routed by their "Cmd" value. Page rows build up in a list that backs the
 * ListView adapter, and the user, type and time filters are read from on-screen TextViews each
 * time a request is built.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.pay.bean.DistedUserInfo;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPayHistoryDistActivity extends MaBaseActivity {

    /**
     * Sent as "Cmd" in the count request and matched against the reply's "Cmd" in the handler, so
     * the request and its reply must use the same value.
     */
    private static final int QUERY_USERINFO_CMD = 8573;
    /**
     * The command value for page requests, which the handler uses the same way as the count
     * command to route paged replies.
     */
    private static final int QUERY_USERINFO_EVEN = 8574;

    private Context m_context;
    /**
     * Maps login user-type codes (1, 3, 4, 5, 9) to display names; it is passed to the user picker
     * and used to label the current login type.
     */
    private Map<Integer, String> m_UserTypeMap;

    /**
     * Holds the last time chosen in the picker, formatted as text, before it is copied into the
     * start or end field.
     */
    private String m_selectTime;
    private String m_userId;
    private TextView m_tvType;
    private TextView m_tvCheckId;

    /**
     * Index 0 is the user check and index 1 is the device check; the type picker's list position
     * is used directly as the index into this array.
     */
    private String[] m_CheckType;
    /**
     * Rows gathered from every page reply; it is cleared only when a new count reply arrives and
     * is the adapter's only data source.
     */
    private ArrayList<DistedUserInfo> m_arratList;
    private AdaptHistoryDist m_adapt;
    private TextView m_tvUserId;

    /**
     * Total number of records the server reported for the current filter; the page loop stops once
     * the list holds at least this many.
     */
    private int m_count;
    /**
     * Index of the next record to ask for, which equals the number of rows already held.
     */
    private int m_offset = 0;
    /**
     * Selected check type (0 or 1); it sets the labels and the IT_TYPE extra, while the request
     * bodies send a fixed Type of 2.
     */
    private int m_recordType;

    private TextView m_tvStartTime;
    private TextView m_tvEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_history_dist_check);
        setBackButton();
        setTitle(R.string.all_pay_dist_historical);
        m_context = this;
        // The handler must be registered before the first query below is sent, or its replies
        // would not reach this screen.
        NetManage.getSingleton().registerHandler(m_handler);
        m_CheckType = new String[]{
                getString(R.string.all_pay_dist_history_check_user),
                getString(R.string.all_pay_dist_history_check_device)
        };
        m_UserTypeMap = new HashMap<>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        m_arratList = new ArrayList<>();
        m_adapt = new AdaptHistoryDist();
        ListView lv = (ListView) findViewById(R.id.lv_list);
        // Adds a zero-height header so the list has a header entry without taking any visible
        // space.
        View headView = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headView.setLayoutParams(params);
        lv.addHeaderView(headView);
        lv.setAdapter(m_adapt);
        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        // m_recordType is still 0 here, so the first check type is shown at start.
        m_tvType.setText(m_CheckType[m_recordType]);
        Button btCheck = (Button) findViewById(R.id.btn_right);
        m_tvCheckId = (TextView) findViewById(R.id.tv_check_id);
        btCheck.setText(R.string.dialog_inquire);
        btCheck.setVisibility(View.VISIBLE);
        btCheck.setOnClickListener(m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The default range runs from the DateUtil last-month time to today's end time, and the
        // first query below sends these values.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());
        // Starts a query at once using whatever text the user-id field holds.
        reqUserSmsPhoneNum(m_tvUserId.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            m_userId = data.getExtras().getString("IT_USER_INFO");
            m_tvUserId.setText(m_userId);
        }
    }

    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The query panel is looked up on every click; the inquire, check and cancel buttons
            // show or hide it.
            LinearLayout lyCheck = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            int type;
            switch (view.getId()) {
                case R.id.tv_start_time:
                    type = 1;
                    // Each tap builds a new picker tied to the field that was tapped (1 means
                    // start, 2 means end), then shows it.
                    ShowTimePicker(type);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                case R.id.tv_end_time:
                    type = 2;
                    ShowTimePicker(type);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.btn_right:
                    lyCheck.setVisibility(View.VISIBLE);
                    break;
                // Runs a new count query with the current filters, then hides the panel; the list
                // is cleared only when the count reply comes back.
                case R.id.btn_check:
                    reqUserSmsPhoneNum(m_tvUserId.getText().toString());
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_cancel:
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.iv_select_id:
                    String strUserInfo = getString(R.string.user_oper_management);
                    // Searches the map for the login user's type code; for example, a type of 4
                    // gives the alarm-user name. If no key matches, the management string is kept.
                    // The outer loop repeats the same scan, so the result is the same as one pass.
                    for (int i = 0; i < m_UserTypeMap.size(); i++) {
                        for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
                            if (entry.getKey() == SharedPreferencesUtil.getUserType()) {
                                strUserInfo = entry.getValue();
                            }
                        }
                    }
                    intent.putExtra("IT_TYPE", m_recordType);
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME", strUserInfo);
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // The result comes back in onActivityResult as the IT_USER_INFO extra.
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    private TimePickerView pvTime;

    /**
     * Builds a year-to-second time picker whose selection handler writes into the start field when
     * type is 1 and into the end field when type is 2; the caller shows it.
     */
    public void ShowTimePicker(final int type) {
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) { //选中事件回调
                // This pattern gives 24-hour text such as a four-digit year, two-digit month and
                // day, then hours, minutes and seconds; that text is later passed to
                // DateUtil.local2UTC.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = sDataFormat.format(date);
                if (pvTime != null) {
                    if (type == 1) {
                        // Shows the picker again before the chosen time is written into the field.
                        pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (type == 2) {
                        pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        }).setLabel(getString(R.string.all_check_year),
                getString(R.string.all_check_month),
                getString(R.string.all_check_day),
                getString(R.string.all_check_hour),
                getString(R.string.all_check_minute),
                getString(R.string.all_check_second))
                .setContentSize(16)
                .build();
    }

    /**
     * Opens a list dialog of the check types. Choosing a row stores its position as the record
     * type, updates the type label, and switches the id label to device id for position 1 or to
     * account for any other position.
     */
    public void showRecordType() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < m_CheckType.length; i++) {
            list.add(m_CheckType[i]);
        }
        AdapterDialogList adapter = new AdapterDialogList(m_context, list);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") final View linear = inflater.inflate(R.layout.dialog_list, null);
        ListView listview = (ListView) linear.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(linear);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                m_recordType = i;
                m_tvType.setText(m_CheckType[i]);
                if (m_recordType == 1) {
                    m_tvCheckId.setText(R.string.add_device_dev_id);
                } else {
                    m_tvCheckId.setText(R.string.all_pay_check_account);
                }
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * 请求分配用户短信、呼叫次数
     * 查询登录账户，分配给下一级用户的总短信、呼叫次数
     */
    public void reqUserSmsPhoneNum(String userId) {
        try {
            JSONObject mUserSMSCallBody = new JSONObject();
            mUserSMSCallBody.put("Cmd", QUERY_USERINFO_CMD);
            mUserSMSCallBody.put("Id", "");
            mUserSMSCallBody.put("User", 0);
            mUserSMSCallBody.put("Def", "JSON_SERVER_COUNT_CONSUME_EVENT");
            mUserSMSCallBody.put("Account", MaApplication.getAccount());
            mUserSMSCallBody.put("UserId", userId);
            mUserSMSCallBody.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            mUserSMSCallBody.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            mUserSMSCallBody.put("Type", 2);
            // getBytes() with no argument encodes with the platform default charset.
            byte[] reqBytes = mUserSMSCallBody.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqBytes, 60958);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requests one page of allocation records starting at m_offset, with the same filter fields as
     * the count request. m_offset and m_count must already have been set by the handler, which is
     * the only place that calls this method.
     */
    public void reqUserSmsPhoneInfo(String userId) {
        try {
            JSONObject mUserSMSCallBody = new JSONObject();
            mUserSMSCallBody.put("Cmd", QUERY_USERINFO_EVEN);
            mUserSMSCallBody.put("Id", "");
            mUserSMSCallBody.put("User", 0);
            mUserSMSCallBody.put("Def", "JSON_SERVER_QUERY_CONSUME_EVENT");
            mUserSMSCallBody.put("Account", MaApplication.getAccount());
            mUserSMSCallBody.put("UserId", userId);
            mUserSMSCallBody.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            mUserSMSCallBody.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            mUserSMSCallBody.put("Type", 2);
            mUserSMSCallBody.put("Offset", m_offset);
            // Count is always the full total from the count reply, not the number of rows still
            // missing.
            mUserSMSCallBody.put("Count", m_count);
            byte[] reqBytes = mUserSMSCallBody.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqBytes, 60958);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adapter that shows each DistedUserInfo as one row with the allocating user and the receiving
     * user, each with SMS and call numbers.
     */
    class AdaptHistoryDist extends BaseAdapter {
        @Override
        public int getCount() {
            return m_arratList.size();
        }

        @Override
        public Object getItem(int i) {
            return m_arratList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();
            view = View.inflate(m_context, R.layout.item_pay_history_dist, null);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_dist_time);
            holder.tvUser = (TextView) view.findViewById(R.id.tv_user);
            holder.tvSmsNum = (TextView) view.findViewById(R.id.tv_sms_num);
            holder.tvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
            holder.tvDistUser = (TextView) view.findViewById(R.id.tv_dist_user);
            holder.tvDistSmsNUm = (TextView) view.findViewById(R.id.tv_dist_user_sms_num);
            holder.tvDistPhoneNUm = (TextView) view.findViewById(R.id.tv_dist_user_phone_num);
            holder.tvTime.setText(String.valueOf(m_arratList.get(i).getDistTime()));//时间
            // Shows the account followed by its name in brackets, for example an id of 1001 and a
            // name of Tom give "1001 (Tom)".
            holder.tvUser.setText(m_arratList.get(i).getUserId() + " (" + m_arratList.get(i).getUserName() + ")");//被分配用户账号
            holder.tvSmsNum.setText(String.valueOf(m_arratList.get(i).getSmsNum()));//被分配用户短信
            holder.tvPhoneNum.setText(String.valueOf(m_arratList.get(i).getPhoneNum()));//被分配用户电话
            holder.tvDistUser.setText(m_arratList.get(i).getDistUserId() + " (" + m_arratList.get(i).getDistUserName() + ")");//分配给用户账号
            holder.tvDistSmsNUm.setText(String.valueOf(m_arratList.get(i).getDistSmsNum()));//分配短信数量
            holder.tvDistPhoneNUm.setText(String.valueOf(m_arratList.get(i).getDistPhoneNum()));//分配电话数量
            return view;
        }
    }

    class ViewHolder {
        TextView tvTime;
        TextView tvUser;
        TextView tvSmsNum;
        TextView tvPhoneNum;
        TextView tvDistUser;
        TextView tvDistSmsNUm;
        TextView tvDistPhoneNUm;
    }

    /**
     * Runs on the main thread's looper through the Handler, so it can change the list and views
     * directly. Returning false lets the Handler's own handleMessage also run after this callback.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message message) {
            switch (message.what) {
                // Only message type 4661 carries a JSON reply string; all other message types are
                // ignored.
                case 4661:
                    String strJson = (String) message.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject mRespBody = new JSONObject(strJson);
                        // A reply without Cmd or Ack throws, and the exception is logged, so
                        // nothing on screen changes.
                        int nCMD = mRespBody.getInt("Cmd");
                        int nAck = mRespBody.getInt("Ack");
                        switch (nCMD) {
                            case QUERY_USERINFO_CMD:
                                // A successful count reply resets the list and offset before any
                                // page is requested, so rows from an earlier query are never mixed
                                // in.
                                if (nAck == 0) {
                                    m_arratList.clear();
                                    m_offset = 0;
                                    m_count = mRespBody.getInt("Count");
                                    // A total of 0 refreshes the list at once so it shows empty;
                                    // any positive total starts paging from offset 0.
                                    if (m_count > 0) {
                                        reqUserSmsPhoneInfo(m_tvUserId.getText().toString());
                                    } else {
                                        m_adapt.notifyDataSetChanged();
                                    }

                                } else {
                                    // A failed count query shows a tip and leaves the previous
                                    // rows in place.
                                    ToastUtil.showTips(R.string.all_ctrl_fail);

                                }
                                break;
                            case QUERY_USERINFO_EVEN:
                                if (nAck == 0) {
                                    // A failed page reply (nonzero Ack) is dropped silently, and
                                    // no further pages are requested for that query.
                                    JSONArray array = mRespBody.getJSONArray("L");
                                    for (int i = 0; i < array.length(); i++) {
                                        DistedUserInfo info = new DistedUserInfo();
                                        JSONObject json = array.getJSONObject(i);
                                        // Record times come from the server in UTC and are
                                        // converted back to local time for display.
                                        info.setDistTime(DateUtil.utc2Local(json.getString("Time")));
                                        info.setUserId(json.getString("UserId"));
                                        info.setUserName(json.getString("Name"));
                                        info.setSmsNum(json.getInt("UseSms"));
                                        info.setPhoneNum(json.getInt("UseTel"));
                                        info.setDistUserId(json.getString("OtherId"));
                                        info.setDistUserName(json.getString("OtherName"));
                                        info.setDistSmsNum(json.getInt("OtherSms"));
                                        info.setDistPhoneNum(json.getInt("OtherTel"));
                                        m_arratList.add(info);
                                    }
                                    // Paging continues until the held rows reach the reported
                                    // total. For example, with a Count of 25 and a first page of
                                    // 10 rows, the offset becomes 10 and another page is
                                    // requested. The next reply adds rows from there, and paging
                                    // stops once 25 or more rows are held.
                                    if (m_count > m_arratList.size()) {
                                        m_offset = m_arratList.size();
                                        reqUserSmsPhoneInfo(m_tvUserId.getText().toString());
                                    }
                                    // The list is refreshed after every page, so rows appear while
                                    // later pages are still loading.
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            return false;
        }
    });
}
