/*
 * Home screen of an alarm host opened from the device list. onCreate reads the device row from the
 * IT_HMDATA extra, shows its arm state, and builds a menu of feature screens through addMenus.
 * Tapping arm, stay, disarm or clear sends a Client/SetAlarmState request through the NetManage
 * singleton and remembers the state to show. The handler registered with NetManage applies that
 * state only when the matching reply reports success, and it shows a timeout tip on message 12287.
 * Subclasses change only the menu, by overriding addMenus.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHostTalkbackActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.panel.b2c.MaDoorbellSettingActivity;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报警主机主页 (设备列表中的主机, IT_HMDATA = 设备行): 布防 / 留守 / 撤防 / 消警与当前状态,
 * 下方是主机的功能列表 (设置、报警电话、一键报警、对讲、门铃)。
 * 其它主机类型的主页是它的子类, 只在 addMenus() 里增减功能。
 */
public class MaNewB2cIndexNewActivity extends MaBaseActivity {

    /**
     * The device row map from the list; gotoMenu reads it again to pass channel, source and P2P id
     * to each feature screen.
     */
    protected HashMap<String, Object> m_hmData;    // 设备行
    protected String m_strDevId;
    protected long m_s64DevType;
    private String m_strTitle;
    // 状态 (与设备列表的 AlarmState 相同): 1 撤防, 2 留守, 3 布防, 其它 未知
    private int m_s32AlarmState;
    /**
     * Holds the state to show once SetAlarmState succeeds. It is set at tap time and uses the
     * display codes (3, 2, 1), not the codes that are sent.
     */
    private int m_s32AlarmStateTemp;
    private TextView m_tvState;
    private ImageView m_ivArm, m_ivHome, m_ivDisarm;
    // 功能列表: 名称与打开的界面一一对应
    private List<String> m_listMenuName = new ArrayList<>();
    private List<Class<?>> m_listMenuClass = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_b2c_index_new);
        setBackButton();
        // The intent must carry IT_HMDATA with a DevId; if the map is missing, the next line
        // throws.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) m_hmData.get("DevId");
        // DevType goes through String.valueOf, so a missing key reaches the parser as the text
        // "null".
        m_s64DevType = XmlDevice.changeStrToS64(String.valueOf(m_hmData.get("DevType")));
        // The title falls back to the device id when the row has no alias.
        m_strTitle = m_hmData.get("DevAlias") == null ? m_strDevId : (String) m_hmData.get("DevAlias");
        setTitle(m_strTitle);

        m_tvState = (TextView) findViewById(R.id.tv_state);
        m_ivArm = (ImageView) findViewById(R.id.iv_arm);
        m_ivHome = (ImageView) findViewById(R.id.iv_home);
        m_ivDisarm = (ImageView) findViewById(R.id.iv_disarm);
        m_ivArm.setOnClickListener(m_onClickListener);
        m_ivHome.setOnClickListener(m_onClickListener);
        m_ivDisarm.setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_clean_arm).setOnClickListener(m_onClickListener);
        findViewById(R.id.iv_more).setOnClickListener(m_onClickListener);
        // The list's AlarmState is shown until a successful reply replaces it; a value outside 1
        // to 3 shows as unknown.
        setDefenseStatus(XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState"))));

        // This runs before the adapter is created, so the list sees every entry an override adds.
        addMenus();
        ListView lvMenu = (ListView) findViewById(R.id.lv_menu);
        // The adapter shows m_listMenuName, and a click maps the row to the class at the same
        // index in m_listMenuClass.
        lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listMenuName));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoMenu(m_listMenuClass.get(position));
            }
        });

        // The same two calls are repeated in onResume, so the device id and handler are set again
        // whenever the screen returns to the front.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 主机的功能列表; 子类调用 super 后再用 addMenu 增加自己的功能
     */
    protected void addMenus() {
        addMenu(R.string.setting_phone, SettingAlarmPhoneNewJsonActivity.class);
        addMenu(R.string.setting_recorder_one_key_alarm, SettingNewKeyAlarmJsonActivity.class);
        addMenu(R.string.all_talk, MaHostTalkbackActivity.class);
        addMenu(R.string.setting_doorbell_setting, MaDoorbellSettingActivity.class);
    }

    /**
     * A name and its class are appended together; adding to only one list would shift every later
     * row onto the wrong screen.
     */
    protected void addMenu(int s32NameRes, Class<?> cls) {
        m_listMenuName.add(getString(s32NameRes));
        m_listMenuClass.add(cls);
    }

    /**
     * 打开功能界面, 带上子界面读取的设备参数
     */
    private void gotoMenu(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("IT_DEV_ID", m_strDevId);
        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
        // Channels and SourceType are parsed from their text form, the same way as AlarmState.
        intent.putExtra("IT_DEV_CH", XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("Channels"))));
        intent.putExtra("IT_DEV_SOURCE", XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("SourceType"))));
        intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
        // IT_NEXT_BACK and IT_TITLE both get this host's title.
        intent.putExtra("IT_NEXT_BACK", m_strTitle);
        intent.putExtra("IT_TITLE", m_strTitle);
        startActivity(intent);
    }

    /**
     * 发送的状态: 布防 0, 留守 1, 撤防 2, 消警 3 (与视频页的 Client/SetAlarmState 相同)
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int s32State;
            switch (v.getId()) {
                case R.id.iv_arm:
                    s32State = 0;
                    m_s32AlarmStateTemp = 3;
                    break;
                case R.id.iv_home:
                    s32State = 1;
                    m_s32AlarmStateTemp = 2;
                    break;
                case R.id.iv_disarm:
                    s32State = 2;
                    m_s32AlarmStateTemp = 1;
                    break;
                case R.id.tv_clean_arm:
                    s32State = 3;
                    // Clearing alarms keeps the current state, so a successful reply redraws the
                    // same icons.
                    m_s32AlarmStateTemp = m_s32AlarmState;
                    break;
                case R.id.iv_more:
                    // The more icon opens the DVR settings screen with the same extras and sends
                    // no request.
                    gotoMenu(MaSettingDvrJsonActivity.class);
                    return;
                default:
                    return;
            }
            HashMap<String, String> hmPara = new HashMap<>();
            hmPara.put("Area", XmlDevice.setS32Value(0));
            hmPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
            hmPara.put("State", XmlDevice.setS32Value(s32State));
            // Area 0, the device id and the sent code are wrapped by XmlDevice and sent as a
            // Client/SetAlarmState request. For example, tapping stay sends State 1 and stores 2,
            // so a successful reply lights the stay icon and shows the stay text.
            NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmState", hmPara), 3850);
        }
    };

    /**
     * Stores the state and redraws: only the icon matching 3, 2 or 1 turns green and the text
     * names that state; any other value leaves all three grey and shows unknown.
     */
    private void setDefenseStatus(int s32AlarmState) {
        m_s32AlarmState = s32AlarmState;
        m_ivArm.setImageResource(s32AlarmState == 3 ? R.drawable.st_arm_green : R.drawable.st_arm);
        m_ivHome.setImageResource(s32AlarmState == 2 ? R.drawable.st_home_green : R.drawable.st_home);
        m_ivDisarm.setImageResource(s32AlarmState == 1 ? R.drawable.st_disarm_green : R.drawable.st_disarm);
        int s32Text = s32AlarmState == 3 ? R.string.all_system_arm : s32AlarmState == 2 ? R.string.all_system_stay
                : s32AlarmState == 1 ? R.string.all_system_disarm : R.string.all_state_unknow;
        m_tvState.setText(getString(R.string.alarm_status) + " " + getString(s32Text));
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 4660 carries a StructDocument reply; only a reply whose last label is
            // SetAlarmState is handled, and other replies pass through untouched.
            if (msg.what == 4660) {
                StructDocument structDocument = (StructDocument) msg.obj;
                String[] arrayLabels = structDocument.getArrayLabels();
                if ("SetAlarmState".equals(arrayLabels[arrayLabels.length - 1])) {
                    if (XmlDevice.parseReqIsSuccess(structDocument.getDocument(), arrayLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        // The state is applied only on success; a failed reply keeps the old state
                        // on screen.
                        setDefenseStatus(m_s32AlarmStateTemp);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } else if (msg.what == 12287) {
                // Message 12287 shows a timeout tip and leaves the shown state unchanged.
                ToastUtil.showTips(R.string.all_network_timeout);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
