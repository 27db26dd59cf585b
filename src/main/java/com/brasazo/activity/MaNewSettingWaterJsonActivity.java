/*
 * Shows one device interval setting and lets the user change it through JSON commands. onCreate
 * reads the device id from the intent, registers m_handler with NetManage and sends
 * reqGetWaterInterval. The reply is handled in m_handler, which rebuilds m_listXmlParam as a
 * single selectable row and stores the parsed value in m_s32Interval. Tapping that row opens
 * SimpleListActivity with the row position as the request code, and onActivityResult writes the
 * choice back into the row and, for row 0, into m_s32Interval. The Save button sends m_s32Interval
 * with reqSetWaterInterval, and m_handler reports the outcome as a toast.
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
import com.activity.panel.SimpleListActivity;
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

public class MaNewSettingWaterJsonActivity extends MaBaseActivity
{
    /**
     * Rows shown by m_adapterXmlParam. The adapter holds this same list instance, so it is only
     * cleared and refilled, never replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private String m_strDevId;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private TextView textView;
    private Button m_btnSave;
    /**
     * Interval sent by Save. It stays 0 until a successful read reply or a row-0 selection sets
     * it.
     */
    private int m_s32Interval;
    
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            int what = msg.what;
            switch (what)
            {
                case 41226: // 返回json数据
                case 41482: // 返回json数据
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    // Every JSON reply ends the loading state before parsing starts, so the Save
                    // button is shown again even when parsing throws or the Ack is non-zero.
                    changeState(2);
                    
                    try
                    {
                        // The payload is a JSON string with at least the integer fields Cmd and
                        // Ack. A missing field or malformed text throws and lands in the catch
                        // below, which only prints the stack trace.
                        JSONObject obj = new JSONObject((String) msg.obj);
                        int nCmd = obj.getInt("Cmd");
                        int nAck = obj.getInt("Ack");
                        switch (nCmd)
                        {
                            // On success the list is rebuilt as exactly one row. Clearing first
                            // keeps repeated replies from adding duplicate rows.
                            case 7829:
                                if (nAck == 0)
                                {
                                    m_listXmlParam.clear();
                                    StructCmdInterval structCmdInterval = JsonUtil.stringToClass(
                                        (String) msg.obj, StructCmdInterval.class);
                                    
                                    StructXmlParam param = new StructXmlParam();
                                    
                                    // XmlDevice.setTypValue turns the interval into the string
                                    // form that the row and the selector use. m_s32Interval is
                                    // then read back from that same string with getStrValue and
                                    // parsed as an int. A non-numeric result throws
                                    // NumberFormatException into the catch; that happens after the
                                    // list was cleared but before the row is added.
                                    String formatStr = XmlDevice.setTypValue(structCmdInterval.getInterval());
                                    
                                    param.setSelectorNames(getResources().getStringArray(R.array.SettingWaterInterval));
                                    param.setXmlVal(formatStr);
                                    param.setOptionName(getResources().getString(R.string.setting_interval));
                                    m_s32Interval = Integer.parseInt(XmlDevice.getStrValue(formatStr));
                                    m_listXmlParam.add(param);
                                    
                                    m_adapterXmlParam.notifyDataSetChanged();
                                }
                                else
                                {
                                    // A non-zero Ack is mapped to a message by
                                    // DeviceUtil.getCmdResultJson and shown as a toast, and the
                                    // list is left as it was.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                            
                            // For this command only a toast reports success or the mapped Ack
                            // error; the list and m_s32Interval are not touched.
                            case 7830:
                                if (nAck == 0)
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                        
                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    break;
            
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, as
            // Handler.Callback defines.
            return false;
        }
    });
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);
        Intent it = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(it.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        setTitle(R.string.setting_water);
        // The handler is registered here and again in every onResume, so that NetManage routes
        // replies to m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so only the loading_anim background is visible. The cast on the
        // next line requires that background to be an AnimationDrawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        m_listXmlParam = new ArrayList<StructXmlParam>();
        
        ListView listView = (ListView) findViewById(R.id.lv_setting);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only selector rows open the picker. The row position is sent both as an extra
                // and as the request code, and onActivityResult uses it to find the row to update.
                if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECT)
                {
                    Intent intent = new Intent(MaNewSettingWaterJsonActivity.this, SimpleListActivity.class);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
                    intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                    startActivityForResult(intent, position);
                }
            }
        });
        
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends m_s32Interval, which is set from the read reply and from a selection for row 0.
                DeviceMessageJson.reqSetWaterInterval(m_strDevId, m_s32Interval);
            }
        });
        
        // The device id is set on NetManage before the read request is sent.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        DeviceMessageJson.reqGetWaterInterval(m_strDevId);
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
        // A cancelled pick leaves the row unchanged. On RESULT_OK, requestCode indexes
        // m_listXmlParam, so the row must still exist.
        if (resultCode == RESULT_OK)
        {
            String xmlVal = data.getStringExtra("IT_PARA");
            m_listXmlParam.get(requestCode).setXmlVal(xmlVal);
            m_adapterXmlParam.notifyDataSetChanged();
            // Only row 0 feeds m_s32Interval, because the read reply builds just that one row.
            if (requestCode == 0)
            {
                m_s32Interval = Integer.parseInt(XmlDevice.getStrValue(xmlVal));
            }
        }
    }
    
    /**
     * State 1 shows the loading animation and hides Save, state 2 reverses that, and any other
     * value does nothing.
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
        
            default:
                break;
        }
    }
}
