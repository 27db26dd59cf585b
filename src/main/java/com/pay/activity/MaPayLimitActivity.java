/*
 * Edits call and SMS limits for users or devices on a payment server and lists the current limits.
 * A query picks a record kind (0 users, 1 devices), an optional user or device id from
 * MaSelectUserDeviceActivity and a user type, then ServiceMessageJson fills m_arraylist page by
 * page. m_handler turns each reply page into PayInfo rows for the AdaptLimit list and, when a
 * reply has rows, enables loading more on scroll. A set request is built from the four count
 * fields, two switches and two time fields, and a successful reply clears the list and re-runs the
 * query. The overlay panels, the picked row and the selected id are shared fields that every path
 * reads.
 */
package com.pay.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdaptLimit;
import com.pay.adapter.MyAdapterCallback;
import com.pay.bean.PayInfo;
import com.pay.struct.StructServerPayDedtRes;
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

/* 限额设置 */
public class MaPayLimitActivity extends MaBaseActivity {
    /**
     * Holds this activity; used as the Context for dialogs, the adapter and the selection intent.
     */
    private Context m_context;
    private EditText m_edtMaxTel;
    private EditText m_edtMaxTelDay;
    private EditText m_edtMaxSms;
    private EditText m_edtMaxSmsDay;
    /**
     * m_AgainGet is true only after a reply page that had rows, and gates scroll paging;
     * m_OneSetting true makes a set request use the tapped row's user id instead of m_ParaBack.
     */
    private boolean m_AgainGet, m_OneSetting; // 是否加载更多用户或设备,单个还是多个用户或设备设置电话次数和短信次数
    private SlipButton m_BtnlimitTime; // 是否使用时间限制
    private SlipButton m_BtnClear; // 自动清零
    private TextView m_tvType, m_tvUserId, m_tvCheckName, m_tvTypeName; // 查询类型，用户或设备名称
    private TextView m_tvBatch; // 选择批量还是单个
    private TextView m_tvStartTime, m_tvEndTime; // 开始时间，结束时间
    private TextView m_tvUserType; // 查询用户类型
    /**
     * Indexed by m_recordId, so entry 0 labels the user query and entry 1 labels the device query.
     */
    private String[] m_payType;
    /**
     * Keys are the numeric user type codes that m_s32UserType holds and that requests send; values
     * are display labels.
     */
    private Map<Integer, String> m_UserTypeMap; // 用户类型
    /**
     * Result rows: cleared before each new query, appended by m_handler, shown by m_adapt and read
     * by set requests when a single row was picked.
     */
    private ArrayList<PayInfo> m_arraylist; // 存储记录信息
    /* 0：查询用户，1：查询设备 */
    private int m_recordId = 1;
    /**
     * Stays -1 until a list row is tapped; set requests read it only when m_OneSetting is true.
     */
    private int m_position = -1;
    private int m_s32UserType; // 用户类型
    /**
     * Null until a selection returns from MaSelectUserDeviceActivity; set requests send an empty
     * UserId in that case.
     */
    private String m_ParaBack; // 选定的用户或设备
    private AdaptLimit m_adapt;
    private LinearLayout m_lyCheck, m_lyExecute;
    private Button m_check;
    private FrameLayout m_flCheck;
    private String m_selectTime; // 当前选定的时间
    /**
     * Rebuilt by ShowTimePicker on every tap of a time field, so its callback always targets the
     * field just tapped.
     */
    private TimePickerView pvTime; // 时间

    // 添加按钮点击事件
    private View.OnClickListener m_onclickLister = new View.OnClickListener() {
        // Single dispatcher for every button and text field on the screen; the check and execute
        // panels sit inside m_flCheck, so each close hides both the panel and the overlay.
        public void onClick(View v) {
            // Only the select-id branch puts extras in this intent and starts an activity with it.
            Intent intent = new Intent();
            switch (v.getId()) {
                /// 关闭条件
                case R.id.btn_cancel:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_cancel_execute:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyExecute.setVisibility(View.GONE);
                    break;
                /// 执行操作
                case R.id.btn_right:
                    // Opens the query panel and hides the execute panel so the two never show
                    // together under the overlay.
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyExecute.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;

                case R.id.iv_select_id:
                    // The picker gets the current record kind, user type code and label, plus the
                    // whole type map; its answer arrives in onActivityResult under request code 1.
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_USER_TYPE", m_s32UserType);
                    intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
                    // The cast holds because the map is a HashMap, which implements Serializable.
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_check:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    // Clearing first means the reply pages append to an empty list rather than to
                    // the previous query's rows.
                    m_arraylist.clear();
                    if (m_recordId == 0) {
                        // Refreshes the list heading from m_s32UserType, which may have been
                        // changed in the user type dialog.
                        initUserType();
                        ServiceMessageJson.reqUserLimitInfo(m_ParaBack, m_s32UserType, m_arraylist);

                    } else {
                        m_tvTypeName.setText(" " + getString(R.string.query_item_8));
                        ServiceMessageJson.reqDevlimitInfo(m_ParaBack, m_s32UserType, m_arraylist);
                    }

                    break;
                case R.id.btn_execute:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyExecute.setVisibility(View.GONE);
                    // Sends the set request for the current record kind with the values typed in
                    // the execute panel.
                    if (m_recordId == 0) {
                        reqSetUserLimitInfo();
                    } else {
                        reqSetDevlimitInfo();
                    }
                    break;
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.tv_batch:
                    // The batch path resets single-row mode, so the set request sends m_ParaBack
                    // rather than a tapped row's id.
                    m_OneSetting = false;
                    showBatchType();
                    break;
                case R.id.tv_check_user_type:
                    showUserType();
                    break;
                case R.id.tv_time_start:
                    // Builds a fresh picker bound to the start field; 2 below binds the end field.
                    ShowTimePicker(1);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                case R.id.tv_time_end:
                    ShowTimePicker(2);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Local UI handler; message 100 loads default values into the execute panel before the user
     * edits them.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 100:
                    // Defaults: 20 total and 10 daily calls, 20 total and 10 daily SMS, time limit
                    // on, daily clearing off.
                    m_edtMaxTel.setText("20");
                    m_edtMaxTelDay.setText("10");
                    m_edtMaxSms.setText("20");
                    m_edtMaxSmsDay.setText("10");
                    m_BtnlimitTime.setSelect(true);
                    m_BtnClear.setSelect(false);
                    break;
                default:
                    break;
            }
            // Returning false leaves the message to any further handling Handler performs.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_limit);
        m_context = this;
        String title = getIntent().getStringExtra("IT_TITLE");
        setTitle(title);
        setBackButton();
        // m_handler is registered here, before the initial query further down is sent; onResume
        // registers it again.
        NetManage.getSingleton().registerHandler(m_handler);

        m_payType = new String[]{getString(R.string.all_pay_deduct_check_user),
                getString(R.string.all_pay_deduct_check_device)};
        m_UserTypeMap = new HashMap<Integer, String>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        // Starts from the stored user type, so the first query and the type label use the
        // logged-in account's type.
        m_s32UserType = SharedPreferencesUtil.getUserType();

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onclickLister);// 取消按钮
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onclickLister);// 确定按钮
        findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);// 选定用户
        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);// 选定用户名字
        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);// 选定项
        m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);// 选定类型
        // m_recordId starts at 1, so on create the device branch runs and the user type row is
        // hidden.
        if (m_recordId == 0) {
            initUserType();
        } else {
            m_tvUserId.setText("");
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
            findViewById(R.id.ly_user_type).setVisibility(View.GONE);
            m_tvTypeName.setText(" " + getString(R.string.query_item_8));
        }
        m_check = (Button) findViewById(R.id.btn_right);
        m_check.setOnClickListener(m_onclickLister);
        m_check.setText(R.string.dialog_inquire);
        m_check.setVisibility(View.VISIBLE);
        m_tvType = (TextView) findViewById(R.id.tv_check_type);// 查询类型
        m_tvType.setOnClickListener(m_onclickLister);
        // With m_recordId at 1 this shows the device query label.
        m_tvType.setText(m_payType[m_recordId]);
        m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);// 查询用户类型
        m_tvUserType.setOnClickListener(m_onclickLister);
        // Entry keys are Integer and m_s32UserType is int, so == unboxes and compares the numbers;
        // a code not in the map leaves the label as the layout set it.
        for (int index = 0; index < m_UserTypeMap.size(); index++) {
            for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
                if (entry.getKey() == m_s32UserType) {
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
        m_arraylist = new ArrayList<PayInfo>();
        // 添加适配器
        m_adapt = new AdaptLimit(m_context, m_recordId, m_s32UserType, m_arraylist);
        m_adapt.setCallback(new MyAdapterCallback() {
            @Override
            public void onItemClick(int position) {
                // Stores the tapped row before the dialog opens, so a later set request can read
                // that row's user id.
                m_position = position;
                showDailogSelect();
            }
        });
        /* 列表所有数据 */
        final ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setAdapter(m_adapt);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            /* 当滚动显示last行时候,获取更多数据 */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 10, 5 visible, 15 total gives 15 == 15, so the last row
                // is on screen; child index 15 - 10 - 1 = 4 is the last visible child.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    View lastItemView = listView.getChildAt(totalItemCount - firstVisibleItem - 1);
                    if (lastItemView == null) {
                        return;
                    }
                    int bottom = lastItemView.getBottom();
                    // The extra request fires only when the last row's bottom edge lines up
                    // exactly with the list's height, that is, when the list is scrolled fully
                    // down.
                    int listBottom = view.getHeight() - 0;
                    if (bottom == listBottom) {
                        // 继续加载
                        if (m_AgainGet == true) {
                            if (m_recordId == 0) {
                                ServiceMessageJson.reqUserLimitInfo(m_ParaBack, m_s32UserType, m_arraylist);
                            } else {
                                ServiceMessageJson.reqDevlimitInfo(m_ParaBack, m_s32UserType, m_arraylist);
                            }
                        }
                    }
                }
            }
        });
        // Initial query with no id selected; the batch button is shown only for device queries.
        if (m_recordId == 0) {
            ServiceMessageJson.reqUserLimitInfo(m_ParaBack, m_s32UserType, m_arraylist);
            m_tvBatch.setVisibility(View.GONE);
        } else {
            ServiceMessageJson.reqDevlimitInfo(m_ParaBack, m_s32UserType, m_arraylist);
            m_tvBatch.setVisibility(View.VISIBLE);
        }

        m_edtMaxTel = (EditText) findViewById(R.id.edt_tel_max);
        m_edtMaxTelDay = (EditText) findViewById(R.id.edt_tel_max_day);
        m_edtMaxSms = (EditText) findViewById(R.id.edt_sms_max);
        m_edtMaxSmsDay = (EditText) findViewById(R.id.edt_sms_max_day);

        m_tvStartTime = (TextView) findViewById(R.id.tv_time_start);
        m_tvStartTime.setOnClickListener(m_onclickLister);
        // Default validity window runs from the start of today to the time
        // DateUtil.getNextYearTime gives.
        m_tvStartTime.setText(DateUtil.getTodayStartTime());

        m_tvEndTime = (TextView) findViewById(R.id.tv_time_end);
        m_tvEndTime.setOnClickListener(m_onclickLister);
        m_tvEndTime.setText(DateUtil.getNextYearTime());

        // These switches are looked up last, but only handlers and requests that run after
        // onCreate read them.
        m_BtnlimitTime = (SlipButton) findViewById(R.id.btn_time_limit);
        m_BtnClear = (SlipButton) findViewById(R.id.btn_day_clear);
    }

    // 按当前用户类型显示类型名称

    public void initUserType() {
        // Builds the heading as query label plus type label in brackets; a type code other than 1,
        // 3, 4, 5 or 9 leaves the heading unchanged.
        if (m_s32UserType == 1) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.all_user_type_super) + ")");
        } else if (m_s32UserType == 3) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.user_oper_management) + ")");
        } else if (m_s32UserType == 4) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.all_user_type_alarm) + ")");
        }
        if (m_s32UserType == 5) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.all_user_type_terminal) + ")");
        }
        if (m_s32UserType == 9) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.all_user_type) + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume keeps m_handler attached after the user returns from the
        // selection screen.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    // 接收数据
    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        // Cancelled selections leave the id, type and labels as they were.
        if (s32ResultCode == RESULT_OK) {
            Bundle b = intent.getExtras();
            m_ParaBack = b.getString("IT_USER_INFO");
            // A missing extra gives 0, which matches no branch below, so the labels keep their old
            // text while m_s32UserType becomes 0.
            m_s32UserType = intent.getIntExtra("IT_USER_TYPE", 0);
            // The chosen id doubles as the shown name and as the id sent in later queries and
            // batch set requests.
            m_tvUserId.setText(m_ParaBack);
            if (m_recordId == 0) {
                if (m_s32UserType == 1) {
                    m_tvUserType.setText(getString(R.string.all_user_type_super));
                    m_tvTypeName.setText(
                            " " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.all_user_type_super) + ")");
                } else if (m_s32UserType == 3) {
                    m_tvUserType.setText(getString(R.string.user_oper_management));
                    m_tvTypeName.setText(
                            " " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.user_oper_management) + ")");
                } else if (m_s32UserType == 4) {
                    m_tvUserType.setText(getString(R.string.all_user_type_alarm));
                    m_tvTypeName.setText(
                            " " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.all_user_type_alarm) + ")");
                }
                if (m_s32UserType == 5) {
                    m_tvUserType.setText(getString(R.string.all_user_type_terminal));
                    m_tvTypeName.setText(
                            " " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.all_user_type_terminal) + ")");
                }
                if (m_s32UserType == 9) {
                    m_tvUserType.setText(getString(R.string.all_user_type));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " " + "(" + getString(R.string.all_user_type) + ")");
                }
            } else {
                // Device queries show only the device heading; the user type is still stored from
                // the result.
                m_tvTypeName.setText(" " + getString(R.string.query_item_8));
            }
        }
    }

    // 记录选择类型
    public void showRecordType() {
        // The dialog lists m_payType in order, so a tapped position equals the new record id.
        ArrayList<String> dataList = new ArrayList<String>();
        for (int index = 0; index < m_payType.length; index++) {
            dataList.add(m_payType[index]);
        }
        final BaseAdapter adapter = new AdapterDialogList(m_context, dataList);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView mlist_dialog_otype = (ListView) dialogView.findViewById(R.id.listview);
        mlist_dialog_otype.setAdapter(adapter);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog); // 使用dialog的样式
        dialog.setContentView(dialogView);
        mlist_dialog_otype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching kind only updates labels and visibility; no query is sent until the
                // check button is pressed.
                m_recordId = position;
                m_tvType.setText(m_payType[position]);
                if (m_recordId == 0) {
                    // The old id is cleared on screen, but m_ParaBack still holds the previous
                    // selection.
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_pay_check_account);
                    m_tvBatch.setVisibility(View.GONE);
                    findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
                } else {
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                    m_tvBatch.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_user_type).setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged(); // 更新列表
        dialog.show(); // 显示对话框
    }

    // 批量还是单个设定
    private void showBatchType() {
        // The list holds one entry, so any tap lands on position 0.
        String[] events = new String[] {
                m_context.getResources().getString(R.string.all_pay_limit_tel_used_day)
        };
        final ArrayList<String> dataList = new ArrayList<String>();
        for (int index = 0; index < events.length; index++) {
            dataList.add(events[index]);
        }
        final BaseAdapter adapter = new AdapterDialogList(m_context, dataList);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView mlist_dialog_otype = (ListView) dialogView.findViewById(R.id.listview);
        mlist_dialog_otype.setAdapter(adapter);

        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog); // 使用dialog的样式
        dialog.setContentView(dialogView);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, dialogView);

        mlist_dialog_otype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Opens the execute panel; defaults are loaded only when the list has rows.
                if (0 == position) {
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyExecute.setVisibility(View.VISIBLE);
                    if (m_arraylist.size() > 0) {
                        m_handlerUI.sendEmptyMessage(100);
                    }

                } else {
                    if (m_recordId == 0) {
                        reqSetUserLimitInfo();
                    } else {
                        reqSetDevlimitInfo();
                    }

                }
            }
        });
        adapter.notifyDataSetChanged(); // 更新列表
        dialog.show(); // 显示对话框
    }

    // 选择不同类型用户
    public void showUserType() {
        // Keys and labels are added in the same loop, so index i of dataKey matches index i of
        // dataList whatever order the HashMap yields.
        final ArrayList<String> dataList = new ArrayList<String>();
        final ArrayList<Integer> dataKey = new ArrayList<Integer>();
        // Copy of the labels by position, read by the click handler to set the shown label.
        final String[] arrayUserType = new String[m_UserTypeMap.size()];
        for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
            dataKey.add(entry.getKey());
            dataList.add(entry.getValue());
        }
        for (int index = 0; index < dataList.size(); index++) {
            arrayUserType[index] = dataList.get(index);
        }
        final BaseAdapter adapter = new AdapterDialogList(m_context, dataList);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView mlist_dialog_otype = (ListView) dialogView.findViewById(R.id.listview);
        mlist_dialog_otype.setAdapter(adapter);

        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog); // 使用dialog的样式
        dialog.setContentView(dialogView);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, dialogView);

        mlist_dialog_otype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                m_tvUserType.setText(arrayUserType[position]);
                // The new type applies to the next query and to user set requests; the heading
                // updates when btn_check runs initUserType.
                m_s32UserType = dataKey.get(position);
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged(); // 更新列表
        dialog.show(); // 显示对话框
    }

    // 开始时间和结束时间
    public void ShowTimePicker(final int type) {
        // The listener captures type, so one picker writes to either the start or the end field.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                // This pattern is the text later passed to DateUtil.local2UTC when a set request
                // is built.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = sdf.format(date);
                if (pvTime != null) {
                    // Type 1 writes the start field and type 2 the end field; any other value
                    // writes neither.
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

        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day),
                getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .setContentSize(16)
                .build();

    }

    // 只设定一个
    private void showDailogSelect() {
        // One entry, so a tap always enters single-row mode for the row stored in m_position.
        String[] events = new String[] {
                m_context.getResources().getString(R.string.all_pay_limit_send_used_day)
        };
        final ArrayList<String> dataList = new ArrayList<String>();
        for (int index = 0; index < events.length; index++) {
            dataList.add(events[index]);
        }
        final BaseAdapter adapter = new AdapterDialogList(m_context, dataList);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView mlist_dialog_otype = (ListView) dialogView.findViewById(R.id.listview);
        mlist_dialog_otype.setAdapter(adapter);

        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog); // 使用dialog的样式
        dialog.setContentView(dialogView);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, dialogView);

        mlist_dialog_otype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-row mode makes the next set request send the user id of row m_position.
                m_OneSetting = true;
                m_flCheck.setVisibility(View.VISIBLE);
                m_lyExecute.setVisibility(View.VISIBLE);
                if (m_arraylist.size() > 0) {
                    m_handlerUI.sendEmptyMessage(100);
                }
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged(); // 更新列表
        dialog.show(); // 显示对话框
    }

    /* 扣费服务器事件处理 */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // The payload arrives as a JSON string in msg.obj; other message codes are
                // ignored.
                case 4661:

                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject json = new JSONObject(strJson);
                        // A missing Cmd or Ack key throws JSONException, which the catch at the
                        // end logs, and nothing else happens.
                        int s32MsgID = json.getInt("Cmd");
                        int Ack = json.getInt("Ack");
                        switch (s32MsgID) {
                            // No break: 8543 falls through and is handled the same as 8544.
                            case 8543:

                            case 8544:
                                // A successful set reply empties the list and re-runs the current
                                // query, so the rows show the saved limits.
                                if (Ack == 0) {
                                    m_arraylist.clear();
                                    if (m_recordId == 0) {
                                        ServiceMessageJson.reqUserLimitInfo(m_ParaBack, m_s32UserType, m_arraylist);

                                    } else {
                                        ServiceMessageJson.reqDevlimitInfo(m_ParaBack, m_s32UserType, m_arraylist);
                                    }
                                }
                                break;

                            // No break: 8545 falls through and is handled the same as 8546.
                            case 8545:

                            case 8546: {
                                if (Ack == 0) {
                                    // The same JSON string is parsed a second time, now into the
                                    // typed response with its row list.
                                    StructServerPayDedtRes data = JsonUtil.stringToClass((String) msg.obj,
                                            StructServerPayDedtRes.class);
                                    // An empty page turns off scroll paging; a page with rows
                                    // turns it on for the next scroll to the bottom.
                                    if (data.getL().size() == 0) {
                                        m_AgainGet = false;
                                    } else {
                                        m_AgainGet = true;
                                    }
                                    for (int index = 0; index < data.getL().size(); index++) {
                                        PayInfo tmpPayUse = new PayInfo();
                                        tmpPayUse.setUserName(data.getL().get(index).getName());
                                        tmpPayUse.setUserId(data.getL().get(index).getUserId());
                                        tmpPayUse.setRemaPhoneNum(data.getL().get(index).getTelCount());
                                        tmpPayUse.setRemaSmsNum(data.getL().get(index).getSmsCount());
                                        tmpPayUse.setOtherId(data.getL().get(index).getOtherId());
                                        tmpPayUse.setMaxSms(data.getL().get(index).getMaxSms());
                                        tmpPayUse.setCntSms(data.getL().get(index).getCntSms());
                                        tmpPayUse.setMaxTel(data.getL().get(index).getMaxTel());
                                        tmpPayUse.setCntTel(data.getL().get(index).getCntTel());
                                        tmpPayUse.setDaySms(data.getL().get(index).getDaySms());
                                        tmpPayUse.setUseSms(data.getL().get(index).getUseSms());
                                        tmpPayUse.setDayTel(data.getL().get(index).getDayTel());
                                        tmpPayUse.setUseTel(data.getL().get(index).getUseTel());
                                        tmpPayUse.setUseTime(data.getL().get(index).isUseTime());
                                        // Server times are converted to local time for display,
                                        // the reverse of local2UTC in the set requests.
                                        tmpPayUse.setStartTime(DateUtil.utc2Local(data.getL().get(index).getStartTime()));
                                        tmpPayUse.setEndTime(DateUtil.utc2Local(data.getL().get(index).getEndTime()));
                                        tmpPayUse.setOtherPrioriy(data.getL().get(index).isOtherPrioriy());
                                        m_arraylist.add(tmpPayUse);
                                    }
                                    // Rows were appended to the list the adapter shows, so this
                                    // redraws the list with the new page.
                                    m_adapt.notifyDataSetChanged();
                                }
                            }
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Parse or conversion failures are only logged; the list keeps whatever
                        // rows it already had.
                        LogUtil.e("Exception:" + e);
                    }
                    break;

            }
            // Returns false for every message, including the handled code.
            return false;
        }
    });

    /* 设备限额设置 */
    public void reqSetDevlimitInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Its reply comes back as Cmd 8543, which m_handler answers by re-querying.
            jsonObject.put("Cmd", 8543);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_SETTING_LIMIT_BY_DEV_PRO");
            jsonObject.put("Account", MaApplication.getAccount());
            // Single-row mode reads row m_position from the current list, so it depends on a row
            // having been tapped in the list as it now stands.
            if (m_OneSetting) {
                jsonObject.put("UserId", m_arraylist.get(m_position).getUserId());
            } else {
                // In batch mode an unselected id is sent as an empty string.
                jsonObject.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            }
            // The four counts must be integer text. An empty or non-numeric field makes parseInt
            // throw, the catch below reopens the execute panel, and no request is sent.
            jsonObject.put("MaxTel", Integer.parseInt(m_edtMaxTel.getText().toString().trim()));
            jsonObject.put("MaxSms", Integer.parseInt(m_edtMaxSms.getText().toString().trim()));
            jsonObject.put("DaySms", Integer.parseInt(m_edtMaxSmsDay.getText().toString().trim()));
            jsonObject.put("DayTel", Integer.parseInt(m_edtMaxTelDay.getText().toString().trim()));
            // Both switches are sent as booleans in their current state.
            jsonObject.put("UseTime", m_BtnlimitTime.isSelect());
            // The time fields hold local text in the picker's yyyy-MM-dd HH:mm:ss form and are
            // sent converted to UTC.
            jsonObject.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString().trim()));
            jsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString().trim()));
            jsonObject.put("Zero", m_BtnClear.isSelect());
            // getBytes with no argument encodes the JSON text in the platform default charset.
            byte[] sendMsg = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendMsg, 60958);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a number parse failure reopens the panel so the user can correct the fields;
            // other failures are only printed.
            if (e instanceof NumberFormatException) {
                m_flCheck.setVisibility(View.VISIBLE);
                m_lyExecute.setVisibility(View.VISIBLE);
            }
        }
    }

    /* 用户限额设置 */
    public void reqSetUserLimitInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Its reply comes back as Cmd 8544, which m_handler answers by re-querying.
            jsonObject.put("Cmd", 8544);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_SETTING_LIMIT_BY_USER_PRO");
            jsonObject.put("Account", MaApplication.getAccount());
            if (m_OneSetting) {
                jsonObject.put("UserId", m_arraylist.get(m_position).getUserId());
            } else {
                jsonObject.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            }
            // Only the user request carries the user type, taken from the last dialog choice or
            // selection result.
            jsonObject.put("UserType", m_s32UserType);
            // The same integer-text rule as the device request applies: a blank or non-numeric
            // field aborts the request before anything is sent.
            jsonObject.put("MaxTel", Integer.parseInt(m_edtMaxTel.getText().toString().trim()));
            jsonObject.put("MaxSms", Integer.parseInt(m_edtMaxSms.getText().toString().trim()));
            jsonObject.put("DaySms", Integer.parseInt(m_edtMaxSmsDay.getText().toString().trim()));
            jsonObject.put("DayTel", Integer.parseInt(m_edtMaxTelDay.getText().toString().trim()));

            jsonObject.put("UseTime", m_BtnlimitTime.isSelect());
            jsonObject.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString().trim()));
            jsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString().trim()));
            jsonObject.put("Zero", m_BtnClear.isSelect());
            byte[] sendMsg = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendMsg, 60958);
        } catch (Exception e) {
            e.printStackTrace();
            // As in the device request, the execute panel is reopened only for a number parse
            // failure.
            if (e instanceof NumberFormatException) {
                m_flCheck.setVisibility(View.VISIBLE);
                m_lyExecute.setVisibility(View.VISIBLE);
            }
        }
    }

}
