/*
 * Adds a processing-state choice in front of the inherited alarm list filter. The dialog sets
 * m_s32AlarmState and only then hands over to the superclass showFilter.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brasazo.activity.StNewAlarmInfoActivity;
import com.pridania.R;

/**
 * 接警员的报警记录: 筛选按钮先选处理状态 (全部 / 未处理 / 已处理), 再选日期
 */
public class MaAlarmFilterInfoActivity extends StNewAlarmInfoActivity {

    /**
     * Only the title is set here; m_s32AlarmType is left as the parent sets it.
     */
    @Override
    protected void initQuery() {
        setTitle(R.string.alarm_info_title);
    }

    @Override
    protected void showFilter() {
        String[] arrayItems = getResources().getStringArray(R.array.query_item);
        // Only the first three query_item entries are used, so that array needs at least three
        // items.
        String[] arrayStates = new String[]{arrayItems[0], arrayItems[1], arrayItems[2]};
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(arrayStates, m_s32AlarmState + 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 0 全部 (-1), 1 未处理 (0), 2 已处理 (1)
                        m_s32AlarmState = which - 1;
                        // The parent filter runs only after a row is picked. Dismissing the dialog
                        // without a choice skips it.
                        MaAlarmFilterInfoActivity.super.showFilter();
                    }
                })
                .show();
    }
}
