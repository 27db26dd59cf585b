/*
 * Lets the user type a phone number and a message and hands both to the phone's own SMS app.
 * onCreate wires the send button, whose listener trims the two fields, refuses empty input with a
 * tip, and starts an ACTION_SENDTO intent addressed to the number with the text filled in.
 */
package com.activity.sms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;

/**
 * 短信模式: 不经平台, 用手机短信把命令发给设备的电话号码 (交给系统短信程序发送)
 */
public class MaIndexActivity extends MaBaseActivity {
    private EditText m_etPhone, m_etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_sms);
        setBackButton();
        setTitle(R.string.scrb_sms_title);
        m_etPhone = (EditText) findViewById(R.id.et_phone);
        m_etContent = (EditText) findViewById(R.id.et_content);
        ButtonUtil.setButtonListener(this, R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPhone = m_etPhone.getText().toString().trim();
                String strContent = m_etContent.getText().toString().trim();
                // Both fields are trimmed first, so a field holding only spaces counts as empty
                // and no intent is started.
                if (TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strContent)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                    return;
                }
                // The smsto: URI carries the recipient and the sms_body extra fills in the text,
                // so the user still sends the message from the SMS app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + strPhone));
                intent.putExtra("sms_body", strContent);
                // startActivity throws ActivityNotFoundException when no installed app handles
                // smsto, for example on a device without SMS; the failure tip is shown instead of
                // a crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
        });
    }
}
