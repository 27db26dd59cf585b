/*
 * Shows a grid of setting categories for one device and opens the matching management screen when
 * a tile is tapped. The tiles are built from two parallel resource arrays, one of icons and one of
 * labels. The tapped tile's label and the device id are passed to the screen it opens.
 */
package com.ralmeza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.activity.defense.MaBaseActivity;
import com.activity.scene.ResourcesUtil;
import com.adapter.AdapterGrindview;
import com.bean.SettingSelect;
import com.pridania.R;
import com.util.IsTabletDeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingTypeSelectActivity extends MaBaseActivity {

    private Context m_context;
    /**
     * Device id from the launching intent. It is also shown as the title and passed on to every
     * category screen.
     */
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_select);
        setBackButton();
        m_context = this;
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        String strTitle = m_strDevId;
        setTitle(strTitle);

        List setSelectList = new ArrayList();
        int[] arrayIcon = ResourcesUtil.getArrayResources(m_context, R.array.SettingSelectTypeIcon);
        final String[] strArray = getResources().getStringArray(R.array.SettingSelectType);
        // Icons and labels are paired by index, and the loop runs over the icon array. The label
        // array must therefore have at least as many entries, or strArray[i] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < arrayIcon.length; i++) {
            SettingSelect setSe = new SettingSelect();
            setSe.setBack(arrayIcon[i]);
            setSe.setText(strArray[i]);
            setSelectList.add(setSe);
        }

        AdapterGrindview adp = new AdapterGrindview(m_context, setSelectList);
        GridView listView = (GridView) findViewById(R.id.gv_setting);
        IsTabletDeviceUtil isTabletDeviceUtil = new IsTabletDeviceUtil();
        // Four columns on tablets, three otherwise.
        if (isTabletDeviceUtil.isTabletDevice()) {
            listView.setNumColumns(4);
        } else {
            listView.setNumColumns(3);
        }

        listView.setAdapter(adp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent itNext = new Intent();
                // The grid position selects the screen, so the cases follow the order of the
                // resource arrays. Each branch passes the tile's own label as IT_TITLE and the
                // same device id as IT_DEV_ID. A position above 8 matches no case and opens
                // nothing.
                switch (position) {
                    case 0: //用户
                        itNext.setClass(m_context, SettingUserManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                    case 1: //班次
                        itNext.setClass(m_context, SettingShiftManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                    case 2:
                        itNext.setClass(m_context, SettingAccessManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                    case 3: //部门管理
                        itNext.setClass(m_context, SettingDepartManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                    case 4: //职位管理
                        itNext.setClass(m_context, SettingPositionManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                    case 5: //考勤日志
                        itNext.setClass(m_context, SettingAttendanceManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                    case 6:
                        itNext.setClass(m_context, SettingInfoManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                    case 7:
                        itNext.setClass(m_context, SettingAlManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                    case 8: //关于
                        itNext.setClass(m_context, SettingAboutManageActivity.class);
                        itNext.putExtra("IT_TITLE", strArray[position]);
                        itNext.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(itNext);
                        break;
                }
            }
        });
    }
}
