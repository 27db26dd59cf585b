package com.brasazo.activity;

import com.activity.panel.SimpleListActivity;

/**
 * 单选列表 (选项 IT_HMDATA, 当前序号 IT_PARA), 返回 IT_POSITION 与 AREA: 与 SimpleListActivity 同一界面
 */
public class SettingParaJsonActivity extends SimpleListActivity {
}
