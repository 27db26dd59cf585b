/*
 * Shows a list of check orders filtered by a start time, an end time and a processing status, and
 * opens a detail screen for the row the user taps. Every load starts with a count request. The
 * Handler registered in onResume takes the count reply, clears the list and asks for entries from
 * offset zero. Each entries reply is appended, and more are requested from the new list size until
 * the reported count is reached or a reply comes back empty. The filter panel is shown by the
 * title-bar button and hidden by cancel or by running the query. A successful return from the
 * detail screen reloads the list.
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
import com.adapter.AdapterCheck;
import com.adapter.AdapterDialogList;
import com.bean.CheckOrder;
import com.bigkoo.pickerview.TimePickerView;
import com.core.struct.StructCmdCheckOrderRes;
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

public class MaNewStewardInspectionActivity extends MaBaseActivity {
    /**
     * Total reported by the count reply; the paging step compares the loaded list size against it
     * to decide whether to ask for more.
     */
    private int m_count;
    private Button m_btnCheck;
    private TextView m_tvType;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private AdapterCheck m_adaptCheck;
    private TimePickerView m_pvTime;
    /**
     * Holds only the most recently picked time, already formatted, before it is copied into the
     * start or end field.
     */
    private String m_selectTime;
    /**
     * Labels for the status dialog; their order matters because a label's position minus one
     * becomes the status code sent to the server.
     */
    private ArrayList m_DealTypeList;
    private LinearLayout m_lyCheck;
    private Context m_context;
    /**
     * Sent with every count and entries request; -1 matches the first label, so the initial query
     * covers all statuses.
     */
    private int m_status = -1;
    //mqtt回复的数据结构
    private ArrayList<CheckOrder> m_arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steward_assign);

        setBackButton();
        m_context = this;
        setTitle(R.string.setting_check_order);

        m_btnCheck = (Button)findViewById(R.id.btn_right);
        m_btnCheck.setVisibility(View.VISIBLE);
        m_btnCheck.setOnClickListener(m_onClickLister);
        m_btnCheck.setText(R.string.dialog_inquire);

        m_tvType = (TextView)findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);

        m_tvStartTime = (TextView)findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The start and end fields are filled from DateUtil before the first request, because
        // every request reads its time range back from the text of these two fields.
        m_tvStartTime.setText(DateUtil.getLastThreeMonthTime());
        m_tvEndTime = (TextView)findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
        // The Handler clears and fills this list and then calls notifyDataSetChanged on the
        // adapter built from it; row clicks also index into it by position.
        m_arrayList = new ArrayList<CheckOrder>();
        //放置需要绘制的数据
        m_DealTypeList  = new ArrayList();
        // Index 0 maps to status -1 and index 5 to status 4, through showRecordType.
        m_DealTypeList.add(getString(R.string.device_type_all)); //全部
        m_DealTypeList.add(getString(R.string.device_type_no_deal)); //未处理
        m_DealTypeList.add(getString(R.string.device_type_dealing)); //处理中
        m_DealTypeList.add(getString(R.string.device_type_is_deal)); //已处理
        m_DealTypeList.add(getString(R.string.device_type_deal_return));//驳回
        m_DealTypeList.add(getString(R.string.all_finish));//已完成

        m_adaptCheck = new AdapterCheck(m_context, m_arrayList);
        ListView m_listView = (ListView) findViewById(R.id.lv_assign);
        m_listView.setAdapter(m_adaptCheck);

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                intent = new Intent();
                intent.setClass(MaApplication.getContext(), MaNewCheckOrderDealActivity.class);
                Bundle bundle;
                bundle = new Bundle();
                // The row position indexes m_arrayList directly, so the list must stay in the same
                // order as the rows the adapter draws.
                bundle.putSerializable("IT_HMDATA", m_arrayList.get(position));
                intent.putExtras(bundle);
                // Request code 100 is the only one onActivityResult reacts to.
                MaNewStewardInspectionActivity.this.startActivityForResult(intent, 100);
            }
        });

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        //Count:查询到的检修条数
        ServiceMessageJson.reqGetCheckOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
    }

    private View.OnClickListener m_onClickLister  = new View.OnClickListener() {
        public void onClick(View v) {
            // This view and m_lyCheck are always shown or hidden together as the filter panel.
            View viewCheck = findViewById(R.id.iv_check);
            Intent i = new Intent();
            switch (v.getId()){
                case R.id.btn_right:
                    viewCheck.setVisibility(View.VISIBLE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_cancel:
                    viewCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    //重新查询检修条目数
                    ServiceMessageJson.reqGetCheckOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
                    // The panel closes right after the query is sent, so the results replace the
                    // list behind it.
                    viewCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);

                    break;
                case R.id.tv_start_time:
                    // A new picker is built on every tap, and the argument tells its callback
                    // which field gets the chosen time; show runs only if the build produced a
                    // picker.
                    ShowTimePicker(1);
                    if(m_pvTime!=null) {
                        m_pvTime.show();
                    }
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if(m_pvTime!=null) {
                        m_pvTime.show();
                    }
                    break;

                case R.id.tv_check_type:
                    showRecordType();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        //注册消息处理器
        super.onResume();
        // Replies to the requests reach handleMessage only through this registration with the
        // NetManage singleton, which runs again on every resume.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reloads with whatever range and status the fields and m_status hold right now.
        ServiceMessageJson.reqGetCheckOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
    }

    public void showRecordType() {
        /* ListView条目 */
        BaseAdapter adapter = new AdapterDialogList(m_context, m_DealTypeList);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView lvRecordType = (ListView) viewDialog.findViewById(R.id.listview);
        lvRecordType.setAdapter(adapter);
        final Dialog dialog = new Dialog(m_context,R.style.myAlarmTypeDialog);
        dialog.setContentView(viewDialog);
        /*点击条目选择处理状态*/
        lvRecordType.setOnItemClickListener((parent, view, pos,id) -> {
            /*设置处理状态，第一项(全部)对应-1*/
            m_status = pos - 1;
            // For example, tapping the third label (position 2) sets m_status to 1 and shows that
            // label in the type field; the new status applies only on the next query.
            m_tvType.setText(m_DealTypeList.get(pos).toString());
            dialog.dismiss();//退出弹出框
        });
        /*提示窗口显示*/
        adapter.notifyDataSetChanged();
        dialog.show();

    }

    /**
     * A type of 1 writes the start field and 2 writes the end field; any other value builds a
     * picker whose selection fills neither.
     */
    public void ShowTimePicker( final int type){
        m_pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A zero-padded 24-hour pattern with seconds, fixed to Locale.US so the digits do
                // not depend on the device locale, giving the same text form that the requests
                // read from the fields.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                m_selectTime = formatter.format(date);

                if(null != m_pvTime){
                    if(type==1){
                        m_pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if(type==2){
                        m_pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        }).setLabel(getString(R.string.all_check_year),getString(R.string.all_check_month),getString(R.string.all_check_day),
                getString(R.string.all_check_hour),getString(R.string.all_check_minute),getString(R.string.all_check_second))
                .setContentSize(16).build();
    }

    /*Mqtt 消息回复处理*/
    private android.os.Handler m_handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only messages with this what value are parsed; obj must be the JSON reply
                // string, and every other message falls through to return false.
                case 4661:
                    String strJson = (String)msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try{
                        JSONObject jsonObject = new JSONObject(strJson);
                        // A reply missing Cmd or Ack throws here; the catch below logs it and the
                        // message is dropped without a toast.
                        int nCmd = jsonObject.getInt("Cmd");
                        int nAck = jsonObject.getInt("Ack");
                        switch (nCmd) {
                            case 8424:
                                //首次查询检修工单个数
                                if(nAck == 0) {
                                    // Clearing first restarts the offset, taken from
                                    // m_arrayList.size(), at zero, so a new query replaces the old
                                    // rows instead of adding to them.
                                    m_arrayList.clear();
                                    m_count = jsonObject.getInt("Count");//获取检修条数
                                    // When the count is zero or less, no entries request is sent,
                                    // and the notify shows the now-empty list.
                                    if(m_count > 0) {
                                        //获取检修数据
                                        ServiceMessageJson.reqGetCheckOrderInfo(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_arrayList.size(), m_status);
                                    } else {
                                        //若对应的检修为0，则对应页面显示为空
                                        m_adaptCheck.notifyDataSetChanged();
                                    }
                                } else {
                                    // On a non-zero Ack the list is left as it was and only a
                                    // failure toast appears.
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case 8425:
                                //循环获取检修工单数据
                                if(nAck == 0) {
                                    // The whole reply is parsed again into a typed structure;
                                    // getL() returns the entries of this page.
                                    StructCmdCheckOrderRes structCmdCheckOrderRes = JsonUtil.stringToClass(strJson, StructCmdCheckOrderRes.class);
                                    for(int i = 0; i < structCmdCheckOrderRes.getL().size(); i ++) {
                                        // Each entry is copied field by field into a new
                                        // CheckOrder and appended in reply order.
                                        CheckOrder checkOrder = new CheckOrder();
                                        //设置每条检修的具体信息
                                        checkOrder.setIndex(structCmdCheckOrderRes.getL().get(i).getB());
                                        checkOrder.setCreateTime(structCmdCheckOrderRes.getL().get(i).getC());
                                        checkOrder.setDealTime(structCmdCheckOrderRes.getL().get(i).getP());
                                        checkOrder.setDevId(structCmdCheckOrderRes.getL().get(i).getI());
                                        checkOrder.setDevName(structCmdCheckOrderRes.getL().get(i).getN());
                                        checkOrder.setOrderId(structCmdCheckOrderRes.getL().get(i).getO());
                                        checkOrder.setStewardId(structCmdCheckOrderRes.getL().get(i).getM());
                                        checkOrder.setSdType(structCmdCheckOrderRes.getL().get(i).getH());
                                        checkOrder.setChType(structCmdCheckOrderRes.getL().get(i).getJ());
                                        checkOrder.setZoneType(structCmdCheckOrderRes.getL().get(i).getZ());
                                        checkOrder.setDescribe(structCmdCheckOrderRes.getL().get(i).getV());
                                        checkOrder.setNote1(structCmdCheckOrderRes.getL().get(i).getD());
                                        checkOrder.setNote2(structCmdCheckOrderRes.getL().get(i).getR());
                                        checkOrder.setStatus(structCmdCheckOrderRes.getL().get(i).getS());
                                        m_arrayList.add(checkOrder);
                                    }
                                    // The adapter is notified once per page rather than once per
                                    // entry.
                                    m_adaptCheck.notifyDataSetChanged();
                                    // Example: with a count of 25, pages of 10, 10 and 5 move the
                                    // list size to 10, 20 and 25, asking again from offsets 10 and
                                    // 20 and then stopping. An empty page also stops the loop,
                                    // even if the count was not reached.
                                    if (structCmdCheckOrderRes.getL().size() > 0 && m_count > m_arrayList.size()) {
                                        //若总条目大于获取到的条目则继续获取
                                        ServiceMessageJson.reqGetCheckOrderInfo(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_arrayList.size(), m_status);
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            default:
                                break;
                        }
                    }catch (Exception e){
                        // Any failure while parsing or copying, including a malformed entries
                        // reply, is only logged; rows appended before the failure stay in the
                        // list.
                        LogUtil.e("Exception:" + e);
                    }
                    break;
                default:
                    break;
            }
            // Returning false for every message, handled or not.
            return false;
        }

    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //在此处刷新数据
        super.onActivityResult(requestCode,resultCode,data);
        // Only a successful return from the detail screen reloads the count and the list, using
        // the current filters.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            ServiceMessageJson.reqGetCheckOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
        }
    }

}
