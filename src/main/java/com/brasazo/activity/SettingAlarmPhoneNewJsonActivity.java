/*
 * Shows a device's alarm phone numbers and its repeat dial count, fetched with one JSON request
 * (Cmd 1923) and edited in separate screens. onCreate registers m_handler, sends the request and
 * attaches the adapter. The reply fills m_arrayList with one DevInfo per entry and shows DialCount
 * in the ly_count row. Tapping a number opens SettingEditParaJsonActivity with request code 0, and
 * tapping the count row opens SettingEditParaActivity with request code 4. onActivityResult writes
 * the result back into either the list or the count.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterWireless;
import com.bean.DevInfo;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingAlarmPhoneNewJsonActivity extends MaBaseActivity
{

    private String[] m_AlarmType;

    private long m_s64DevType;
    private String m_strDevId;
    /**
     * Value from IT_DATA_KEY, passed on unchanged to the number editor.
     */
    private int m_s32DevType;
    private String tv_title_text;
    private ListView m_lvList;
    private AdapterWireless m_adapter;
    private String m_strPreTitle;
    /**
     * Rows for the adapter, one per reply entry: id from key T, name from key M.
     */
    private List<DevInfo> m_arrayList;
    private TextView tv_title;
    /**
     * Repeat dial count, set from DialCount and later from the count editor's result; it is passed
     * to the number editor as IT_DEV_CH_NUM.
     */
    private int m_count;

    private LinearLayout m_lycount;
    private TextView m_tvTitle;
    private TextView m_tvcontent;
    /**
     * Offset sent with the request; it keeps its default of 0 in this code.
     */
    private int m_offset;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setBackButton();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_phone);
        tv_title_text = tv_title.getText().toString();

        m_strPreTitle = getString(R.string.setting_phone_number);

        m_arrayList = new ArrayList<DevInfo>();

        m_tvTitle = (TextView) findViewById(R.id.tv_titlers);
        m_tvcontent = (TextView) findViewById(R.id.tv_content);
        m_lycount = (LinearLayout) findViewById(R.id.ly_count);

        m_lycount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();

                // The current count text goes to the editor through XmlDevice.setDtaValue, and the
                // result comes back under request code 4.
                intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_tvcontent.getText().toString()));
                intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
                intent.setClass(SettingAlarmPhoneNewJsonActivity.this, SettingEditParaActivity.class);
                startActivityForResult(intent, 4);

            }
        });

        NetManage.getSingleton().registerHandler(m_handler);

        m_AlarmType = getResources().getStringArray(R.array.SwitchInfo);

        // 获取Intent对象
        Intent intent = getIntent();

        TextView tvBack = (TextView) findViewById(R.id.ib_left);
        String strBack = intent.getStringExtra("IT_NEXT_BACK");

        tvBack.setText(strBack);

        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        m_lvList = (ListView) findViewById(R.id.lv_setting_system);

        m_s32DevType = intent.getIntExtra("IT_DATA_KEY",0);

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                String area = m_arrayList.get(position).getArea();
                // The area is sent only when the row has one.
                if (area != null)
                {
                    intent.putExtra("AREA", XmlDevice.setBitValue(area));
                }
                intent.putExtra("IT_TYPE", "IT_SETTING_TEL");
                intent.putExtra("IT_DATA_KEY", m_s32DevType);
                intent.putExtra("IT_NEXT_BACK", m_strPreTitle);
                intent.putExtra("IT_POSITION", position);
                intent.putExtra("IT_DEV_CH_NUM", m_count);
                Bundle bundle = new Bundle();
                // The row object travels in the bundle, and IT_POSITION lets the result be written
                // back to the same index.
                bundle.putSerializable("IT_HMDATA", m_arrayList.get(position));
                intent.putExtras(bundle);
                intent.setClass(MaApplication.getContext(), SettingEditParaJsonActivity.class);
                // All rows share request code 0. The reply's IT_POSITION picks the row to replace.
                startActivityForResult(intent, 0);
            }
        });


        // The request goes out before the adapter is attached; the list the reply fills is the one
        // passed to the adapter below.
        reqGetAlarmSetting();


        m_adapter = new AdapterWireless(MaApplication.getContext(), m_arrayList, m_strPreTitle);
        m_lvList.setAdapter(m_adapter);

    }

    private void reqGetAlarmSetting()
    {
        try
        {
            JSONObject json = new JSONObject();
            // Def names the requested data as text next to the numeric Cmd, and User is the
            // account held by MaApplication.
            json.put("Cmd", 1923);
            json.put("Id", m_strDevId);
            json.put("User", MaApplication.getAccount());
            json.put("Def", "JSON_HOST_GET_AREA_TEL");
            json.put("Offset",m_offset);
            byte[] data = json.toString().getBytes();
            // The JSON is sent as bytes in the platform default charset; a failure while building
            // it is only printed.
            NetManage.getSingleton().reqDeviceJson(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handler: 设备信息回调
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Two message codes carry JSON replies here; both are parsed the same way, and
                // only Cmd 1923 is acted on.
                case 41226:
                case 41482:
                {
                    LogUtil.d("CMD_JSON="+msg.obj);
                    try
                    {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int cmd = json.getInt("Cmd");
                        int s32result = json.getInt("Ack");
                        switch (cmd)
                        {
                            case 1923:
                            {
                               if(s32result == 0){
                                   // DialCount is required; a reply without it throws before any
                                   // row is added.
                                   m_count = json.getInt("DialCount");

                                   JSONArray arrayTel = json.getJSONArray("L");

                                   for(int i = 0; i < arrayTel.length(); i++){

                                       JSONObject jsonObject = arrayTel.getJSONObject(i);

                                       DevInfo devInfo = new DevInfo();
                                       // getString throws on an entry missing T or M. The rows
                                       // added before it stay, but the adapter isn't refreshed and
                                       // the count row isn't shown.
                                       devInfo.setId(jsonObject.getString("T"));
                                       devInfo.setName(jsonObject.getString("M"));

                                       m_arrayList.add(devInfo);

                                   }
                                   if(String.valueOf(m_count) != null){

                                       // The count row is shown and filled only after every entry
                                       // has been added.
                                       m_lycount.setVisibility(View.VISIBLE);
                                       m_tvTitle.setText(R.string.setting_phone_repeat_cnt);
                                       m_tvcontent.setText(m_count+"");
                                   }
                                   m_adapter.notifyDataSetChanged();
                               }
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        // Bad JSON or missing keys are printed and the reply is ignored; a
                        // non-zero Ack is ignored without a message.
                        e.printStackTrace();
                    }

                }
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onResume()
    {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // 获取从子界面传过来的值
            int position = data.getIntExtra("IT_POSITION", -1);
            // 获取从子界面传过来的对象
            String strPara = data.getStringExtra("IT_PARA");
            // Request code 4 is the count editor; any other code is treated as a row edit.
            if(requestCode == 4){
                m_tvcontent.setText(XmlDevice.getStrValue(strPara));
                try {
                    // The shown text is updated even when it isn't a number, and m_count then
                    // keeps its old value. Example: a result text of " 3 " sets m_count to 3 after
                    // trim.
                    m_count = Integer.parseInt(XmlDevice.getStrValue(strPara).trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }else {
                // The editor returns a list whose first entry becomes the id and second the name.
                // The new DevInfo replaces the row at IT_POSITION, so no other field of the old
                // row is carried over.
                ArrayList<Serializable> list = (ArrayList<Serializable>) data.getSerializableExtra("IT_HMDATA");
                DevInfo devInfo = new DevInfo();
                devInfo.setId(list.get(0).toString());
                devInfo.setName(list.get(1).toString());
                m_arrayList.set(position, devInfo);
                m_adapter.notifyDataSetChanged();
            }

        }
    }

}
