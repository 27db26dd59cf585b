/*
 * Loads and saves one numeric device interval through JSON messages. onCreate registers m_handler
 * and sends the get request. A Cmd 7827 message with Ack 0 is parsed into StructCmdInterval,
 * stored in m_s32Interval and shown as the single list row. Tapping an editable row opens
 * SettingEditParaActivity for a result. onActivityResult writes the returned value back into the
 * row and, for row 0, into m_s32Interval. Save sends m_s32Interval with reqSetHeartInterval, and a
 * Cmd 7828 message only shows a success or error tip.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdInterval;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaNewSettingHeartJsonActivity extends MaBaseActivity
{
    private AdapterXmlParam		m_adapterXmlParam;
    private List<StructXmlParam>	m_listXmlParam;
    private Button m_btnSave;

    private String	m_strDevId;
    private ImageView			m_ivLoading;
    private AnimationDrawable	m_loadAnim;

    /**
     * The value Save sends; it is kept in step with row 0 of m_listXmlParam.
     */
    private int m_s32Interval;

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);

        Intent intent = getIntent();

        textView = (TextView)findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();
        setTitle(R.string.setting_heart);
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_listXmlParam = new ArrayList<StructXmlParam>();

        ListView listView = (ListView)findViewById(R.id.lv_setting);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only rows whose type is TYPE_EDIT open the editor; taps on other rows are
                // ignored.
                if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_EDIT)
                {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                    intent.setClass(MaNewSettingHeartJsonActivity.this, SettingEditParaActivity.class);
                    // The row position is used as the request code, which lets onActivityResult
                    // find the row to update.
                    startActivityForResult(intent, position);
                }
            }
        });

        // Visibility is not set here; changeState(2) in the handler makes the button visible once
        // a message arrives.
        m_btnSave = (Button)findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // m_s32Interval is set from the interval loaded from the device and by an editor
                // result for row 0.
                DeviceMessageJson.reqSetHeartInterval(m_strDevId, m_s32Interval);
            }
        });

        NetManage.getSingleton().setDeviceId(m_strDevId);
        DeviceMessageJson.reqGetHeartInterval(m_strDevId);
    }

    @Override
    protected void onResume()
    {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves both the row and m_s32Interval unchanged.
        if (resultCode == RESULT_OK)
        {
            String xml = data.getStringExtra("IT_PARA");
            // requestCode is the row index that was passed to startActivityForResult.
            m_listXmlParam.get(requestCode).setXmlVal(xml);
            m_adapterXmlParam.notifyDataSetChanged();

            if (requestCode == 0)
            {
                // The row holds the adapter's string form, so the number is first extracted with
                // getStrValue and then parsed.
                m_s32Interval = Integer.parseInt(XmlDevice.getStrValue(xml));
            }

        }
    }

    private Handler	m_handler	= new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Both message what values, 41226 and 41482, go through the same parsing. obj must be
            // a JSON string with Cmd and Ack, and any parse failure is caught and printed.
            case 41226:
            case 41482:
                LogUtil.d("CMD_JSON = " + msg.obj);
                // Runs before parsing, so the loading state ends even when the message cannot be
                // parsed.
                changeState(2);
                try
                {

                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    int cmd = jsonObject.getInt("Cmd");
                    int nAck = jsonObject.getInt("Ack");
                    switch (cmd)
                    {
                    case 7827:
                        if (nAck == 0)
                        {
                            // Cleared so each successful reply leaves exactly one row.
                            m_listXmlParam.clear();
                            // The same message string is parsed a second time, into
                            // StructCmdInterval, to read the interval.
                            StructCmdInterval structCmdInterval = JsonUtil
                                .stringToClass((String)msg.obj, StructCmdInterval.class);
                            m_s32Interval = structCmdInterval.getInterval();

                            StructXmlParam xmlParam = new StructXmlParam();
                            // The interval is wrapped into the row's string form together with 0
                            // and 254; onActivityResult later reads it back with getStrValue.
                            xmlParam.setXmlVal(XmlDevice.setS32Value(structCmdInterval.getInterval(), 0, 254));
                            xmlParam.setOptionName(getResources().getString(R.string.setting_tem_interval));
                            m_listXmlParam.add(xmlParam);

                            m_adapterXmlParam.notifyDataSetChanged();
                        }
                        else
                        {
                            // 获取参数失败
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                        }
                        break;
                    case 7828:
                        if (nAck == 0)
                        {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        }
                        else
                        {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                        }
                        break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * State 1 shows the loading image, hides Save and starts the animation; state 2 reverses all
     * three; any other value does nothing.
     */
    private void changeState(int state)
    {
        switch (state)
        {
        case 1:
            m_ivLoading.setVisibility(View.VISIBLE);
            m_btnSave.setVisibility(View.INVISIBLE);
            m_loadAnim.start();
            break;
        case 2:
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            m_btnSave.setVisibility(View.VISIBLE);
            break;
        }
    }
}
