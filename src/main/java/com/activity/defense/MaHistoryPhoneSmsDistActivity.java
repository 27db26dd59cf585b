/*
 * Queries the history of phone-call and SMS allotments for a chosen user or device over a time
 * range, and lists the records. onCreate sets the range from the last month to the end of today
 * and sends a count request (Cmd 8573) through NetManage. The handler reads each JSON reply under
 * message code 4661. A count reply clears the list, resets the offset, stores the total and, if it
 * is above zero, asks for records (Cmd 8574). Each record reply appends rows and asks for the next
 * page from the current list size until the total is reached. The filter panel and the selection
 * screen only change what the next query sends.
 */
package com.activity.defense;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterDialogList;
import com.pay.bean.DistedUserInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.ndk.manage.NetManage;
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

/**
 * 历史话务和短信分配记录
 */

public class MaHistoryPhoneSmsDistActivity extends MaBaseActivity {

    /**
     * Two labels, picked by mRecordType: index 0 queries by user, index 1 by device.
     */
    private String mCheckType[];
    /**
     * Starts at 0, so the first screen shows the user label; showRecordType sets it and the
     * selection screen receives it as IT_TYPE.
     */
    private int mRecordType;
    /**
     * Maps the user type codes 1, 3, 4, 5 and 9 to display names. It is used to name the logged-in
     * user's type and is passed whole to the selection screen.
     */
    private Map<Integer, String> mUserTypeMap;
    private Context mContext;

    /**
     * Rows behind the adapter. A count reply clears it, and record replies append to it page by
     * page.
     */
    private ArrayList<DistedUserInfo> mArratList;
    private AdaptHistoryDist mAdapt;
    private TextView mTvUserId, mTvType, mTvStartTime, mTvEndTime, mTvCheckId;
    private TimePickerView pvTime;
    private String mSelectTime;
    private String mUserId;
    /**
     * mCount is the total from the latest count reply. mOffset is the start index sent with the
     * next record request; it is reset to 0 on every count reply.
     */
    private int mCount, mOffset=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_dist_check);

        setBackButton();
        setTitle(R.string.all_pay_dist_historical);
        mContext = this;

        NetManage.getSingleton().registerHandler(mHandler);

        mCheckType = new String[]{getString(R.string.all_pay_dist_history_check_user), getString(R.string.all_pay_dist_history_check_device)};
        mUserTypeMap = new HashMap<>();
        mUserTypeMap.put(1, getString(R.string.all_user_type_super));
        mUserTypeMap.put(3, getString(R.string.user_oper_management));
        mUserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        mUserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        mUserTypeMap.put(9, getString(R.string.all_user_type));

        mArratList = new ArrayList<>();
        mAdapt = new AdaptHistoryDist();

        ListView listView = (ListView) findViewById(R.id.lv_list);
        View headerView = new View(this);
        // The empty header is given zero height, so it takes no visible space above the rows.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        listView.addHeaderView(headerView);
        listView.setAdapter(mAdapt);

        mTvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        mTvType = (TextView) findViewById(R.id.tv_check_type);
        mTvType.setOnClickListener(mOnClickLister);
        mTvType.setText(mCheckType[mRecordType]);

        Button right_btn = (Button) findViewById(R.id.btn_right);
        mTvCheckId = (TextView) findViewById(R.id.tv_check_id);
        right_btn.setText(R.string.dialog_inquire);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setOnClickListener(mOnClickLister);


        ButtonUtil.setButtonListener(this, R.id.btn_cancel, mOnClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, mOnClickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(mOnClickLister);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvStartTime.setOnClickListener(mOnClickLister);
        // The default range runs from the DateUtil last-month time to the end of today, in the
        // same text form the picker writes.
        mTvStartTime.setText(DateUtil.getLastMonthTime());

        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvEndTime.setOnClickListener(mOnClickLister);
        mTvEndTime.setText(DateUtil.getTodayEndTime());
        // The first query uses whatever id text the layout gives mTvUserId, because no user has
        // been chosen yet.
        reqUserSmsPhoneNum(mTvUserId.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume as well as in onCreate, so the handler is registered again
        // after the selection screen closes.
        NetManage.getSingleton().registerHandler(mHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result changes the id. The request code is not checked, and the chosen
        // id in IT_USER_INFO goes into the text that every query reads.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            mUserId = bundle.getString("IT_USER_INFO");
            mTvUserId.setText(mUserId);
        }
    }

    private View.OnClickListener mOnClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ly_check is the filter panel. btn_right shows it, btn_cancel hides it, and btn_check
            // runs the query and then hides it.
            LinearLayout mLyCheck = ((LinearLayout) findViewById(R.id.ly_check));
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_start_time:
                    // A new picker is built on each tap, with type 1 for the start field and 2 for
                    // the end field. It is then shown.
                    ShowTimePicker(1);
                    if (pvTime != null)
                        pvTime.show();
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (pvTime != null)
                        pvTime.show();
                    break;
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.btn_right:
                    mLyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_cancel:
                    mLyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    reqUserSmsPhoneNum(mTvUserId.getText().toString());
                    mLyCheck.setVisibility(View.GONE);
                    break;
                case R.id.iv_select_id:
                    // The fallback name is kept if no key in mUserTypeMap equals the logged-in
                    // type. For example, type 4 yields the alarm user name, and an unmapped type
                    // yields the operator management name.
                    String userType = getString(R.string.user_oper_management);
                    for(int i=0; i<mUserTypeMap.size(); i++)
                    {
                        for (Map.Entry<Integer, String> entry : mUserTypeMap.entrySet()) {
                            if (entry.getKey() == SharedPreferencesUtil.getUserType())
                                userType = entry.getValue();

                        }
                    }
                    intent.putExtra("IT_TYPE", mRecordType);// 查询用户还是设备
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());//当前登陆用户类型
                    intent.putExtra("USER_TYPE_NAME", userType);//当前登陆用户类型名称
                    intent.putExtra("IT_HMDATA", (Serializable) mUserTypeMap);
                    intent.setClass(mContext, MaSelectUserDeviceActivity.class);
                    // Request code 1; the chosen id comes back through onActivityResult.
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Message code 4661 carries a JSON string. The Cmd field decides which reply it
                // is, and only a zero Ack is treated as success.
                case 4661:
                    String strJson = (String) message.obj;
                    LogUtil.d("strJson = " + strJson);

                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int nCmdResult = jsonObject.getInt("Cmd");

                        int nAck = jsonObject.getInt("Ack");
                        switch (nCmdResult){
                            case 8573:
                                if (nAck == 0) {
                                    // A new count reply starts the result set fresh, so records
                                    // from an earlier query are dropped before paging restarts at
                                    // offset 0.
                                    mArratList.clear();
                                    mOffset=0;
                                    mCount = jsonObject.getInt("Count");
                                    // With a zero count no record request is sent, and refreshing
                                    // the adapter shows the now-empty list.
                                    if (mCount > 0)
                                        reqUserSmsPhoneInfo(mTvUserId.getText().toString());
                                    else
                                        mAdapt.notifyDataSetChanged();
                                }else{
                                    // A failed count leaves the old list in place and only shows a
                                    // failure toast.
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }

                                break;
                            case 8574:
                                if (nAck == 0) {
                                    DistedUserInfo info;
                                    JSONArray jList = jsonObject.getJSONArray("L");
                                    for (int i = 0; i < jList.length(); i++) {
                                        info = new DistedUserInfo();
                                        JSONObject json = jList.getJSONObject(i);
                                        // Server times are UTC and are turned into local time for
                                        // display.
                                        info.setDistTime(DateUtil.utc2Local(json.getString("Time")));
                                        info.setUserId(json.getString("UserId"));
                                        info.setUserName(json.getString("Name"));
                                        info.setSmsNum(json.getInt("UseSms"));
                                        info.setPhoneNum(json.getInt("UseTel"));
                                        info.setDistUserId(json.getString("OtherId"));
                                        info.setDistUserName(json.getString("OtherName"));
                                        info.setDistSmsNum(json.getInt("OtherSms"));
                                        info.setDistPhoneNum(json.getInt("OtherTel"));
                                        mArratList.add(info);
                                    }
                                    // For example, with mCount 25 and pages of 10, the list grows
                                    // 10, 20, 25. Requests go out at offsets 10 and 20, and paging
                                    // stops once the size reaches 25. A failed record Ack sends
                                    // nothing further.
                                    if (mCount > mArratList.size()){
                                        mOffset= mArratList.size();
                                        reqUserSmsPhoneInfo(mTvUserId.getText().toString());
                                    }
                                    mAdapt.notifyDataSetChanged();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // A missing key or bad JSON lands here. Rows parsed before the failing
                        // entry stay in mArratList, but the adapter is not notified.
                        LogUtil.e("Exception:" + e.toString());
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; this plain Handler
            // does not override it.
            return false;
        }
    });


    /**
     * The chosen date is formatted as local yyyy-MM-dd HH:mm:ss text in the start or end field.
     * The request methods later turn that text into UTC.
     */
    public void ShowTimePicker(final int type) {//type:1,选择开始时间，反正则反之
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // mSelectTime only holds the most recent pick; the two text views hold the values
                // the queries actually read.
                mSelectTime = sdfDate.format(date);
                if (pvTime != null) {
                    if (type == 1) {
                        pvTime.show();
                        mTvStartTime.setText(mSelectTime);
                    }
                    if (type == 2) {
                        pvTime.show();
                        mTvEndTime.setText(mSelectTime);
                    }
                }
            }
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day), getString(R.string.all_check_hour),
                getString(R.string.all_check_minute), getString(R.string.all_check_second)).setContentSize(16).build();
    }

    /**
     * Shows the two query types in a list dialog. Choosing one updates mRecordType and the id
     * label (device id for index 1, account otherwise). Choosing does not rerun the query.
     */
    public void showRecordType() {
        ArrayList<String> Types = new ArrayList<String>();
        for (int i = 0; i < mCheckType.length; i++)
            Types.add(mCheckType[i]);
        AdapterDialogList adapter = new AdapterDialogList(mContext, Types);
        final View menuView = LayoutInflater.from(this).inflate(
                R.layout.dialog_list, null);
        ListView lvPay = (ListView) menuView.findViewById(R.id.listview);
        lvPay.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(menuView);
        final Dialog mdialog = builder.create();
        lvPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRecordType = position;
                mTvType.setText(mCheckType[position]);
                // Index 1 is the device entry of mCheckType, so the id label switches to a device
                // id.
                if (mRecordType == 1)
                    mTvCheckId.setText(R.string.add_device_dev_id);
                else
                    mTvCheckId.setText(R.string.all_pay_check_account);
                mdialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        mdialog.show();
    }

    /**
     * Holds one row's text views; getView creates a new one for each row it builds.
     */
    class ViewHolder {
        TextView tvTime, tvUser, tvSmsNum, tvPhoneNum, tvDistUser, tvDistSmsNUm, tvDistPhoneNUm;
    }

    /**
     * Reads mArratList directly, so it shows new rows only after notifyDataSetChanged is called on
     * the handler thread.
     */
    class AdaptHistoryDist extends BaseAdapter {

        @Override
        public int getCount() {
            return mArratList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArratList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view and does not reuse convertView.
            ViewHolder holder = new ViewHolder();
            View viewItem = View.inflate(mContext, R.layout.item_pay_history_dist, null);
            holder.tvTime = (TextView) viewItem.findViewById(R.id.tv_dist_time);
            holder.tvUser = (TextView) viewItem.findViewById(R.id.tv_user);
            holder.tvSmsNum = (TextView) viewItem.findViewById(R.id.tv_sms_num);
            holder.tvPhoneNum = (TextView) viewItem.findViewById(R.id.tv_phone_num);
            holder.tvDistUser = (TextView) viewItem.findViewById(R.id.tv_dist_user);
            holder.tvDistSmsNUm = (TextView) viewItem.findViewById(R.id.tv_dist_user_sms_num);
            holder.tvDistPhoneNUm = (TextView) viewItem.findViewById(R.id.tv_dist_user_phone_num);

            holder.tvTime.setText((mArratList.get(position).getDistTime()) + "");
            // The user column shows "id (name)", for example 1001 (Tom); the allotted-user column
            // follows the same pattern.
            holder.tvUser.setText((mArratList.get(position).getUserId() + " (" + mArratList.get(position).getUserName() + ")"));
            holder.tvSmsNum.setText(String.valueOf(mArratList.get(position).getSmsNum()));
            holder.tvPhoneNum.setText(String.valueOf(mArratList.get(position).getPhoneNum()));
            holder.tvDistUser.setText(mArratList.get(position).getDistUserId() + " (" + mArratList.get(position).getDistUserName() + ")");
            holder.tvDistSmsNUm.setText(String.valueOf(mArratList.get(position).getDistSmsNum()));
            holder.tvDistPhoneNUm.setText(String.valueOf(mArratList.get(position).getDistPhoneNum()));

            return viewItem;
        }

    }


    /**
     * 请求统计事件数量JSON
     *
     * @param userId
     */
    public void reqUserSmsPhoneNum(String userId)//话务分配
    {
        try {
            // Sends the count request (Cmd 8573) for the user id and the current start and end
            // text, converted to UTC, with Type 2. The handler's case 8573 reads the reply.
            JSONObject data = new JSONObject();
            data.put("Cmd", 8573);
            data.put("Id", "");
            data.put("User", 0);
            data.put("Def", "JSON_SERVER_COUNT_CONSUME_EVENT");
            data.put("Account", MaApplication.getAccount());
            data.put("UserId", userId);
            data.put("BeginTime", DateUtil.local2UTC(mTvStartTime.getText().toString()));
            data.put("EndTime", DateUtil.local2UTC(mTvEndTime.getText().toString()));
            data.put("Type", 2);

            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] contend = data.toString().getBytes();
            NetManage.getSingleton().reqServerJson(contend, 60958);
        } catch (Exception e) {
            // Build or send failures are only printed. No reply follows, so the list stays as it
            // was.
            e.printStackTrace();
        }
    }

    public void reqUserSmsPhoneInfo(String userId)//话务分配
    {
        try {
            // Sends a page request (Cmd 8574) with the same filter plus Offset and Count. It
            // depends on mCount and mOffset having been set by a count reply. The time fields are
            // read again for each page.
            JSONObject data = new JSONObject();
            data.put("Cmd", 8574);
            data.put("Id", "");
            data.put("User", 0);
            data.put("Def", "JSON_SERVER_QUERY_CONSUME_EVENT");
            data.put("Account", MaApplication.getAccount());
            data.put("UserId", userId);
            data.put("BeginTime", DateUtil.local2UTC(mTvStartTime.getText().toString()));
            data.put("EndTime", DateUtil.local2UTC(mTvEndTime.getText().toString()));
            data.put("Type", 2);
            data.put("Offset", mOffset);
            // Count sends the full total from the count reply, not the number of rows still
            // missing.
            data.put("Count", mCount);

            byte[] contend = data.toString().getBytes();
            NetManage.getSingleton().reqServerJson(contend, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
