/*
 * Shows the app name, version name and version code in one formatted text, and turns the layout's
 * OK button into a check-update button that starts AppUpdateService. Nothing in this activity
 * reads the result of the check.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridania.R;
import com.service.AppUpdateService;
import com.util.AppUtil;

/**
 * 关于: 应用名称与版本, 检查更新 (由 AppUpdateService 向更新服务器查询)
 */
public class MaAboutActivity extends MaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_about);
        setBackButton();
        setTitle(R.string.scrb_about_title);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.scrb_about_text,
                getString(R.string.app_name), AppUtil.getVersionName(), AppUtil.getVersionCode()));
        // The generic OK button of the about layout is reused here and relabelled as the
        // check-update button.
        Button btnUpdate = (Button) findViewById(R.id.btn_ok);
        btnUpdate.setText(R.string.scrb_check_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有新版本时服务打开 MaAppUpdateDialogActivity
                startService(new Intent(MaAboutActivity.this, AppUpdateService.class));
            }
        });
    }
}
