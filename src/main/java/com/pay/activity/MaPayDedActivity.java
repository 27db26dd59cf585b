/*
 * Queries and edits deduction settings, either per user or per device, over a JSON channel held by
 * the NetManage singleton. Each query or setting method builds a JSONObject and sends its bytes
 * through reqServerJson. Replies arrive later in m_handler, which reads Cmd and Ack and then
 * appends rows to m_list, reloads the list, or patches one row. m_list is shared by the adapter,
 * the paging offset and the fallback values of the device setting request, and m_recordId picks
 * user (0) or device (1) mode in every branch. Paging uses pages of 5: each query sends
 * m_list.size() as its offset, and a full page re-arms m_AgainGet so that scrolling to the bottom
 * asks for the next page.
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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdaptDed;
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

/**
 * onCreate registers m_handler and sends the first query, and onResume registers the handler again
 * each time the screen comes back to the front.
 */
public class MaPayDedActivity extends MaBaseActivity
{

    /**
     * Holds the last time picked, in yyyy-MM-dd HH:mm:ss form; it is copied into the start or end
     * label as soon as it is picked.
     */
    private String m_selectTime;  //选择的时间
    /**
     * ShowTimePicker replaces this picker on every tap of a time label, because the target label
     * (start or end) is fixed inside the listener of each picker it builds.
     */
    private TimePickerView pvTime;  //时间控件
    private Context m_context;

    private TextView m_tvUserId;
    private TextView m_tvCheckName;
    private TextView m_tvTypeName;
    private TextView m_tvType;
    private TextView m_tvUserType;
    private TextView m_tvBatch;


    private FrameLayout m_flCheck;
    private LinearLayout m_lyCheck;
    private LinearLayout m_lyExecute;

    private Button m_check;


    /**
     * Labels for the query mode dialog, indexed by m_recordId, so index 0 must stay the user label
     * and index 1 the device label.
     */
    private String[] m_payType;
    /**
     * Maps the user type codes 1, 3, 4, 5 and 9 to display names. It feeds the user type label,
     * the user type dialog and, as a Serializable HashMap extra, the selection screen.
     */
    private Map<Integer, String> m_UserTypeMap;
    /**
     * Rows shown by m_adapt. Its size is the offset of the next query, so it must be cleared
     * before any query that should start from the first row.
     */
    private ArrayList<PayInfo> m_list;
    private AdaptDed m_adapt;

    /**
     * Starts in device mode. showRecordType sets it to the tapped dialog index, and every request
     * and reply branch reads it.
     */
    private int m_recordId = 1; // 0 用户扣费，1 设备扣费
    /**
     * Type code sent with queries and user settings. It is taken from SharedPreferencesUtil at
     * start, then from the user type dialog or the selection screen result.
     */
    private int m_s32UserType;
    /**
     * Index in m_list of the row last tapped in the adapter. reqSetDedTYpe and the handling of its
     * 8579 reply both reach the row through this index.
     */
    private int m_position;
    /**
     * Sent as Enable by all three setting requests. The 8579 reply reads it again to choose what
     * to write into the row, so it is set just before each of those requests.
     */
    private boolean m_isOther;

    /**
     * Id returned by the selection screen. It is null until a result arrives, and the requests
     * send an empty UserId while it is null.
     */
    private String m_ParaBack;
    /**
     * True only after a query returned a full page of 5 rows. The scroll listener clears it before
     * asking for more, so reaching the bottom once sends at most one request.
     */
    private boolean m_AgainGet;


    /**
     * The four limit fields, the two time labels and the three switches below are bound at the end
     * of onCreate, and both setting requests read them.
     */
    private EditText m_edtMaxTel;
    private EditText m_edtMaxTelDay;
    private EditText m_edtMaxSms;
    private EditText m_edtMaxSmsDay;

    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private SlipButton m_BtnlimitTime;
    private SlipButton m_BtnFirst;
    private SlipButton m_BtnClear;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_cencus);
        m_context = this;
        Intent intent = getIntent();
        // The title comes from the IT_TITLE extra of the launching intent.
        String title = intent.getStringExtra("IT_TITLE");
        setTitle(title);
        setBackButton();

        /* 注册网络监听接口 */
        NetManage.getSingleton().registerHandler(m_handler);

        // The order matters: index 0 is the user label and index 1 the device label, matching the
        // values of m_recordId.
        m_payType = new String[2];
        m_payType[0] = getString(R.string.all_pay_deduct_check_user);
        m_payType[1] = getString(R.string.all_pay_deduct_check_device);

        m_UserTypeMap = new HashMap<Integer, String>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));

        // Starts from the type stored for the signed-in account. The label loop below and the
        // adapter constructor both receive this value.
        m_s32UserType = SharedPreferencesUtil.getUserType();

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onclickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onclickLister);


        findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);
        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
        m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);

        // m_recordId starts at 1, so the device branch runs on creation: the user type row is
        // hidden and the heading shows the device item name.
        if (m_recordId == 0)
        {
            /* 初始化用户扣费标题 */
            initUserType();
        }
        else
        {
            /* 初始化设备扣费标题和用户类型 */
            m_tvUserId.setText("");
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
            findViewById(R.id.ly_user_type).setVisibility(View.GONE);
            m_tvTypeName.setText(" " + getString(R.string.query_item_8));
        }


        // The right title bar button opens the query panel by showing fl_check together with
        // ly_check.
        m_check = (Button) findViewById(R.id.btn_right);
        m_check.setOnClickListener(m_onclickLister);
        m_check.setText(R.string.dialog_inquire);
        m_check.setVisibility(View.VISIBLE);


        /* 查询类型 */
        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onclickLister);
        // Indexes m_payType by mode, so m_recordId must be 0 or 1 here.
        m_tvType.setText(m_payType[m_recordId]);

        /* 用户类型 */
        m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
        m_tvUserType.setOnClickListener(m_onclickLister);
        // Sets the user type label to the name whose key equals m_s32UserType, with the Integer
        // key unboxed for the comparison. If no key matches, for example a stored type of 2, the
        // label keeps its layout text.
        for (int i = 0; i < m_UserTypeMap.size(); i++)
        {
            for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet())
            {
                if (entry.getKey() == m_s32UserType)
                {
                    m_tvUserType.setText(entry.getValue());
                }
            }
        }

        /* 批量设置 */
        m_tvBatch = (TextView) findViewById(R.id.tv_batch);

        // The execute panel buttons and the batch label share m_onclickLister, which tells them
        // apart by view id.
        findViewById(R.id.btn_cancel_execute).setOnClickListener(m_onclickLister);
        findViewById(R.id.btn_execute).setOnClickListener(m_onclickLister);
        m_tvBatch.setOnClickListener(m_onclickLister);

        /* 查询弹出框 */
        m_flCheck = (FrameLayout) findViewById(R.id.fl_check);
        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);


        /* 批量设置弹出框 */
        m_lyExecute = (LinearLayout) findViewById(R.id.ly_execute);

        /* 用户设备列表数据填充 */
        m_list = new ArrayList<PayInfo>();

        // The adapter receives this same m_list instance, so rows added or cleared here appear
        // after notifyDataSetChanged. The mode and user type are passed to it once, at
        // construction.
        m_adapt = new AdaptDed(m_context, m_recordId, m_s32UserType, m_list);
        // A row tap saves its index before opening the enable dialog, because that dialog and
        // reqSetDedTYpe find the row through m_position.
        m_adapt.setCallback(new MyAdapterCallback()
        {
            @Override
            public void onItemClick(int position)
            {
                m_position = position;
                showDailogSelect();
            }
        });

        // Declared final so the scroll listener below can read the list's children.
        final ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setAdapter(m_adapt);

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // True when the last row is at least partly on screen. Example: first 5, visible
                // 5, total 10 gives 5 + 5 == 10, and the child index below is 10 - 5 - 1 = 4, the
                // last visible child.
                if (visibleItemCount + firstVisibleItem == totalItemCount)
                {
                    View v = listView.getChildAt(totalItemCount - firstVisibleItem - 1);
                    // More rows are loaded only when that last child's bottom edge meets the
                    // list's bottom, meaning the list is scrolled fully down, and only while
                    // m_AgainGet is set.
                    if (v != null && v.getBottom() == view.getHeight())
                    {
                        if (m_AgainGet)
                        {
                            // Cleared before the request so the many onScroll calls that follow do
                            // not send it again. The next full page of 5 sets it back.
                            m_AgainGet = false;
                            if (m_recordId == 0)
                            {
                                reqUserDeductInfo();
                            }
                            else
                            {
                                reqDevDeductInfo();
                            }
                        }
                    }
                }
            }
        });
        /* 页面初始化 */
        if (m_recordId == 0)
        {
            /* 按用户查询 */
            m_tvBatch.setVisibility(View.GONE);
            /* 获取数据 */
            reqUserDeductInfo();
        }
        else
        {
            // The query reads only m_list, m_ParaBack and m_s32UserType. It can therefore be sent
            // before the edit fields below are bound. The setting requests read those fields, and
            // they exist by the time any button is tapped.
            reqDevDeductInfo();
            /* 按设备查询 */
            m_tvBatch.setVisibility(View.VISIBLE);
        }

        m_edtMaxTel = (EditText) findViewById(R.id.edt_tel_max);
        m_edtMaxTelDay = (EditText) findViewById(R.id.edt_tel_max_day);
        m_edtMaxSms = (EditText) findViewById(R.id.edt_sms_max);
        m_edtMaxSmsDay = (EditText) findViewById(R.id.edt_sms_max_day);
        m_tvStartTime = (TextView) findViewById(R.id.tv_time_start);
        m_tvStartTime.setOnClickListener(m_onclickLister);
        // The start label defaults to DateUtil.getTodayStartTime and the end label to
        // DateUtil.getCurrentTime. Tapping either label opens a picker that overwrites it.
        m_tvStartTime.setText(DateUtil.getTodayStartTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_time_end);
        m_tvEndTime.setOnClickListener(m_onclickLister);
        m_tvEndTime.setText(DateUtil.getCurrentTime());
        // These switches supply the UseTime, OtherPrioriy and Zero values that both setting
        // requests send.
        m_BtnlimitTime = (SlipButton) findViewById(R.id.btn_time_limit);
        m_BtnFirst = (SlipButton) findViewById(R.id.btn_first);
        m_BtnClear = (SlipButton) findViewById(R.id.btn_day_clear);
    }

    /**
     * 初始化用户类型
     */
    public void initUserType()
    {
        // Builds the heading from a space, the user item name and the type name in brackets; for
        // example, type 4 puts the alarm type name in the brackets. A code outside 1, 3, 4, 5 and
        // 9 leaves the heading unchanged.
        if (m_s32UserType == 1)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
        }
        else if (m_s32UserType == 3)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
        }
        else if (m_s32UserType == 4)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
        }
        if (m_s32UserType == 5)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
        }
        if (m_s32UserType == 9)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers m_handler again each time the screen returns to the front, in addition to the
        // registration in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent)
    {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        // Only the result code is checked, so any request code is accepted. The selection screen
        // is started with request code 1.
        if (s32ResultCode == RESULT_OK)
        {
            // The id is stored for later requests and is not sent here, so the list keeps its old
            // rows until the next query.
            m_ParaBack = intent.getExtras().getString("IT_USER_INFO");
            // A missing type gives 0, which matches none of the branches below. In that case no
            // labels change, but m_s32UserType still becomes 0.
            int userType = intent.getIntExtra("IT_USER_TYPE", 0);
            m_s32UserType = userType;
            // The id label shows the returned id in both modes, but the type labels change only in
            // user mode.
            m_tvUserId.setText(m_ParaBack);

            /* 按用户 */
            if (m_recordId == 0)
            {
                if (userType == 1)
                {
                    m_tvUserType.setText(getString(R.string.all_user_type_super));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
                }
                else if (userType == 3)
                {
                    m_tvUserType.setText(getString(R.string.user_oper_management));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
                }
                else if (userType == 4)
                {
                    m_tvUserType.setText(getString(R.string.all_user_type_alarm));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
                }

                if (userType == 5)
                {
                    m_tvUserType.setText(getString(R.string.all_user_type_terminal));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
                }

                if (userType == 9)
                {
                    m_tvUserType.setText(getString(R.string.all_user_type));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
                }
            }

            /* 按设备 */
            else
            {
                m_tvTypeName.setText(" " + getString(R.string.query_item_8));
            }
        }
    }

    /**
     * One listener serves every clickable view, and the switch picks the action by view id. The
     * Intent created at the top is used only by the iv_select_id branch.
     */
    private View.OnClickListener m_onclickLister = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();

            switch (v.getId())
            {
                case R.id.btn_cancel:
                    // fl_check is the overlay shared by the query panel and the execute panel, and
                    // each panel is shown or hidden together with it.
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_right:
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_check_type:
                    /* 查询类型 */
                    showRecordType();
                    break;
                case R.id.tv_batch:
                    /* 功能操作 */
                    showBatchType();
                    break;
                case R.id.tv_check_user_type:
                    /* 用户类型 */
                    showUserType();
                    break;
                case R.id.btn_execute:
                    /* 确定 */
                    m_flCheck.setVisibility(View.GONE);
                    m_lyExecute.setVisibility(View.GONE);
                    /* 按用户扣费 */
                    if (m_recordId == 0)
                    {
                        m_isOther = true;
                        reqSetUserDeductInfo();
                    }

                    /* 按设备扣费 */
                    else
                    {
                        m_isOther = true;
                        reqSetDevDeductInfo();
                    }
                    break;
                case R.id.btn_cancel_execute:
                    /* 取消 */
                    m_flCheck.setVisibility(View.GONE);
                    m_lyExecute.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    // Hiding both views closes the query panel before the new query is sent.
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    /* 清空数据 */
                    m_list.clear();
                    /* 按用户扣费 */
                    if (m_recordId == 0)
                    {
                        // User mode hides the batch entry and resets the heading for the current
                        // user type.
                        m_tvBatch.setVisibility(View.GONE);
                        initUserType();
                        /* 获取扣费信息 */
                        reqUserDeductInfo();
                    }

                    /* 按设备扣费 */
                    else
                    {
                        // Device mode shows the batch entry and the device heading before the
                        // query goes out.
                        m_tvBatch.setVisibility(View.VISIBLE);
                        m_tvTypeName.setText(" " + getString(R.string.query_item_8));
                        /* 获取扣费信息 */
                        reqDevDeductInfo();
                    }
                    break;
                // Passes the mode, the user type code, its label text and the whole type map to
                // the selection screen. The result comes back in onActivityResult.
                case R.id.iv_select_id:
                    /* 选择用户或设备 */
                    intent.putExtra("IT_TYPE", m_recordId);     //  0 用户 1 设备
                    intent.putExtra("IT_USER_TYPE", m_s32UserType);  //用户类型
                    intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());  //用户类型名称
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_time_start:
                    /* 开始时间 */
                    ShowTimePicker(1);
                    if (pvTime != null)
                    {
                        pvTime.show();
                    }
                    break;
                case R.id.tv_time_end:
                    /* 结束时间 */
                    ShowTimePicker(2);
                    if (pvTime != null)
                    {
                        pvTime.show();
                    }
                    break;
            }
        }
    };

    /**
     * 查询类型
     */
    public void showRecordType()
    {
        // Copies the m_payType labels in order, so the tapped index is the new value of
        // m_recordId.
        ArrayList<String> listStr = new ArrayList<String>();
        for (int i = 0; i < m_payType.length; i++)
        {
            listStr.add(m_payType[i]);
        }

        BaseAdapter baseAdapter = new AdapterDialogList(m_context, listStr);
        LayoutInflater inflater = LayoutInflater.from(this);
        View Dview = inflater.inflate(R.layout.dialog_list, null);
        final ListView listview = (ListView) Dview.findViewById(R.id.listview);
        listview.setAdapter(baseAdapter);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(Dview);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Only the mode and labels change here. m_list keeps its old rows until the query
                // button clears it and queries in the new mode. m_AgainGet is cleared so that
                // scrolling cannot request another page in the new mode using the old rows' count
                // as offset.
                m_recordId = arg2;
                m_AgainGet = false;
                m_tvType.setText(m_payType[m_recordId]);
                if (m_recordId == 0)
                {
                    /* 按用户 */
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_pay_check_account);
                    findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
                }
                else
                {
                    /* 按设备 */
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                    findViewById(R.id.ly_user_type).setVisibility(View.GONE);
                }

                dialog.dismiss();
            }
        });
        baseAdapter.notifyDataSetChanged();

        dialog.show();
    }

    /**
     * 批量设置
     */
    private void showBatchType()
    {
        // Items come from the Batch string array. Index 0 opens the execute panel, and any other
        // index sends the setting at once.
        String[] batchType = m_context.getResources().getStringArray(R.array.Batch);
        ArrayList<String> listStr = new ArrayList<String>();
        for (int i = 0; i < batchType.length; i++)
        {
            listStr.add(batchType[i]);
        }

        BaseAdapter baseAdapter = new AdapterDialogList(m_context, listStr);
        LayoutInflater inflater = LayoutInflater.from(this);
        View Dview = inflater.inflate(R.layout.dialog_list, null);
        ListView listview = (ListView) Dview.findViewById(R.id.listview);
        listview.setAdapter(baseAdapter);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(Dview);
        DailogUtil util = new DailogUtil();
        // DailogUtil.setDailog is applied to the batch, user type and row dialogs, but not to the
        // mode dialog.
        util.setDailog(dialog, Dview);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                dialog.dismiss();
                if (arg2 == 0)
                {
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyExecute.setVisibility(View.VISIBLE);
                    // Defaults are posted through m_handlerUI only when rows exist. With an empty
                    // list the fields keep whatever text they had.
                    if (m_list.size() > 0)
                    {
                        m_handlerUI.sendEmptyMessage(100);
                    }
                }
                else
                {
                    if (m_recordId == 0)
                    {
                        // Enable false is sent with the values now in the fields. In device mode a
                        // blank field falls back to the first row; in user mode a blank field
                        // stops the request.
                        m_isOther = false;
                        /* 按用户扣费 */
                        reqSetUserDeductInfo();
                    }
                    else
                    {
                        m_isOther = false;
                        /* 按设备扣费 */
                        reqSetDevDeductInfo();
                    }
                }

            }
        });
        baseAdapter.notifyDataSetChanged();

        dialog.show();
    }

    /**
     * On message 100, fills the execute panel with 200 and 10 for both voice and message limits,
     * switches the time limit and priority on, and switches zero off. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == 100)
            {
                m_edtMaxTel.setText("200");
                m_edtMaxTelDay.setText("10");
                m_edtMaxSms.setText("200");
                m_edtMaxSmsDay.setText("10");
                m_BtnlimitTime.setSelect(true);
                m_BtnFirst.setSelect(true);
                m_BtnClear.setSelect(false);
            }
            return false;
        }
    });

    /**
     * 用户类型
     */
    public void showUserType()
    {
        ArrayList<String> listStr = new ArrayList<String>();
        ArrayList<Integer> listKey = new ArrayList<Integer>();

        // Keys and names come from one pass over the map, so index i of listKey, listStr and
        // arrayUserType always refers to the same entry, whatever order the HashMap yields.
        final String[] arrayUserType = new String[m_UserTypeMap.size()];
        for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet())
        {
            listKey.add(entry.getKey());
            listStr.add(entry.getValue());
        }
        for (int i = 0; i < listStr.size(); i++)
        {
            arrayUserType[i] = listStr.get(i);
        }

        BaseAdapter baseAdapter = new AdapterDialogList(m_context, listStr);
        LayoutInflater inflater = LayoutInflater.from(this);
        View Dview = inflater.inflate(R.layout.dialog_list, null);
        final ListView listview = (ListView) Dview.findViewById(R.id.listview);
        listview.setAdapter(baseAdapter);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(Dview);
        DailogUtil util = new DailogUtil();
        util.setDailog(dialog, Dview);

        final ArrayList<Integer> finalListKey = listKey;
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                m_tvUserType.setText(arrayUserType[arg2]);
                // Stores the code of the tapped entry. The choice is sent only with the next query
                // or setting request.
                m_s32UserType = finalListKey.get(arg2);
                dialog.dismiss();
            }
        });
        baseAdapter.notifyDataSetChanged();

        dialog.show();
    }

    /**
     * 时间选择器
     */
    public void ShowTimePicker(final int type)
    {
        // type 1 targets the start label and type 2 the end label. Any other value builds a picker
        // whose selection changes no label.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)//选中事件回调
            {
                // The setting requests pass the label text to DateUtil.local2UTC, so the labels
                // hold text in this pattern.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = format.format(date);
                if (pvTime != null)
                {
                    /* 开始时间 */
                    if (type == 1)
                    {
                        pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    /* 结束时间 */
                    if (type == 2)
                    {
                        pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        }).setLabel(getString(R.string.all_check_year)
                , getString(R.string.all_check_month)
                , getString(R.string.all_check_day)
                , getString(R.string.all_check_hour)
                , getString(R.string.all_check_minute)
                , getString(R.string.all_check_second)).setContentSize(16).build();
    }

    private void showDailogSelect()
    {
        // Offers two choices for the tapped row: tv_select sends Enable true and tv_select_no
        // sends Enable false. Both go through reqSetDedTYpe for that row's account.
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View Dview = inflater.inflate(R.layout.dialog_pay_ded_other, null);
        dialog.setContentView(Dview);
        DailogUtil util = new DailogUtil();
        util.setDailog(dialog, Dview);

        TextView tvSelect = (TextView) Dview.findViewById(R.id.tv_select);
        TextView tvSelectNo = (TextView) Dview.findViewById(R.id.tv_select_no);
        View v = Dview.findViewById(R.id.view);
        // When the row belongs to the signed-in account, the first choice and its divider are
        // hidden, leaving only tv_select_no.
        if (m_list.get(m_position).getUserAccount().equals(MaApplication.getAccount()))
        {
            tvSelect.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }
        tvSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Set before the request because the 8579 reply reads it to choose the text
                // written into the row.
                m_isOther = true;
                reqSetDedTYpe();
                dialog.dismiss();
            }
        });

        tvSelectNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_isOther = false;
                reqSetDedTYpe();
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * 查询扣费信息-按用户
     */
    public void reqUserDeductInfo()
    {
        try
        {
            // Count 5 matches the page size that the reply handler tests against, and Offset is
            // the number of rows already held. Example: after two full pages m_list.size() is 10,
            // so the query asks for rows from 10 on.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8584);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_DEDUCT_BY_USER_PRO");
            jsonObject.put("Account", MaApplication.getAccount());
            // An empty UserId is sent until the selection screen returns an id.
            jsonObject.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            jsonObject.put("UserType", m_s32UserType);
            jsonObject.put("Count", 5);
            jsonObject.put("Offset", m_list.size());

            byte[] dataJson = jsonObject.toString().getBytes();
            // The reply comes back later to m_handler as message 4661 carrying Cmd 8584.
            NetManage.getSingleton().reqServerJson(dataJson, 60958);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 查询扣费信息-按设备
     */
    public void reqDevDeductInfo()
    {
        try
        {
            // Identical to reqUserDeductInfo except for the command 8583 and its Def. Replies to
            // both queries share one branch in m_handler.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8583);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_DEDUCT_BY_DEV_PRO");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            jsonObject.put("UserType", m_s32UserType);
            jsonObject.put("Count", 5);
            jsonObject.put("Offset", m_list.size());

            byte[] dataJson = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(dataJson, 60958);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置扣费-按设备
     */
    public void reqSetDevDeductInfo()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8581);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_DEDUCT_SETTING_BY_DEV");
            jsonObject.put("Account", MaApplication.getAccount());
            // UserId is always empty here, unlike the user setting request, which sends
            // m_ParaBack.
            jsonObject.put("UserId", "");
            jsonObject.put("UserType", m_s32UserType);
            jsonObject.put("Enable", m_isOther);
            // A blank field takes its value from the first row of m_list; otherwise the trimmed
            // text is parsed. Example: a blank MaxTel with 150 in row 0 sends 150, and the text "
            // 80 " sends 80. Blankness is tested before trimming, so text made only of spaces
            // reaches parseInt as an empty string and throws, and the catch drops the whole
            // request. If m_list is empty and a field is blank, get(0) throws and nothing is sent.
            jsonObject.put("MaxTel", m_edtMaxTel.getText().toString().isEmpty() ? m_list.get(0).getMaxTel() : Integer.parseInt(m_edtMaxTel.getText().toString().trim()));
            jsonObject.put("MaxSms", m_edtMaxSms.getText().toString().isEmpty() ? m_list.get(0).getMaxSms() : Integer.parseInt(m_edtMaxSms.getText().toString().trim()));
            jsonObject.put("DaySms", m_edtMaxSmsDay.getText().toString().isEmpty() ? m_list.get(0).getDaySms() : Integer.parseInt(m_edtMaxSmsDay.getText().toString().trim()));
            jsonObject.put("DayTel", m_edtMaxTelDay.getText().toString().isEmpty() ? m_list.get(0).getDayTel() : Integer.parseInt(m_edtMaxTelDay.getText().toString().trim()));
            jsonObject.put("UseTime", m_BtnlimitTime.isSelect());
            // Label times are converted from local time to UTC. The query replies are converted
            // back with utc2Local.
            jsonObject.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString().trim()));
            jsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString().trim()));
            jsonObject.put("OtherPrioriy", m_BtnFirst.isSelect());
            jsonObject.put("Zero", m_BtnClear.isSelect());

            byte[] dataJson = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(dataJson, 60958);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置扣费-按用户
     */
    public void reqSetUserDeductInfo()
    {
        try
        {
            // Unlike the device version, there is no fallback: a blank or non-numeric limit field
            // makes parseInt throw, and the catch below drops the request.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8582);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_DEDUCT_SETTING_BY_USER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", m_ParaBack != null ? m_ParaBack : "");
            jsonObject.put("UserType", m_s32UserType);
            jsonObject.put("Enable", m_isOther);
            jsonObject.put("MaxTel", Integer.parseInt(m_edtMaxTel.getText().toString().trim()));
            jsonObject.put("MaxSms", Integer.parseInt(m_edtMaxSms.getText().toString().trim()));
            jsonObject.put("DaySms", Integer.parseInt(m_edtMaxSmsDay.getText().toString().trim()));
            jsonObject.put("DayTel", Integer.parseInt(m_edtMaxTelDay.getText().toString().trim()));
            jsonObject.put("UseTime", m_BtnlimitTime.isSelect());
            jsonObject.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString().trim()));
            jsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString().trim()));
            jsonObject.put("OtherPrioriy", m_BtnFirst.isSelect());
            jsonObject.put("Zero", m_BtnClear.isSelect());

            byte[] dataJson = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(dataJson, 60958);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启扣费
     */
    public void reqSetDedTYpe()
    {
        // Read outside the try, so an m_position beyond the end of m_list throws out of this
        // method rather than being caught.
        String otherId = m_list.get(m_position).getUserAccount();
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Sends only the row's account and the Enable flag. The reply updates that row in
            // place instead of reloading the list.
            jsonObject.put("Cmd", 8579);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_DEDUCT_SETTING");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", otherId);
            jsonObject.put("Enable", m_isOther);

            byte[] dataJson = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(dataJson, 60958);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * JSON数据的监听处理
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            // Only message 4661 is handled. Its obj is the reply JSON text, whose Cmd equals the
            // command of the request that caused it.
            switch (message.what)
            {
                case 4661:
                {
                    String strJson = (String) message.obj;
                    LogUtil.d("strJson = " + strJson);

                    try
                    {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int cmd = jsonObject.getInt("Cmd");
                        // getInt throws when Cmd or Ack is missing, and the catch at the end then
                        // logs the error and ignores the message.
                        final int ack = jsonObject.getInt("Ack");

                        switch (cmd)
                        {
                            case 8583://服务器数据响应
                            case 8584:
                                // A reply with a nonzero Ack is dropped, leaving m_list and
                                // m_AgainGet as they were.
                                if (ack == 0)
                                {
                                    // JsonUtil parses the same reply text a second time, this time
                                    // into StructServerPayDedtRes.
                                    StructServerPayDedtRes dedtRes = JsonUtil.stringToClass((String) message.obj, StructServerPayDedtRes.class);
                                    // A short page ends paging: 3 items set m_AgainGet false, so
                                    // reaching the bottom sends nothing. Exactly 5 items set it
                                    // true, and if no more rows exist, the next request returns 0
                                    // items and paging stops there.
                                    if (dedtRes.getL().size() < 5)
                                    {
                                        m_AgainGet = false;
                                    }
                                    else
                                    {
                                        m_AgainGet = true;
                                    }

                                    // Each item becomes a PayInfo appended after the rows already
                                    // held, matching the offset the request sent. Start and end
                                    // times are converted from UTC to local text.
                                    for (int i = 0; i < dedtRes.getL().size(); i++)
                                    {
                                        PayInfo info = new PayInfo();
                                        info.setUserName(dedtRes.getL().get(i).getName());  //用户名称
                                        info.setUserAccount(dedtRes.getL().get(i).getUserId()); //用户账号
                                        info.setRemaPhoneNum(dedtRes.getL().get(i).getTelCount());
                                        info.setRemaSmsNum(dedtRes.getL().get(i).getSmsCount());
                                        info.setOtherId(dedtRes.getL().get(i).getOtherId()); //计费ID
                                        info.setMaxSms(dedtRes.getL().get(i).getMaxSms()); //消息-总
                                        info.setCntSms(dedtRes.getL().get(i).getCntSms());
                                        info.setMaxTel(dedtRes.getL().get(i).getMaxTel()); //语音-总
                                        info.setCntTel(dedtRes.getL().get(i).getCntTel());
                                        info.setDaySms(dedtRes.getL().get(i).getDaySms());
                                        info.setUseSms(dedtRes.getL().get(i).getUseSms());
                                        info.setDayTel(dedtRes.getL().get(i).getDayTel());
                                        info.setUseTel(dedtRes.getL().get(i).getUseTel());
                                        info.setUseTime(dedtRes.getL().get(i).isUseTime()); //时间限制
                                        info.setStartTime(DateUtil.utc2Local(dedtRes.getL().get(i).getStartTime())); //开始时间
                                        info.setEndTime(DateUtil.utc2Local(dedtRes.getL().get(i).getEndTime())); // 结束时间
                                        info.setOtherPrioriy(dedtRes.getL().get(i).isOtherPrioriy()); //优先权
                                        m_list.add(info);
                                    }

                                    // Refreshes the list once after the whole page is added, not
                                    // once per row.
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                            case 8581://扣费设置响应
                            case 8582:
                                if (ack == 0)
                                {
                                    // After a successful setting, the list is cleared and fetched
                                    // again from offset 0 in the current mode, so the rows are
                                    // rebuilt from the first page.
                                    m_list.clear();
                                    /* 按用户扣费 */
                                    if (m_recordId == 0)
                                    {
                                        /* 获取扣费信息 */
                                        reqUserDeductInfo();
                                    }

                                    /* 按设备扣费 */
                                    else
                                    {
                                        /* 获取扣费信息 */
                                        reqDevDeductInfo();
                                    }
                                }
                                break;
                            case 8579://状态设置
                                if (ack == 0)
                                {
                                    // Writes the signed-in account into the row when Enable was
                                    // true, and the all_pay_deduct_user_oneself string otherwise.
                                    // m_isOther is read when the reply arrives, so it reflects the
                                    // most recent setting request sent.
                                    if (m_isOther)
                                    {
                                        m_list.get(m_position).setOtherId(MaApplication.getAccount());
                                    }
                                    else
                                    {
                                        m_list.get(m_position).setOtherId(getString(R.string.all_pay_deduct_user_oneself));
                                    }
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e("Exception:" + e);
                    }
                }
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
