/*
 * Lists either a host's peripherals or its scenes and acts on the tapped entry, using XML requests
 * sent through NetManage and answered on m_handler. The radio group picks the tab and triggers
 * reqList. A tapped peripheral triggers an action-list request, and its reply goes to showActions,
 * which either opens a light page or offers a dialog that sends the chosen command. Replies are
 * routed by the last entry of their label array. The tapped peripheral's number and name are kept
 * in fields between the request and its reply.
 */
package com.activity.smart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaDevColorLedActivity;
import com.activity.defense.MaDevColorTempLedActivity;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDeviceAction;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 智能中心 (主机的外设与场景): IT_HMDATA = 主机的设备行, IT_POSITION 0 外设控制 / 1 场景。
 * 外设: Home/DevList 列出外设, 点击取其动作 (Home/GetDevActList), 彩灯与色温灯打开各自的页面,
 * 其它外设选一个动作执行 (Home/CtrlDev)。场景: Home/SceneList 列出场景, 点击执行 (Home/SetScene)。
 */
public class StHomeActivity extends MaBaseActivity {

    protected HashMap<String, Object> m_hmData;       // 主机设备行
    protected String m_strDevId;
    private int m_s32Position;                        // 0 外设, 1 场景
    /**
     * These lists run in parallel: m_listName backs the adapter, and m_listRow holds the parsed
     * row at the same index, which the click listener reads for DevNo or SceneNo.
     */
    private List<HashMap<String, Object>> m_listRow = new ArrayList<>();
    private List<String> m_listName = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    /**
     * Set on a peripheral click and read later by showActions, because the action-list reply
     * handled in m_handler passes on only the actions.
     */
    private String m_strDevName;                      // 正在取动作的外设名称
    private int m_s32DevNo;                           // 正在取动作的外设编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_home);
        setBackButton();
        // IT_HMDATA must be present. Its DevId addresses every request, and its DevAlias, when
        // set, becomes the title.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) m_hmData.get("DevId");
        setTitle(m_hmData.get("DevAlias") == null ? m_strDevId : (String) m_hmData.get("DevAlias"));
        // The device id and handler are set here and again in onResume, so the screen registers
        // once more each time it returns to the foreground.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        ListView lvDev = (ListView) findViewById(R.id.lv_dev);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listName);
        lvDev.setAdapter(m_adapter);
        lvDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> hmRow = m_listRow.get(position);
                HashMap<String, String> hmPara = new HashMap<>();
                // On the peripheral tab, the tapped device's actions are requested and its number
                // and name are stored for the reply. On the scene tab, the tapped scene is run
                // directly.
                if (m_s32Position == 0) {
                    m_s32DevNo = XmlDevice.changeStrToS32((String) hmRow.get("DevNo"));
                    m_strDevName = m_listName.get(position);
                    hmPara.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
                    reqTap(XmlDevice.setSimplePara(m_strDevId, "Home", "GetDevActList", hmPara, R.array.GetDevActionLabel));
                } else {
                    hmPara.put("SceneNo", XmlDevice.setS32Value(XmlDevice.changeStrToS32((String) hmRow.get("SceneNo"))));
                    reqTap(XmlDevice.setSimplePara(m_strDevId, "Home", "SetScene", hmPara));
                }
            }
        });
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab index is the checked button's position in the group, 0 for peripherals
                // and 1 for scenes, and every change reloads the list.
                m_s32Position = group.indexOfChild(group.findViewById(checkedId));
                reqList();
            }
        });
        // Any IT_POSITION other than 1 opens the peripheral tab. The list is requested through the
        // change listener above, not directly here.
        int s32Position = getIntent().getIntExtra("IT_POSITION", 0) == 1 ? 1 : 0;
        ((RadioButton) rg.getChildAt(s32Position)).setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private void reqTap(byte[] arrayXml) {
        NetManage.getSingleton().reqTap(arrayXml, 41222);
    }

    /**
     * 请求当前页的列表 (外设或场景)
     */
    private void reqList() {
        // Clearing before the request keeps rows of the previous tab from being shown or tapped
        // while the new reply is pending. Only offset 0 is requested.
        m_listRow.clear();
        m_listName.clear();
        m_adapter.notifyDataSetChanged();
        HashMap<String, String> hmPara = new HashMap<>();
        hmPara.put("Offset", XmlDevice.setS32Value(0));
        reqTap(XmlDevice.setSimplePara(m_strDevId, "Home", m_s32Position == 0 ? "DevList" : "SceneList",
                hmPara, new String[]{"Total", "Ln", "Offset"}));
    }

    /**
     * 外设的动作: 彩灯 / 色温灯打开各自的页面, 其它选一个动作执行
     */
    private void showActions(final List<StructDeviceAction.DeviceAction> listAction) {
        // The first action named moveToHueAndSaturation or MoveToColorTemp opens the colour page
        // or the colour-temperature page for the stored device and returns without a dialog. All
        // action names are offered only when neither name occurs.
        String[] arrayName = new String[listAction.size()];
        for (int i = 0; i < listAction.size(); i++) {
            String strName = listAction.get(i).getActionName();
            arrayName[i] = strName;
            Class<?> cls = "moveToHueAndSaturation".equals(strName) ? MaDevColorLedActivity.class
                    : "MoveToColorTemp".equals(strName) ? MaDevColorTempLedActivity.class : null;
            if (cls != null) {
                Intent intent = new Intent(this, cls);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_NUM", m_s32DevNo);
                intent.putExtra("IT_TITLE", m_strDevName);
                startActivity(intent);
                return;
            }
        }
        new AlertDialog.Builder(this).setTitle(m_strDevName).setItems(arrayName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the chosen action's command for the stored device number, with Index fixed
                // at 0.
                HashMap<String, String> hmPara = new HashMap<>();
                hmPara.put("Index", XmlDevice.setS32Value(0));
                hmPara.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
                hmPara.put("Cmd", XmlDevice.setS32Value(listAction.get(which).getActionCmd()));
                reqTap(XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmPara));
            }
        }).show();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A timeout message shows a toast, then fails the check below and goes no further.
            if (msg.what == 12287) {
                ToastUtil.showTips(R.string.all_network_timeout);
            }
            if (msg.what != 4660) {
                return false;
            }
            StructDocument structDocument = (StructDocument) msg.obj;
            Document document = structDocument.getDocument();
            String[] arrayLabels = structDocument.getArrayLabels();
            // The last label names the request this reply answers and selects the branch below.
            String strLabel = arrayLabels[arrayLabels.length - 1];
            boolean bIsSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);
            if ("DevList".equals(strLabel) || "SceneList".equals(strLabel)) {
                // A list reply for a tab that is no longer shown is dropped, so a late DevList
                // reply cannot fill the scene tab.
                if ("DevList".equals(strLabel) != (m_s32Position == 0)) {
                    return false;
                }
                if (!bIsSuccess) {
                    ToastUtil.showTips(R.string.all_unknown_data);
                    return false;
                }
                List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) XmlDevice.parseLnListNoType(document, arrayLabels).get("Ln");
                String strNoKey = "DevList".equals(strLabel) ? "DevNo" : "SceneNo";
                m_listRow.clear();
                m_listName.clear();
                // A missing Ln leaves the list empty. A row without Name is shown by its DevNo or
                // SceneNo.
                if (listLn != null) {
                    for (HashMap<String, Object> hmRow : listLn) {
                        m_listRow.add(hmRow);
                        m_listName.add(hmRow.get("Name") != null ? (String) hmRow.get("Name") : String.valueOf(hmRow.get(strNoKey)));
                    }
                }
                m_adapter.notifyDataSetChanged();
            } else if ("GetDevActList".equals(strLabel)) {
                if (bIsSuccess) {
                    showActions(XmlDevice.parseDeviceInfoList(document, "GetDevActList").getActionList());
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            } else if ("CtrlDev".equals(strLabel) || "SetScene".equals(strLabel)) {
                // CtrlDev and SetScene results are only reported as a toast; the list is not
                // reloaded.
                XmlDevice.showXmlResultToastTips(document, arrayLabels);
            }
            return false;
        }
    });
}
