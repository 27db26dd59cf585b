/*
 * Hosts StNewAlarmInfoFragment and supplies its query conditions. onCreate reads IT_TYPE into the
 * state and type fields, adds the fragment, and makes the title-bar button open a date picker.
 * Every change of conditions goes through updateAlarmData, which passes all five conditions to the
 * fragment with setQuery and then starts a fresh fetch. onResume registers the fragment's handler,
 * and onPostCreate sends the first query once the fragment's views exist. Subclasses can override
 * initQuery to set other conditions before that first query.
 */
package com.brasazo.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.activity.defense.MaBaseFragmentActivity;
import com.brasazo.fragment.StNewAlarmInfoFragment;
import com.pridania.R;
import com.util.DateUtil;

import java.util.Locale;

/**
 * 报警记录 (查询页的报警分类): IT_TYPE 0 全部, 1 未处理, 2 已处理, 5 故障. 一天内的记录, 列表与翻页
 * 由 StNewAlarmInfoFragment 按本界面的条件查询; 标题栏按钮选日期
 */
public class StNewAlarmInfoActivity extends MaBaseFragmentActivity {
    // 报警类型: 0 全部, 1 控制 (布撤防等操作), 2 故障
    protected static final int ALARM_TYPE_CTRL = 1;
    /**
     * Used when IT_TYPE is 5: every handling state stays in the query, but only fault records are
     * asked for.
     */
    protected static final int ALARM_TYPE_FAULT = 2;

    // 查询条件: 处理状态 (-1 全部, 0 未处理, 1 已处理), 报警类型, 设备 (空为账号下全部设备)
    protected int m_s32AlarmState = -1;
    protected int m_s32AlarmType = 0;
    protected String m_strDevId = "";
    /**
     * Both default to today's bounds. The date picker replaces them with the whole chosen day, and
     * updateAlarmData shows the first ten characters (the yyyy-MM-dd part) in the tip view.
     */
    protected String m_strStartTime = DateUtil.getTodayStartTime(), m_strEndTime = DateUtil.getTodayEndTime();

    private TextView m_tvTips;
    private StNewAlarmInfoFragment m_alarmInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_new_alarm_info);
        setBackButton();
        initQuery();
        m_tvTips = (TextView) findViewById(R.id.tv_tips);
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });
        m_alarmInfoFragment = StNewAlarmInfoFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl, m_alarmInfoFragment, null).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onStart 已建好列表; 回复在 onResume 登记 Handler 之后才送到
        updateAlarmData();
    }

    /**
     * 标题与查询条件 (子类另定)
     */
    protected void initQuery() {
        int s32Type = getIntent().getIntExtra("IT_TYPE", 0);
        String[] arrayItems = getResources().getStringArray(R.array.query_item);
        // A type beyond the query_item array falls back to the generic alarm title instead of
        // indexing past the end.
        setTitle(s32Type < arrayItems.length ? arrayItems[s32Type] : getString(R.string.alarm_info_title));
        // IT_TYPE 1 and 2 become state 0 (unhandled) and 1 (handled) by subtracting one. Types 0
        // and 5, and any other value, leave the state at -1 (all).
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
                // DatePicker months count from 0, so one is added: month index 2 gives "-03-" in
                // the date text.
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
        // The fragment's registerHandler also clears its loading and stale-reply counters, so
        // replies delivered elsewhere while paused are not waited for.
        m_alarmInfoFragment.registerHandler();
    }

    /**
     * 清空列表, 按当前条件重新查询
     */
    protected void updateAlarmData() {
        m_tvTips.setText(m_strStartTime.substring(0, 10));
        // setQuery must come first, because the fragment builds each request from the conditions
        // it last received.
        m_alarmInfoFragment.setQuery(m_s32AlarmState, m_s32AlarmType, m_strDevId, m_strStartTime, m_strEndTime);
        m_alarmInfoFragment.updateAlarmData();
    }
}
