/*
 * Builds the settings menu for a device whose type passes either DeviceUtil JSON DVR check.
 * onCreate reads the device identity from the launching intent. It then fills two parallel lists:
 * the row labels given to the adapter, and the activity class each row opens. The click listener
 * passes the same identity extras on to the chosen screen. For any other device type both lists
 * stay empty and the menu shows no rows.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaDeviceInfoJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.pridania.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MaNewSettingDvrJsonActivity extends MaBaseActivity
{
    private TextView tv_title;
    private String tv_title_text;
    /**
     * Runs parallel to the item list given to the adapter, so index i here is the screen that row
     * i opens; entries must always be appended to both lists together.
     */
    private List<Class<?>> m_listClass;

    private String m_strDevId;
    private int m_s32DevCh;
    private long m_s64DevType;
    private String m_strDevDid;
    private int m_s32SourceType;
    private boolean m_hasPoe;
    private int m_s32DevZone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_setting);
        // Kept so the next screen can show it as its back label through IT_NEXT_BACK.
        tv_title_text = tv_title.getText().toString();

        Intent intent = getIntent();

        setBackButton();

        ListView lv_setting = (ListView)findViewById(R.id.lv_setting);

        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Tests bit 0 of the third character; for example '1' (0x31) sets the flag and '2' (0x32)
        // does not. The length check keeps charAt(2) in range when the string is shorter.
        if (SharedPreferencesUtil.getFuncInfo().length() > 2 && (SharedPreferencesUtil.getFuncInfo().charAt(2) & 0x01) == 0x01){
            m_hasPoe = true;
        }
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
        m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
        m_strDevDid = intent.getStringExtra("IT_DEV_DID");
        m_s32DevZone = intent.getIntExtra("BIND_DEV_ZONE", 0);

        // The jurisdiction check runs only when the device was not opened as shared; a missing
        // extra counts as not shared.
        if (!intent.getBooleanExtra("IT_DEV_IS_SHARE", false)){
            JurisdictionUtil.checkJurisdictionCode(66);
        }

        List<StructEditItem> listStructEditItem = new ArrayList<StructEditItem>();
        m_listClass = new ArrayList<Class<?>>();

        //版本信息
        if (DeviceUtil.checkIsDvrJsonB8(m_s64DevType) || DeviceUtil.checkIsDvrJsonB9(m_s64DevType)){
            listStructEditItem.add(new StructEditItem(getString(R.string.setting_version_info), 7));
            m_listClass.add(MaDeviceInfoJsonActivity.class);
            //基本设置
            listStructEditItem.add(new StructEditItem(getString(R.string.setting_version_basic_info), 7));
            m_listClass.add(MaNewSettingBasicJsonActivity.class);
        }
        lv_setting.setAdapter(new AdapterSimpleEdit(this, listStructEditItem));
        lv_setting.setOnItemClickListener(m_onItemClickListener);
    }

    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position indexes m_listClass directly, which works only because each adapter row was
            // added together with its class.
            Intent intent = new Intent(MaNewSettingDvrJsonActivity.this, m_listClass.get(position));
            intent.putExtra("IT_DEV_ID", m_strDevId);
            intent.putExtra("IT_DEV_CH", m_s32DevCh);
            intent.putExtra("IT_DEV_TYPE", m_s64DevType);
            intent.putExtra("IT_DEV_DID", m_strDevDid);
            intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
            intent.putExtra("IT_NEXT_BACK", tv_title_text);
            intent.putExtra("BIND_DEV_ZONE", m_s32DevZone);
            startActivity(intent);
        }
    };
}
