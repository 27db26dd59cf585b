/*
 * Runs no layout: on launch it does the first-start push setup once, opens the login page or a
 * main page chosen from the saved auto-login flag and user type, then finishes.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.MaApplication;
import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewMainActivity;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

/**
 * 启动页 (launcher): 首次启动的处理, 然后进入主界面 (自动登录) 或登录界面, 自身随即关闭
 */
public class MaSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首次启动: MaApplication 这时跳过了推送初始化, 记下已启动后在这里补做
        if (SharedPreferencesUtil.isFirstStartApp()) {
            // Clearing the flag first means the push setup here happens on the first launch only.
            SharedPreferencesUtil.saveFirstStartApp(false);
            PushUtil.initPush(getApplicationContext());
        }
        startActivity(new Intent(this, getStartClass()));
        // Finishing removes the splash from the back stack, so Back from the next page does not
        // return here.
        finish();
    }

    /**
     * 自动登录时选主界面的规则与 MaNewLoginActivity.gotoMainActivity 相同: 值班员 (用户类型 9)
     * 进 StNewMainActivity, 账号 "20172017" 与其他类型进 MaNewMainActivity
     */
    private Class<?> getStartClass() {
        if (!SharedPreferencesUtil.isAutoLogin()) {
            return MaNewLoginActivity.class;
        }
        if (SharedPreferencesUtil.getUserType() == 9 && !"20172017".equals(MaApplication.getAccount())) {
            return StNewMainActivity.class;
        }
        return MaNewMainActivity.class;
    }
}
