/*
 * Shows a paged list of SMS and phone-call deduction records, queried either by user or by device,
 * and lets the logged-in account change their limits, time window and payer. onCreate builds the
 * views and sends the first query. Server replies reach m_handler through NetManage as JSON
 * strings and are appended to m_list, which AdaptdedType renders. m_recordId (0 for user, 1 for
 * device) and m_s32UserType decide which request each action sends and how rows are drawn, and
 * m_ParaBack, set by the selection screen, is the queried or updated id. A successful
 * limit-setting reply clears the list and queries again from row zero, and scrolling to the bottom
 * loads five more rows while m_AgainGet is true.
 */
package com.pay.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 余额管理界面，包括查询码费，设置码费两个功能，根据用户类型作不同的字段显示
 */

public class MaNewPhoneSmsdedtypeActivity extends MaBaseActivity {

    private Context m_context;
    private FrameLayout m_flCheck;
    /**
     * m_flCheck is an overlay holding two panels, m_lyCheck for query conditions and m_lyExecute
     * for limit settings; each click shows or hides the overlay together with one panel.
     */
    private LinearLayout m_lyCheck, m_lyExecute;
    /**
     * Rows loaded so far. Its size is sent as Offset for the next page, so it must be cleared
     * before a query that should start again from the first row.
     */
    private ArrayList<PayInfo> m_list;
    private TextView m_tvCheckName, m_tvTypeName, m_tvType, m_tvUserType, m_tvUserId, m_tvBatch;
    private EditText m_edtMaxTelDay, m_edtMaxTel, m_edtMaxSmsDay, m_edtMaxSms;
    private TextView m_tvStartTime, m_tvEndTime;
    private Button m_check;
    private TimePickerView pvTime;
    private String m_selectTime;
    /**
     * Two labels indexed by m_recordId: index 0 is the user query and index 1 is the device query.
     */
    private String[] m_payType;
    private SlipButton m_BtnlimitTime, m_BtnFirst, m_BtnClear;
    /**
     * Maps each handled user-type code (1, 3, 4, 5 and 9) to its label. It is used for the picker
     * dialog, for the label shown at start, and is passed whole to the selection screen.
     */
    private Map<Integer, String> m_UserTypeMap;
    /**
     * m_position is the row whose settings icon was tapped last. m_recordId starts at 1, so the
     * screen opens in device mode. m_s32UserType is sent as UserType in both query requests and
     * both limit-setting requests.
     */
    private int m_position, m_recordId = 1, m_s32UserType;
    /**
     * Id returned by the selection screen. It stays null until a selection is made, and while null
     * the requests send an empty string in its place.
     */
    private String m_ParaBack;
    private AdaptdedType m_adapt;
    /**
     * m_AgainGet is true only when the last page came back with five rows, which allows another
     * load on scroll. m_isOther is the Enable value for the next setting request.
     */
    private boolean m_AgainGet, m_isOther;
    /**
     * Row whose payer change is waiting for a reply. The 8579 success reply writes the new payer
     * into it.
     */
    private PayInfo m_dedRow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_phone_cencus);
        m_context = this;
        setTitle(getIntent().getStringExtra("IT_TITLE"));
        setBackButton();
        // Registers m_handler for server replies. onResume registers it again each time the screen
        // comes back to the front.
        NetManage.getSingleton().registerHandler(m_handler);


        // The order matters because the position in this array is the value m_recordId takes.
        m_payType = new String[]{getString(R.string.all_deduct_check_user), getString(R.string.all_deduct_check_device)};
        //用户类型
        m_UserTypeMap = new HashMap<Integer, String>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        //登录用户的用户类型
        m_s32UserType = SharedPreferencesUtil.getUserType();
        ButtonUtil.setButtonListener(MaNewPhoneSmsdedtypeActivity.this, R.id.btn_cancel, m_onclickLister);
        ButtonUtil.setButtonListener(MaNewPhoneSmsdedtypeActivity.this, R.id.btn_check, m_onclickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);

        m_tvUserId = findViewById(R.id.tv_check_user_id);

        m_tvCheckName = findViewById(R.id.tv_check_id);
        m_tvTypeName = findViewById(R.id.tv_type_name);

        // On first creation m_recordId is 1, so the device branch runs: the id text is cleared,
        // the id label names devices, the user-type row is hidden, and the heading shows the
        // device title.
        if (m_recordId == 0){
            initUserType();
        } else {
            m_tvUserId.setText("");
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
            findViewById(R.id.ly_user_type).setVisibility(View.GONE);
            m_tvTypeName.setText(" " + getString(R.string.query_item_8));

        }

        m_check = findViewById(R.id.btn_right);
        m_check.setOnClickListener(m_onclickLister);
        m_check.setText(R.string.dialog_inquire);
        m_check.setVisibility(View.VISIBLE);

        m_tvType = findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onclickLister);
        // Shows the label for the current mode, which is the device label on first start.
        m_tvType.setText(m_payType[m_recordId]);

        m_tvUserType = findViewById(R.id.tv_check_user_type);
        m_tvUserType.setOnClickListener(m_onclickLister);
        // Sets the user-type label to the map entry whose key equals the logged-in type. If the
        // type is not a key, the label keeps its layout text.
        for (int i = 0; i < m_UserTypeMap.size(); i++) {
            for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
                if (entry.getKey() == m_s32UserType) {
                    m_tvUserType.setText(entry.getValue());
                }
            }
        }

        m_tvBatch = findViewById(R.id.tv_batch);
        findViewById(R.id.btn_cancel_execute).setOnClickListener(m_onclickLister);
        findViewById(R.id.btn_execute).setOnClickListener(m_onclickLister);
        m_tvBatch.setOnClickListener(m_onclickLister);

        m_flCheck = findViewById(R.id.fl_check);
        m_lyCheck = findViewById(R.id.ly_check);
        m_lyExecute = findViewById(R.id.ly_execute);
        //查询码费
        m_list = new ArrayList<>();
        m_adapt = new AdaptdedType();
        final ListView listView = findViewById(R.id.lv_list);
        listView.setAdapter(m_adapt);
        //添加滚动到底加载监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end of the data is in view when the first visible index plus the visible
                // count reaches the total. For example, with 5 rows and 3 visible from index 2, 2
                // + 3 == 5.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    // getChildAt indexes only the on-screen children, so totalItemCount -
                    // firstVisibleItem - 1 picks the last visible one. In the example above this
                    // is 5 - 2 - 1 = 2.
                    View lastVisibleItemView = listView.getChildAt(totalItemCount - firstVisibleItem - 1);
                    // The load fires only when that child's bottom edge meets the list's bottom
                    // edge, so a partly shown last row does not trigger it.
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == view.getHeight()) {
                        // The flag is cleared before sending so that further scroll events cannot
                        // repeat the request. Only a reply with a full page sets it true again,
                        // and a shorter reply leaves paging stopped.
                        if (m_AgainGet) {
                            m_AgainGet = false;
                            if (m_recordId == 0) {
                                reqUserDeductInfo();
                            } else {
                                reqDevDeductInfo();
                            }
                        }
                    }
                }
            }
        });
        // Sends the first page request for the starting mode. The batch menu stays hidden in user
        // mode because it only applies to device records.
        if (m_recordId == 0) {
            m_tvBatch.setVisibility(View.GONE);
            reqUserDeductInfo();
        } else {
            reqDevDeductInfo();
            m_tvBatch.setVisibility(View.VISIBLE);
        }

        //设置码费
        m_edtMaxTel = findViewById(R.id.edt_tel_max);
        m_edtMaxTelDay = findViewById(R.id.edt_tel_max_day);
        m_edtMaxSms = findViewById(R.id.edt_sms_max);
        m_edtMaxSmsDay = findViewById(R.id.edt_sms_max_day);
        m_tvStartTime = findViewById(R.id.tv_time_start);
        m_tvStartTime.setOnClickListener(m_onclickLister);
        // The time window defaults to the span from the start of today to now, using DateUtil.
        // When a setting is sent, both texts are passed through DateUtil.local2UTC.
        m_tvStartTime.setText(DateUtil.getTodayStartTime());
        m_tvEndTime = findViewById(R.id.tv_time_end);
        m_tvEndTime.setOnClickListener(m_onclickLister);
        m_tvEndTime.setText(DateUtil.getCurrentTime());
        m_BtnlimitTime = findViewById(R.id.btn_time_limit);
        m_BtnFirst = findViewById(R.id.btn_first);
        m_BtnClear = findViewById(R.id.btn_day_clear);


    }

    /**
     * Sets the heading to the user-query title followed by the label for m_s32UserType. For a code
     * other than 1, 3, 4, 5 or 9 the heading is left as it was.
     */
    public void initUserType() {
        if (m_s32UserType == 1) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
        } else if (m_s32UserType == 3) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
        } else if (m_s32UserType == 4) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
        }
        if (m_s32UserType == 5) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
        }
        if (m_s32UserType == 9) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on each resume keeps replies arriving after the user comes back from
        // the selection screen or from another screen.
        NetManage.getSingleton().registerHandler(m_handler);


    }

    /**
     * 选择用户或设备回来的返回码
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection is used. On cancel, the previous id and type stay as they
        // were.
        if (resultCode == RESULT_OK) {
            // Reads the extras of the returned Intent. The chosen user or device id becomes
            // m_ParaBack, is shown on screen, and is sent with the next query or user setting.
            Bundle bundle = data.getExtras();
            m_ParaBack = bundle.getString("IT_USER_INFO");
            // A result without IT_USER_TYPE gives 0. 0 is no key handled below, so the labels stay
            // as they were, but m_s32UserType still becomes 0 and is sent in later requests.
            m_s32UserType = data.getIntExtra("IT_USER_TYPE", 0);
            m_tvUserId.setText(m_ParaBack);

            // In user mode both the type label and the heading follow the returned type. In device
            // mode only the heading is reset to the device title.
            if (m_recordId == 0) {
                if (m_s32UserType == 1) {
                    m_tvUserType.setText(getString(R.string.all_user_type_super));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
                } else if (m_s32UserType == 3) {
                    m_tvUserType.setText(getString(R.string.user_oper_management));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
                } else if (m_s32UserType == 4) {
                    m_tvUserType.setText(getString(R.string.all_user_type_alarm));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
                }
                if (m_s32UserType == 5) {
                    m_tvUserType.setText(getString(R.string.all_user_type_terminal));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
                }
                if (m_s32UserType == 9) {
                    m_tvUserType.setText(getString(R.string.all_user_type));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
                }
            } else {
                m_tvTypeName.setText(" " + getString(R.string.query_item_8));
            }


        }
    }

    private View.OnClickListener m_onclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The Intent is built on every click but is used only by the selection case.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_check_type://类型选择
                    showRecordType();
                    break;
                case R.id.tv_check_user_type://用户类型
                    showUserType();
                    break;
                case R.id.iv_select_id://选择用户
                    // Passes the mode, the current type, its label and the whole type map to the
                    // selection screen. The chosen item comes back through onActivityResult with
                    // request code 1.
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_USER_TYPE", m_s32UserType);
                    intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_batch:
                    showBatchType();
                    break;
                case R.id.tv_time_start:
                    // ShowTimePicker builds a new picker bound to the start field before it is
                    // shown. The end field follows the same pattern with type 2.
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
                // Confirming the setting panel sends Enable true in both modes. The user request
                // parses all four fields. The device request falls back to the first loaded row's
                // value for any field that is empty.
                case R.id.btn_execute:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyExecute.setVisibility(View.GONE);
                    if (m_recordId == 0) {
                        m_isOther = true;
                        reqSetUserDeductInfo();
                    } else {
                        m_isOther = true;
                        reqSetDevDeductInfo();
                    }
                    break;
                case R.id.btn_cancel_execute:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyExecute.setVisibility(View.GONE);
                    break;
                case R.id.btn_right://查询按钮显示，取消就隐藏
                    // Opens the query panel over the list. Its confirm button is btn_check and its
                    // cancel button is btn_cancel.
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_cancel:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check://查询条件确认，根据界面填充刷新界面列表数据
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    // Clearing the list before the request makes Offset zero, so the new query
                    // starts from the first row instead of appending to the old result.
                    m_list.clear();
                    m_adapt.notifyDataSetChanged();
                    if (m_recordId == 0) {
                        m_tvBatch.setVisibility(View.GONE);
                        // Refreshes the heading for the type chosen in the picker before the query
                        // is sent.
                        initUserType();
                        reqUserDeductInfo();
                    } else {
                        m_tvBatch.setVisibility(View.VISIBLE);
                        m_tvTypeName.setText(" " + getString(R.string.query_item_8));
                        reqDevDeductInfo();
                    }
                    break;
            }
        }
    };


    /**
     * Lists the two query modes in a dialog. Picking one changes m_recordId, the id label and the
     * user-type row, and clears the shown id. The list and heading are refreshed only when the
     * query is confirmed with btn_check.
     */
    public void showRecordType() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < m_payType.length; i++) {
            list.add(m_payType[i]);
        }
        BaseAdapter adapter = new AdapterDialogList(m_context, list);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is the mode index, matching the order of m_payType.
                m_recordId = i;
                m_tvType.setText(m_payType[i]);
                if (m_recordId == 0) {
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_check_account);
                    findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
                } else {
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                    findViewById(R.id.ly_user_type).setVisibility(View.GONE);
                }

                dialog.dismiss();

            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();

    }

    //执行
    private void showBatchType() {
        // Offers the entries of the Batch string array. The first entry opens the setting panel.
        // Any other entry sends the setting at once with Enable false, using whatever the panel
        // fields currently hold.
        Resources res = m_context.getResources();
        String[] arrayBatch = res.getStringArray(R.array.Batch);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arrayBatch.length; i++) {
            list.add(arrayBatch[i]);
        }
        final BaseAdapter adapter = new AdapterDialogList(m_context, list);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                if (i == 0) {
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyExecute.setVisibility(View.VISIBLE);
                    // Defaults are filled only when rows are loaded, through message 100 on
                    // m_handlerUI: totals of 200, daily limits of 10, time limit and priority on,
                    // and clearing off.
                    if (m_list.size() > 0) {
                        m_handlerUI.sendEmptyMessage(100);
                    }

                } else {
                    if (m_recordId == 0) {
                        m_isOther = false;
                        reqSetUserDeductInfo();
                    } else {
                        m_isOther = false;
                        reqSetDevDeductInfo();
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    public void showUserType() {
        // Lets the user pick a type from m_UserTypeMap. Keys and names are collected in the same
        // loop, so index i in both lists refers to the same entry, and the tapped position maps
        // back to its code.
        final List<Integer> listKey = new ArrayList<>();
        final List<String> listUserTypeName = new ArrayList<>();
        final String[] arrayUserType = new String[m_UserTypeMap.size()];
        for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
            listKey.add(entry.getKey());
            listUserTypeName.add(entry.getValue());
        }
        for (int i = 0; i < listUserTypeName.size(); i++) {
            // The array copies listUserTypeName in the same order, and it is what the click
            // handler reads the label from.
            arrayUserType[i] = listUserTypeName.get(i);
        }
        BaseAdapter adapter = new AdapterDialogList(m_context, listUserTypeName);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                m_tvUserType.setText(arrayUserType[position]);
                // The new type is only stored here. Nothing is queried again until the query is
                // confirmed.
                m_s32UserType = listKey.get(position);
                dialog.dismiss();

            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();

    }

    /**
     * 选择器对象
     *
     * @param type
     */

    public void ShowTimePicker(final int type) {
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The pattern yyyy-MM-dd HH:mm:ss gives, for example, a text ending in 14:03:05
                // for a choice of 3 minutes 5 seconds past 14.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = format.format(date);
                if (pvTime != null) {
                    // Type 1 writes the start field and type 2 writes the end field. Each picker
                    // is built for exactly one of the two fields.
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
        })

                .setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day),
                        getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(16)
                .setDecorView(null)
                .build();

    }

    /**
     * 选择扣费方：当前账号代扣或用户自己
     */
    private void showDailogSelect() {

        // Asks who pays for the tapped row at m_position: either the logged-in account or the
        // row's own user.
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_ded_is_other, null);
        dialog.setContentView(v);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, v);
        TextView select = v.findViewById(R.id.tv_select);
        TextView selectNo = v.findViewById(R.id.tv_select_no);
        View view = v.findViewById(R.id.view);
        // When the row's account is the logged-in account, the option to pay for someone else and
        // its divider are hidden, leaving only the self-pay choice.
        if (m_list.get(m_position).getUserAccount().equals(MaApplication.getAccount())) {
            select.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enable true asks for the logged-in account to pay. On success, the row shows
                // this account as the payer.
                m_isOther = true;
                reqSetDedTYpe();
                dialog.dismiss();
            }
        });
        selectNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enable false sets the row back to self-pay. On success, the row shows the
                // self-pay label.
                m_isOther = false;
                reqSetDedTYpe();
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Created as an activity field, so it runs on the main thread. It fills the setting-panel
     * defaults for message 100 and ignores any other code.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {

        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 100:

                    m_edtMaxTel.setText("200");
                    m_edtMaxTelDay.setText("10");
                    m_edtMaxSms.setText("200");
                    m_edtMaxSmsDay.setText("10");
                    m_BtnlimitTime.setSelect(true);
                    m_BtnFirst.setSelect(true);
                    m_BtnClear.setSelect(false);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler continue with its own handleMessage, which is the empty
            // base method here.
            return false;
        }

    });


    /**
     * Receives the replies registered with NetManage. Only messages whose what is 4661 are
     * handled, and their obj is a JSON string carrying Cmd and Ack.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message rev) {
            switch (rev.what) {
                case 4661: {
                    String strJson = (String) rev.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonCmd = new JSONObject(strJson);
                        // getInt throws when a key is missing. The catch below only logs the
                        // exception, so such a reply changes nothing.
                        int Cmd = jsonCmd.getInt("Cmd");
                        int Ack = jsonCmd.getInt("Ack");
                        switch (Cmd) {

                            //设置码费
                            case 8581:
                            // Replies to the device and user limit-setting requests. On Ack 0 the
                            // list is cleared and the first page of the current mode is requested
                            // again, so the new limits appear.
                            case 8582:
                                if (Ack == 0) {
                                    m_list.clear();
                                    if (m_recordId == 0) {
                                        reqUserDeductInfo();
                                    } else {
                                        reqDevDeductInfo();
                                    }

                                }
                                break;
                            // Reply to the payer change sent by reqSetDedTYpe. Only the local row
                            // is updated, and no new query is sent.
                            case 8579:
                                if (Ack == 0) {
                                    if (m_isOther) {
                                        // The row is the one captured when the request was sent,
                                        // not the one at m_position when the reply arrives.
                                        m_dedRow.setOtherId(MaApplication.getAccount());
                                    } else {
                                        m_dedRow.setOtherId(getString(R.string.all_deduct_user_oneself));
                                    }
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                            //查询码费
                            case 8583:
                            // Replies to the device and user queries. Each item is copied into a
                            // PayInfo and appended, so pages accumulate in the order they arrive.
                            case 8584:
                                if (Ack == 0) {
                                    // The same JSON string is parsed a second time into
                                    // StructServerPayDedtRes, whose L list holds the rows.
                                    StructServerPayDedtRes parainfo = JsonUtil.stringToClass((String) rev.obj, StructServerPayDedtRes.class);
                                    // The page size is 5, matching Count in both query requests.
                                    // Four rows or fewer means there are no more pages, while
                                    // exactly five allows another load on scroll.
                                    if (parainfo.getL().size() < 5) {
                                        m_AgainGet = false;
                                    } else {
                                        m_AgainGet = true;
                                    }

                                    for (int i = 0; i < parainfo.getL().size(); i++) {
                                        PayInfo info = new PayInfo();
                                        info.setUserName(parainfo.getL().get(i).getName());
                                        info.setUserAccount(parainfo.getL().get(i).getUserId());
                                        info.setRemaPhoneNum(parainfo.getL().get(i).getTelCount());
                                        info.setRemaSmsNum(parainfo.getL().get(i).getSmsCount());
                                        info.setOtherId(parainfo.getL().get(i).getOtherId());
                                        info.setMaxSms(parainfo.getL().get(i).getMaxSms());
                                        info.setCntSms(parainfo.getL().get(i).getCntSms());
                                        info.setMaxTel(parainfo.getL().get(i).getMaxTel());
                                        info.setCntTel(parainfo.getL().get(i).getCntTel());
                                        info.setDaySms(parainfo.getL().get(i).getDaySms());
                                        info.setUseSms(parainfo.getL().get(i).getUseSms());
                                        info.setUseTel(parainfo.getL().get(i).getUseTel());
                                        info.setDayTel(parainfo.getL().get(i).getDayTel());
                                        info.setUseTime(parainfo.getL().get(i).isUseTime());
                                        // Start and end times are converted with
                                        // DateUtil.utc2Local, the opposite direction of the
                                        // local2UTC call used when settings are sent.
                                        info.setStartTime(DateUtil.utc2Local(parainfo.getL().get(i).getStartTime()));
                                        info.setEndTime(DateUtil.utc2Local(parainfo.getL().get(i).getEndTime()));
                                        info.setOtherPrioriy(parainfo.getL().get(i).isOtherPrioriy());
                                        m_list.add(info);
                                    }
                                    m_adapt.notifyDataSetChanged();

                                }
                                break;
                            default:
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }

    });


    /**
     * Groups the row views for one bind. getView creates a new one on each call and does not
     * attach it to the view.
     */
    class ViewHolder {
        TextView tvId, tvName, tvSms, tvPhone,
                tvUserName, tvSmsMax, tvSmsUsed, tvSmsMaxDay, tvSmsUsedDay,
                tvTelMax, tvTelUsed, tvTelMaxDay, tvTelUsedDay, tvTimeLimit, tvTimeStart,
                tvTimeEnd, tvFirst;
        ImageView ivIsSetting;
    }

    /**
     * Renders m_list directly by position, so the list and the adapter's count change together.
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

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call and ignores convertView. Every bind therefore costs
            // a full inflate, but no state from another row carries over.
            ViewHolder holderOne = new ViewHolder();
            View view = View.inflate(m_context, R.layout.item_phone_sms_ded_new, null);
            holderOne.tvId = view.findViewById(R.id.tv_id);
            holderOne.tvName = view.findViewById(R.id.tv_name);
            holderOne.tvSms = view.findViewById(R.id.tv_sms);
            holderOne.tvPhone = view.findViewById(R.id.tv_phone);
            holderOne.tvUserName = view.findViewById(R.id.tv_pay_user_name);
            holderOne.tvSmsMax = view.findViewById(R.id.tv_sms_max);
            holderOne.tvSmsUsed = view.findViewById(R.id.tv_sms_used);
            holderOne.tvSmsMaxDay = view.findViewById(R.id.tv_sms_max_day);
            holderOne.tvSmsUsedDay = view.findViewById(R.id.tv_sms_used_day);
            holderOne.tvTelMax = view.findViewById(R.id.tv_tel_max);
            holderOne.tvTelUsed = view.findViewById(R.id.tv_tel_used);
            holderOne.tvTelMaxDay = view.findViewById(R.id.tv_tel_max_day);
            holderOne.tvTelUsedDay = view.findViewById(R.id.tv_tel_used_day);
            holderOne.tvTimeLimit = view.findViewById(R.id.tv_time_limit);
            holderOne.tvTimeStart = view.findViewById(R.id.tv_time_start);
            holderOne.tvTimeEnd = view.findViewById(R.id.tv_time_end);
            holderOne.tvFirst = view.findViewById(R.id.tv_first);
            holderOne.ivIsSetting = view.findViewById(R.id.setting_pay_user_other);
            // The settings icon is shown in device mode only for types 5 and 9, and in user mode
            // for every type except 9.
            if (m_recordId == 1) {
                if (m_s32UserType == 5 || m_s32UserType == 9) {
                    holderOne.ivIsSetting.setVisibility(View.VISIBLE);
                } else {
                    holderOne.ivIsSetting.setVisibility(View.GONE);
                }
            } else {
                if (m_s32UserType == 9) {
                    holderOne.ivIsSetting.setVisibility(View.GONE);
                } else {
                    holderOne.ivIsSetting.setVisibility(View.VISIBLE);
                }

            }
            holderOne.ivIsSetting.setImageResource(R.drawable.tab_setting_dark);
            holderOne.ivIsSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured so that showDailogSelect and reqSetDedTYpe act on
                    // this row.
                    m_position = position;
                    showDailogSelect();
                }
            });
            holderOne.tvId.setText(m_list.get(position).getUserAccount());
            holderOne.tvName.setText(m_list.get(position).getUserName());
            holderOne.tvSms.setText(String.valueOf(m_list.get(position).getRemaSmsNum()));
            holderOne.tvPhone.setText(String.valueOf(m_list.get(position).getRemaPhoneNum()));
            // A null or empty payer id shows the self-pay label. Otherwise the id of the paying
            // account is shown.
            String userPay = m_list.get(position).getOtherId() == null || m_list.get(position).getOtherId().isEmpty() ?
                    getString(R.string.all_deduct_user_oneself) : m_list.get(position).getOtherId();
            holderOne.tvUserName.setText(userPay);

            // A limit of 0 is shown as the no-limit text. Used counts are shown as plain numbers,
            // including 0. The same rule applies to the three limits below.
            holderOne.tvSmsMax.setText(m_list.get(position).getMaxSms() == 0 ? getString(R.string.all_deduct_limit_not) : String.valueOf(m_list.get(position).getMaxSms()));
            holderOne.tvSmsUsed.setText(String.valueOf(m_list.get(position).getCntSms()));
            holderOne.tvSmsMaxDay.setText(m_list.get(position).getDaySms() == 0 ? getString(R.string.all_deduct_limit_not) : String.valueOf(m_list.get(position).getDaySms()));
            holderOne.tvSmsUsedDay.setText(String.valueOf(m_list.get(position).getUseSms()));
            holderOne.tvTelMax.setText(m_list.get(position).getMaxTel() == 0 ? getString(R.string.all_deduct_limit_not) : String.valueOf(m_list.get(position).getMaxTel()));
            holderOne.tvTelUsed.setText(String.valueOf(m_list.get(position).getCntTel()));
            holderOne.tvTelMaxDay.setText(m_list.get(position).getDayTel() == 0 ? getString(R.string.all_deduct_limit_not) : String.valueOf(m_list.get(position).getDayTel()));
            holderOne.tvTelUsedDay.setText(String.valueOf(m_list.get(position).getUseTel()));
            // Both the time-limit flag and the priority flag reuse the same yes/no strings.
            holderOne.tvTimeLimit.setText(m_list.get(position).isUseTime() ? R.string.all_deduct_first_is : R.string.all_deduct_first_is_not);
            holderOne.tvTimeStart.setText(m_list.get(position).getStartTime());
            holderOne.tvTimeEnd.setText(m_list.get(position).getEndTime());
            holderOne.tvFirst.setText(m_list.get(position).isOtherPrioriy() ? R.string.all_deduct_first_is : R.string.all_deduct_first_is_not);


            return view;
        }


    }

    /**
     * Requests the next page of user records: Count 5 rows starting at Offset m_list.size(). For
     * example, with 10 rows loaded it asks for rows 10 to 14. The reply is handled in m_handler
     * under Cmd 8584.
     */
    public void reqUserDeductInfo() {
        try {
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Cmd", 8584);
            jsonCmd.put("Id", "");
            jsonCmd.put("User", 0);
            jsonCmd.put("Def", "JSON_SERVER_QUERY_DEDUCT_BY_USER_PRO");
            jsonCmd.put("Account", MaApplication.getAccount());
            jsonCmd.put("UserId", m_ParaBack == null ? "" : m_ParaBack);//表示用户id
            jsonCmd.put("UserType", m_s32UserType);
            jsonCmd.put("Count", 5);
            jsonCmd.put("Offset", m_list.size());

            byte[] sendInfo = jsonCmd.toString().getBytes();
            // getBytes() without an argument encodes the JSON text with the platform default
            // charset.
            NetManage.getSingleton().reqServerJson(sendInfo, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same paging as the user query but for device records, under Cmd 8583. Here
     * m_ParaBack holds a device id.
     */
    public void reqDevDeductInfo() {
        try {
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Cmd", 8583);
            jsonCmd.put("Id", "");
            jsonCmd.put("User", 0);
            jsonCmd.put("Def", "JSON_SERVER_QUERY_DEDUCT_BY_DEV_PRO");
            jsonCmd.put("Account", MaApplication.getAccount());
            jsonCmd.put("UserId", m_ParaBack == null ? "" : m_ParaBack);//表示设备id
            jsonCmd.put("UserType", m_s32UserType);
            jsonCmd.put("Count", 5);
            jsonCmd.put("Offset", m_list.size());
            byte[] sendInfo = jsonCmd.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendInfo, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends device limits with an empty UserId. Each empty field falls back to the first loaded
     * row's value. With no rows loaded, that lookup throws, the catch prints it, and nothing is
     * sent.
     */
    public void reqSetDevDeductInfo() {
        try {
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Cmd", 8581);
            jsonCmd.put("Id", "");
            jsonCmd.put("User", 0);
            jsonCmd.put("Def", "JSON_SERVER_DEDUCT_SETTING_BY_DEV");
            jsonCmd.put("Account", MaApplication.getAccount());
            jsonCmd.put("UserId", "");
            jsonCmd.put("UserType", m_s32UserType);
            jsonCmd.put("Enable", m_isOther);
            // Non-empty text is trimmed and parsed. Text that is not a number also ends in the
            // catch, so no partial request is sent.
            jsonCmd.put("MaxTel", m_edtMaxTel.getText().toString().isEmpty() ? m_list.get(0).getMaxTel() : Integer.parseInt(m_edtMaxTel.getText().toString().trim()));
            jsonCmd.put("MaxSms", m_edtMaxSms.getText().toString().isEmpty() ? m_list.get(0).getMaxSms() : Integer.parseInt(m_edtMaxSms.getText().toString().trim()));
            jsonCmd.put("DaySms", m_edtMaxSmsDay.getText().toString().isEmpty() ? m_list.get(0).getDaySms() : Integer.parseInt(m_edtMaxSmsDay.getText().toString().trim()));
            jsonCmd.put("DayTel", m_edtMaxTelDay.getText().toString().isEmpty() ? m_list.get(0).getDayTel() : Integer.parseInt(m_edtMaxTelDay.getText().toString().trim()));
            jsonCmd.put("UseTime", m_BtnlimitTime.isSelect());
            // The picker writes local time, which is converted to UTC before sending.
            jsonCmd.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString().trim()));
            jsonCmd.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString().trim()));
            jsonCmd.put("OtherPrioriy", m_BtnFirst.isSelect());
            jsonCmd.put("Zero", m_BtnClear.isSelect());
            byte[] sendInfo = jsonCmd.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendInfo, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets limits for the user in m_ParaBack. Every field must hold a number here, because an
     * empty field makes parseInt throw and the request is skipped.
     */
    public void reqSetUserDeductInfo() {
        try {
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Cmd", 8582);
            jsonCmd.put("Id", "");
            jsonCmd.put("User", 0);
            jsonCmd.put("Def", "JSON_SERVER_DEDUCT_SETTING_BY_USER");
            jsonCmd.put("Account", MaApplication.getAccount());
            jsonCmd.put("UserId", m_ParaBack == null ? "" : m_ParaBack);//表示用户id
            jsonCmd.put("UserType", m_s32UserType);
            jsonCmd.put("Enable", m_isOther);
            jsonCmd.put("MaxTel", Integer.parseInt(m_edtMaxTel.getText().toString().trim()));
            jsonCmd.put("MaxSms", Integer.parseInt(m_edtMaxSms.getText().toString().trim()));
            jsonCmd.put("DaySms", Integer.parseInt(m_edtMaxSmsDay.getText().toString().trim()));
            jsonCmd.put("DayTel", Integer.parseInt(m_edtMaxTelDay.getText().toString().trim()));
            jsonCmd.put("UseTime", m_BtnlimitTime.isSelect());
            jsonCmd.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString().trim()));
            jsonCmd.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString().trim()));
            jsonCmd.put("OtherPrioriy", m_BtnFirst.isSelect());
            jsonCmd.put("Zero", m_BtnClear.isSelect());
            byte[] sendInfo = jsonCmd.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendInfo, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes who pays for the row at m_position, sending that row's account as UserId and
     * m_isOther as Enable. The reply arrives as Cmd 8579.
     */
    public void reqSetDedTYpe() {
        m_dedRow = m_list.get(m_position);
        String userPayAccount = m_dedRow.getUserAccount();
        try {
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Cmd", 8579);
            jsonCmd.put("Id", "");
            jsonCmd.put("User", 0);
            jsonCmd.put("Def", "JSON_SERVER_DEDUCT_SETTING");
            jsonCmd.put("Account", MaApplication.getAccount());
            jsonCmd.put("UserId", userPayAccount);
            jsonCmd.put("Enable", m_isOther);
            byte[] sendInfo = jsonCmd.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendInfo, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
