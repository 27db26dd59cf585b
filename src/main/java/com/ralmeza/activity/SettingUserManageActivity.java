/*
 * Lists the attendance users on one device, five at a time, and lets the user add, edit or delete
 * them. The list request sent from onCreate and each reply taken by m_handler work together,
 * fetching page after page until the list holds the reported total. Tapping a row or the add
 * button opens SettingUserMangeEditAddActivity with the row index or -1, without waiting for a
 * result. A long press opens an edit-or-delete dialog. m_handler is registered with NetManage in
 * onResume, and a delete reply with a zero Ack removes the user that was sent.
 */
package com.ralmeza.activity;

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
import com.core.struct.StructCmdUserManageRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingUserManageActivity extends MaBaseActivity {
    private ListView m_listView;
    private AdapterSettingMange m_adapter;
    private Context m_context;
    /**
     * Rows shown by m_adapter. Its size is the Offset of the next page request.
     */
    private ArrayList<StructUserId> m_arraryList;
    /**
     * Set to the list size after each appended user.
     */
    private int m_s32Offset;
    private Dialog m_dialog;
    private String m_strDevId;
    /**
     * Index of the last long-pressed row, read by the dialog and by reqDelUserManage.
     */
    private int m_selectItem = 0;
    /**
     * Set by reqDelUserManage and read by the 1724 branch of m_handler.
     */
    private StructUserId m_delItem;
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
        NetManage.getSingleton().setDeviceId(m_strDevId);

        m_arraryList = new ArrayList<>();
        m_listView = (ListView) findViewById(R.id.lv_setting);
        m_adapter = new AdapterSettingMange(m_context, m_arraryList);
        m_listView.setAdapter(m_adapter);
        m_adapter.initIcon(0);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(m_context, SettingUserMangeEditAddActivity.class);
                // The editor gets the row index and no device id, and it is started without asking
                // for a result. Nothing here reloads the list when it closes.
                intent.putExtra("IT_POSITION", i);
                startActivity(intent);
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
                intent.setClass(m_context, SettingUserMangeEditAddActivity.class);
                // -1 is sent in place of a row index for a new user.
                intent.putExtra("IT_POSITION", -1);
                startActivity(intent);
            }
        });
        reqGetUserListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // m_handler is registered only here, and onResume runs after onCreate each time this
        // screen starts or is returned to.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Asks for up to five users, starting at the current list size. m_handler calls this again
     * while fewer than Total are held; for 11 users, the offsets are 0, 5 and 10.
     */
    public void reqGetUserListData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1721);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Offset", m_arraryList.size());
            jsonObject.put("Count", 5);
            jsonObject.put("Def", "JSON_CMD_ATTENDENCE_USER_LIST");
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reqDelUserManage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1724);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_ATTENDENCE_USER_DEL");
            m_delItem = m_arraryList.get(m_selectItem);
            jsonObject.put("I", m_delItem.getId());
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogSelect() {
        m_list = new ArrayList();
        // Every row gets both choices: position 0 edits and position 1 deletes.
        m_list.add(getString(R.string.all_edit));
        m_list.add(getString(R.string.all_del));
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
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(m_context, SettingUserMangeEditAddActivity.class);
                    // Edit passes m_selectItem, the row index, as IT_POSITION.
                    intent.putExtra("IT_POSITION", m_selectItem);
                    startActivity(intent);
                } else {
                    reqDelUserManage();
                }

                m_dialog.dismiss();
            }
        });
        m_dialog.setContentView(view);
        Window window = m_dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.show();
        adapter.notifyDataSetChanged();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            int what = msg.what;
            // Only messages whose what is 41482 are parsed; any other message returns false
            // untouched.
            if (41482 != what) {
                return false;
            }

            JSONObject object = null;
            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);
            try {
                // Malformed JSON, or a missing Cmd or Ack, throws JSONException; the exception is
                // printed and the message dropped.
                object = new JSONObject(strJson);
                int s32Cmd = object.getInt("Cmd");
                int s32Ack = object.getInt("Ack");
                switch (s32Cmd) {
                    case 1721:
                        if (s32Ack == 0) {
                            // Total is the device's full user count. Each returned entry becomes a
                            // row whose id comes from getI and whose name comes from getN.
                            int s32Total = object.getInt("Total");
                            StructCmdUserManageRes res = JsonUtil.stringToClass((String) msg.obj, StructCmdUserManageRes.class);
                            for (int i = 0; i < res.getL().size(); ++i) {
                                StructUserId item = new StructUserId();
                                item.setId(res.getL().get(i).getI());
                                item.setName(res.getL().get(i).getN());
                                m_arraryList.add(item);
                                m_s32Offset = m_arraryList.size();
                            }
                            // While the rows held are still fewer than Total, the next page is
                            // requested from the new size.
                            if (m_arraryList.size() < s32Total) {
                                reqGetUserListData();
                            }
                            m_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1724:
                        if (s32Ack == 0) {
                            // Removes the user that was sent in the delete request, whatever row
                            // is selected when the reply arrives.
                            m_arraryList.remove(m_delItem);
                            m_adapter.notifyDataSetChanged();
                        } else {
                            // A nonzero Ack keeps the row and shows a failure tip.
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
