package com.activity.defense;

/**
 * IPC 设置菜单: the settings list MaSettingDvrJsonActivity builds from the device type (its last
 * branch serves IPCs), opened with the same extras (IT_DEV_ID, IT_DEV_CH, IT_DEV_TYPE,
 * IT_DEV_SOURCE, IT_DEV_DID, IT_DEV_IS_SHARE).
 */
public class MaSettingIpcActivity extends MaSettingDvrJsonActivity {
}
