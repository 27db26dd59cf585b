/*
 * Shows a paged list of SMS and phone-call counts per user or per device, fetched as JSON through
 * NetManage. onCreate reads the record type from the intent (0 for users, any other value for
 * devices), builds the user-type table and sends a count request with an empty id; the filter
 * panel's query button sends the same count request for the entered id. Every reply reaches
 * m_handler: a count reply resets m_list and m_offset and starts paging, and each detail reply
 * appends one page and asks for the next until m_count rows or an empty page arrive. m_recordId,
 * m_s32UserType and m_ParaBack are shared by the dialogs, the requests and the adapter.
 */
package com.pay.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.adapter.AdapterDialogList;
import com.ndk.manage.NetManage;
import com.pay.bean.PayInfo;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费账单统计
 */
public class MaPayCencusActivity extends MaBaseActivity {
    private Context m_context;
    /**
     * Filter panel views; btn_right shows them, and btn_cancel and btn_check hide them again.
     */
    private LinearLayout m_lyCheck;
    private FrameLayout m_flCheck;
    /**
     * Rows behind the adapter; cleared by each count reply and extended by each detail reply.
     */
    private ArrayList<PayInfo> m_list; // 账单list
    private TextView m_tvType; // 账单类型
    private Button m_check;
    private AdaptCencus m_adapt; // 适配器
    private TextView m_tvUserId;
    /**
     * Sent as "UserId" in the detail requests; while it is still null those requests send an empty
     * string instead.
     */
    private String m_ParaBack; // 选中的User_Id
    /**
     * Index 0 is the user bill label and 1 the device bill label; the index equals m_recordId and
     * the dialog row position in showRecordType.
     */
    private String[] m_payType; // 账单类型
    /**
     * 0 selects the user requests, the user icon and the user-type row; any other value selects
     * the device variants.
     */
    private int m_recordId; // 类型
    private TextView m_tvUserType; // 用户类型
    private TextView m_tvTypeName; // 类型名字
    private TextView m_tvCheckName;// 账号名字
    /**
     * Keys are the numeric user types sent as "UserType"; the same map is passed to the selection
     * screen and fills the user-type dialog.
     */
    private Map<Integer, String> m_UserTypeMap; // 用户类型列表
    /**
     * Starts from the stored type and is changed by the user-type dialog or by a returned
     * selection; only the user requests send it.
     */
    private int m_s32UserType; // 选中的用户类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cencus);
        m_context = this;
        setTitle(getIntent().getStringExtra("IT_TITLE"));
        setBackButton();
        // Replies for this screen arrive only through m_handler, so it is registered before the
        // first request below.
        NetManage.getSingleton().registerHandler(m_handler);

        // 类型 0:用户账单 1：设备账单
        m_payType = new String[]{getString(R.string.all_pay_user_operator), getString(R.string.all_pay_device)};
        // A HashMap, so the user-type dialog lists these entries in the map's iteration order, not
        // in insertion order.
        m_UserTypeMap = new HashMap<Integer, String>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        m_s32UserType = SharedPreferencesUtil.getUserType();
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onclickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onclickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);
        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
        // 用户类型
        m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);
        // Defaults to 0 when the extra is absent, so the screen then opens on user bills.
        m_recordId = getIntent().getIntExtra("IT_TYPE", 0);
        if (m_recordId == 0) {
            initUserType();
        } else {
            // Device mode clears the id, relabels the id field as a device id and hides the
            // user-type row, since device requests send no UserType.
            m_tvUserId.setText("");
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
            findViewById(R.id.ly_user_type).setVisibility(View.GONE);
            m_tvTypeName.setText(" " + getString(R.string.query_item_8)); // 全部设备
        }
        m_check = (Button) findViewById(R.id.btn_right);
        m_check.setOnClickListener(m_onclickLister);
        m_check.setText(R.string.dialog_inquire);
        m_check.setVisibility(View.VISIBLE);
        // 账单类型 可点击
        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onclickLister);
        // m_recordId indexes the two-entry label array directly, so it is expected to be 0 or 1
        // here.
        m_tvType.setText(m_payType[m_recordId]);
        // 用户类型 可点击
        m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
        m_tvUserType.setOnClickListener(m_onclickLister);
        // Shows the name whose key equals the stored user type; keys are unique, so at most one
        // entry matches, and with no match the view keeps its layout text. The outer loop repeats
        // the same scan once per map entry.
        for (int i = 0; i < m_UserTypeMap.size(); i++) {
            for (Map.Entry<Integer, String> map : m_UserTypeMap.entrySet()) {
                if (map.getKey() == m_s32UserType) {
                    m_tvUserType.setText(map.getValue());
                }
            }
        }
        m_flCheck = (FrameLayout) findViewById(R.id.fl_check);
        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);

        // Must exist before the adapter is attached, because getCount reads m_list.size().
        m_list = new ArrayList<>();

        m_adapt = new AdaptCencus();
        ((ListView) findViewById(R.id.lv_list)).setAdapter(m_adapt);
        // Initial load with an empty id; the reply to this count request is what starts the paging
        // in m_handler.
        if (m_recordId == 0) {
            reqUserSmsPhoneNum(""); // 根据账号查询
        } else {
            reqDevSmsPhoneNum(""); // 根据账号查询
        }
    }

    /**
     * 初始化用户类型
     */
    public void initUserType() {
        // Only the five known types set the label; any other value leaves the previous text.
        // Example: type 9 gives " " + query_item_7 + " (" + all_user_type + ")".
        if (m_s32UserType == 1) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
        } else if (m_s32UserType == 3) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
        } else if (m_s32UserType == 4) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
        }
        if (m_s32UserType == 5) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
        }
        if (m_s32UserType == 9) {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on each resume keeps replies flowing after returning from the
        // selection screen.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result changes state; the request code is not inspected.
        if (resultCode == RESULT_OK) {
            // Stored straight into m_ParaBack, so any paging that runs before the next query
            // already uses the returned id.
            m_ParaBack = data.getExtras().getString("IT_USER_INFO"); // userId
            // Falls back to 0 when the extra is missing; 0 matches none of the branches below, so
            // the labels keep their old text.
            m_s32UserType = data.getIntExtra("IT_USER_TYPE", 0);
            m_tvUserId.setText(m_ParaBack);
            // Nothing is reloaded here; the list changes only when the query button sends a new
            // count request.
            if (m_recordId == 0) {
                if (m_s32UserType == 1) {
                    m_tvUserType.setText(getString(R.string.all_user_type_super));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
                } else if (m_s32UserType == 3) {
                    m_tvUserType.setText(getString(R.string.user_oper_management));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
                } else if (m_s32UserType == 4) {
                    m_tvUserType.setText(getString(R.string.all_user_type_alarm));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
                }
                if (m_s32UserType == 5) {
                    m_tvUserType.setText(getString(R.string.all_user_type_terminal));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
                }
                if (m_s32UserType == 9) {
                    m_tvUserType.setText(getString(R.string.all_user_type));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
                }
            } else {
                m_tvTypeName.setText(" " + getString(R.string.query_item_8)); // 全部设备
            }

        }
    }

    /**
     * 选择用户类型
     */
    public void showUserType() {
        // keys and values are filled in one pass over the map, so the same position in both refers
        // to the same entry, which the click listener relies on.
        final ArrayList<Integer> keys = new ArrayList<Integer>();
        final ArrayList<String> values = new ArrayList<String>();
        final String[] userTypeNames = new String[m_UserTypeMap.size()];
        for (Map.Entry<Integer, String> userTypeValue : m_UserTypeMap.entrySet()) {
            keys.add(userTypeValue.getKey());
            values.add(userTypeValue.getValue());
        }
        // Copies the names into an array that the final click listener can capture.
        for (int i = 0; i < values.size(); i++) {
            userTypeNames[i] = values.get(i);
        }
        BaseAdapter adapter = new AdapterDialogList(m_context, values);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The dialog is created before the listener so that the listener can dismiss it.
        final Dialog dialog = builder.create();
        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both userTypeNames and keys; only the label and m_s32UserType
                // change, with no request sent.
                m_tvUserType.setText(userTypeNames[position]);
                m_s32UserType = keys.get(position); // 获得选中的用户类型
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * 账单类型
     */
    public void showRecordType() {
        // The rows mirror m_payType, so a tapped position is itself the new record type.
        final ArrayList<String> values = new ArrayList<String>();
        for (int i = 0; i < m_payType.length; i++) {
            values.add(m_payType[i]);
        }
        BaseAdapter adapter = new AdapterDialogList(m_context, values);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Swaps the id label and the user-type row and clears the id; rows from the
                // previous type stay until the next query, but getView draws them with the new
                // type's icon on its next redraw.
                m_recordId = position;
                m_tvType.setText(m_payType[position]);
                if (m_recordId == 0) {
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_pay_check_account);
                    findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
                } else {
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                    findViewById(R.id.ly_user_type).setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    // 响应器
    private View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the select-id case below fills this intent.
            Intent intent = new Intent();
            switch (v.getId()) {
                // 账单类型 点击选择
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.tv_check_user_type:
                    showUserType();
                    break;
                // The title-bar button set up in onCreate as the inquire button opens the filter
                // panel.
                case R.id.btn_right:
                    m_flCheck.setVisibility(View.VISIBLE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_cancel:
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                // Hides the panel, copies the id text into m_ParaBack so the paging requests that
                // follow reuse it, then sends the count request for the current type.
                case R.id.btn_check: // 查询
                    m_flCheck.setVisibility(View.GONE);
                    m_lyCheck.setVisibility(View.GONE);
                    m_ParaBack = m_tvUserId.getText().toString();
                    if (m_recordId == 0) {
                        initUserType(); // 查询后更新类型显示
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString()); // 根据账号查询
                    } else {
                        m_tvTypeName.setText(" " + getString(R.string.query_item_8)); // 全部设备
                        reqDevSmsPhoneNum(m_tvUserId.getText().toString()); // 根据账号查询
                    }
                    break;
                // Opens the selection screen with request code 1; its OK result is read in
                // onActivityResult. HashMap implements Serializable, so the cast holds.
                case R.id.iv_select_id:
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_USER_TYPE", m_s32UserType);
                    intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };


    // 适配器
    class AdaptCencus extends BaseAdapter {

        /**
         * The count follows m_list, so each change to m_list needs notifyDataSetChanged to show
         * up.
         */
        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row and holder are inflated on every call; convertView is not reused and the
            // holder is not attached to the view.
            ViewHolder holder = new ViewHolder();
            View itemView = View.inflate(m_context, R.layout.item_pay_cencus, null);
            holder.tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            holder.iv_logo = (ImageView) itemView.findViewById(R.id.iv_image);
            holder.tv_sms = (TextView) itemView.findViewById(R.id.tv_sms);
            holder.tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);

            // The icon follows the current m_recordId, not the type under which the row was
            // fetched.
            if (m_recordId == 0) {
                holder.iv_logo.setImageResource(R.drawable.ai_user_big);
            } else {
                holder.iv_logo.setImageResource(R.drawable.new_dev_ic_eavs_offline);
            }

            // Each row reads "Name (UserId)"; the int counts are turned into text by concatenating
            // an empty string.
            holder.tv_id.setText(m_list.get(position).getUserName() + " (" + m_list.get(position).getUserAccount() + ")");
            holder.tv_sms.setText((m_list.get(position).getSmsNum()) + "");
            holder.tv_phone.setText((m_list.get(position).getPhoneNum()) + "");
            return itemView;
        }
    }

    /**
     * Groups the four views of one list row.
     */
    class ViewHolder {
        TextView tv_id, tv_sms, tv_phone;
        ImageView iv_logo;
    }

    /**
     * Start index of the next page; a count reply resets it to 0 and each continued page sets it
     * to m_list.size().
     */
    private int m_offset; // 偏移量
    /**
     * Total rows reported by the last count reply; paging stops once m_list holds at least this
     * many.
     */
    private int m_count; // 数量

    /**
     * Built during construction on the main thread, so its callbacks run on the main looper where
     * the views may be updated.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4661: // 服务器JSON消息
                    // msg.obj carries the reply text; a parse error or a missing key ends in the
                    // catch below, which only logs it.
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject json = new JSONObject(strJson);
                        int cmd = json.getInt("Cmd");
                        int ack = json.getInt("Ack");
                        // Cmd picks the reply kind; an Ack of 0 is success and any other value
                        // shows the same error tip.
                        switch (cmd) {
                            case 8554: // 设备短信计数量
                                if (ack == 0) {
                                    // A count reply drops the old rows and restarts at offset 0;
                                    // which detail request follows depends on m_recordId when the
                                    // reply arrives.
                                    m_list.clear();
                                    m_offset = 0;
                                    m_count = json.getInt("Count");
                                    if (m_count > 0) {
                                        if (m_recordId == 0) {
                                            reqUserSmsPhoneInfo(); // 用户用户账单
                                        } else {
                                            reqDevSmsPhoneInfo(); // 设备用户账单
                                        }
                                    } else {
                                        // With a zero count no page is requested, so the refresh
                                        // here is what shows the emptied list.
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_pay_check_user_type_err);
                                }
                                break;
                            case 8556: // 用户短信计数量
                                // Handled exactly like the device count reply above.
                                if (ack == 0) {
                                    m_list.clear();
                                    m_offset = 0;
                                    m_count = json.getInt("Count");
                                    if (m_count > 0) {
                                        if (m_recordId == 0) {
                                            reqUserSmsPhoneInfo(); // 用户用户账单
                                        } else {
                                            reqDevSmsPhoneInfo(); // 设备用户账单
                                        }
                                    } else {
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_pay_check_user_type_err);
                                }
                                break;
                            case 8555: // 设备短信账单信息查询应答
                                if (ack == 0) {
                                    // Each entry of "L" becomes one PayInfo; if an entry lacks a
                                    // key, the rows added before it stay in m_list without a
                                    // refresh.
                                    JSONArray list = json.getJSONArray("L");
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject listOject = list.getJSONObject(i);
                                        PayInfo info = new PayInfo();
                                        info.setUserName(listOject.getString("Name")); // 设备名
                                        info.setUserAccount(listOject.getString("UserId"));// 设备id
                                        info.setPhoneNum(listOject.getInt("TelCount")); // 电话数量
                                        info.setSmsNum(listOject.getInt("SmsCount")); // 短信数量
                                        m_list.add(info);
                                    }
                                    // Requests the next page while rows are missing; an empty page
                                    // ends the chain. Example: Count 25 with 10-row pages: offsets
                                    // 0, 10 and 20 bring 10, 20 and 25 rows, and at 25 the check
                                    // fails and paging stops.
                                    if (m_count > m_list.size() && list.length() > 0) {
                                        m_offset = m_list.size();
                                        if (m_recordId == 0) {
                                            reqUserSmsPhoneInfo(); // 用户用户账单
                                        } else {
                                            reqDevSmsPhoneInfo(); // 设备用户账单
                                        }
                                    }
                                    // Refreshing after every page makes rows appear as each page
                                    // arrives.
                                    m_adapt.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(R.string.all_pay_check_user_type_err);
                                }
                                break;
                            case 8557: // 用户短信账单信息查询 应答
                                if (ack == 0) {
                                    // Same page handling as the device detail reply, for user
                                    // rows.
                                    JSONArray list = json.getJSONArray("L");
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject listOject = list.getJSONObject(i);
                                        PayInfo info = new PayInfo();
                                        info.setUserName(listOject.getString("Name")); // 用户名
                                        info.setUserAccount(listOject.getString("UserId"));// 用户id
                                        info.setPhoneNum(listOject.getInt("TelCount")); // 电话数量
                                        info.setSmsNum(listOject.getInt("SmsCount")); // 短信数量
                                        m_list.add(info);
                                    }
                                    // Same continuation rule as above, so user paging also ends at
                                    // m_count rows or on an empty page.
                                    if (m_count > m_list.size() && list.length() > 0) {
                                        m_offset = m_list.size();
                                        if (m_recordId == 0) {
                                            reqUserSmsPhoneInfo(); // 用户用户账单
                                        } else {
                                            reqDevSmsPhoneInfo(); // 设备用户账单
                                        }
                                    }
                                    m_adapt.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(R.string.all_pay_check_user_type_err);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    /**
     * 根据账号查询 用户总短信总电话次数
     */
    public void reqUserSmsPhoneNum(String userId) {
        // Its 8556 reply resets the list and starts user paging; userId is sent as given, which is
        // empty on the initial load.
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 8556);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_SMS_BY_USER");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userId); // 根据用户账号查询（所属用户）
            // Only the user variants carry the current user type.
            json.put("UserType", m_s32UserType); // 用户类型
            // The JSON text is encoded with the platform default charset.
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        } catch (Exception e) {
            // On failure the error is only printed and the request is not sent, so the list keeps
            // its previous rows.
            e.printStackTrace();
        }
    }

    /**
     * 根据账号查询 设备总短信总电话次数
     */
    public void reqDevSmsPhoneNum(String userId) {
        // Its 8554 reply resets the list and starts paging through reqDevSmsPhoneInfo while
        // m_recordId is nonzero.
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 8554);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_SMS_BY_DEV");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userId); // 根据用户账号查询（所属用户）
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页查询用户短信电话明细
     */
    public void reqUserSmsPhoneInfo() {
        // Called only from m_handler, after a count reply or a detail reply that still lacks rows.
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 8557);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_QUERY_SMS_BY_USER");
            json.put("Account", MaApplication.getAccount());
            // This sends m_ParaBack, which holds the id text that was passed to the count request
            // when a query is run.
            json.put("UserId", m_ParaBack != null ? m_ParaBack : ""); // 用户ID
            json.put("UserType", m_s32UserType); // 用户类型
            // Pages hold 10 rows, and m_offset tells the server where the page starts.
            json.put("Count", 10); // 条数
            json.put("Offset", m_offset); // 偏移量
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页查询设备短信电话明细
     */
    public void reqDevSmsPhoneInfo() {
        // Device variant of the page request: the same paging fields, but no UserType.
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 8555);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_QUERY_SMS_BY_DEV");
            json.put("Account", MaApplication.getAccount());
            // Sends the id of the last query, or an empty string before any query has run.
            json.put("UserId", m_ParaBack != null ? m_ParaBack : ""); // 用户ID
            json.put("Count", 10); // 条数
            json.put("Offset", m_offset); // 偏移量
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
