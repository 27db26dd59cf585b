package com.brasazo.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AlarmInfoAdapter;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 报警记录 (查询页的报警分类): IT_TYPE 0 全部, 1 未处理, 2 已处理, 5 故障. 一天内的记录
 * (Pat/QueryAlarmInfo, tap 9), 先取总数再按页取; 标题栏按钮选日期
 */
public class StNewAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
    private static final int ONLY_GET_TOTAL_TRUE = 1, ONLY_GET_TOTAL_FALSE = 2;
    private static final int MAX_PER_PAGE_SIZE = 10;
    // 报警类型: 0 全部, 1 控制 (布撤防等操作), 2 故障
    protected static final int ALARM_TYPE_CTRL = 1;
    protected static final int ALARM_TYPE_FAULT = 2;

    // 查询条件: 处理状态 (-1 全部, 0 未处理, 1 已处理), 报警类型, 设备 (空为账号下全部设备)
    protected int m_s32AlarmState = -1;
    protected int m_s32AlarmType = 0;
    protected String m_strDevId = "";
    protected String m_strStartTime = DateUtil.getTodayStartTime(), m_strEndTime = DateUtil.getTodayEndTime();

    private PullAbleLoadMoreListView m_lvList;
    private ProgressBar m_pbProgress;
    private ImageView m_ivRequestTimeout;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private TextView m_tvTips;
    private final List<HashMap<String, Object>> m_listAlarmInfo = new ArrayList<>();
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private int m_s32IsOnlyGetTotal, m_s32Total, m_s32Offset;
    private boolean m_bIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_new_alarm_info);
        setBackButton();
        initQuery();
        m_tvTips = (TextView) findViewById(R.id.tv_tips);
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_alarmInfoAdapter = new AlarmInfoAdapter(this, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateAlarmData();
            }
        });
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });
        NetManage.getSingleton().registerHandler(m_handler);
        updateAlarmData();
    }

    /**
     * 标题与查询条件 (子类另定)
     */
    protected void initQuery() {
        int s32Type = getIntent().getIntExtra("IT_TYPE", 0);
        String[] arrayItems = getResources().getStringArray(R.array.query_item);
        setTitle(s32Type < arrayItems.length ? arrayItems[s32Type] : getString(R.string.alarm_info_title));
        if (s32Type == 1 || s32Type == 2) {
            m_s32AlarmState = s32Type - 1;
        } else if (s32Type == 5) {
            m_s32AlarmType = ALARM_TYPE_FAULT;
        }
    }

    /**
     * 筛选: 选择查询的日期
     */
    protected void showFilter() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int s32Year, int s32Month, int s32Day) {
                String strDate = String.format(Locale.US, "%04d-%02d-%02d", s32Year, s32Month + 1, s32Day);
                m_strStartTime = strDate + " 00:00:00";
                m_strEndTime = strDate + " 23:59:59";
                updateAlarmData();
            }
        }, DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay()).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 清空列表, 按当前条件重新查询
     */
    protected void updateAlarmData() {
        m_listAlarmInfo.clear();
        m_alarmInfoAdapter.notifyDataSetChanged();
        m_s32Total = 0;
        m_s32Offset = 0;
        m_tvTips.setText(m_strStartTime.substring(0, 10));
        m_pbProgress.setVisibility(View.VISIBLE);
        m_ivRequestTimeout.setVisibility(View.INVISIBLE);
        m_lvList.changeState(0);
        reqAlarmInfo(ONLY_GET_TOTAL_TRUE);
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullableView) {
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if (m_s32Offset >= m_s32Total) {
                showResult(3);
            } else {
                reqAlarmInfo(ONLY_GET_TOTAL_FALSE);
            }
        }
    }

    private void reqAlarmInfo(int s32IsOnlyGetTotal) {
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = s32IsOnlyGetTotal;
        boolean bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(s32IsOnlyGetTotal));
        hmData.put("AlarmState", XmlDevice.setS32Value(m_s32AlarmState));
        hmData.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
        hmData.put("StartTime", XmlDevice.setStrValue(bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
        hmData.put("EndTime", XmlDevice.setStrValue(bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
        if (!m_strDevId.isEmpty()) {
            hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        }
        if (s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
            hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
        }
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData), 9);
    }

    /**
     * 列表底部状态: 0 失败, 2 还有更多, 3 已取完
     */
    private void showResult(int s32State) {
        m_bIsLoading = false;
        m_alarmInfoAdapter.notifyDataSetChanged();
        m_pbProgress.setVisibility(View.INVISIBLE);
        m_ivRequestTimeout.setVisibility(s32State == 0 ? View.VISIBLE : View.INVISIBLE);
        m_lvList.changeState(s32State);
        m_swipeRefreshLayout.setRefreshing(false);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            if (msg.what == 12287) {
                showResult(0);
                return true;
            }
            if (msg.what != 4660) {
                return false;
            }
            StructDocument structDocument = (StructDocument) msg.obj;
            String[] arrayLabels = structDocument.getArrayLabels();
            if (!"QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
                return false;
            }
            if (!XmlDevice.parseReqIsSuccess(structDocument.getDocument(), arrayLabels)) {
                showResult(0);
                return true;
            }
            HashMap<String, Object> hmResult = XmlDevice.parseLnList(structDocument.getDocument(), arrayLabels);
            if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                m_s32Total = XmlDevice.getS32Value((String) hmResult.get("Total"));
                if (m_s32Total == 0) {
                    m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
                    showResult(3);
                } else {
                    reqAlarmInfo(ONLY_GET_TOTAL_FALSE);
                }
            } else {
                List<HashMap<String, Object>> listPage = (List<HashMap<String, Object>>) hmResult.get("Ln");
                if (listPage != null) {
                    m_listAlarmInfo.addAll(listPage);
                }
                m_s32Offset = m_listAlarmInfo.size();
                showResult(listPage == null || listPage.isEmpty() || m_s32Offset >= m_s32Total ? 3 : 2);
            }
            return true;
        }
    });
}
