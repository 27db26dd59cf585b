/*
 * Dialog-style activity that lists the alarms delivered in the IT_HMDATA extra. Alarms from the
 * launching intent and from each later onNewIntent are appended to m_listAlarmInfo, and the list
 * is pushed again to the fragment through setAlarmInfo. Choosing an alarm in the fragment opens
 * the main screen for that alarm's device and closes the dialog. The negative button clears the
 * application's alarm-notify flag and closes it.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.MaApplication;
import com.brasazo.fragment.MaNewAlarmVideoInfoFragment2;
import com.pridania.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ButtonUtil;
import com.util.PushUtil;

import java.util.ArrayList;

/**
 * 告警弹出框 (悬浮告警窗点击后打开): 列出 IT_HMDATA 中的告警, 可跳到主界面查看设备
 */
public class MaNewDeviceAlarmDialogActivity extends FragmentActivity implements View.OnClickListener {
    // 告警信息列表
    private ArrayList<StructAlarmInfo> m_listAlarmInfo = new ArrayList<>();
    private MaNewAlarmVideoInfoFragment2 m_alarmVideoInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_alarm2);
        ButtonUtil.setButtonListener(this, R.id.btn_negative, this);
        // The list is filled before the fragment is attached, so getAlarmInfos already returns the
        // launch alarms.
        addAlarmInfos(getIntent());

        m_alarmVideoInfoFragment = new MaNewAlarmVideoInfoFragment2();
        m_alarmVideoInfoFragment.setOnGotoListener(new MaNewAlarmVideoInfoFragment2.OnGotoListener() {
            @Override
            public void onGoto(StructAlarmInfo info) {
                PushUtil.goToMain(MaNewDeviceAlarmDialogActivity.this, info.getAlarmDevId());
                finish();
            }
        });
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_alarm_info, m_alarmVideoInfoFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        addAlarmInfos(intent);
        // Alarms accumulate: the new intent's alarms are appended rather than replacing the old
        // ones, and the whole list is handed over again.
        m_alarmVideoInfoFragment.setAlarmInfo(m_listAlarmInfo);
    }

    /**
     * 告警列表 (片段创建视图时读取)
     */
    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        // Returns the live list, not a copy, so alarms added later by onNewIntent are visible
        // through it.
        return m_listAlarmInfo;
    }

    // 取出 Intent 带来的告警
    @SuppressWarnings("unchecked")
    private void addAlarmInfos(Intent intent) {
        Object obj = intent.getSerializableExtra("IT_HMDATA");
        // A missing extra or a value of any other type is skipped and leaves the list unchanged;
        // the elements themselves are not checked.
        if (obj instanceof ArrayList) {
            m_listAlarmInfo.addAll((ArrayList<StructAlarmInfo>) obj);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_negative) {
            MaApplication.setIsNotifyAlarm(false);
            finish();
        }
    }

    @Override
    public void finish() {
        // Runs on every close, including the onGoto path, so each exit uses the zoom transition.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        super.finish();
    }
}
