/*
 * Lists maintenance work orders from the server, filtered by a start time, an end time and a
 * status picked from a dialog. Each query first sends reqGetMaintOrderNum. m_handler receives the
 * count, clears m_arrayList and then requests order pages with reqGetMaintOrderInfo, using the
 * current list size as the offset, until the list holds as many orders as the count. The filter
 * panel, the time pickers and the status dialog only change m_tvStartTime, m_tvEndTime and
 * m_status, and every request reads these at send time. Tapping an order opens
 * MaNewMaintgementDealActivity; a RESULT_OK return from it, a new intent or the query button
 * reruns the whole count-then-pages sequence.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterMaint;
import com.bean.MaintOrder;
import com.bigkoo.pickerview.TimePickerView;
import com.core.struct.StructCmdMaintOrder;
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

import org.json.JSONObject;

/**
 * 运维工单管理
 */
public class MaNewStewardAssignmentActivity extends MaBaseActivity
{
    
    /**
     * Filter panel, shown by the right title button and hidden by cancel or query.
     */
    private LinearLayout m_lyCheck;
    private TextView m_tvType;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private Button m_btnCheck;
    private Context m_context;
    
    private TimePickerView m_pvTime;
    private String m_selectTime;
    
    /**
     * Total from the last successful count reply. The paging loop keeps requesting while this
     * exceeds m_arrayList.size().
     */
    private int m_count;
    /**
     * Status filter sent to the server. The default -1 matches the first dialog entry, because
     * showRecordType stores position - 1.
     */
    private int m_status = -1;
    
    private AdapterMaint m_adaptMaint;
    /**
     * Orders shown by m_adaptMaint. The adapter holds this same list, so it is cleared and
     * appended in place.
     */
    private ArrayList<MaintOrder> m_arrayList;
    /**
     * Status labels shown in the dialog. Their order fixes the m_status value each label maps to
     * in showRecordType.
     */
    private ArrayList m_DealTypeList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steward_assign);
        setBackButton();
        m_context = this;
        
        setTitle(R.string.setting_steward_assignment);
        m_btnCheck = (Button) findViewById(R.id.btn_right);
        m_btnCheck.setVisibility(View.VISIBLE);
        m_btnCheck.setOnClickListener(m_onClickLister);
        m_btnCheck.setText(R.string.dialog_inquire);
        
        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        
        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The default range runs from DateUtil.getLastThreeMonthTime to DateUtil.getTodayEndTime.
        // These texts are sent unchanged in every request.
        m_tvStartTime.setText(DateUtil.getLastThreeMonthTime());
        
        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());
        
        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
        
        m_arrayList = new ArrayList<MaintOrder>();
        
        m_DealTypeList = new ArrayList();
        m_DealTypeList.add(getString(R.string.device_type_all));
        m_DealTypeList.add(getString(R.string.device_type_no_deal));
        m_DealTypeList.add(getString(R.string.device_type_dealing));
        m_DealTypeList.add(getString(R.string.device_type_is_deal));
        m_DealTypeList.add(getString(R.string.device_type_deal_return));
        m_DealTypeList.add(getString(R.string.all_finish));
        
        m_adaptMaint = new AdapterMaint(m_context, m_arrayList);
        ListView listView = (ListView) findViewById(R.id.lv_assign);
        listView.setAdapter(m_adaptMaint);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.setClass(MaApplication.getContext(), MaNewMaintgementDealActivity.class);
                Bundle mBundle = new Bundle();
                // The whole MaintOrder is passed as a Serializable extra. Request code 100 is the
                // value onActivityResult checks before it refreshes the list.
                mBundle.putSerializable("IT_HMDATA", m_arrayList.get(position));
                intent.putExtras(mBundle);
                
                startActivityForResult(intent, 100);
            }
        });
        
        // Both buttons share m_onClickLister, which dispatches on the clicked view id.
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        
        //向服务器请求可查询数量
        ServiceMessageJson.reqGetMaintOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
    }
    
    /**
     * 返回更新信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload with the current filters happens only when the order screen started with code
        // 100 returns RESULT_OK.
        if (requestCode == 100 && resultCode == RESULT_OK)
        {
            //向服务器请求可查询数量
            ServiceMessageJson.reqGetMaintOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Registration happens on each resume; m_handler is where the count and page replies
        // arrive.
        NetManage.getSingleton().registerHandler(m_handler);
        
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        //向服务器请求刷新
        ServiceMessageJson.reqGetMaintOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
    }
    
    private View.OnClickListener m_onClickLister = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The iv_check view is shown and hidden together with m_lyCheck.
            View vImageView = findViewById(R.id.iv_check);
            Intent intent = new Intent();
            switch (view.getId())
            {
                case R.id.btn_cancel:  //取消
                    vImageView.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                
                case R.id.btn_check:  //查询
                    // Query sends a fresh count request with the current filters and then closes
                    // the panel. The results arrive later in m_handler.
                    ServiceMessageJson.reqGetMaintOrderNum(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(), m_status);
                    vImageView.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                
                case R.id.btn_right: 
                    vImageView.setVisibility(View.VISIBLE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                
                case R.id.tv_check_type:  //查询类型
                    showRecordType();
                    break;
                
                // A new picker is built on each tap, with type 1 for the start field or 2 for the
                // end field, and is then shown.
                case R.id.tv_start_time:
                    ShowTimePicker(1);
                    if (m_pvTime != null)
                    {
                        m_pvTime.show();
                    }
                    break;
                
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (m_pvTime != null)
                    {
                        m_pvTime.show();
                    }
                    break;
                
            }
        }
    };
    
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            int what = msg.what;
            switch (what)
            {
                // Only this message code carries the JSON replies handled here; any other code
                // falls through to default.
                case 4661:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    
                    try
                    {
                        JSONObject obj = new JSONObject(strJson);
                        int nCmd = obj.getInt("Cmd");
                        int nAck = obj.getInt("Ack");
                        
                        switch (nCmd)
                        {
                            case 8432:  //工单总数请求响应
                            {
                                // A successful count reply restarts the list by clearing it. With
                                // a positive Count, the first page is requested at offset 0, which
                                // is the size of the now-empty list. With Count 0, the adapter is
                                // only refreshed so the empty list is shown.
                                if (nAck == 0)
                                {																	
                                    m_arrayList.clear();
                                    
                                    m_count = obj.getInt("Count");
                                    if (m_count > 0)
                                    {
                                        ServiceMessageJson.reqGetMaintOrderInfo(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(),
                                            m_arrayList.size(), m_status);
                                    }
                                    else
                                    {
                                        m_adaptMaint.notifyDataSetChanged();
                                    }
                                    
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                            break;
                            
                            case 8433:  //工作列表查询
                            {
                                if (nAck == 0)
                                {
                                    // Each entry of getL() is copied field by field into a new
                                    // MaintOrder and appended, so pages build up in the order they
                                    // arrive.
                                    StructCmdMaintOrder cmdMaint = JsonUtil.stringToClass(
                                        strJson, StructCmdMaintOrder.class);
                                    for (int i = 0; i < cmdMaint.getL().size(); i++)
                                    {
                                        MaintOrder order = new MaintOrder();
                                        order.setIndex(cmdMaint.getL().get(i).getB());
                                        order.setCreateTime(cmdMaint.getL().get(i).getC());
                                        order.setDealTime(cmdMaint.getL().get(i).getP());
                                        order.setDevId(cmdMaint.getL().get(i).getI());
                                        order.setDevName(cmdMaint.getL().get(i).getN());
                                        order.setOrderId(cmdMaint.getL().get(i).getO());
                                        order.setStewardId(cmdMaint.getL().get(i).getM());
                                        order.setFaultType(cmdMaint.getL().get(i).getQ());
                                        order.setProblem(cmdMaint.getL().get(i).getW());
                                        order.setPictureName(cmdMaint.getL().get(i).getU());
                                        order.setNote1(cmdMaint.getL().get(i).getD());
                                        order.setNote2(cmdMaint.getL().get(i).getR());
                                        order.setStatus(cmdMaint.getL().get(i).getS());
                                        order.setApproveNote(cmdMaint.getL().get(i).getR());
                                        m_arrayList.add(order);
                                    }
                                    m_adaptMaint.notifyDataSetChanged();
                                    
                                    // Paging continues while the count is larger than the number
                                    // of orders received, with the new list size as the next
                                    // offset. For example, Count 25 with pages of up to 10 gives
                                    // requests at offsets 0, 10 and 20, and the loop stops once
                                    // the list holds 25.
                                    if (m_count > m_arrayList.size())
                                    {
                                        ServiceMessageJson.reqGetMaintOrderInfo(m_tvStartTime.getText().toString(), m_tvEndTime.getText().toString(),
                                            m_arrayList.size(), m_status);
                                    }
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                
                            }
                            break;
                            
                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse error or a missing field is only logged, and the list keeps
                        // whatever it already held.
                        LogUtil.e("Exception:" + e);
                    }
                    
                    // Returning false lets the Handler's own handleMessage run too.
                    return false;
                
                default:
                    break;
            }
            return false;
        }
    });
    
    public void showRecordType()
    {
        // Each call builds a new adapter and a new Dialog from m_DealTypeList.
        final AdapterDialogList m_AlmTypeAdapter = new AdapterDialogList(m_context, m_DealTypeList);
        
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(m_AlmTypeAdapter);
        
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Maps the tapped label to the status sent to the server: position 0 gives -1 and
                // position 3 gives 2. The new value takes effect on the next query, because the
                // dialog sends no request itself.
                m_status = position - 1;
                m_tvType.setText(m_DealTypeList.get(position).toString());
                dialog.dismiss();
            }
        });
        
        m_AlmTypeAdapter.notifyDataSetChanged();
        
        dialog.show();
    }
    
    /**
     * 时间插件
     */
    public void ShowTimePicker(final int type)
    {
        // Each call replaces m_pvTime with a new picker. The type decides which field receives the
        // selected time, formatted as yyyy-MM-dd HH:mm:ss, and any other type writes nothing.
        m_pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = format.format(date);
                if (m_pvTime != null)
                {
                    if (type == 1)
                    {
                        m_pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (type == 2)
                    {
                        m_pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                    
                }
            }
        })
            .setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day),
                getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
            .setContentSize(16)
            
            .build();
    }
    
}
