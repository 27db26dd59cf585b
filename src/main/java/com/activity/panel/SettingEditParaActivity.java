package com.activity.panel;

import android.os.Bundle;

import com.activity.defense.MaEditParaActivity;
import com.pridania.R;

/**
 * 参数编辑: 与 MaEditParaActivity 同一界面 (IT_PARA "TYPE,args|value" 进, RESULT_OK + IT_PARA 出),
 * 部分调用者不传 IT_TITLE, 此时标题显示"编辑"
 */
public class SettingEditParaActivity extends MaEditParaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("IT_TITLE") == null) {
            getIntent().putExtra("IT_TITLE", getString(R.string.all_edit));
        }
        super.onCreate(savedInstanceState);
    }
}
