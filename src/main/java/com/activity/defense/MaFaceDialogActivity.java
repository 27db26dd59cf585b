/*
 * Shows a face-recognition notice for device IT_DEV_ID in the update-dialog layout. Under the
 * message it lists each entry of the IT_DATA_KEY list on its own line. OK opens the main screen
 * for that device through PushUtil, and either button then closes the dialog.
 */
package com.activity.defense;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridania.R;
import com.util.PushUtil;

import java.util.ArrayList;

/**
 * 人脸识别推送弹框: 设备 IT_DEV_ID, 触发的传感器 IT_DATA_KEY; 确定进入主界面查看该设备
 */
public class MaFaceDialogActivity extends Activity implements View.OnClickListener {
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update-dialog layout is reused here, which is why its progress bar is hidden below.
        setContentView(R.layout.activity_ma_app_update_dialog);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.scrb_face_title);
        StringBuilder sbText = new StringBuilder(getString(R.string.scrb_face_text, m_strDevId));
        // The extra must be an ArrayList if present. Each entry is appended through its toString,
        // and a missing extra leaves only the message.
        ArrayList<?> listSensor = (ArrayList<?>) getIntent().getSerializableExtra("IT_DATA_KEY");
        if (listSensor != null) {
            for (Object sensor : listSensor) {
                sbText.append('\n').append(sensor);
            }
        }
        ((TextView) findViewById(R.id.tv_content)).setText(sbText.toString());
        findViewById(R.id.pb_progress).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            PushUtil.goToMain(this, m_strDevId);
        }
        // finish runs on any click, after goToMain when the click was on OK.
        finish();
    }
}
