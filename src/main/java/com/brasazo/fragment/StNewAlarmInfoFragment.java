/*
 * Fetches alarm records over tap 9 in two stages. updateAlarmData clears the list and asks only
 * for the total; the handler then requests the first page of MAX_PER_PAGE_SIZE, and each onLoad
 * asks for the next page starting at the current list size. m_bIsLoading, m_s32IsOnlyGetTotal and
 * m_s32StaleReplies link each request to its reply: re-querying while a request is in flight
 * counts one reply to drop. The host must call registerHandler so replies reach m_handler, and may
 * call setQuery before updateAlarmData. updateAlarmData does nothing until onCreateView has run.
 */
package com.brasazo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.adapter.AlarmInfoAdapter;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.quarevex.MaBaseFragment;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 报警信息: 账号一天内的报警记录 (Pat/QueryAlarmInfo, tap 9), 先取总数再按页取, 滚到底部取下一页;
 * showDailog 选择日期. 不依赖宿主类型; 报警记录界面 (StNewAlarmInfoActivity) 以 setQuery 另定查询条件
 */
public class StNewAlarmInfoFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener {
    /**
     * These are the IsOnlyGetTotal values sent to the server, and also the stage the handler reads
     * to decide how to use a reply.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1, ONLY_GET_TOTAL_FALSE = 2;
    private final int MAX_PER_PAGE_SIZE = 10;
    private PullAbleLoadMoreListView m_lvList;
    private ProgressBar m_pbProgress;
    private ImageView m_ivRequestTimeout;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private final List<HashMap<String, Object>> m_listAlarmInfo = new ArrayList<>();
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private Dialog m_dialogSelect;
    private DatePicker m_datePicker;
    // 当前请求是总数 (ONLY_GET_TOTAL_TRUE) 还是一页 (ONLY_GET_TOTAL_FALSE)
    private int m_s32IsOnlyGetTotal;
    // 总条数, 已取条数 (下一页的 Index0)
    private int m_s32Total, m_s32Offset;
    /**
     * True from reqAlarmInfo until showResult. While it is set, onLoad does not page, and
     * updateAlarmData counts the in-flight reply as stale.
     */
    private boolean m_bIsLoading;
    // 重新查询时仍未返回的旧请求数, 其回复丢弃
    private int m_s32StaleReplies;
    /**
     * Default to today. showDailog or setQuery replace them.
     */
    private String m_strStartTime = DateUtil.getTodayStartTime(), m_strEndTime = DateUtil.getTodayEndTime();
    // 查询条件: 处理状态 (-1 全部, 0 未处理, 1 已处理), 报警类型 (0 全部), 设备 (空为账号下全部设备)
    private int m_s32AlarmState = -1, m_s32AlarmType = 0;
    private String m_strDevId = "";

    public static StNewAlarmInfoFragment newInstance() {
        return new StNewAlarmInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adver, container, false);
        m_lvList = rootView.findViewById(R.id.lv_list);
        m_alarmInfoAdapter = new AlarmInfoAdapter(getActivity(), m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_pbProgress = rootView.findViewById(R.id.pb_progress);
        m_pbProgress.setVisibility(View.INVISIBLE);
        m_ivRequestTimeout = rootView.findViewById(R.id.iv_request_timeout);
        m_ivRequestTimeout.setVisibility(View.INVISIBLE);
        m_swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the total stage, exactly like a new query.
                updateAlarmData();
            }
        });
        return rootView;
    }

    /**
     * 查询条件, 下次 updateAlarmData 起生效
     */
    public void setQuery(int s32AlarmState, int s32AlarmType, String strDevId, String strStartTime, String strEndTime) {
        m_s32AlarmState = s32AlarmState;
        m_s32AlarmType = s32AlarmType;
        // strDevId must not be null, because reqAlarmInfo calls isEmpty on it.
        m_strDevId = strDevId;
        m_strStartTime = strStartTime;
        m_strEndTime = strEndTime;
    }

    public void registerHandler() {
        // 别的 Handler 注册期间的回复已送往别处, 不再等待
        m_bIsLoading = false;
        m_s32StaleReplies = 0;
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 清空列表, 按当前日期重新查询
     */
    public void updateAlarmData() {
        // Before onCreateView there are no views or adapter, so no query is sent. The host has to
        // call again later; StNewAlarmInfoActivity does so in onPostCreate.
        if (m_lvList == null) {
            return;
        }
        // The reply to the in-flight request will still arrive, and counting it lets the handler
        // drop it instead of mixing an old total or page into the new query. Re-querying twice
        // during loading raises the count to 2, matching the two older requests.
        if (m_bIsLoading) {
            m_s32StaleReplies++;
        }
        m_listAlarmInfo.clear();
        m_alarmInfoAdapter.notifyDataSetChanged();
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_ivRequestTimeout.setVisibility(View.INVISIBLE);
        m_lvList.changeState(0);
        reqAlarmInfo(ONLY_GET_TOTAL_TRUE);
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullableView) {
        // 总数已知后才翻页; 取完则显示结束
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            // When the offset has reached the total, only the end state is shown. For example,
            // total 25 after pages of 10, 10 and 5 gives offset 25 and no further request.
            if (m_s32Offset >= m_s32Total) {
                showResult(3);
            } else {
                reqAlarmInfo(ONLY_GET_TOTAL_FALSE);
            }
        }
    }

    /**
     * 总数请求不带 Index; 页请求带起始 Index0 与页大小 Index1. 服务器版本 1002 以上时间用 UTC
     */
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
        // When no device is chosen, DevId is left out rather than sent empty, so the query covers
        // every device of the account.
        if (!m_strDevId.isEmpty()) {
            hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        }
        if (s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            // Index0 is the number of rows already listed. After 20 rows, the next request asks
            // for 10 rows starting at index 20.
            hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
            hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
        }
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData), 9);
    }

    /**
     * 列表底部状态: 0 失败 (显示超时图), 2 还有更多, 3 已全部取完
     */
    private void showResult(int s32State) {
        // Clearing the flag here lets onLoad page again and stops updateAlarmData from counting a
        // stale reply.
        m_bIsLoading = false;
        m_alarmInfoAdapter.notifyDataSetChanged();
        m_pbProgress.setVisibility(View.INVISIBLE);
        m_ivRequestTimeout.setVisibility(s32State == 0 ? View.VISIBLE : View.INVISIBLE);
        m_lvList.changeState(s32State);
        m_swipeRefreshLayout.setRefreshing(false);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On message 12287 the stale count is reset, and the list shows the failure state with
            // the timeout image.
            if (msg.what == 12287) {
                m_s32StaleReplies = 0;
                showResult(0);
                return true;
            }
            if (msg.what != 4660) {
                return false;
            }
            StructDocument structDocument = (StructDocument) msg.obj;
            String[] arrayLabels = structDocument.getArrayLabels();
            // Only replies whose last label is QueryAlarmInfo are handled here. Others are left
            // unhandled (false).
            if (!"QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
                return false;
            }
            // Stale replies are dropped before any parsing, so an old failure does not change the
            // screen either.
            if (m_s32StaleReplies > 0) {
                m_s32StaleReplies--;
                return true;
            }
            if (!XmlDevice.parseReqIsSuccess(structDocument.getDocument(), arrayLabels)) {
                showResult(0);
                return true;
            }
            HashMap<String, Object> hmResult = XmlDevice.parseLnList(structDocument.getDocument(), arrayLabels);
            // In the total stage, a zero total switches the stage to paging without sending a
            // request. onLoad's guard then passes and shows the end state straight away.
            if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                m_s32Total = XmlDevice.getS32Value((String) hmResult.get("Total"));
                if (m_s32Total == 0) {
                    m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
                    showResult(3);
                } else {
                    reqAlarmInfo(ONLY_GET_TOTAL_FALSE);
                }
            } else {
                // 空页表示已到末尾
                List<HashMap<String, Object>> listPage = (List<HashMap<String, Object>>) hmResult.get("Ln");
                m_listAlarmInfo.addAll(listPage);
                // The offset is taken from the list size rather than the page size, so a short
                // page still points the next Index0 at the first missing row.
                m_s32Offset = m_listAlarmInfo.size();
                // For example, with total 25, 20 rows show state 2 ("more"), and the next page of
                // 5 brings the count to 25 and shows state 3.
                showResult(listPage.isEmpty() || m_s32Offset >= m_s32Total ? 3 : 2);
            }
            return true;
        }
    });

    /**
     * 选择日期的对话框 (标题栏的搜索按钮): 查询所选日期 0 点到次日 0 点
     */
    public void showDailog() {
        // The dialog is built once and reused, so the picker keeps its last date between openings.
        if (m_dialogSelect == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_alarm_select_data, null);
            m_datePicker = view.findViewById(R.id.datepicker);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_clean_select:
                            // DatePicker 的月从 0 开始
                            m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
                            break;
                        case R.id.tv_search:
                            m_dialogSelect.dismiss();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months are also zero-based, so the picker's month is used
                            // unchanged. Adding one day gives the next midnight, rolling over
                            // month and year ends.
                            calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0, 0);
                            m_strStartTime = sdf.format(calendar.getTime());
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            m_strEndTime = sdf.format(calendar.getTime());
                            // This changes only the fragment's own times; a later setQuery from
                            // the host overwrites them.
                            updateAlarmData();
                            break;
                        case R.id.iv_close_alarm_select:
                            m_dialogSelect.dismiss();
                            break;
                    }
                }
            };
            view.findViewById(R.id.tv_clean_select).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_search).setOnClickListener(onClickListener);
            view.findViewById(R.id.iv_close_alarm_select).setOnClickListener(onClickListener);
            m_dialogSelect = new Dialog(getActivity(), R.style.myAlarmDialog);
            m_dialogSelect.setContentView(view);
        }
        m_dialogSelect.show();
        // Each time the dialog is shown, its window is placed at the bottom at full width.
        WindowManager.LayoutParams lp = m_dialogSelect.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        m_dialogSelect.getWindow().setAttributes(lp);
    }
}
