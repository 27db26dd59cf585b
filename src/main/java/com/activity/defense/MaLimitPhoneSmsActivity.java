/*
 * Shows and edits phone-call and SMS limits on the server, either per user account or per device,
 * in one screen whose mode is held in m_recordId (0 for users, 1 for devices). Query requests are
 * paged five rows at a time, with the offset taken from how many rows m_list already holds.
 * Replies arrive as JSON in m_handler, which appends rows to m_list for the adapter or, after a
 * successful set, clears the list and queries again. A hidden overlay holds a query panel and a
 * settings panel. The settings panel sends its values either for the selected id filter (batch) or
 * for one tapped row (m_OneSetting).
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.MaApplication;
import com.adapter.AdapterDialogList;
import com.bean.PayInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.pay.struct.StructServerPayDedtRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every view lookup and listener hookup happens in onCreate, so the click handlers, the adapter
 * and the request methods all assume onCreate has run. The overlay m_flCheck is shared by the
 * query panel m_lyCheck and the settings panel m_lyExecute, and at most one of them is opened at a
 * time.
 */
public class MaLimitPhoneSmsActivity extends MaBaseActivity {
    private Context m_context;
    /**
     * Labels for the two modes, indexed directly by m_recordId: entry 0 is the user query and
     * entry 1 is the device query.
     */
    private String[] m_payType;
    private TextView m_tvUserId, m_tvCheckName, m_tvType, m_tvUserType, m_tvBatch, m_tvTypeName;
    private LinearLayout m_lyCheck, m_lyExecute;
    private FrameLayout m_flCheck;
    private Button m_check;
    /**
     * Maps user type codes 1, 3, 4, 5 and 9 to their labels. It is shown in the type picker and
     * handed to the selection screen as a Serializable extra.
     */
    private Map<Integer, String> m_UserTypeMap;
    /**
     * Id chosen on the selection screen and used as the UserId filter. Null is sent as an empty
     * string, and it is reset to null whenever the mode changes.
     */
    private String m_ParaBack;
    private String m_selectTime;
    private EditText m_edtMaxTel,m_edtMaxTelDay, m_edtMaxSms,m_edtMaxSmsDay;
    private TextView m_tvEndTime, m_tvStartTime;
    /**
     * m_recordId starts at 1, so the screen opens in device mode. m_position is the row index set
     * from a row's settings icon, and -1 means no row has been tapped yet.
     */
    private int m_recordId = 1,m_position = -1;
    /**
     * Type code sent with user queries and user settings. It also decides whether the row settings
     * icon shows in user mode.
     */
    private int m_s32UserType;
    private SlipButton m_BtnlimitTime, m_BtnClear;
    private ArrayList<PayInfo> m_list;
    private AdaptdedType m_adapt;
    /**
     * m_AgainGet records whether the last page held any rows, which allows another page to be
     * fetched on scroll. m_OneSetting makes the set requests target the tapped row instead of
     * m_ParaBack.
     */
    private boolean m_AgainGet, m_OneSetting;
    /**
     * One listener serves every clickable view on the screen and dispatches on the view id.
     */
    private View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_cancel:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_cancel_execute:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyExecute.setVisibility(View.GONE);
                    break;
                case R.id.btn_right:
                    // Opening the query panel hides the settings panel first, because both sit
                    // inside the same overlay.
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyExecute.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_check:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    // The list must be emptied before a fresh query, because the request methods
                    // use m_list.size() as the paging offset; without this the new query would
                    // start after the old rows.
                    m_list.clear();
                    if (m_recordId == 0){
                        initUserType();
                        reqUserLimitInfo();
                    }else{
                        // Device mode shows a plain header, while user mode gets its header from
                        // initUserType.
                        m_tvTypeName.setText(" " + getString(R.string.query_item_8));
                        reqDevlimitInfo();
                    }
                    break;
                case R.id.btn_execute:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyExecute.setVisibility(View.GONE);
                    // Whether this sets one row or the filtered id depends on m_OneSetting, which
                    // the batch entry or a row's settings icon set beforehand.
                    if (m_recordId == 0){
                        reqSetUserLimitInfo();
                    }else{
                        reqSetDevlimitInfo();
                    }
                    break;
                case R.id.iv_select_id:
                    // The selection screen receives the mode, the current type and the type map.
                    // Its answer comes back in onActivityResult, which checks only resultCode and
                    // not request code 1.
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_USER_TYPE", m_s32UserType);
                    intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.tv_batch:
                    // Batch settings target m_ParaBack rather than a tapped row, so the single-row
                    // flag is cleared here.
                    m_OneSetting = false;
                    showBatchType();
                    break;
                case R.id.tv_check_user_type:
                    showUserType();
                    break;
                case R.id.tv_time_start:
                    // The picker is rebuilt on each tap so that its callback carries the right
                    // target: type 1 writes the start field, type 2 the end field.
                    ShowTimePicker(1);
                    if (pvTime != null) {
                        pvTime.show(m_tvStartTime);
                    }
                    break;
                case R.id.tv_time_end:
                    ShowTimePicker(2);
                    if (pvTime != null) {
                        pvTime.show(m_tvEndTime);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main thread and fills the settings form with default values when it receives
     * message 100.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The defaults are both totals 20, both daily limits 10, the time window switched on
            // and the daily reset switched off.
            if (msg.what == 100){
                m_edtMaxTel.setText("20");
                m_edtMaxTelDay.setText("10");
                m_edtMaxSms.setText("20");
                m_edtMaxSmsDay.setText("10");
                m_BtnlimitTime.setSelect(true);
                m_BtnClear.setSelect(false);
            }
            return false;
        }
    });

    /**
     * Receives every server reply routed through NetManage and handles only query and set commands
     * for this screen.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages with any other code are left for other handlers.
            if (msg.what != 4661){
                return false;
            }
            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);
            try{
                JSONObject json = new JSONObject(strJson);
                int cmd = json.getInt("Cmd");
                int result = json.getInt("Ack");
                switch (cmd){
                    case 8546: //服务器用户类型资费查询扣费
                    case 8545: //服务器设备资费查询扣费
                        // A nonzero Ack leaves the list and the paging flag unchanged.
                        if (result == 0){
                            StructServerPayDedtRes StructRes = JsonUtil.stringToClass((String) msg.obj,
                                    StructServerPayDedtRes.class);
                            // An empty page stops further scroll loading. For example, with 12
                            // rows the offsets 0, 5 and 10 return 5, 5 and 2 rows, all keeping
                            // m_AgainGet true; the request at offset 12 returns 0 rows and sets it
                            // false.
                            if (StructRes.getL().size() == 0){
                                m_AgainGet = false;
                            }else {
                                m_AgainGet = true;
                            }
                            for (int i = 0; i < StructRes.getL().size(); i++) {
                                PayInfo payInfo = new PayInfo();
                                payInfo.setUserName(StructRes.getL().get(i).getName());
                                payInfo.setUserId(StructRes.getL().get(i).getUserId());
                                payInfo.setRemaPhoneNum(StructRes.getL().get(i).getTelCount());
                                payInfo.setRemaSmsNum(StructRes.getL().get(i).getSmsCount());
                                payInfo.setOtherId(StructRes.getL().get(i).getOtherId());
                                payInfo.setMaxSms(StructRes.getL().get(i).getMaxSms());
                                payInfo.setCntSms(StructRes.getL().get(i).getCntSms());
                                payInfo.setMaxTel(StructRes.getL().get(i).getMaxTel());
                                payInfo.setCntTel(StructRes.getL().get(i).getCntTel());
                                payInfo.setDaySms(StructRes.getL().get(i).getDaySms());
                                payInfo.setUseSms(StructRes.getL().get(i).getUseSms());
                                payInfo.setDayTel(StructRes.getL().get(i).getDayTel());
                                payInfo.setUseTel(StructRes.getL().get(i).getUseTel());
                                payInfo.setUseTime(StructRes.getL().get(i).isUseTime());
                                // The server sends times in UTC, and rows store them converted to
                                // local time for display.
                                payInfo.setStartTime(DateUtil.utc2Local(StructRes.getL().get(i).getStartTime()));
                                payInfo.setEndTime(DateUtil.utc2Local(StructRes.getL().get(i).getEndTime()));
                                payInfo.setOtherPrioriy(StructRes.getL().get(i).isOtherPrioriy());
                                m_list.add(payInfo);
                            }
                            // Rows are appended to what is already there, so pages build up until
                            // a query or set clears m_list.
                            m_adapt.notifyDataSetChanged();
                        }
                        break;
                    case 8544://设置用户号码短信资费配置
                    case 8543://设置设备号码短信资费配置
                        // After a successful set, the list is emptied so that the reload starts at
                        // offset 0 in the current mode and shows the new limits.
                        if (result == 0){
                            m_list.clear();
                            if (m_recordId == 0){
                                reqUserLimitInfo();
                            }else {
                                reqDevlimitInfo();
                            }
                        }
                        break;

                }
            }catch (Exception e){
                // Bad JSON, a missing Cmd or Ack, or a failed conversion is only logged, and the
                // message is still reported as not consumed.
                LogUtil.e("Exception:" + e);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_phone_limit);
        m_context = this;
        // The screen title comes from the caller's IT_TITLE extra.
        setTitle(getIntent().getStringExtra("IT_TITLE"));
        setBackButton();
        // The handler is registered before the first query below is sent, so that its reply is
        // delivered here; onResume registers it again.
        NetManage.getSingleton().registerHandler(m_handler);
        // The order here must match m_recordId values, 0 for users and 1 for devices.
        m_payType = new String[]{getString(R.string.all_deduct_check_user), getString(R.string.all_deduct_check_device)};
        m_UserTypeMap = new HashMap<>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));                       // 超级用户
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));                      // 运营商用户
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));                       // 管家用户
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));                    // 用户
        m_UserTypeMap.put(9, getString(R.string.all_user_type));                             // 不区分类型

        // The starting type filter is the logged-in user's own type from shared preferences.
        m_s32UserType = SharedPreferencesUtil.getUserType();
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onclickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onclickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);
        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
        m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);
        // m_recordId is still 1 at this point, so the device-mode setup in the else branch is what
        // runs on creation.
        if (m_recordId == 0){
            initUserType();
        }else {
            m_tvUserId.setText("");
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
            findViewById(R.id.ly_user_type).setVisibility(View.GONE);
            m_tvTypeName.setText(" " + getString(R.string.query_item_8));
        }
        m_check = (Button) findViewById(R.id.btn_right);
        m_check.setOnClickListener(m_onclickLister);
        m_check.setText(R.string.dialog_inquire);
        m_check.setVisibility(View.VISIBLE);
        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onclickLister);
        m_tvType.setText(m_payType[m_recordId]);
        m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
        m_tvUserType.setOnClickListener(m_onclickLister);
        // This sets the type label to the map entry whose key equals m_s32UserType. If no key
        // matches, the label keeps its layout text.
        for (int i = 0; i < m_UserTypeMap.size(); i++){
            for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
                if (entry.getKey() == m_s32UserType){
                    m_tvUserType.setText(entry.getValue());
                }
            }
        }
        m_tvBatch = (TextView) findViewById(R.id.tv_batch);
        m_tvBatch.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_cancel_execute).setOnClickListener(m_onclickLister);
        findViewById(R.id.btn_execute).setOnClickListener(m_onclickLister);
        m_tvBatch.setOnClickListener(m_onclickLister);
        m_flCheck = (FrameLayout) findViewById(R.id.fl_check);
        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
        m_lyExecute = (LinearLayout) findViewById(R.id.ly_execute);
        m_list = new ArrayList<>();
        m_adapt = new AdaptdedType();
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setAdapter(m_adapt);
        // Implements load-more: when the list is scrolled so that its last row sits flush with the
        // bottom, the next page is requested.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem:当前能看见的第一个列表项的id
                // visibleItemCount:当前能够看见的列表项个数(小半个也算)
                // totalItemCount:所有的项的总数
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {//当滑动到底部的时候
                    // This converts the last adapter position into a child index among the visible
                    // rows. For example, with 10 rows, the first visible at 6 and 4 visible, it
                    // gives child 3, the last one on screen.
                    View lastVisibleItemView = listView.getChildAt(totalItemCount - firstVisibleItem - 1);
                    // The bottom check keeps a partly visible last row from triggering a request.
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == view.getHeight()) {
                        if(!m_AgainGet){
                            return;
                        }else {
                            if (m_recordId == 0){
                                reqUserLimitInfo();
                            }else {
                                reqDevlimitInfo();
                            }
                        }
                    }
                }
            }
        });
        // The first page is requested at offset 0. The batch entry is shown only in device mode.
        if (m_recordId == 0){
            reqUserLimitInfo();
            m_tvBatch.setVisibility(View.GONE);
        }else {
            reqDevlimitInfo();
            m_tvBatch.setVisibility(View.VISIBLE);
        }
        // The settings fields are looked up only here, after the first request was sent. The
        // handler touches them only through message 100, which is sent after the list has rows.
        m_edtMaxTel = (EditText) findViewById(R.id.edt_tel_max);
        m_edtMaxTelDay = (EditText) findViewById(R.id.edt_tel_max_day);
        m_edtMaxSms = (EditText) findViewById(R.id.edt_sms_max);
        m_edtMaxSmsDay = (EditText) findViewById(R.id.edt_sms_max_day);

        m_tvStartTime = (TextView) findViewById(R.id.tv_time_start);
        m_tvStartTime.setOnClickListener(m_onclickLister);
        // The default time window runs from the start of today to a time one year ahead, both as
        // formatted by DateUtil.
        m_tvStartTime.setText(DateUtil.getTodayStartTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_time_end);
        m_tvEndTime.setOnClickListener(m_onclickLister);
        m_tvEndTime.setText(DateUtil.getNextYearTime());
        m_BtnlimitTime = (SlipButton) findViewById(R.id.btn_time_limit);
        m_BtnClear = (SlipButton) findViewById(R.id.btn_day_clear);
    }

    /**
     * Sets the list header to the user label followed by the type name in brackets, for type codes
     * 1, 3, 4, 5 and 9. Any other code leaves the header text unchanged.
     */
    public void initUserType(){
        if (m_s32UserType == 1){
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
        }else if (m_s32UserType == 3){
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
        }else if (m_s32UserType == 4){
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
        }
        if (m_s32UserType == 5){
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
        }
        if (m_s32UserType == 9){
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the reply handler again each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled selection nothing changes. The code reads data without a null check, so a
        // successful result is expected to carry an intent with extras.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // The returned id becomes the UserId filter for the next query and for batch settings.
            m_ParaBack = extras.getString("IT_USER_INFO");
            int s32UserType = data.getIntExtra("IT_USER_TYPE", 0);
            // The returned type replaces the current filter in both modes, even though only the
            // user-mode branch below relabels it.
            m_s32UserType = s32UserType;
            m_tvUserId.setText(m_ParaBack);
            if (m_recordId == 0){
                if (s32UserType == 1){
                    m_tvUserType.setText(getString(R.string.all_user_type_super));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
                }else if (s32UserType == 3){
                    m_tvUserType.setText(getString(R.string.user_oper_management));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
                }else if (s32UserType == 4){
                    m_tvUserType.setText(getString(R.string.all_user_type_alarm));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
                }
                if (s32UserType == 5){
                    m_tvUserType.setText(getString(R.string.all_user_type_terminal));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
                }
                if (s32UserType == 9){
                    m_tvUserType.setText(getString(R.string.all_user_type));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
                }
            }else {
                m_tvTypeName.setText(" " + getString(R.string.query_item_8));
            }
        }
    }

    /**
     * Lets the user switch between user and device mode. The choice resets the id filter and the
     * mode-dependent fields but sends no query; the list reloads only when the query button is
     * pressed.
     */
    public void showRecordType() {
        ArrayList list = new ArrayList<>();
        for (int h = 0; h < m_payType.length; h++) {
            list.add(m_payType[h]);
        }
        BaseAdapter adapter = new AdapterDialogList(m_context, list);
        LayoutInflater inflater = LayoutInflater.from(MaLimitPhoneSmsActivity.this);
        View view = inflater.inflate(R.layout.dialog_list, null);
        ListView realListView = (ListView) view.findViewById(R.id.listview);
        realListView.setAdapter(adapter);

        final Dialog dialog = new Dialog(MaLimitPhoneSmsActivity.this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);

        DailogUtil du = new DailogUtil();
        du.setDailog(dialog, view);
        realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped index is stored as the mode, which works because the dialog rows come
                // from m_payType in the same order.
                m_recordId = i;
                m_ParaBack = null;
                m_tvType.setText(m_payType[i]);
                if (m_recordId == 0){
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_check_account);
                    m_tvBatch.setVisibility(View.GONE);
                    findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
                }else {
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                    m_tvBatch.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_user_type).setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Offers the batch action in a single-entry dialog. Choosing it opens the settings panel, and
     * with m_OneSetting already cleared by the caller the values go to the id in m_ParaBack.
     */
    private void showBatchType() {
        String[] strings = new String[]{
                m_context.getResources().getString(R.string.all_limit_tel_used_day)
        };

        ArrayList list = new ArrayList<>();
        for (int h = 0; h < strings.length; h++) {
            list.add(strings[h]);
        }
        BaseAdapter adapter = new AdapterDialogList(m_context, list);
        LayoutInflater inflater = LayoutInflater.from(MaLimitPhoneSmsActivity.this);
        View view = inflater.inflate(R.layout.dialog_list, null);
        ListView realListView = (ListView) view.findViewById(R.id.listview);
        realListView.setAdapter(adapter);

        final Dialog dialog = new Dialog(MaLimitPhoneSmsActivity.this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);

        DailogUtil du = new DailogUtil();
        du.setDailog(dialog, view);
        realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // Index 0 is the only entry in the dialog, and it opens the settings panel.
                if (i == 0){
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyExecute.setVisibility(View.VISIBLE);
                    // The form is pre-filled with defaults only when the list already shows rows.
                    if(m_list.size() > 0){
                        m_handlerUI.sendEmptyMessage(100);
                    }
                }else {
                    if (m_recordId == 0){
                        reqSetUserLimitInfo();
                    }else {
                        reqSetDevlimitInfo();
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Shows the entries of m_UserTypeMap as a pick list. The choice updates both the visible label
     * and the type code used by later requests, without sending a query.
     */
    public void showUserType() {
        ArrayList list = new ArrayList<Object>();
        ArrayList<Object> listKey = new ArrayList<>();
        String[] arrayUserType = new String[m_UserTypeMap.size()];
        // Keys and labels are gathered in one pass over the same map, so index i in listKey and
        // arrayUserType always refer to the same entry, whatever order the HashMap yields.
        for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
            listKey.add(entry.getKey());
            list.add(entry.getValue());
        }
        for (int i = 0; i < list.size(); i++){
            arrayUserType[i] = (String) list.get(i);
        }
        BaseAdapter adapter = new AdapterDialogList(m_context, list);
        LayoutInflater inflater = LayoutInflater.from(MaLimitPhoneSmsActivity.this);
        View view = inflater.inflate(R.layout.dialog_list, null);
        ListView realListView = (ListView) view.findViewById(R.id.listview);
        realListView.setAdapter(adapter);

        final Dialog dialog = new Dialog(MaLimitPhoneSmsActivity.this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);

        DailogUtil du = new DailogUtil();
        du.setDailog(dialog, view);
        realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                m_tvUserType.setText(arrayUserType[i]);
                // The key goes into m_s32UserType, which the next query, the user set request and
                // the row settings icon all read.
                m_s32UserType = (int) listKey.get(i);
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * The most recently built picker. It is kept as a field so the click handler and the selection
     * callback can reach it.
     */
    private TimePickerView pvTime;

    /**
     * Builds a fresh date-time picker whose callback writes the chosen time into the start field
     * when type is 1 or the end field when type is 2. The caller shows it afterwards.
     */
    public void ShowTimePicker(final int type) {
        pvTime = new TimePickerView.Builder(MaLimitPhoneSmsActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The text uses the same pattern that the set requests pass to DateUtil.local2UTC,
                // so the chosen time can be sent as written.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = formatter.format(date);
                // The picker is shown again over the same field before the field text is updated.
                if (pvTime != null){
                    if (type == 1) {
                        pvTime.show(m_tvStartTime);
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (type == 2) {
                        pvTime.show(m_tvEndTime);
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }

        }).setLabel(getString(R.string.all_check_year),
                getString(R.string.all_check_month),
                getString(R.string.all_check_day),
                getString(R.string.all_check_hour),
                getString(R.string.all_check_minute),
                getString(R.string.all_check_second))//分别对应年月日时分秒的单位
                .isCenterLabel(true)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)//设置分割线的颜色
                .setContentSize(16)//字体大小
                .setDecorView(null)
                .build();
    }

    /**
     * Opened from a row's settings icon after m_position has been set. Tapping its entry switches
     * the settings panel to single-row mode, so the next execute sends that row's id.
     */
    private void showDailogSelect() {
        final Dialog dialog = new Dialog(MaLimitPhoneSmsActivity.this, R.style.myAlarmTypeDialog);
        LayoutInflater inflater = LayoutInflater.from(m_context);
        View view = inflater.inflate(R.layout.dialog_limit_is_other, null);
        dialog.setContentView(view);
        DailogUtil du = new DailogUtil();
        du.setDailog(dialog, view);
        TextView tv_select = view.findViewById(R.id.tv_select);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before execute is pressed, because the set requests read it to
                // choose between the row id and m_ParaBack.
                m_OneSetting = true;
                m_flCheck.setVisibility(View.VISIBLE);
                m_lyExecute.setVisibility(View.VISIBLE);
                if(m_list.size() > 0){
                    m_handlerUI.sendEmptyMessage(100);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requests the next page of user limits, filtered by the chosen id and type. It is sent with
     * Cmd 8546, which m_handler matches when the reply arrives.
     */
    public void reqUserLimitInfo(){
        int count = 5;
        int offset;
        // The offset is the number of rows already loaded, so the query button and a successful
        // set clear m_list before calling here in order to start again from 0.
        offset = m_list.size();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 8546);
            obj.put("Id", "");
            obj.put("User", 0);
            obj.put("Def", "JSON_SERVER_QUERY_LIMIT_BY_USER_PRO");
            obj.put("Account", MaApplication.getAccount());
            // Without a chosen id, the filter is sent as an empty string.
            obj.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            obj.put("UserType", m_s32UserType);
            obj.put("Count", count);
            obj.put("Offset", offset);
            byte[] reqParam = obj.toString().getBytes();
            // The request body is the UTF string of the JSON object, passed with the same 60958
            // argument as every other request in this screen.
            NetManage.getSingleton().reqServerJson(reqParam, 60958);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same paging scheme as the user query, using Cmd 8545 for device limits. It sends the type
     * code as well, even though device mode hides the type picker.
     */
    public void reqDevlimitInfo(){
        int count = 5;
        int offset;
        offset = m_list.size();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 8545);
            obj.put("Id", "");
            obj.put("User", 0);
            obj.put("Def", "JSON_SERVER_QUERY_LIMIT_BY_DEV_PRO");
            obj.put("Account", MaApplication.getAccount());
            obj.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            obj.put("UserType", m_s32UserType);
            obj.put("Count", count);
            obj.put("Offset", offset);
            byte[] reqParam = obj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqParam, 60958);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the settings form as device limits under Cmd 8543. On success, m_handler clears the
     * list and reloads the device list.
     */
    public void reqSetDevlimitInfo(){
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 8543);
            obj.put("Id", "");
            obj.put("User", 0);
            obj.put("Def", "JSON_SERVER_QUERY_SETTING_LIMIT_BY_DEV_PRO");
            obj.put("Account", MaApplication.getAccount());
            // In single-row mode the target is the id of row m_position, which was set when its
            // settings icon was tapped.
            if (m_OneSetting){
                obj.put("UserId", m_list.get(m_position).getUserId());
            }else {
                obj.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            }
            // Each limit field must hold an integer. An empty or non-numeric field throws here,
            // the catch below prints it, and no request is sent.
            obj.put("MaxTel", Integer.parseInt(m_edtMaxTel.getText().toString().trim()));
            obj.put("MaxSms", Integer.parseInt(m_edtMaxSms.getText().toString().trim()));
            obj.put("DaySms", Integer.parseInt(m_edtMaxSmsDay.getText().toString().trim()));
            obj.put("DayTel", Integer.parseInt(m_edtMaxTelDay.getText().toString().trim()));
            obj.put("UseTime", m_BtnlimitTime.isSelect());
            // Times are sent in UTC, the reverse of the conversion applied to query results.
            obj.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString().trim()));
            obj.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString().trim()));
            // The daily reset switch is sent as the Zero flag.
            obj.put("Zero", m_BtnClear.isSelect());

            byte[] reqParam = obj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqParam, 60958);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the device version, but uses Cmd 8544 and adds the current type code. On success,
     * m_handler reloads the user list.
     */
    public void reqSetUserLimitInfo(){
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 8544);
            obj.put("Id", "");
            obj.put("User", 0);
            obj.put("Def", "JSON_SERVER_QUERY_SETTING_LIMIT_BY_USER_PRO");
            obj.put("Account", MaApplication.getAccount());
            if (m_OneSetting){
                obj.put("UserId", m_list.get(m_position).getUserId());
            }else {
                obj.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            }
            // The type code is the one picked in the type dialog or returned by the selection
            // screen.
            obj.put("UserType", m_s32UserType);
            obj.put("MaxTel", Integer.parseInt(m_edtMaxTel.getText().toString().trim()));
            obj.put("MaxSms", Integer.parseInt(m_edtMaxSms.getText().toString().trim()));
            obj.put("DaySms", Integer.parseInt(m_edtMaxSmsDay.getText().toString().trim()));
            obj.put("DayTel", Integer.parseInt(m_edtMaxTelDay.getText().toString().trim()));
            obj.put("UseTime", m_BtnlimitTime.isSelect());
            obj.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString().trim()));
            obj.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString().trim()));
            obj.put("Zero", m_BtnClear.isSelect());

            byte[] reqParam = obj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqParam, 60958);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the rows in m_list. Each row is inflated fresh and bound to its PayInfo, and getItemId
     * is just the position.
     */
    class AdaptdedType extends BaseAdapter {

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A new layout is inflated on every call and convertView is not reused, so the holder
            // does not outlive this call.
            convertView = View.inflate(m_context, R.layout.item_phone_sms_limit_new, null);
            holder.tvId = convertView.findViewById(R.id.tv_id);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvSms = convertView.findViewById(R.id.tv_sms);
            holder.tvPhone = convertView.findViewById(R.id.tv_phone);
            holder.tvSmsMax = convertView.findViewById(R.id.tv_sms_max);
            holder.tvSmsUsed = convertView.findViewById(R.id.tv_sms_used);
            holder.tvSmsMaxDay = convertView.findViewById(R.id.tv_sms_max_day);
            holder.tvSmsUsedDay = convertView.findViewById(R.id.tv_sms_used_day);
            holder.tvTelMax = convertView.findViewById(R.id.tv_tel_max);
            holder.tvTelUsed = convertView.findViewById(R.id.tv_tel_used);
            holder.tvTelMaxDay = convertView.findViewById(R.id.tv_tel_max_day);
            holder.tvTelUsedDay = convertView.findViewById(R.id.tv_tel_used_day);
            holder.tvTimeLimit = convertView.findViewById(R.id.tv_time_limit);
            holder.tvTimeStart = convertView.findViewById(R.id.tv_time_start);
            holder.tvTimeEnd = convertView.findViewById(R.id.tv_time_end);
            holder.ivIsSetting = convertView.findViewById(R.id.setting_pay_user_other);
            // In user mode, the row settings icon appears only when the type filter is 5 or 9. In
            // device mode it always appears.
            if (m_recordId == 0){
                if (m_s32UserType == 5 || m_s32UserType == 9){
                    holder.ivIsSetting.setVisibility(View.VISIBLE);
                }else {
                    holder.ivIsSetting.setVisibility(View.GONE);
                }
            }else {
                holder.ivIsSetting.setVisibility(View.VISIBLE);
            }
            holder.ivIsSetting.setImageResource(R.drawable.tab_setting_dark);
            holder.ivIsSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row index is saved before the choice dialog opens, so the single-row set
                    // request can look the row up later.
                    m_position = position;
                    showDailogSelect();
                }
            });
            holder.tvId.setText(m_list.get(position).getUserId());
            holder.tvName.setText(m_list.get(position).getUserName());
            holder.tvSms.setText(String.valueOf(m_list.get(position).getRemaSmsNum()));
            holder.tvPhone.setText(String.valueOf(m_list.get(position).getRemaPhoneNum()));
            // A maximum of 0 is displayed as the all_deduct_limit_not string instead of the
            // number. The same rule applies to the other three limits below.
            holder.tvSmsMax.setText(m_list.get(position).getMaxSms() == 0 ? getString(R.string.all_deduct_limit_not) : String.valueOf(m_list.get(position).getMaxSms()));
            holder.tvSmsUsed.setText(String.valueOf(m_list.get(position).getCntSms()));
            holder.tvSmsMaxDay.setText(m_list.get(position).getDaySms() == 0 ? getString(R.string.all_deduct_limit_not) : String.valueOf(m_list.get(position).getDaySms()));
            holder.tvSmsUsedDay.setText(String.valueOf(m_list.get(position).getUseSms()));
            holder.tvTelMax.setText(m_list.get(position).getMaxTel() == 0 ? getString(R.string.all_deduct_limit_not) : String.valueOf(m_list.get(position).getMaxTel()));
            holder.tvTelUsed.setText(String.valueOf(m_list.get(position).getCntTel()));
            holder.tvTelMaxDay.setText(m_list.get(position).getDayTel() == 0 ? getString(R.string.all_deduct_limit_not) : String.valueOf(m_list.get(position).getDayTel()));
            holder.tvTelUsedDay.setText(String.valueOf(m_list.get(position).getUseTel()));
            // Shows one of two strings depending on whether the row's time window is enabled.
            holder.tvTimeLimit.setText(m_list.get(position).isUseTime() ? R.string.all_deduct_first_is : R.string.all_deduct_first_is_not);
            holder.tvTimeStart.setText(m_list.get(position).getStartTime());
            holder.tvTimeEnd.setText(m_list.get(position).getEndTime());
            return convertView;
        }

    }

    /**
     * Holds the views of one list row while getView binds them.
     */
    class ViewHolder {
        TextView tvId;
        TextView tvName;
        TextView tvSms;
        TextView tvPhone;
        TextView tvSmsMax;
        TextView tvSmsUsed;
        TextView tvSmsMaxDay;
        TextView tvSmsUsedDay;
        TextView tvTelMax;
        TextView tvTelUsed;
        TextView tvTelMaxDay;
        TextView tvTelUsedDay;
        TextView tvTimeLimit;
        TextView tvTimeStart;
        TextView tvTimeEnd;
        ImageView ivIsSetting;
    }

}
