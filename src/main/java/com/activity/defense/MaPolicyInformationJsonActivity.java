/*
 * Shows a device's policy fields as editable "key: value" rows and saves them back through
 * ContractUtil. onCreate asks for the policy with reqGetDevPolicyInfo; the 4661 reply becomes
 * m_jsonPolicy, and updateList turns it into parallel key and row lists. Tapping a row edits that
 * field in m_jsonPolicy only, and Save sends the whole object with devId added. m_handler tells a
 * load reply from a save reply by whether any rows are shown yet.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.ContractUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 设备的保单信息 (IT_DEV_ID): 由第三方服务 GetDevPolicyInfo 读取 (ContractUtil), 每个字段一行,
 * 点击修改, 保存时以 SetDevPolicyInfo 提交 (devId 加全部字段)。
 */
public class MaPolicyInformationJsonActivity extends MaBaseActivity {

    private String m_strDevId;
    private JSONObject m_jsonPolicy = new JSONObject();     // 保单字段
    /**
     * m_listKey and m_listRow stay index-aligned, so a tapped row position maps directly to its
     * field key.
     */
    private List<String> m_listKey = new ArrayList<>();
    private List<String> m_listRow = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        setBackButton();
        setTitle(getString(R.string.policy_information));
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        Button btnSave = (Button) findViewById(R.id.btn_right);
        btnSave.setText(R.string.all_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // devId is written into the policy object itself; updateList skips that key,
                    // so it never appears as a row.
                    m_jsonPolicy.put("devId", m_strDevId);
                    ContractUtil.getSingleton().reqSetDevPolicyInfo(m_handler, m_jsonPolicy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ListView lvPolicy = (ListView) findViewById(R.id.lv_setting);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listRow);
        lvPolicy.setAdapter(m_adapter);
        lvPolicy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog(m_listKey.get(position));
            }
        });
        ContractUtil.getSingleton().reqGetDevPolicyInfo(m_handler, m_strDevId);
    }

    private void showEditDialog(final String strKey) {
        final EditText etValue = new EditText(this);
        // The dialog starts from the current value as text; Cancel leaves m_jsonPolicy untouched.
        etValue.setText(m_jsonPolicy.optString(strKey));
        new AlertDialog.Builder(this).setTitle(strKey).setView(etValue)
                .setNegativeButton(R.string.all_cancel, null)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The value is always stored as a string, even if the field held a
                            // number, and it stays local until Save is pressed.
                            m_jsonPolicy.put(strKey, etValue.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateList();
                    }
                }).show();
    }

    /**
     * Rebuilds both lists from scratch each time, in the order JSONObject.keys() returns, so rows
     * and keys cannot drift apart.
     */
    private void updateList() {
        m_listKey.clear();
        m_listRow.clear();
        for (Iterator<String> it = m_jsonPolicy.keys(); it.hasNext(); ) {
            String strKey = it.next();
            if (!"devId".equals(strKey)) {
                m_listKey.add(strKey);
                m_listRow.add(strKey + ": " + m_jsonPolicy.optString(strKey));
            }
        }
        m_adapter.notifyDataSetChanged();
    }

    /**
     * 回复 4661: GetDevPolicyInfo 的字段在 data 中 (没有 data 时取整个回复); 保存的回复只提示结果
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 4661) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                // No rows yet means this is the load reply; once rows exist, every 4661 reply is
                // read as a save result.
                if (m_listKey.isEmpty()) {
                    // For example, {"data":{"owner":"A"}} shows a single row "owner: A", while a
                    // reply with no data object is shown field by field as it is.
                    m_jsonPolicy = json.optJSONObject("data") != null ? json.getJSONObject("data") : json;
                    updateList();
                } else {
                    // ret is checked first, then Ack, and a reply with neither counts as success:
                    // {"ret":1} fails and {} succeeds.
                    ToastUtil.showTips(json.optInt("ret", json.optInt("Ack", 0)) == 0 ? R.string.all_save_success : R.string.all_ctrl_fail);
                }
            } catch (Exception e) {
                // A reply that is not JSON shows the unknown-data tip and leaves the rows
                // unchanged.
                ToastUtil.showTips(R.string.all_unknown_data);
            }
            return false;
        }
    });
}
