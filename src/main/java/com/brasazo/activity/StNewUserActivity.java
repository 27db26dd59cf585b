/*
 * Reuses the account-management screen StOperUserManActivity unchanged, replacing only its title
 * with query_item_7 after the parent's onCreate.
 */
package com.brasazo.activity;

import android.os.Bundle;

import com.activity.defense.StOperUserManActivity;
import com.pridania.R;

/**
 * 查询页的 "用户": 平台账号列表 (与统计卡片的 8523 账号数相同的数据), 即账号管理页
 */
public class StNewUserActivity extends StOperUserManActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.query_item_7);
    }
}
