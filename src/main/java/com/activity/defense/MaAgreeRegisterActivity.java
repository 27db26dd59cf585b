/*
 * Shows either the user agreement or the privacy policy as static text, chosen by the IT_TYPE
 * extra. An IT_TITLE extra, if given, replaces the default title.
 */
package com.activity.defense;

import android.os.Bundle;
import android.widget.TextView;

import com.pridania.R;

/**
 * 用户协议 / 隐私政策: IT_TYPE 0 = 用户协议, 1 = 隐私政策; 标题为 IT_TITLE
 */
public class MaAgreeRegisterActivity extends MaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_agree_register);
        setBackButton();
        String strTitle = getIntent().getStringExtra("IT_TITLE");
        // A missing IT_TYPE defaults to 0. Any value other than 1, for example 2, shows the user
        // agreement.
        int s32Type = getIntent().getIntExtra("IT_TYPE", 0);
        setTitle(strTitle != null ? strTitle
                : getString(s32Type == 1 ? R.string.account_privacy_policy : R.string.account_user_agreement));
        ((TextView) findViewById(R.id.tv_content)).setText(s32Type == 1
                ? R.string.scrb_privacy_policy_text : R.string.scrb_user_agreement_text);
    }
}
