/*
 * Queries paid coin-card records for a time range and an optional user id, and lists them page by
 * page. It sends a count request first. When the count reply arrives, the handler asks for the
 * first page of records. Later pages are requested from the scroll listener, using the number of
 * rows already held as the offset. Replies come back on m_handler, which is registered with the
 * NetManage singleton. m_count and m_isRequesting are shared between the handler and the scroll
 * listener so that only one page request is in flight at a time.
 */
package com.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdapterHispayCard;
import com.pay.bean.PayInfo;
import com.pay.struct.StructServerPayCardRes;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MaPayCoinCardActivity extends MaBaseActivity
{
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private Button btnCheck;

    private Context m_context;
    private String m_title;
    private ImageView m_ivLoading;

    private AnimationDrawable m_loadAnim;
    /**
     * Backing list of the adapter; its size is also the offset sent with each page request.
     */
    private ArrayList<PayInfo> m_arrayList;
    private AdapterHispayCard m_adapt;
    private String m_selectTime;
    private EditText m_edtUserId;

    /* 设备Id */
    private String m_userId;
    /* 开始时间 */
    private String m_StartTime;
    /* 结束时间 */
    private String m_EndTime;
    /* 时间选择器 */
    private TimePickerView pvTime;
    /**
     * Total number of records reported by the last count reply; paging stops once the list holds
     * this many.
     */
    private int m_count;
    /**
     * Set while a page request is pending, so repeated scroll callbacks at the bottom do not send
     * duplicates.
     */
    private boolean m_isRequesting;
    private View.OnClickListener m_onClickLister = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            LinearLayout llCheckTime = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            // A new Intent is built on every click but is used only by the user-selection branch.
            switch (v.getId())
            {
                case R.id.btn_right:
                    // Shows the query panel holding the time fields and the check and cancel
                    // buttons.
                    llCheckTime.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_start_time:
                    // The picker is rebuilt from the current start or end time before each show.
                    ShowTimePicker(1);
                    if (pvTime != null)
                        pvTime.show();
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (pvTime != null)
                        pvTime.show();
                    break;
                // Starts a fresh query: the old rows and count are dropped so paging offsets
                // restart at zero.
                case R.id.btn_check:
                    m_arrayList.clear();
                    m_adapt.notifyDataSetChanged();
                    m_count = 0;
                    m_isRequesting = false;
                    changeState(1);
                    // Only the count is requested here; the first page follows from the handler
                    // when the count reply succeeds.
                    ServiceMessageJson.reqArrearsPayCount(m_StartTime, m_EndTime, m_userId, -1);
                    llCheckTime.setVisibility(View.GONE);
                    break;
                case R.id.btn_cancel:
                    llCheckTime.setVisibility(View.GONE);
                    break;
                case R.id.iv_select_id:
                    intent.putExtra("IT_TYPE", 1);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // The result is read in onActivityResult, which does not check this request
                    // code.
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_coin_card);
        setBackButton();
        m_title = getIntent().getStringExtra("IT_TITLE");
        setTitle(m_title);
        m_edtUserId = (EditText) findViewById(R.id.tv_check_user_id);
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

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
       findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);;
        m_context = this;
        // Network replies reach this screen only through this registration.
        NetManage.getSingleton().registerHandler(m_handler);
        m_arrayList = new ArrayList<PayInfo>();
        final ListView listView = (ListView) findViewById(R.id.lv_pay_order);

        m_adapt = new AdapterHispayCard(m_context, m_arrayList);

        // Adds a zero-height header row, so totalItemCount in the scroll callback is one more than
        // the number of records.
        View view = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        view.setLayoutParams(lp);
        listView.addHeaderView(view);
        listView.setAdapter(m_adapt);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // 判断滚动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount)
                {
                    // Index into the visible children, equal to visibleItemCount - 1, which is the
                    // last row shown.
                    View lastItemView = listView.getChildAt(totalItemCount - firstVisibleItem - 1);
                    if (lastItemView != null)
                    {
                        // Requests the next page only when that row's bottom meets the list's
                        // bottom edge, meaning the list is fully scrolled.
                        if (lastItemView.getBottom() == view.getHeight())
                        {
                            // 需要拉取的数据量大于已收到的数据量
                            if (!m_isRequesting && m_count > m_arrayList.size())
                            {
                                m_isRequesting = true;
                                // Example: the count reply gave 45 and 20 rows are held, so the
                                // next request starts at offset 20.
                                ServiceMessageJson.reqArrearsPayInfo(m_StartTime, m_EndTime, m_userId, -1,
                                        m_arrayList.size());
                            }
                        }
                    }
                }
            }
        });
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clears the foreground image so the animated background can be seen.
        m_ivLoading.setImageResource(android.R.color.transparent);// 清除原有图片
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast assumes the background resource inflates to an AnimationDrawable.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // The default range matches the text set on the two time fields above.
        m_StartTime = DateUtil.getLastMonthTime();
        m_EndTime = DateUtil.getTodayEndTime();
        ServiceMessageJson.reqArrearsPayCount(m_StartTime, m_EndTime, m_userId, -1);
        changeState(1);

    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 网络响应
                case 4661:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    JSONObject jsonObject;
                    try
                    {
                        // A parse failure here, or a missing Cmd or Ack key, falls into the catch
                        // block.
                        jsonObject = new JSONObject(strJson);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");
                        switch (cmd)
                        {
                            // 记录数量应答
                            case 8594:
                                if (ack == 0)
                                {
                                    // m_isRequesting is set before the first page is sent so the
                                    // scroll listener cannot request the same offset.
                                    m_count = jsonObject.getInt("Count");
                                    m_isRequesting = true;
                                    ServiceMessageJson.reqArrearsPayInfo(m_StartTime, m_EndTime, m_userId, -1,
                                            m_arrayList.size());
                                }
                                else
                                {
                                    changeState(2);
                                }
                                break;
                            // 记录信息应答
                            case 8595:
                                // Loading ends on any record reply, even when Ack is not 0. A
                                // count reply with a non-zero Ack ends the loading state as well.
                                changeState(2);
                                // Clearing the flag lets the next bottom-of-list scroll fetch
                                // another page.
                                m_isRequesting = false;
                                if (ack == 0)
                                {
                                    // Each entry of the reply's record list is copied into a
                                    // PayInfo and appended, and its time is converted from UTC to
                                    // local time.
                                    StructServerPayCardRes res = JsonUtil.stringToClass(
                                            strJson, StructServerPayCardRes.class);
                                    for (int i = 0; i < res.getL().size(); i++)
                                    {
                                        PayInfo info = new PayInfo();
                                        info.setReType(res.getL().get(i).getStatus());
                                        info.setAddtime(DateUtil.utc2Local(res.getL().get(i).getTime()));
                                        info.setDevId(res.getL().get(i).getUserId());
                                        info.setCoin(res.getL().get(i).getCoin());
                                        info.setCycle(res.getL().get(i).getCycle());
                                        info.setOrderIndex(String.valueOf(res.getL().get(i).getOrderId()));
                                        m_arrayList.add(info);
                                    }
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                        }
                    } catch (Exception e)
                    {
                        LogUtil.e("Exception:" + e);
                        // Ends loading and clears the pending flag so scrolling can try again
                        // after a bad reply.
                        m_isRequesting = false;
                        changeState(2);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * flag 1 hides the query button and runs the loading animation, and flag 2 reverses this;
     * other values do nothing.
     */
    private void changeState(int flag)
    {
        switch (flag)
        {
            case 1:
                btnCheck.setVisibility(View.GONE);
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                btnCheck.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the space the indicator takes in the layout.
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * type 1 edits the start time and any other value edits the end time; only 1 and 2 write a
     * result back.
     */
    public void ShowTimePicker(final int type)
    {
        Calendar calendar = Calendar.getInstance();
        if (type == 1)
        {
            // Reads fixed character positions of a yyyy-MM-dd HH:mm:ss string: 0–3 year, 5–6
            // month, 8–9 day, 11–12 hour, 14–15 minute and 17–18 second. One is subtracted from
            // the month because Calendar months start at 0. A string shorter than 19 characters
            // throws.
            calendar.set(
                    Integer.parseInt(m_StartTime.substring(0, 4)),
                    Integer.parseInt(m_StartTime.substring(5, 7)) - 1,
                    Integer.parseInt(m_StartTime.substring(8, 10)),
                    Integer.parseInt(m_StartTime.substring(11, 13)),
                    Integer.parseInt(m_StartTime.substring(14, 16)),
                    Integer.parseInt(m_StartTime.substring(17, 19)));
        }
        else
        {
            calendar.set(
                    Integer.parseInt(m_EndTime.substring(0, 4)), Integer.parseInt(m_EndTime.substring(5, 7)) - 1,
                    Integer.parseInt(m_EndTime.substring(8, 10)),
                    Integer.parseInt(m_EndTime.substring(11, 13)),
                    Integer.parseInt(m_EndTime.substring(14, 16)),
                    Integer.parseInt(m_EndTime.substring(17, 19)));
        }
        // 时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                // 显示年月日时分秒格式
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The output format is the same one the parsing above expects, so a chosen time
                // can be parsed again the next time the picker opens.
                m_selectTime = sdf.format(date);
                if (pvTime != null)
                {
                    if (type == 1)
                    {
                        pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                        // The new bound is used only when the check button sends the next query.
                        m_StartTime = m_selectTime;
                    }
                    if (type == 2)
                    {
                        pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                        m_EndTime = m_selectTime;
                    }
                }
            }
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month),
                getString(R.string.all_check_day), getString(R.string.all_check_hour),
                getString(R.string.all_check_minute), getString(R.string.all_check_second)).setContentSize(16)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Fills both the field used by requests and the visible text; the request field is not
            // read back from the EditText.
            m_userId = data.getExtras().getString("IT_USER_INFO");
            m_edtUserId.setText(m_userId);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The handler is registered again each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
