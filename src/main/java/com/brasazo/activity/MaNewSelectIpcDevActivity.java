/*
 * Lets the user choose which single-channel devices are linked, then saves the choice. initData
 * builds the rows from MaApplication.getCtrlDevList, keeping devices whose Channels is 1 and that
 * DeviceUtil rates as neither NB nor host. It preselects every device whose DevId appears in the
 * IT_HMDATA extra. Row taps toggle entries in m_ListSelectDev, and only online devices can be
 * added. Save deletes ids through MaDataBase, inserts the current selection and returns. The left
 * button and back key return without saving, and every exit sets RESULT_OK with IT_IS_ONLINE
 * echoed back.
 */
package com.brasazo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSelectDev;
import com.database.MaDataBase;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MaNewSelectIpcDevActivity extends MaBaseActivity {
    private Context m_context;
    private ListView m_lvDev;
    private AdapterSelectDev m_adaptList;
    /**
     * Rows shown in the list, holding only the filtered single-channel devices; positions in the
     * ListView index into this list.
     */
    private List<HashMap<String, Object>> m_listDev;
    private Button m_btnSave;
    /**
     * DevId strings passed in through IT_HMDATA, marking the devices that were linked when the
     * page opened.
     */
    private ArrayList m_initListIpc;
    /**
     * Current selection as device maps; it starts with the linked devices and changes with each
     * row tap.
     */
    private List<HashMap<String, Object>> m_ListSelectDev;
    private boolean m_bIsMultiMode;
    private MaDataBase m_dataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ipc);
        m_context = MaApplication.getContext();
        setTitle(R.string.video_new_paging_ipc_add);
        m_lvDev = findViewById(R.id.lv_ipc_dev);
        m_listDev = new ArrayList<HashMap<String, Object>>();
        m_initListIpc = new ArrayList();

        initData();

        // Only carried through and returned in the result intent; it has no effect on this page.
        m_bIsMultiMode = getIntent().getBooleanExtra("IT_IS_ONLINE", false);
        findViewById(R.id.ib_left).setOnClickListener(m_onClickListener);
        m_lvDev.setOnItemClickListener(m_onItemClickListener);
        m_btnSave = findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setOnClickListener(m_onClickListener);
        m_dataBase = new MaDataBase();
    }

    private void initData() {
        m_ListSelectDev = new ArrayList<HashMap<String, Object>>();
        // IT_HMDATA must be present, because Arrays.asList throws a NullPointerException on a null
        // array.
        m_initListIpc = new ArrayList(Arrays.asList(getIntent().getStringArrayExtra("IT_HMDATA")));
        List<HashMap<String, Object>> devList = MaApplication.getCtrlDevList();
        m_adaptList = new AdapterSelectDev(m_context, m_listDev, m_initListIpc);
        m_lvDev.setAdapter(m_adaptList);
        for (int i = 0; i < devList.size(); i++) {
            // Channels and DevType must be numeric strings, or parsing throws and the page fails
            // to open.
            int nChannel = Integer.parseInt((String) devList.get(i).get("Channels"));
            String strDevId = (String) devList.get(i).get("DevId");
            long nDevType = Long.valueOf((String) devList.get(i).get("DevType"));
            if (nChannel == 1) {
                if (!DeviceUtil.checkIsNb(nDevType) && !DeviceUtil.checkIsHost(nDevType)) {
                    m_listDev.add(devList.get(i));
                }
            }
            // Preselection is checked separately from the row filter, so a linked device that is
            // not shown, such as a multi-channel one, still stays in m_ListSelectDev.
            if (m_initListIpc.contains(devList.get(i).get("DevId"))) {
                m_ListSelectDev.add(devList.get(i));
            }
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_right) {
                // Collects the initial ids that are passed to DeleteLocationIpcId before the
                // current selection is inserted.
                ArrayList list = new ArrayList();
                for (int i = 0; i < m_initListIpc.size(); i++) {
                    //判断已关联的IPC是否有删除
                    if (!(m_ListSelectDev.contains(m_initListIpc.get(i)))) {
                        list.add(m_initListIpc.get(i));
                    }
                }
                // Deletes first and inserts second, so the stored set ends up matching
                // m_ListSelectDev.
                m_dataBase.DeleteLocationIpcId(list);
                m_dataBase.insertLocationIpcInfo(m_ListSelectDev);

                Intent intent = new Intent();
                intent.putExtra("IT_IS_ONLINE", m_bIsMultiMode);
                MaNewSelectIpcDevActivity.this.setResult(RESULT_OK, intent);
                MaNewSelectIpcDevActivity.this.finish();
            } else if (id == R.id.ib_left) {
                Intent intent = new Intent();
                intent.putExtra("IT_IS_ONLINE", m_bIsMultiMode);
                MaNewSelectIpcDevActivity.this.setResult(RESULT_OK, intent);
                MaNewSelectIpcDevActivity.this.finish();
            }
        }
    };

    AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        // removeIf needs API 24, which the TargetApi annotation acknowledges.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // A row counts as selected if its map is in the selection or its tv_add view is marked
            // selected. Removal matches by DevId, so it also drops a preselected entry for the
            // same device.
            if (m_ListSelectDev.contains(m_listDev.get(position))
                    || view.findViewById(R.id.tv_add).isSelected()) {
                view.findViewById(R.id.tv_add).setSelected(false);
                m_ListSelectDev.removeIf(map -> map
                        .get("DevId").equals(m_listDev.get(position).get("DevId")));
            } else {
                // DevState 1 means online. An offline device is never added, and the user sees a
                // tip instead.
                int status = XmlDevice.changeStrToS32((String) m_listDev.get(position).get("DevState"));
                if (status == 1) {//当前设备在线
                    view.findViewById(R.id.tv_add).setSelected(true);
                    m_ListSelectDev.add(m_listDev.get(position));
                } else {
                    view.findViewById(R.id.tv_add).setSelected(false);
                    ToastUtil.showTips(R.string.peripheral_dev_link_dev_offline);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returns the same RESULT_OK intent as the left button and does not save, then still
            // passes the key to the base class.
            Intent intent = new Intent();
            intent.putExtra("IT_IS_ONLINE", m_bIsMultiMode);
            MaNewSelectIpcDevActivity.this.setResult(RESULT_OK, intent);
            MaNewSelectIpcDevActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
