/*
 * Shows a device's temperature pipe records for a start and end time, loaded from the server page
 * by page as JSON. onCreate fills both times with defaults from DateUtil and asks for the record
 * count. The handler answers a successful count reply by storing Count and asking for the first
 * page, then answers each page reply by appending its records and asking for the next page at the
 * current list size. The time pickers and the device picker only change m_StartTime, m_EndTime and
 * m_strDevId, and a new query goes out when the check button is pressed. Every request converts
 * both local times to UTC.
 */
package com.brasazo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.adapter.AdapterTemPiping;
import com.bean.TemPiping;
import com.bigkoo.pickerview.TimePickerView;
import com.core.struct.StructServerTemPipe;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MaNewTemPipingJsonActivity extends MaBaseActivity {

    /**
     * Rows shown by m_adapter. Its size is also the offset sent with each page request, so it must
     * hold only the records appended since the last count reply.
     */
    private ArrayList<TemPiping> m_ArraryList;
    private AdapterTemPiping m_adapter;
    /**
     * Device id sent with every request; it stays empty until a device is chosen in
     * MaSelectUserDeviceActivity.
     */
    private String m_strDevId = "";
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    /**
     * Local times in the yyyy-MM-dd HH:mm:ss layout that ShowTimePicker reads by fixed character
     * positions; they are converted to UTC only when a request is built.
     */
    private String m_StartTime;
    private String m_EndTime;
    private Context m_context;
    private Button btnCheck;
    /**
     * Picker for whichever time label was tapped last; every ShowTimePicker call builds a new one.
     */
    private TimePickerView pvTime;
    private String m_selectTime;
    /**
     * Total record count from the last successful count reply; paging stops once the list holds
     * this many.
     */
    private int m_count ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_tem_pipe);

        getIntent();

        setBackButton();
        setTitle(R.string.setting_tem_piping_info);

        NetManage.getSingleton().registerHandler(m_handler);

        m_ArraryList = new ArrayList<>();
        ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
        m_adapter = new AdapterTemPiping(this, m_ArraryList);
        lv_setting.setAdapter(m_adapter);
        m_context = this;

        btnCheck = (Button) findViewById(R.id.btn_right);
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setOnClickListener(m_onClickLister);
        btnCheck.setText(R.string.dialog_inquire);

        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        m_tvStartTime.setText(DateUtil.getLastMonthTime());

        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        m_StartTime = DateUtil.getLastMonthTime();
        m_EndTime = DateUtil.getTodayEndTime();

        LinearLayout m_lyType = (LinearLayout) findViewById(R.id.ly_type);
        m_lyType.setVisibility(View.GONE);
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);

        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);

        // The first query runs at once with the default window and the empty device id, and its
        // reply starts the paging in m_handler.
        ServiceMessageJson.reqTemPipeNum(m_strDevId,DateUtil.local2UTC(m_StartTime),DateUtil.local2UTC(m_EndTime));
    }

    /**
     * One listener serves the two time labels, the device icon and the three panel buttons,
     * telling them apart by view id.
     */
    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            LinearLayout lyCheck = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();

            switch (view.getId()) {
                case R.id.tv_start_time: {
                    // Type 1 ties the new picker's result to the start time, type 2 to the end
                    // time.
                    ShowTimePicker(1);
                    if(pvTime != null)
                    pvTime.show();

                }
                break;
                case R.id.tv_end_time: {
                    ShowTimePicker(2);
                    if(pvTime != null)
                    pvTime.show();
                }
                break;
                case R.id.iv_select_id: {
                    intent.putExtra("IT_TYPE", 1);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // Request code 1; the chosen id comes back in onActivityResult under
                    // IT_USER_INFO.
                    startActivityForResult(intent, 1);
                }
                break;
                case R.id.btn_right: {

                    // btn_right only reveals the query panel; nothing is sent until btn_check.
                    lyCheck.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.btn_cancel: {
                    lyCheck.setVisibility(View.GONE);
                }
                break;
                case R.id.btn_check: {
                    // Old rows are dropped first, so the new run's page offsets start at 0 and its
                    // pages don't mix with the last query's.
                    m_ArraryList.clear();
                    m_adapter.notifyDataSetChanged();
                    // Uses whatever device and times are held now, including ones picked since the
                    // last query.
                    ServiceMessageJson.reqTemPipeNum(m_strDevId,DateUtil.local2UTC(m_StartTime),DateUtil.local2UTC(m_EndTime));
                    lyCheck.setVisibility(View.GONE);
                }
                break;


                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device picked in MaSelectUserDeviceActivity is the one the next query asks for.
        if (resultCode == RESULT_OK && data != null) {
            m_strDevId = data.getStringExtra("IT_USER_INFO");
        }
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Handler: JSON replies with the pipe count and the pipe records.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only message code 4661 is handled. msg.obj holds the reply as a JSON string with Cmd
            // and Ack, where Ack 0 means success.
            switch (msg.what) {

                case 4661: {
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int cmd = json.getInt("Cmd");
                        int s32result = json.getInt("Ack");

                        switch (cmd) {

                            case 8400:
                                if (s32result == 0) {
                                    // Clearing before the request makes the first page offset 0.
                                    // Count is stored just after the request is sent and is read
                                    // when page replies arrive.
                                    m_ArraryList.clear();
                                    ServiceMessageJson.reqTemPipeInfo(m_strDevId, m_ArraryList.size(), DateUtil.local2UTC(m_StartTime), DateUtil.local2UTC(m_EndTime));
                                    m_count = json.getInt("Count");
                                } else {
                                    // A non-zero Ack is turned into a user message by DeviceUtil
                                    // and stops this query.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32result));
                                }
                                break;
                            case 8401:

                                if (s32result == 0) {

                                    // The whole reply text is mapped onto StructServerTemPipe, and
                                    // each element of its getL() list is copied field by field
                                    // into a new TemPiping below.
                                    StructServerTemPipe  serverTemPipe = JsonUtil.stringToClass((String) msg.obj, StructServerTemPipe.class);
                                    for (int i = 0; i < serverTemPipe.getL().size(); i++){

                                        TemPiping temPiping = new TemPiping();

                                        temPiping.setId(serverTemPipe.getL().get(i).getI());
                                        temPiping.setName(serverTemPipe.getL().get(i).getN());

                                        temPiping.setTem(serverTemPipe.getL().get(i).getT());
                                        temPiping.setTemSen(serverTemPipe.getL().get(i).getV());
                                        temPiping.setHeight(serverTemPipe.getL().get(i).getD());
                                        temPiping.setStatus(serverTemPipe.getL().get(i).getG());
                                        temPiping.setLevelStatus(serverTemPipe.getL().get(i).getS());
                                        temPiping.setPower(serverTemPipe.getL().get(i).getB());
                                        temPiping.setMeasureStatus(serverTemPipe.getL().get(i).getK());
                                        // The record time arrives in UTC and is shown in local
                                        // time, matching the local2UTC conversion on the request
                                        // side.
                                        temPiping.setTime(DateUtil.utc2Local(serverTemPipe.getL().get(i).getY()));

                                        m_ArraryList.add(temPiping);

                                    }

                                    // Refreshing after each page lets rows appear as pages arrive.
                                    m_adapter.notifyDataSetChanged();

                                    // request the next page until all records are loaded
                                    if(serverTemPipe.getL().size() > 0 && m_count > m_ArraryList.size()){
                                        ServiceMessageJson.reqTemPipeInfo(m_strDevId, m_ArraryList.size(), DateUtil.local2UTC(m_StartTime), DateUtil.local2UTC(m_EndTime));

                                    }

                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32result));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // Malformed JSON, a missing key or a non-string msg.obj is only printed;
                        // the message is dropped and the list keeps what it already had.
                        e.printStackTrace();
                    }
                }
                break;

                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * Type 1 edits the start time; any other value edits the end time.
     */
    public void ShowTimePicker(final int type) {

        Calendar calendar = Calendar.getInstance();

        if(type == 1) {
            // Reads the held time by fixed offsets: year 0-4, month 5-7, day 8-10, hour 11-13,
            // minute 14-16, second 17-19. Calendar months count from 0, hence the minus 1, so a
            // month text of 03 becomes 2. A shorter or differently laid out string throws here.
            calendar.set(Integer.parseInt(m_StartTime.substring(0, 4)), Integer.parseInt(m_StartTime.substring(5, 7))-1, Integer.parseInt(m_StartTime.substring(8, 10)), Integer.parseInt(m_StartTime.substring(11, 13)), Integer.parseInt(m_StartTime.substring(14, 16)), Integer.parseInt(m_StartTime.substring(17, 19)));
        }else {
            calendar.set(Integer.parseInt(m_EndTime.substring(0, 4)), Integer.parseInt(m_EndTime.substring(5, 7))-1, Integer.parseInt(m_EndTime.substring(8, 10)), Integer.parseInt(m_EndTime.substring(11, 13)), Integer.parseInt(m_EndTime.substring(14, 16)), Integer.parseInt(m_EndTime.substring(17, 19)));
        }

        // onTimeSelect captures type, so each picker writes back only to the field it was opened
        // for.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Writes the same layout the substrings above expect, so a picked time can be read
                // again the next time the picker opens.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = df.format(date);
                if (pvTime != null) {
                    if (type == 1) {
                        pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                        m_StartTime = m_selectTime;
                    }
                    if (type == 2) {
                        pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                        m_EndTime = m_selectTime;

                    }

                }
            }
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day), getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second)).setContentSize(16).build();

    }

}
