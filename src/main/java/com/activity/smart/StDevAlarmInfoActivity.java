/*
 * Shows the alarm records of a single device whose id comes from IT_DEV_ID; a missing id becomes
 * an empty string.
 */
package com.activity.smart;

import com.brasazo.activity.StNewAlarmInfoActivity;
import com.pridania.R;

/**
 * 一个设备 (IT_DEV_ID) 的全部报警记录
 */
public class StDevAlarmInfoActivity extends StNewAlarmInfoActivity {

    @Override
    protected void initQuery() {
        setTitle(R.string.alarm_info_title);
        String strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_strDevId = strDevId == null ? "" : strDevId;
    }
}
