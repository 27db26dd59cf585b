/*
 * Edits one alarm-panel zone's settings in a list screen and sends them to the device as a JSON
 * command. onCreate copies the passed ZoneInfo into the ordered list m_zoneInfo and asks the
 * server which camera is bound to this zone. The list adapter is attached only when that XML reply
 * arrives, and the reply appends the bound camera id to the list. Tapping a row opens an editor
 * with the row position as its request code, and onActivityResult writes the returned value back
 * into the same slot. Save sends the first five entries as command 1908, and a success Ack returns
 * the edited list and area to the caller before the screen closes.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.bean.ZoneInfo;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class SettingZoneEditParaJsonActivity extends MaBaseActivity
{
    private TextView m_btnSave;

    /**
     * Alarm type labels passed in by the caller; entry 1 of m_zoneInfo is an index into this list.
     */
    private ArrayList m_alarmType;
    /**
     * Communication type labels from resources; entry 5 of m_zoneInfo is an index into this list.
     */
    private ArrayList m_accessType;
    /**
     * Voice labels from the SensorAlarmType array; entry 2 of m_zoneInfo is an index into this
     * list.
     */
    private ArrayList m_voiceType;
    private ListView m_lvList;
    private AdapterJson m_adapter;
    private TextView textView;
    private String m_strDevId;
    /**
     * Row titles; their count sets the number of list rows.
     */
    private String[] m_paraInfo;
    /**
     * Values by row position: 0 name, 1 alarm index, 2 voice index, 3 decoded area, 4 door flag, 5
     * access index, then the bound camera id once GetRelateIpc answers. These positions must stay
     * in step with the adapter, the click handler, onActivityResult and reqSetRemoteInfo.
     */
    private ArrayList<Object> m_zoneInfo;
    /**
     * Area in its encoded form, taken from the intent, re-encoded with setBitValue after an area
     * edit, and returned to the caller on a successful save.
     */
    private String m_Area;
    private long m_s64DevType;
    /**
     * Camera binding taken from the GetRelateIpc reply and forwarded to MaBindDevActivity.
     */
    private String m_strBrindDevId;
    private int m_s32BrindDevZone;
    private int m_s32BrindDevCh;
    /**
     * Read from IT_DATA_KEY with default 0; only 0 lets Save send and lets editor results be
     * applied.
     */
    private int m_s32DevType;
    /**
     * Zone number from IT_POSITION, default -1; used as Zone in GetRelateIpc, as Num in the save
     * command, and returned to the caller.
     */
    private int m_position;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);

        setBackButton();
        m_btnSave = (TextView) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Save does nothing unless the type flag is 0.
                if (0 == m_s32DevType)
                {
                    reqSetRemoteInfo();
                }
            }
        });
        m_zoneInfo = new ArrayList<Object>();
        m_accessType = new ArrayList<Object>();

        m_voiceType = new ArrayList<Object>(Arrays.asList(getResources().getStringArray(R.array.SensorAlarmType)));
        m_accessType = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.SmartDeviceCommunicationTypeNew)));

        m_paraInfo = getResources().getStringArray(R.array.ZoneAreaNew);
        setTitle(R.string.all_zone);

        Intent intentIn = getIntent();
        ZoneInfo zoneInfoData = (ZoneInfo) intentIn.getSerializableExtra("IT_HMDATA");
        m_Area = intentIn.getStringExtra("AREA");
        m_zoneInfo.add(zoneInfoData.getName());
        m_zoneInfo.add(zoneInfoData.getAlarmType());
        m_zoneInfo.add(zoneInfoData.getVoice());
        // The area is stored decoded here; the click handler re-encodes it with setBitValue before
        // handing it to the area editor.
        m_zoneInfo.add(XmlDevice.getStrValue(m_Area));
        m_zoneInfo.add(zoneInfoData.isDoor());
        m_zoneInfo.add(zoneInfoData.getAccessType());

        m_Area = intentIn.getStringExtra("AREA");
        m_alarmType = (ArrayList) intentIn.getSerializableExtra("IT_RESULT_DATA_KEY");
        m_strDevId = intentIn.getStringExtra("IT_DEV_ID");
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intentIn.getStringExtra("IT_NEXT_BACK"));
        m_position = intentIn.getIntExtra("IT_POSITION", -1);
        m_s64DevType = intentIn.getLongExtra("IT_DEV_TYPE", 0);

        m_lvList = (ListView) findViewById(R.id.lv_setting_system);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intentIn = new Intent();

                intentIn.putExtra("AREA", m_Area);
                intentIn.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
                intentIn.putExtra("IT_DEV_ID", m_strDevId);
                intentIn.putExtra("IT_DEV_TYPE", m_s64DevType);
                // The alarm type and voice rows share one list editor, which gets the matching
                // label list and the current index as text.
                if (position == 2 || position == 1)
                {
                    Bundle bundle = new Bundle();
                    ArrayList m_ArraySave = position == 1 ? m_alarmType : m_voiceType;
                    bundle.putSerializable("IT_HMDATA", m_ArraySave);
                    intentIn.putExtra("IT_PARA", m_zoneInfo.get(position).toString());
                    intentIn.putExtras(bundle);
                    intentIn.setClass(SettingZoneEditParaJsonActivity.this, SettingParaJsonActivity.class);
                }
                else if (position == 3)
                {
                    intentIn.putExtra("ISEDIT", false);
                    intentIn.putExtra("IT_PARA", XmlDevice.setBitValue((m_zoneInfo.get(position).toString())));
                    intentIn.setClass(SettingZoneEditParaJsonActivity.this, SettingEditParaMaxAreaNewActivity.class);
                }
                else if (position == 0)
                {
                    intentIn.putExtra("IT_PARA", XmlDevice.setDtaValue((m_zoneInfo.get(position).toString())));
                    intentIn.setClass(SettingZoneEditParaJsonActivity.this, SettingEditParaActivity.class);
                }
                else if (position == 5)
                {
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("IT_HMDATA", m_accessType);
                    intentIn.putExtra("IT_PARA", (m_zoneInfo.get(position).toString()));
                    intentIn.putExtras(bundle);
                    intentIn.setClass(SettingZoneEditParaJsonActivity.this, SettingParaJsonActivity.class);
                }
                else
                {
                    // Rows not matched above, including row 4 when the row itself is tapped, open
                    // the camera binding screen with the binding read from GetRelateIpc; a null id
                    // is sent as an empty string.
                    intentIn.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
                    intentIn.putExtra("IT_DEV_CH", m_s32BrindDevCh);
                    if (m_strBrindDevId != null)
                    {
                        intentIn.putExtra("IT_DEV_DID", m_strBrindDevId);
                    }
                    else
                    {
                        intentIn.putExtra("IT_DEV_DID", "");
                    }
                    intentIn.setClass(SettingZoneEditParaJsonActivity.this,
                            MaBindDevActivity.class);
                }

                // The row position is the request code, and onActivityResult uses it to choose the
                // slot to update.
                startActivityForResult(intentIn, position);

            }

        });
        m_adapter = new AdapterJson();
        m_s32DevType = intentIn.getIntExtra("IT_DATA_KEY", 0);
        // Replies to both the XML and the JSON requests reach this screen only through m_handler,
        // so it is registered before the first request goes out.
        NetManage.getSingleton().registerHandler(m_handler);

        // The list has no adapter until the reply to this request reaches m_handler.
        reqGetRelateIpc();

    }

    @Override
    protected void onResume()
    {
        // Registered again on every resume so this screen receives replies after returning from an
        // editor.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Builds a Pat/GetRelateIpc XML request with the account, device id and zone number, and sends
     * it with code 2562; the answer comes back as message 4660.
     */
    private void reqGetRelateIpc()
    {
        HashMap<String, String> mapData = new HashMap<String, String>();

        mapData.put("Token", XmlDevice.setStrValue("APP"));
        mapData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        mapData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        mapData.put("Zone", XmlDevice.setS32Value(m_position));
        String[] strLabels =
                { "Pat", "GetRelateIpc" };
        byte[] netMsg = XmlDevice.setSimplePara(strLabels[0], strLabels[1], mapData);

        NetManage.getSingleton().reqTap(netMsg, 2562);
    }

    /**
     * Puts entries 0 to 4 under the keys N, X, K, M and H with command 1908 and the zone number;
     * the result arrives in m_handler as a JSON message carrying the same Cmd.
     */
    public void reqSetRemoteInfo()
    {
        try
        {
            JSONObject msg = new JSONObject();

            msg.put("Cmd", 1908);
            msg.put("Id", MaApplication.getCtrlDevId());
            msg.put("User", "");
            msg.put("Def", "JSON_HOST_SET_ZONE");
            msg.put("Num", m_position);

            msg.put("N", m_zoneInfo.get(0));
            msg.put("X", m_zoneInfo.get(1));
            msg.put("K", m_zoneInfo.get(2));
            msg.put("M", m_zoneInfo.get(3));
            msg.put("H", m_zoneInfo.get(4));
            byte[] netMsg = msg.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(netMsg);
        }

        catch (Exception e)
        {
            // A JSON error is only printed, and nothing is sent in that case.
            e.printStackTrace();
        }

    }

    /**
     * Applies an editor's result to the slot named by requestCode, then redraws the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            String m_result = data.getStringExtra("IT_PARA");
            int position = data.getIntExtra("IT_POSITION", -1);
            String strDataOut = data.getExtras().getString("AREA");
            if (0 == m_s32DevType)
            {
                switch (requestCode)
                {
                    // The list editors return the chosen index in IT_POSITION.
                    case 5:
                        m_zoneInfo.set(5, position);
                        break;
                    case 3:
                        // The area editor returns AREA as text with a '|' separator, and the part
                        // after the first '|' is the new area; for "a|b" slot 3 becomes "b" and
                        // m_Area becomes its setBitValue form. An empty part leaves both
                        // unchanged.
                        if (!TextUtils.isEmpty(strDataOut.split("\\|")[1]))
                        {
                            m_zoneInfo.set(3, strDataOut.split("\\|")[1]);
                            m_Area = XmlDevice.setBitValue(strDataOut.split("\\|")[1]);
                        }
                        break;
                    case 1:
                        m_zoneInfo.set(1, position);
                        break;
                    case 2:
                        m_zoneInfo.set(2, position);
                        break;
                    case 0:
                        // The name editor returns IT_PARA in the same "prefix|value" form, and
                        // only the value is kept.
                        m_zoneInfo.set(0, m_result.split("\\|")[1]);
                        break;
                    default:
                        break;
                }

            }
            // The list is redrawn on any RESULT_OK, even when the type flag kept the value from
            // being applied.
            m_adapter.notifyDataSetChanged();
        }

    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(final Message msg)
        {
            // 4660 carries parsed XML replies from NetManage.
            if (msg.what == 4660)
            {
                StructDocument structDoc = (StructDocument) msg.obj;
                Document document = structDoc.getDocument();
                String[] labels = structDoc.getArrayLabels();

                // Only a GetRelateIpc reply appends the camera id, but any 4660 message attaches
                // the adapter below.
                if ("GetRelateIpc".equals(labels[labels.length - 1]))
                {
                    if (XmlDevice.parseReqIsSuccess(document, labels))
                    {
                        HashMap<String, String> map = XmlDevice.parseThird(document);
                        m_s32BrindDevCh = XmlDevice.getS32Value(map.get("Channel"));
                        m_strBrindDevId = XmlDevice.getStrValue(map.get("IpcId"));
                        // A missing or empty id is shown as the unbounded label.
                        if (m_strBrindDevId == null || m_strBrindDevId.equals(""))
                        {
                            m_strBrindDevId = getResources().getString(R.string.setting_unbounded);
                        }
                        m_s32BrindDevZone = XmlDevice.getS32Value(map.get("Zone"));
                    }
                    else
                    {
                        m_s32BrindDevCh = 0;
                        m_strBrindDevId = getResources().getString(R.string.setting_unbounded);
                        m_s32BrindDevZone = 0;
                    }

                    // Appended to the end, so the first reply lands in slot 6 after the six zone
                    // entries.
                    m_zoneInfo.add(m_strBrindDevId);
                }
                m_lvList.setAdapter(m_adapter);
                m_adapter.notifyDataSetChanged();

            }
            // Both codes carry JSON command replies as text.
            if (msg.what == 0xa10a || msg.what == 0xa20a)// JSON CMD
            {

                LogUtil.d("CMD_JSON=" + msg.obj);

                try
                {
                    JSONObject data = new JSONObject((String) msg.obj);

                    int s32Cmd = data.getInt("Cmd");
                    int ack = data.getInt("Ack");
                    // Only the reply to the save command is handled; other commands fall through.
                    if (s32Cmd == 1908)
                    {
                        // Ack 0 is success. The edited entries and area are then returned with
                        // RESULT_OK, which callers test for.
                        if (ack == 0)
                        {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            Intent intent = new Intent();
                            intent.putExtra("IT_POSITION", m_position);

                            intent.putExtra("IT_HMDATA", m_zoneInfo);
                            intent.putExtra("AREA", m_Area);

                            setResult(RESULT_OK, intent);

                            finish();

                        }
                        else
                        {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                }
            catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // still runs.
            return false;
        }
    });

    /**
     * Views of one row; each getView call fills a new holder.
     */
    class ViewHolder
    {
        TextView tvDevInfo;
        TextView tvDevPara;
        ImageView ivNext;
        ImageButton ivSwitch;
    }

    /**
     * One row per title in m_paraInfo, with its value drawn from the same position in m_zoneInfo.
     */
    class AdapterJson extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return m_paraInfo.length;
        }

        @Override
        public Object getItem(int position)
        {
            return m_paraInfo[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a fresh row and ignores convertView, so the switch listener below
            // holds only this row's views.
            final ViewHolder viewHolder = new ViewHolder();
            convertView = View.inflate(MaApplication.getContext(), R.layout.item_ma_simple_edit, null);

            viewHolder.tvDevInfo = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ivSwitch = (ImageButton) convertView.findViewById(R.id.iv_switch);
            viewHolder.ivNext = (ImageView) convertView.findViewById(R.id.iv_next);
            viewHolder.tvDevInfo.setText(m_paraInfo[position]);
            viewHolder.tvDevPara = (TextView) convertView.findViewById(R.id.tv_content);
            // The area row shows no value text.
            if (position == 3)
            {
                viewHolder.tvDevPara.setText("");
            }

            else
            {
                if (position == 2)
                {
                    // The cast needs an Integer in slot 2, which both the intent value and
                    // onActivityResult must supply.
                    viewHolder.tvDevPara.setText(m_voiceType.get((Integer) m_zoneInfo.get(position))
                            .toString());

                }
                else if (position == 1)
                {
                    // Parsing the text form accepts either an Integer or a numeric String in slot
                    // 1.
                    viewHolder.tvDevPara
                            .setText(m_alarmType.get(Integer.parseInt(m_zoneInfo.get(position).toString()))
                                    .toString());
                }

                else if (position == 4)
                {
                    // The door flag row swaps the value text and arrow for an on/off switch.
                    viewHolder.tvDevPara.setVisibility(View.INVISIBLE);
                    viewHolder.ivNext.setVisibility(View.GONE);
                    viewHolder.ivSwitch.setVisibility(View.VISIBLE);
                    // Any value whose text is not "false" shows as on; Boolean.FALSE prints
                    // "false" and shows off, and a tap then stores true.
                    if ((m_zoneInfo.get(position).toString()).equals("false"))
                    {
                        viewHolder.ivSwitch.setImageResource(R.drawable.switch_off);
                    }
                    else
                    {
                        viewHolder.ivSwitch.setImageResource(R.drawable.switch_on);
                    }
                    viewHolder.ivSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if ((m_zoneInfo.get(position).toString()).equals("false"))
                            {
                                // The switch writes a Boolean straight into slot 4, which Save
                                // sends as H.
                                m_zoneInfo.set(position, true);
                                viewHolder.ivSwitch.setImageResource(R.drawable.switch_on);
                            }
                            else
                            {
                                m_zoneInfo.set(position, false);
                                viewHolder.ivSwitch.setImageResource(R.drawable.switch_off);
                            }

                        }
                    });
                }

                else if (position == 5)
                {
                    // The cast needs an Integer in slot 5, set from IT_POSITION after an edit.
                    viewHolder.tvDevPara
                            .setText(m_accessType.get((Integer) m_zoneInfo.get(position)).toString());
                }

                else
                {
                    // Row 0 and any row after 5 show the stored entry at that position as text;
                    // slot 6 holds the bound camera id.
                    viewHolder.tvDevPara.setText(m_zoneInfo.get(position).toString());
                }

            }
            return convertView;

        }
    }
}
