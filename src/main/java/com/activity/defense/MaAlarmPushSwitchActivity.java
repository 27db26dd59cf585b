/*
 * Lists each code from getAlarmCodes as a checkable row, with every row checked at first. It then
 * asks the server for the device's switch states and unchecks each row whose Enable is "0".
 * Tapping a row sends that code's new state at once through MessageXml.regSetAlarmSwitch, and the
 * handler reports the result as a tip. Row positions and m_listCode indexes must stay in the same
 * order, because a position is used directly as a list index.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MaApplication;
import com.message.MessageXml;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备的报警推送开关 (IT_DEV_ID): 每个报警码一行, 勾选即推送。
 * 状态由 Pat/GetAlarmSwitch 读取 (行 AlarmCode, Enable; 未列出的码为开), 点击即 Pat/SetAlarmSwitch。
 */
public class MaAlarmPushSwitchActivity extends MaBaseActivity {

    /**
     * Device id from IT_DEV_ID. It is sent both in the initial query and in every set request.
     */
    protected String m_strDevId;
    /**
     * Alarm codes in row order: row i of the list view stands for the code at index i.
     */
    private List<String> m_listCode;
    private ListView m_lvSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        setBackButton();
        setTitle(getString(R.string.setting_alarm_switch));
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // Codes are read once here, so a subclass that overrides getAlarmCodes changes both the
        // rows shown and the codes sent.
        m_listCode = getAlarmCodes();
        List<String> listName = new ArrayList<>();
        for (String strCode : m_listCode) {
            listName.add(AlarmUtil.getAlarmString(strCode));
        }
        m_lvSwitch = (ListView) findViewById(R.id.lv_setting);
        m_lvSwitch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        m_lvSwitch.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, listName));
        // Every row starts checked, so a code that the server reply does not list stays on.
        for (int i = 0; i < m_listCode.size(); i++) {
            m_lvSwitch.setItemChecked(i, true);
        }
        m_lvSwitch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView toggles the row before calling onItemClick, so isItemChecked already
                // gives the new state: a row turned on sends 1, and a row turned off sends 0.
                MessageXml.regSetAlarmSwitch(m_strDevId, m_listCode.get(position), m_lvSwitch.isItemChecked(position) ? 1 : 0);
            }
        });

        // The handler is registered before the request so the reply comes here. onResume registers
        // it again when the screen returns to the front.
        NetManage.getSingleton().registerHandler(m_handler);
        HashMap<String, String> hmPara = new HashMap<>();
        hmPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "GetAlarmSwitch", hmPara), 3747);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 可开关的报警码
     */
    protected List<String> getAlarmCodes() {
        return AlarmUtil.getAlarmList();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 12287 only shows the network-timeout tip. 4660 carries a StructDocument, and its
            // last label names the reply.
            if (msg.what == 12287) {
                ToastUtil.showTips(R.string.all_network_timeout);
            } else if (msg.what == 4660) {
                StructDocument structDocument = (StructDocument) msg.obj;
                String[] arrayLabels = structDocument.getArrayLabels();
                // The last label tells a GetAlarmSwitch reply from a SetAlarmSwitch reply.
                String strLabel = arrayLabels[arrayLabels.length - 1];
                boolean bIsSuccess = XmlDevice.parseReqIsSuccess(structDocument.getDocument(), arrayLabels);
                if ("GetAlarmSwitch".equals(strLabel) && bIsSuccess) {
                    List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) XmlDevice
                            .parseLnListNoType(structDocument.getDocument(), arrayLabels).get("Ln");
                    // A null Ln list leaves every row as it is.
                    for (int i = 0; listLn != null && i < listLn.size(); i++) {
                        // Codes are compared as strings. A code the server lists that is not in
                        // m_listCode is skipped.
                        int s32Pos = m_listCode.indexOf(String.valueOf(listLn.get(i).get("AlarmCode")));
                        if (s32Pos >= 0) {
                            // Only an Enable of exactly "0" unchecks a row. Any other value,
                            // including a missing one (String.valueOf turns it into "null"),
                            // checks the row.
                            m_lvSwitch.setItemChecked(s32Pos, !"0".equals(String.valueOf(listLn.get(i).get("Enable"))));
                        }
                    }
                } else if ("SetAlarmSwitch".equals(strLabel)) {
                    // A failed set request only shows the failure tip; the row keeps the state the
                    // user toggled it to.
                    ToastUtil.showTips(bIsSuccess ? R.string.all_ctrl_success : R.string.all_ctrl_fail);
                }
            }
            return false;
        }
    });
}
