/*
 * Shows police orders fetched from a network service for a chosen date range and handling status,
 * and opens a detail screen for the tapped order. A query starts with a count request built from
 * the start and end text fields and m_status. The reply handler stores the count and, when it is
 * positive, requests order pages at offset m_arrayList.size() until the list holds that many
 * orders. The text fields, m_status and m_arrayList are state shared by every request path:
 * onCreate, the query button, onNewIntent and a successful return from the detail screen. Replies
 * reach m_handler once onResume registers it with NetManage.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterPolice;
import com.bean.PoliceOrder;
import com.bigkoo.pickerview.TimePickerView;
import com.core.struct.StructCmdPoliceOrder;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MaNewStewardPoliceActivity extends MaBaseActivity {

    /**
     * Passed to the adapter at creation and then only cleared and appended in place, never
     * reassigned, with notifyDataSetChanged called after each change so the list view follows it.
     */
    private ArrayList<PoliceOrder> m_arrayList;
    private AdapterPolice m_adaptPolice;
    private Context m_context;
    /**
     * Labels for the status dialog; a label's position minus one becomes m_status, so index 0
     * gives -1 and index 5 gives 4.
     */
    private ArrayList m_DealTypeList;
    private TextView m_tvType;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private LinearLayout m_lyCheck;
    private Button m_btnCheck;
    /**
     * Rebuilt on every tap of a time field, so it always carries the type code of the field that
     * was tapped last.
     */
    private TimePickerView m_pvTime;
    private String m_selectTime;
    /**
     * Count from the latest successful count reply; paging stops once m_arrayList reaches it.
     */
    private int m_count;
    /**
     * Status filter sent with every request; -1 matches the first dialog entry and stays until
     * another entry is picked.
     */
    private int m_status = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steward_assign);
        setBackButton();
        m_context = this;
        setTitle(R.string.setting_police_form);
        m_btnCheck = (Button) findViewById(R.id.btn_right);
        m_btnCheck.setVisibility(View.VISIBLE);
        m_btnCheck.setOnClickListener(m_onClickLister);
        m_btnCheck.setText(R.string.dialog_inquire);
        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // Default query window; these texts are sent as they are in every request, so whatever the
        // pickers write into them becomes the query range.
        m_tvStartTime.setText(DateUtil.getLastThreeMonthTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());
        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
        m_arrayList = new ArrayList<>();
        m_DealTypeList = new ArrayList<>();
        // The order of these six labels fixes the status codes -1 to 4 through position - 1 in
        // showRecordType.
        m_DealTypeList.add(getString(R.string.device_type_all));
        m_DealTypeList.add(getString(R.string.device_type_no_deal));
        m_DealTypeList.add(getString(R.string.device_type_dealing));
        m_DealTypeList.add(getString(R.string.device_type_is_deal));
        m_DealTypeList.add(getString(R.string.device_type_deal_return));
        m_DealTypeList.add(getString(R.string.all_finished));
        m_adaptPolice = new AdapterPolice(m_context, m_arrayList);
        ListView lvAssign = (ListView) findViewById(R.id.lv_assign);
        lvAssign.setAdapter(m_adaptPolice);
        lvAssign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MaApplication.getContext(), MaNewPoliceOrderDealActivity.class);
                Bundle bundle = new Bundle();
                // The tapped position indexes m_arrayList directly, which matches the rows because
                // the adapter was built over this same list.
                bundle.putSerializable("IT_HMDATA", m_arrayList.get(position));
                intent.putExtras(bundle);
                // Request code 100 is matched in onActivityResult, which re-queries when the
                // detail screen returns RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        // First query runs with the default window and m_status -1.
        ServiceMessageJson.reqGetPoliceOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
    }

    private View.OnClickListener m_onClickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The filter panel and iv_check are shown together by btn_right and hidden together by
            // cancel and by the query button.
            View ivCheck = findViewById(R.id.iv_check);
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_right:
                    ivCheck.setVisibility(View.VISIBLE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_cancel:
                    ivCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    // Sends the count request with the current fields and status; the list itself
                    // is rebuilt later by the reply handler.
                    ServiceMessageJson.reqGetPoliceOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
                    ivCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.tv_start_time:
                    // Type 1 makes the picker write into the start field, type 2 into the end
                    // field.
                    ShowTimePicker(1);
                    if (m_pvTime != null)
                        m_pvTime.show();
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (m_pvTime != null)
                        m_pvTime.show();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, replies from the network layer are delivered through m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the query with whatever range and status are currently set, without resetting
        // them.
        ServiceMessageJson.reqGetPoliceOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 4661 is read; its obj is parsed as JSON with Cmd and Ack, where Ack
                // 0 is success. A parse error or a missing key is caught below and only logged,
                // leaving the list as it was.
                case 4661:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int iCmd = jsonObject.getInt("Cmd");
                        int iAck = jsonObject.getInt("Ack");
                        switch (iCmd) {
                            // order count reply
                            case 8414:
                                if (0 == iAck) {
                                    // Clearing before the first page request makes the first
                                    // offset 0 and keeps orders from an earlier query out of the
                                    // new list.
                                    m_arrayList.clear();
                                    m_count = jsonObject.getInt("Count");
                                    // With a count of 0 or less the list stays empty and only the
                                    // view is refreshed.
                                    if (m_count > 0) {
                                        ServiceMessageJson.reqGetPoliceOrderInfo(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_arrayList.size(), m_status);
                                    } else {
                                        m_adaptPolice.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            // order list reply, fetched page by page until m_count is reached
                            case 8415:
                                if (0 == iAck) {
                                    StructCmdPoliceOrder structCmdPoliceOrder = JsonUtil.stringToClass(strJson, StructCmdPoliceOrder.class);
                                    // Each entry of the reply's L list is copied field by field
                                    // into a new PoliceOrder and appended.
                                    for (int i = 0; i < structCmdPoliceOrder.getL().size(); i++) {
                                        PoliceOrder policeOrder = new PoliceOrder();
                                        policeOrder.setIndex(structCmdPoliceOrder.getL().get(i).getB());
                                        policeOrder.setCreateTime(structCmdPoliceOrder.getL().get(i).getC());
                                        policeOrder.setDealTime(structCmdPoliceOrder.getL().get(i).getP());
                                        policeOrder.setDevId(structCmdPoliceOrder.getL().get(i).getI());
                                        policeOrder.setDevName(structCmdPoliceOrder.getL().get(i).getN());
                                        policeOrder.setPoliceId(structCmdPoliceOrder.getL().get(i).getO());
                                        policeOrder.setStewardId(structCmdPoliceOrder.getL().get(i).getM());
                                        policeOrder.setAlarmId(structCmdPoliceOrder.getL().get(i).getA());
                                        policeOrder.setPoliceCid(structCmdPoliceOrder.getL().get(i).getE());
                                        policeOrder.setPictureName(structCmdPoliceOrder.getL().get(i).getU());
                                        policeOrder.setAlarmNote(structCmdPoliceOrder.getL().get(i).getV());
                                        policeOrder.setNote1(structCmdPoliceOrder.getL().get(i).getD());
                                        policeOrder.setNote2(structCmdPoliceOrder.getL().get(i).getR());
                                        policeOrder.setStatus(structCmdPoliceOrder.getL().get(i).getS());
                                        m_arrayList.add(policeOrder);
                                    }
                                    // Example: with Count 25 and pages of 10, 10 and 5, requests
                                    // go out at offsets 0, 10 and 20, and after the third page the
                                    // size equals 25, so no further request is made.
                                    m_adaptPolice.notifyDataSetChanged();
                                    // Pages continue until the list holds m_count orders or a page
                                    // comes back empty; each follow-up request uses the current
                                    // list size as its offset.
                                    if (m_count > m_arrayList.size() && structCmdPoliceOrder.getL().size() > 0) {
                                        ServiceMessageJson.reqGetPoliceOrderInfo(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_arrayList.size(), m_status);
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // Any failure inside a reply, including in the page conversion, ends
                        // handling of that message; pages already added stay in the list.
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            // Returning false lets Handler's own handleMessage run as well, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    public void showRecordType() {
        // The dialog and its adapter are built anew on each call over the shared label list.
        final BaseAdapter adapter = new AdapterDialogList(m_context, m_DealTypeList);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list,
                null);
        ListView lvRecordTime = (ListView) view.findViewById(R.id.listview);
        lvRecordTime.setAdapter(adapter);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        lvRecordTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping position 0 gives -1 and position 3 gives 2; the new status only
                // takes effect on the next query, since nothing is reloaded here.
                m_status = position - 1;
                m_tvType.setText(m_DealTypeList.get(position).toString());
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * The type argument is captured by the listener, so the picker built here always writes into
     * the field chosen at build time.
     */
    public void ShowTimePicker(final int type) {
        m_pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Locale.US keeps the formatted digits and separators independent of the device
                // locale before the text is sent in requests.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                m_selectTime = sdf.format(date);
                if (m_pvTime != null) {
                    if (type == 1) {
                        m_pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (type == 2) {
                        m_pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day)
                , getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .setContentSize(16).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled, and a result other than RESULT_OK leaves the current
        // list untouched.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    ServiceMessageJson.reqGetPoliceOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
                }
                break;
        }
    }
}
