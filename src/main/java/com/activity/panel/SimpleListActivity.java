/*
 * Shows a single-choice list and returns the tapped position at once. The labels come from
 * STRING_LIST or, failing that, from the IT_HMDATA list. The preselected row is read in onCreate.
 * The reply built in returnChoice reuses the prefix of the incoming IT_PARA, so the caller gets
 * back a value of the same shape.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;
import com.tech.xml.XmlDevice;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 单选列表: 选项为 STRING_LIST (String[]) 或 IT_HMDATA (List), 当前项为 SEL_ITEM_POS 或 IT_PARA 的值.
 * 点选后 RESULT_OK 返回 IT_PARA (保持传入值的类型头, 无传入值时为 "TYP,|序号"), IT_POSITION (序号)
 * 及原样的 AREA.
 */
public class SimpleListActivity extends MaBaseActivity {

    // 传入的参数值 "TYPE,args|value", 可为空
    private String m_strPara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_all_select);
        setBackButton();

        Intent it = getIntent();
        String strTitle = it.getStringExtra("IT_TITLE");
        if (strTitle != null) {
            // 只显示第一个 ':' 之前的名称
            setTitle(strTitle.split(":")[0]);
        }
        if (it.getStringExtra("IT_NEXT_BACK") != null) {
            setBackText(it.getStringExtra("IT_NEXT_BACK"));
        }
        m_strPara = it.getStringExtra("IT_PARA");

        String[] arrayNames = it.getStringArrayExtra("STRING_LIST");
        // Without STRING_LIST, each IT_HMDATA element is shown through String.valueOf. A missing
        // or non-List extra gives an empty list rather than an error.
        if (arrayNames == null) {
            Serializable data = it.getSerializableExtra("IT_HMDATA");
            List<?> listNames = data instanceof List ? (List<?>) data : Collections.emptyList();
            arrayNames = new String[listNames.size()];
            for (int i = 0; i < arrayNames.length; i++) {
                arrayNames[i] = String.valueOf(listNames.get(i));
            }
        }
        // SEL_ITEM_POS wins whenever it is present, even when it is 0; otherwise
        // XmlDevice.getS32Value reads the position from IT_PARA.
        int s32Sel = it.hasExtra("SEL_ITEM_POS") ? it.getIntExtra("SEL_ITEM_POS", 0) : XmlDevice.getS32Value(m_strPara);

        ListView lvList = (ListView) findViewById(R.id.lv_setting);
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, arrayNames));
        // A negative or out-of-range selection leaves no row checked.
        if (s32Sel >= 0 && s32Sel < arrayNames.length) {
            lvList.setItemChecked(s32Sel, true);
        }
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnChoice(position);
            }
        });
    }

    // 返回所选序号
    private void returnChoice(int s32Pos) {
        Intent it = new Intent();
        // When IT_PARA contains a '|', everything up to and including the bar is kept and the
        // position is appended; "S32,0,3|1" with row 2 tapped gives "S32,0,3|2". Without IT_PARA
        // or without a bar, XmlDevice.setTypValue builds the value.
        int s32Bar = m_strPara == null ? -1 : m_strPara.indexOf('|');
        it.putExtra("IT_PARA", s32Bar >= 0 ? m_strPara.substring(0, s32Bar + 1) + s32Pos : XmlDevice.setTypValue(s32Pos));
        it.putExtra("IT_POSITION", s32Pos);
        it.putExtra("AREA", getIntent().getStringExtra("AREA"));
        setResult(RESULT_OK, it);
        finish();
    }
}
