/*
 * Shows up to eight area check rows built from the bitmap in IT_PARA and writes the checked states
 * back as a bitmap on save. Row i reads the string from its right end, and save writes the rows
 * from last to first, so a bitmap read and saved without changes comes back the same, provided it
 * has 1 to 8 characters.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;
import com.tech.xml.XmlDevice;

/**
 * 防区所属区域 (多选). IT_PARA 为 "BIT,n|位图", 位图每个字符一个区域 ('1' = 属于), 最后一个字符为区域1
 * (与 SettingTimeDefenseJsonNbActivity 的读法相同); 保存后 RESULT_OK 返回 AREA (及 IT_PARA) 同样格式.
 */
public class SettingEditParaMaxAreaNewActivity extends MaBaseActivity {

    // 区域名称 区域1..区域8
    private static final int[] AREA_NAMES = {R.string.max_area_belong_1, R.string.max_area_belong_2,
            R.string.max_area_belong_3, R.string.max_area_belong_4, R.string.max_area_belong_5,
            R.string.max_area_belong_6, R.string.max_area_belong_7, R.string.max_area_belong_8};

    private ListView m_lvArea;
    // 区域个数 (位图长度, 1..8, 其他为 8)
    private int m_s32Count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setBackButton();
        setTitle(R.string.setting_area);
        if (getIntent().getStringExtra("IT_NEXT_BACK") != null) {
            setBackText(getIntent().getStringExtra("IT_NEXT_BACK"));
        }

        String strBits = XmlDevice.getStrValue(getIntent().getStringExtra("IT_PARA"));
        // The row count is the bitmap length when that is 1 to 8, otherwise 8. Example: "0101"
        // gives 4 rows, while an empty string or one of 10 characters gives 8.
        m_s32Count = strBits.length() >= 1 && strBits.length() <= AREA_NAMES.length ? strBits.length() : AREA_NAMES.length;
        String[] arrayNames = new String[m_s32Count];
        for (int i = 0; i < m_s32Count; i++) {
            arrayNames[i] = getString(AREA_NAMES[i]);
        }
        m_lvArea = (ListView) findViewById(R.id.lv_setting_system);
        m_lvArea.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        m_lvArea.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, arrayNames));
        // Example: for "0101", row 0 reads index 3 ('1', checked), row 1 reads '0', row 2 reads
        // '1' and row 3 reads '0'. An empty string leaves all eight rows unchecked, and a
        // 10-character string is read only for its rightmost 8 characters.
        for (int i = 0; i < m_s32Count && i < strBits.length(); i++) {
            m_lvArea.setItemChecked(i, strBits.charAt(strBits.length() - 1 - i) == '1');
        }

        Button btnSave = (Button) findViewById(R.id.btn_right);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText(R.string.all_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 区域 m_s32Count 在前, 区域1 在最后
                StringBuilder sbBits = new StringBuilder();
                // Example: with 4 rows and rows 0 and 2 checked, i runs from 3 down to 0 and gives
                // "0101", the original input. The output always has m_s32Count characters, so an
                // input longer than 8 comes back with 8.
                for (int i = m_s32Count - 1; i >= 0; i--) {
                    sbBits.append(m_lvArea.isItemChecked(i) ? '1' : '0');
                }
                Intent it = new Intent();
                // The same bitmap value goes into both AREA and IT_PARA.
                it.putExtra("AREA", XmlDevice.setBitValue(sbBits.toString()));
                it.putExtra("IT_PARA", XmlDevice.setBitValue(sbBits.toString()));
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }
}
