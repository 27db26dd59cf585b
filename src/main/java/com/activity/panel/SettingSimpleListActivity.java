package com.activity.panel;

/**
 * 单选列表 (STRING_LIST + SEL_ITEM_POS), 返回 IT_PARA = "TYP,|序号": 与 SimpleListActivity 同一界面
 */
public class SettingSimpleListActivity extends SimpleListActivity {
}
