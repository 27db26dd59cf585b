package com.brasazo.activity;

import com.activity.defense.MaAlarmPushSwitchActivity;

/**
 * 报警推送开关 of an NB/4G device from its settings list: the per-device alarm-push switches of
 * MaAlarmPushSwitchActivity, which reads the same IT_DEV_ID.
 */
public class MaNewAlarmPushSwitchActivity extends MaAlarmPushSwitchActivity {
}
