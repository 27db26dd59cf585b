/*
 * Fills the phone and name fields from a DevInfo. On save it returns both trimmed values to the
 * caller without any network request. Nothing is checked, so empty fields come back as empty
 * strings.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.activity.defense.MaBaseActivity;
import com.bean.DevInfo;
import com.pridania.R;
import com.tech.xml.XmlDevice;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报警电话一行 (号码 + 名称) 的编辑. IT_HMDATA 为该行的 DevInfo, IT_POSITION 为行号;
 * 保存时 RESULT_OK 返回 IT_POSITION, IT_PARA (号码, DTA 格式), IT_HMDATA ([0] 号码, [1] 名称) 与原样的 AREA.
 */
public class SettingEditParaJsonActivity extends MaBaseActivity {

    private EditText m_etPhone;
    private EditText m_etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_edit_para_json);
        setBackButton();
        setTitle(R.string.setting_phone_number);
        // IT_NEXT_BACK, when present, replaces the back button text.
        if (getIntent().getStringExtra("IT_NEXT_BACK") != null) {
            setBackText(getIntent().getStringExtra("IT_NEXT_BACK"));
        }

        m_etPhone = (EditText) findViewById(R.id.et_phone);
        m_etName = (EditText) findViewById(R.id.et_name);
        Serializable data = getIntent().getSerializableExtra("IT_HMDATA");
        // If the extra is missing or is another type, both fields start empty. The phone field
        // comes from getId.
        if (data instanceof DevInfo) {
            m_etPhone.setText(((DevInfo) data).getId());
            m_etName.setText(((DevInfo) data).getName());
        }

        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPhone = m_etPhone.getText().toString().trim();
                // The list holds the trimmed phone, then the name, as plain text; only IT_PARA
                // passes the phone through setDtaValue.
                ArrayList<Serializable> listRow = new ArrayList<Serializable>();
                listRow.add(strPhone);
                listRow.add(m_etName.getText().toString().trim());

                Intent it = new Intent();
                // -1 is returned when the caller gave no position.
                it.putExtra("IT_POSITION", getIntent().getIntExtra("IT_POSITION", -1));
                it.putExtra("IT_PARA", XmlDevice.setDtaValue(strPhone));
                it.putExtra("IT_HMDATA", listRow);
                // AREA is passed back untouched, and is null when the caller gave none.
                it.putExtra("AREA", getIntent().getStringExtra("AREA"));
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }
}
