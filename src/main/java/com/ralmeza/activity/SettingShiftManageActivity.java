/*
 * Lists the attendance shift modes stored on one device, five at a time, and lets the user add,
 * edit or delete them. onCreate reads the device id from the intent, registers m_handler with the
 * NetManage singleton and sends the first list request. Each JSON reply reaches m_handler, which
 * appends the page and requests the next one until the list holds the reported total. Add and edit
 * open SettingShiftEditAddActivity for a result, and an OK result clears the list and reloads it
 * from the start. A long press opens a small dialog; its delete choice sends a delete command, and
 * a zero Ack removes the stored element.
 */
package com.ralmeza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogEdit;
import com.adapter.AdapterSettingMange;
import com.core.struct.StructCmdDevCodeRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDevice;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingShiftManageActivity extends MaBaseActivity {
    private ListView m_listView;
    private AdapterSettingMange m_adapter;
    private Context m_context;
    /**
     * Backing list shared with m_adapter. Its size is also the Offset of the next page request, so
     * it must be cleared before a reload from the start.
     */
    private ArrayList<StructDevice> m_arraryList;
    private Dialog m_dialog;
    private String m_strDevId;
    /**
     * Row index of the last long press, read by the dialog and by reqDelShiftManage.
     */
    private int m_selectItem = 0;
    /**
     * Set by reqDelShiftManage and read by the 1744 branch of m_handler.
     */
    private StructDevice m_delItem;
    /**
     * Text rows of the long-press dialog, rebuilt on each showDialogSelect call.
     */
    private List m_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_all);
        setBackButton();
        m_context = this;
        String strTitle = getIntent().getStringExtra("IT_TITLE");
        setTitle(strTitle);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The device id is set and the handler registered here, as well as in onResume, before
        // reqGetShiftListData is sent at the end of onCreate.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        m_arraryList = new ArrayList<>();
        m_listView = (ListView) findViewById(R.id.lv_setting);
        m_adapter = new AdapterSettingMange(m_context, true, m_arraryList);
        m_adapter.initIcon(1);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(m_context, SettingShiftEditAddActivity.class);
                // The editor gets the shift's number from getDevNo rather than the row index,
                // along with the current row count.
                intent.putExtra("IT_POSITION", m_arraryList.get(i).getDevNo());
                intent.putExtra("IT_DEV_NUM", m_arraryList.size());
                intent.putExtra("IT_DEV_ID", m_strDevId);
                SettingShiftManageActivity.this.startActivityForResult(intent, 100);// 100编辑
            }
        });
        m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                m_selectItem = i;
                showDialogSelect();
                return true;
            }
        });
        findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(m_context, SettingShiftEditAddActivity.class);
                // Add sends -1 where edit sends a shift number.
                intent.putExtra("IT_POSITION", -1);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_NUM", m_arraryList.size());
                startActivityForResult(intent, 100);
            }
        });
        reqGetShiftListData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads. Clearing first resets the next Offset to 0, so the reload
        // fetches every page again instead of appending after the old rows.
        if (resultCode == Activity.RESULT_OK) {
            m_arraryList.clear();
            m_adapter.notifyDataSetChanged();
            reqGetShiftListData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Requests one page of up to five shifts, starting at the current list size. m_handler calls
     * this again until the total is reached; for a total of 12, the offsets sent are 0, 5 and 10.
     */
    public void reqGetShiftListData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1741);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Offset", m_arraryList.size());
            jsonObject.put("Count", 5);
            jsonObject.put("Def", "JSON_CMD_ATTENDENCE_SHIFT_MODE_LIST");
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 1744 for the shift at m_selectItem, identified by its number, and keeps that
     * element in m_delItem for the reply. Nothing is removed here; removal waits for a zero Ack.
     */
    public void reqDelShiftManage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1744);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_ATTENDENCE_SHIFT_MODE_DEL");
            m_delItem = m_arraryList.get(m_selectItem);
            jsonObject.put("Num", m_delItem.getDevNo());
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogSelect() {
        m_list = new ArrayList();
        // The first row only offers edit, so delete cannot be picked for it. Every other row gets
        // both edit and delete.
        if(m_selectItem == 0) {
            m_list.add(getString(R.string.all_edit));
        } else {
            m_list.add(getString(R.string.all_edit));
            m_list.add(getString(R.string.all_del));
        }
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_list, null);
        AdapterDialogEdit adapter = new AdapterDialogEdit(m_context, m_list);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        View viewLine = view.findViewById(R.id.view);
        title.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is always edit. Any other position is delete, which only the two-row
                // dialog contains.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(m_context, SettingShiftEditAddActivity.class);
                    intent.putExtra("IT_POSITION", m_arraryList.get(m_selectItem).getDevNo());
                    intent.putExtra("IT_DEV_NUM", m_arraryList.size());
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    SettingShiftManageActivity.this.startActivityForResult(intent, 100);// 100编辑
                } else {
                    reqDelShiftManage();
                }

                m_dialog.dismiss();
            }
        });
        m_dialog.setContentView(view);
        Window window = m_dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Fixed 250 dp width, with the height wrapping the one or two rows, over a transparent
        // window background.
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.show();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only messages whose what is 41482 are parsed as device replies. Every path returns false, so
     * the message is never reported as consumed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            int what = msg.what;
            if (41482 != what) {
                return false;
            }

            JSONObject object = null;
            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);
            try {
                // A reply that is not valid JSON, or that lacks Cmd or Ack, throws JSONException;
                // the exception is printed and the message dropped.
                object = new JSONObject(strJson);
                int s32Cmd = object.getInt("Cmd");
                int s32Ack = object.getInt("Ack");
                switch (s32Cmd) {
                    case 1741:
                        if (s32Ack == 0) {
                            // Total is the number of shifts on the device. Each entry of the page
                            // becomes an item whose number comes from getZ and whose name comes
                            // from getN.
                            int s32Total = object.getInt("Total");
                            StructCmdDevCodeRes res = JsonUtil.stringToClass((String) msg.obj, StructCmdDevCodeRes.class);
                            for (int i = 0; i < res.getL().size(); ++i) {
                                StructDevice item = new StructDevice();
                                item.setDevNo(res.getL().get(i).getZ());
                                item.setName(res.getL().get(i).getN());
                                m_arraryList.add(item);
                            }
                            // Keeps paging while fewer rows than Total are held, with the next
                            // request starting at the new size. With Total 7, a first page of 5
                            // triggers one more request at offset 5.
                            if (m_arraryList.size() < s32Total) {
                                reqGetShiftListData();
                            }
                            m_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1744:
                        if (s32Ack == 0) {
                            // Removes the row that was sent for deletion.
                            m_arraryList.remove(m_delItem);
                            m_adapter.notifyDataSetChanged();
                        } else {
                            // A nonzero Ack leaves the list unchanged and shows a failure tip.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
