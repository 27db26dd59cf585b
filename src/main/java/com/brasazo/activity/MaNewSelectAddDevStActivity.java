/*
 * Offers two ways to add a device. Row 0 opens the QR scanner and passes on the room and the title
 * flag; any other row opens manual entry with no extras. The chooser closes itself after starting
 * either page.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activity.defense.MaAddDeviceActivity;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.pridania.R;

/**
 * 添加设备方式: 扫设备二维码 (MaCaptureActivity, 转交 IT_TYPE 区域与 IT_TITLE) 或手动输入设备号
 */
public class MaNewSelectAddDevStActivity extends MaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_lan_search);
        setBackButton();
        setTitle(R.string.all_add);
        ListView lvList = (ListView) findViewById(R.id.lv_list);
        lvList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.scrb_add_dev_scan), getString(R.string.scrb_add_dev_manual)}));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (position == 0) {
                    intent = new Intent(MaNewSelectAddDevStActivity.this, MaCaptureActivity.class);
                    // 1: 扫码添加设备
                    intent.putExtra("ACTIVITY_CLASS", 1);
                    // IT_TYPE is passed on only when the caller supplied one; otherwise the
                    // scanner gets no such extra.
                    Parcelable spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
                    if (spaceInfo != null) {
                        intent.putExtra("IT_TYPE", spaceInfo);
                    }
                    // IT_TITLE is always passed on, as false when the caller gave none.
                    intent.putExtra("IT_TITLE", getIntent().getBooleanExtra("IT_TITLE", false));
                } else {
                    intent = new Intent(MaNewSelectAddDevStActivity.this, MaAddDeviceActivity.class);
                }
                startActivity(intent);
                // This page closes itself, so Back from the next page skips the chooser.
                finish();
            }
        });
    }
}
