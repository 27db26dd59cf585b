/*
 * Reuses the alarm record screen; in initQuery it sets the operation-log title and limits records
 * to ALARM_TYPE_CTRL.
 */
package com.activity.defense;

import com.brasazo.activity.StNewAlarmInfoActivity;
import com.pridania.R;

/**
 * 操作记录: 账号下设备的布撤防等控制记录 (报警查询中类型为控制的记录)
 */
public class MaCtrlInfoActivity extends StNewAlarmInfoActivity {

    @Override
    protected void initQuery() {
        setTitle(R.string.live_operate);
        m_s32AlarmType = ALARM_TYPE_CTRL;
    }
}
