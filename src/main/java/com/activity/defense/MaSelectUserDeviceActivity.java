/*
 * Lets the user pick an account (IT_TYPE 0) or a device (IT_TYPE 1) from a server query and
 * returns the choice to the caller. reqList sends one query built from the search text; it runs on
 * create, on the search button and after a user type is chosen. m_handler replaces m_listItem with
 * the reply's L entries, and the list shows each entry's UserId and Name. The user type selector
 * appears only when picking accounts with a non-empty type map. A tap returns that row's ID as
 * IT_USER_INFO, together with the current m_s32UserType, and finishes.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择用户或设备. IT_TYPE 0 = 用户 (类型 IT_USER_TYPE, 可选类型表 IT_HMDATA Map<Integer,String> 或 ""),
 * 1 = 本账号下的设备. 用户按 Cmd 8524 JSON_SERVER_QUERY_ACCOUNT, 设备按 Cmd 8507 JSON_SERVER_QUERY_DEV_SIMPLE
 * 查询 (与 StOperUserManActivity, MaDeviceListActivity 相同), 输入框为编号过滤.
 * 点选后 RESULT_OK 返回 IT_USER_INFO (用户账号或设备编号) 与 IT_USER_TYPE.
 */
public class MaSelectUserDeviceActivity extends MaBaseActivity {

    // 一次查询的条数
    private static final int MAX_COUNT = 100;

    // 0 用户, 1 设备
    private int m_s32Type;
    /**
     * Sent as UserType in account queries and returned as IT_USER_TYPE; defaults to the stored
     * user type when the intent gives none.
     */
    private int m_s32UserType;
    /**
     * Null when IT_HMDATA is not a Map, and a null map hides the type selector.
     */
    private Map<Integer, String> m_mapUserType;
    private TextView m_tvUserType;
    private EditText m_etSearch;
    /**
     * Each row is a map with the keys Id and Name, bound to the two text lines of
     * simple_list_item_2.
     */
    private List<Map<String, String>> m_listItem;
    private SimpleAdapter m_adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_select_user_device);
        setBackButton();

        Intent it = getIntent();
        m_s32Type = it.getIntExtra("IT_TYPE", 0);
        m_s32UserType = it.getIntExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
        setTitle(m_s32Type == 0 ? R.string.query_item_7 : R.string.query_item_8);

        // 类型表可能为 "" (设备选择)
        Serializable data = it.getSerializableExtra("IT_HMDATA");
        // Any value that is not a Map becomes null here, instead of failing the cast.
        m_mapUserType = data instanceof Map ? (Map<Integer, String>) data : null;
        m_tvUserType = (TextView) findViewById(R.id.tv_user_type);
        if (m_s32Type == 0 && m_mapUserType != null && !m_mapUserType.isEmpty()) {
            String strName = it.getStringExtra("USER_TYPE_NAME");
            // An explicit USER_TYPE_NAME takes priority; otherwise the label is looked up in the
            // map, so type 3 shows m_mapUserType.get(3).
            m_tvUserType.setText(TextUtils.isEmpty(strName) ? m_mapUserType.get(m_s32UserType) : strName);
            m_tvUserType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserTypeDialog();
                }
            });
        } else {
            m_tvUserType.setVisibility(View.GONE);
        }

        m_etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqList();
            }
        });

        m_listItem = new ArrayList<Map<String, String>>();
        m_adapter = new SimpleAdapter(this, m_listItem, android.R.layout.simple_list_item_2,
                new String[]{"Id", "Name"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView lvList = (ListView) findViewById(R.id.lv_list);
        lvList.setAdapter(m_adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itRet = new Intent();
                itRet.putExtra("IT_USER_INFO", m_listItem.get(position).get("Id"));
                // The user type is returned in both modes, so a device pick also carries it.
                itRet.putExtra("IT_USER_TYPE", m_s32UserType);
                setResult(RESULT_OK, itRet);
                finish();
            }
        });

        NetManage.getSingleton().registerHandler(m_handler);
        reqList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    // 选择用户类型后重新查询
    private void showUserTypeDialog() {
        // Names are built in the map's key order, so the dialog index which maps straight back to
        // arrayTypes[which].
        final Integer[] arrayTypes = m_mapUserType.keySet().toArray(new Integer[0]);
        String[] arrayNames = new String[arrayTypes.length];
        for (int i = 0; i < arrayTypes.length; i++) {
            arrayNames[i] = m_mapUserType.get(arrayTypes[i]);
        }
        new AlertDialog.Builder(this).setItems(arrayNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_s32UserType = arrayTypes[which];
                m_tvUserType.setText(m_mapUserType.get(m_s32UserType));
                reqList();
            }
        }).show();
    }

    // 查询用户或设备列表
    private void reqList() {
        // The trimmed search text is sent as UserId in both modes; an empty box sends an empty
        // string.
        String strFilter = m_etSearch.getText().toString().trim();
        try {
            JSONObject json = new JSONObject();
            json.put("User", 0);
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", strFilter);
            json.put("Name", "");
            json.put("Offset", 0);
            // Only the first MAX_COUNT (100) matches are requested; no later page is ever asked
            // for, since Offset stays 0.
            json.put("Count", MAX_COUNT);
            // Account queries add the user type and empty date ranges. Device queries instead send
            // UserType 0, Online 0 and empty time and type filters.
            if (m_s32Type == 0) {
                json.put("Cmd", 8524);
                json.put("Id", MaApplication.getAccount());
                json.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
                json.put("CreateTimeE", "");
                json.put("CreateTimeS", "");
                json.put("EndDateE", "");
                json.put("EndDateS", "");
                json.put("UserType", m_s32UserType);
            } else {
                json.put("Cmd", 8507);
                json.put("Def", "JSON_SERVER_QUERY_DEV_SIMPLE");
                json.put("UserType", 0);
                json.put("Online", 0);
                json.put("CreateBeginTime", "");
                json.put("ExpiredBeginDate", "");
                json.put("ExpiredEndDate", "");
                json.put("DevType", "");
            }
            NetManage.getSingleton().reqServerJson(json.toString().getBytes(), 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 4661) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                int s32Cmd = json.getInt("Cmd");
                // Replies to other commands are left alone, so unrelated traffic does not clear
                // the shown list.
                if (s32Cmd != 8524 && s32Cmd != 8507) {
                    return false;
                }
                // The list is cleared before Ack is checked, so a failed query shows an empty list
                // rather than the old rows.
                m_listItem.clear();
                if (json.getInt("Ack") == 0) {
                    JSONArray arrayList = json.optJSONArray("L");
                    for (int i = 0; arrayList != null && i < arrayList.length(); i++) {
                        JSONObject item = arrayList.getJSONObject(i);
                        Map<String, String> hmItem = new HashMap<String, String>();
                        // Account and device entries are both read through UserId and Name, so
                        // device replies must use the same keys.
                        hmItem.put("Id", item.optString("UserId"));
                        hmItem.put("Name", item.optString("Name"));
                        m_listItem.add(hmItem);
                    }
                }
                m_adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // A malformed reply is only logged.
                LogUtil.e(e.toString());
            }
            return false;
        }
    });
}
