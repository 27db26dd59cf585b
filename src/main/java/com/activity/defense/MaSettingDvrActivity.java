package com.activity.defense;

/**
 * DVR/NVR 设置菜单 of the XML video page: the settings list MaSettingDvrJsonActivity builds from
 * the device type, opened with the same extras.
 */
public class MaSettingDvrActivity extends MaSettingDvrJsonActivity {
}
