/*
 * Shows a single-choice list whose rows pair, by index, the names array with m_arrayValue, checks
 * the row whose value equals getMode(), and on a tap stores that row's value through saveMode and
 * shows a success tip. The stored value changes at once; nothing is sent to the device. Subclasses
 * replace the fields in their constructors and override getMode and saveMode, which this class
 * calls in that order: getMode once while building the list, saveMode on each tap.
 */
package com.activity.defense;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

/**
 * 视频连接方式: picks how this phone connects to the device's video (45 P2P, 5 server relay),
 * kept per device in SharedPreferencesUtil and read by the video pages. The decode-mode and
 * video-adapter rows subclass it with their own title, names, values and store.
 */
public class MaSettingConnectionModeActivity extends MaBaseActivity {
    // 标题, 选项名称, 选项值
    protected int m_s32TitleId = R.string.setting_video_connection_mode;
    protected int m_s32NamesId = R.array.ConnectionModeName;
    /**
     * Must have one entry per row of the names array: row i saves m_arrayValue[i], so {45, 5}
     * makes the first row store 45.
     */
    protected int[] m_arrayValue = {45, 5};
    protected String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        ((TextView) findViewById(R.id.tv_title)).setText(m_s32TitleId);
        ((TextView) findViewById(R.id.ib_left)).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        ListView lvSetting = findViewById(R.id.lv_setting_system);
        lvSetting.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvSetting.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(m_s32NamesId)));
        int s32Mode = getMode();
        // If the stored mode matches no entry, no row is checked.
        for (int i = 0; i < m_arrayValue.length; i++) {
            if (m_arrayValue[i] == s32Mode) {
                lvSetting.setItemChecked(i, true);
            }
        }
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                saveMode(m_arrayValue[s32Position]);
                ToastUtil.showTips(R.string.all_ctrl_success);
            }
        });
    }

    protected int getMode() {
        return SharedPreferencesUtil.getConnectionMode(m_strDevId);
    }

    protected void saveMode(int s32Mode) {
        SharedPreferencesUtil.saveConnectionMode(m_strDevId, s32Mode);
    }
}
