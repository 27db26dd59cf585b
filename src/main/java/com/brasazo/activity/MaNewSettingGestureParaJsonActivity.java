/*
 * Shows and edits one on/off device setting through JSON messages. onCreate registers m_handler
 * with NetManage, sets the device id and sends the get request. When a message with Cmd 7819 and
 * Ack 0 arrives, the handler rebuilds the single list row from its Enable field. Toggling the row
 * updates m_enable through the adapter callback, and Save sends m_enable with reqSetGesturePara. A
 * Cmd 7820 message only shows a success or error tip.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaNewSettingGestureParaJsonActivity extends MaBaseActivity
{
    /**
     * Shared by the handler, the row callback and the Save button; it holds the value that Save
     * sends.
     */
    private boolean				m_enable;

    /**
     * One label per row; its length sets how many rows the handler builds, which here is one.
     */
    private String[]		m_arrayOption;
    private List<StructXmlParam>	m_listXmlParam;
    private AdapterXmlParam			m_adapterXmlParam;

    private Button m_btnSave;

    private String	m_strDevId;
    private ImageView			m_ivLoading;
    private AnimationDrawable	m_loadAnim;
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
        setTitle(R.string.setting_alarm_gesture_param);
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_arrayOption = new String[] { getResources().getString(R.string.setting_gesture_param_open) };

        m_listXmlParam = new ArrayList<StructXmlParam>();

        ListView listView = (ListView)findViewById(R.id.lv_setting);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener()
        {

            @Override
            public void onVideoCallBack(int nWhat, int position, String strEnable)
            {
                // Only row 0 exists, so this covers the whole list. The string from the adapter is
                // converted into m_enable and also stored in the row, so a redraw shows the new
                // state.
                if (position == 0)
                {
                    m_enable = XmlDevice.getBolValue(strEnable);
                    m_listXmlParam.get(position).setXmlVal(strEnable);
                }
            }
        });

        m_btnSave = (Button)findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // m_enable starts false and is set from the loaded value and by the row callback.
                // Saving before the reply arrives sends false.
                DeviceMessageJson.reqSetGesturePara(m_strDevId, m_enable);
            }

        });

        // The handler was already registered above, so it is in place before this get request goes
        // out.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        DeviceMessageJson.reqGetGesturePara(m_strDevId);
    }

    @Override
    protected void onResume()
    {
        // Repeated on every resume, not only in onCreate, so the handler is registered again after
        // returning from another screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler	m_handler	= new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Only message what 41226 is handled. Its obj must be a JSON string with Cmd and Ack;
            // a parse failure or a missing key lands in the catch and is only printed.
            case 41226:
                LogUtil.d("CMD_JSON = " + msg.obj);
                // Runs before parsing, so any message of this type stops the animation and shows
                // Save, even one that fails to parse.
                changeState(2);
                try
                {
                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    int cmd = jsonObject.getInt("Cmd");
                    int nAck = jsonObject.getInt("Ack");
                    switch (cmd)
                    {
                    case 7819:
                        if (nAck == 0)
                        {
                            // Cleared first so a repeated reply replaces the row instead of adding
                            // a duplicate.
                            m_listXmlParam.clear();

                            for (int i = 0; i < m_arrayOption.length; i++)
                            {
                                String val = "";
                                switch (i)
                                {
                                case 0:
                                    m_enable = jsonObject.getBoolean("Enable");
                                    // The boolean is converted back into the adapter's string
                                    // form, so the row and m_enable hold the same value.
                                    val = XmlDevice.setBolValue(m_enable);
                                    break;

                                default:
                                    break;
                                }

                                StructXmlParam xmlParam = new StructXmlParam();
                                xmlParam.setXmlVal(val);
                                xmlParam.setOptionName(m_arrayOption[i]);
                                m_listXmlParam.add(xmlParam);
                            }

                            m_adapterXmlParam.notifyDataSetChanged();
                        }
                        else
                        {
                            // 获取参数失败
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                        }
                        break;
                    case 7820:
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
     * Switches between loading (1: animation running, Save hidden) and idle (2: animation stopped,
     * Save shown); any other value does nothing.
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
