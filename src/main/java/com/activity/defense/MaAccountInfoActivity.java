/*
 * Builds a read-only summary of the logged-in account from MaApplication and SharedPreferencesUtil
 * values, one line per item. It shows the summary in tv_content of the reused agreement layout.
 * Only the user type is turned into a name; the other values are appended as returned.
 */
package com.activity.defense;

import android.os.Bundle;
import android.widget.TextView;

import com.MaApplication;
import com.pridania.R;
import com.util.SharedPreferencesUtil;

/**
 * 账号信息: 当前登录账号的名称、别名、用户类型与服务器版本
 */
public class MaAccountInfoActivity extends MaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_agree_register);
        setBackButton();
        setTitle(R.string.scrb_account_info_title);
        // Each line is label, ": ", value and ends with a newline, except the last line (the
        // server version).
        StringBuilder sbInfo = new StringBuilder();
        sbInfo.append(getString(R.string.all_account)).append(": ").append(MaApplication.getAccount()).append('\n');
        sbInfo.append(getString(R.string.all_name)).append(": ").append(SharedPreferencesUtil.getUserAlias()).append('\n');
        sbInfo.append(getString(R.string.all_user_type)).append(": ").append(getUserTypeName(SharedPreferencesUtil.getUserType())).append('\n');
        // This line's label is a literal, not a string resource, so it is not translated.
        sbInfo.append("ID: ").append(SharedPreferencesUtil.getUserDbId()).append('\n');
        sbInfo.append(getString(R.string.all_version)).append(": ").append(MaApplication.getServerVersion());
        ((TextView) findViewById(R.id.tv_content)).setText(sbInfo.toString());
    }

    // 用户类型名称: 9 = 超级用户, 4 = 管家 (接警) 用户, 其余为普通用户
    private String getUserTypeName(int s32Type) {
        // Example: type 9 gives the super-user name and 4 the alarm-user name. Any other value,
        // including 0, falls through to the terminal-user name.
        if (s32Type == 9) {
            return getString(R.string.all_user_type_super);
        } else if (s32Type == 4) {
            return getString(R.string.all_user_type_alarm);
        }
        return getString(R.string.all_user_type_terminal);
    }
}
