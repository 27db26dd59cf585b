/*
 * Shows a paged, searchable list of users fetched from a server through NetManage, and offers add,
 * edit and delete actions on it. Each load is a two-step cycle: reqGetData sends a count request,
 * the count reply in m_handler stores m_s32Total and calls reqGetUserList, and each page reply
 * appends rows and asks for the next page from m_s32Offset until the list size equals the total.
 * m_bIsDevListUpdating keeps a second cycle from starting, and m_bIsSearchPending lets a search
 * typed mid-cycle run once that cycle ends. Separately, onCreate asks for an area-code table name,
 * and the reply makes connect() fetch that table over HTTP on a background thread and store it
 * through SharedPreferencesUtil.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.adapter.AdapterUser;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.core.struct.StructServerQueryAccountRes;
import com.core.struct.StructServerQueryIsolateRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StUserManActivity extends MaBaseActivity {
    private AdapterUser m_adapterUserId;
    RecyclerView m_recyclerView;
    /**
     * Page size for unfiltered loads only; a search asks for all m_s32Total rows in one request
     * instead.
     */
    private int MAX_SIZE = 10;
    private EditText m_editTextSearch;
    /**
     * Once the search box text changes this becomes true, and count and page requests then send
     * the box text as UserId; only the Cancel button sets it back to false.
     */
    private boolean m_isSearch = false;
    private SwipeRefreshLayout m_srlAreaDev;
    /**
     * Set by the swipe gesture so the last page reply, an empty page or the 10-second timeout
     * knows to hide the spinner.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Set while a count-and-page cycle is running so reqGetData() starts no second cycle. It is
     * cleared only by the last page, an empty page, a failed count or page reply, or the pull-down
     * timeout in m_handlerUi.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * Records that the search text changed while a cycle was running; the page reply checks it
     * once the cycle has ended and starts a fresh count at offset 0.
     */
    private boolean m_bIsSearchPending;
    private ImageView m_add;
    private LinearLayout m_search;
    private Button m_shCancel;
    private Context m_context;
    private String m_tableName;
    /**
     * Rows shown by AdapterUser; positions from adapter clicks and the long-press dialog index
     * into this list.
     */
    private ArrayList<StructUserId> m_listNameId;
    /**
     * Row count from the last count reply; paging stops when m_listServerQueryIsolatetSub reaches
     * this size.
     */
    private int m_s32Total;
    /**
     * Offset sent with the next page request; it grows by each page's size and goes back to 0
     * before a fresh load or when a reply's Offset is 0.
     */
    private int m_s32Offset;
    List<StructServerQueryAccountRes.StructServerQueryAccountSub> m_listServerQueryAccountSub;
    /**
     * Raw page entries kept in step with m_listNameId; its size, not m_s32Offset, is compared with
     * m_s32Total to decide whether to fetch more.
     */
    List<StructServerQueryIsolateRes.StructServerQueryIsolatetSub> m_listServerQueryIsolatetSub;

    /**
     * Receives server replies once registered with NetManage; only messages whose what is 4661 are
     * handled, with obj holding a JSON string whose Cmd picks the branch. A missing Cmd or Ack
     * throws JSONException, which is logged and the message dropped.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int cmd, ack;
            StructServerQueryIsolateRes ServerQueryIsolateRes;
            LogUtil.d("handleMessage()");
            switch (msg.what) {
                case 4661:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        cmd = jsonObject.getInt("Cmd");
                        ack = jsonObject.getInt("Ack");
                        switch (cmd) {
                            // JSON_SERVER_GET_AREA_CODE_TABLE
                            case 8534:
                                // A failed Ack does nothing; on success the table name is stored
                                // and fetched off the main thread.
                                if (ack == 0) {
                                    m_tableName = jsonObject.getString("TableName");
                                    connect();
                                }
                                break;
                            // JSON_SERVER_QUERY_ISOLATE
                            case 8801: {
                                ServerQueryIsolateRes = JsonUtil.stringToClass(strJson, StructServerQueryIsolateRes.class);
                                if (ack == 0) {
                                    // An Offset of 0 marks the first page of a cycle, so the
                                    // offset and both lists are cleared and the adapter notified
                                    // before new rows are appended; later pages only append.
                                    if (ServerQueryIsolateRes.getOffset() == 0) {
                                        m_s32Offset = 0;
                                        m_listNameId.clear();
                                        m_listServerQueryIsolatetSub.clear();
                                        m_adapterUserId.notifyDataSetChanged();
                                    }
                                    if (ServerQueryIsolateRes.getL().size() > 0) {
                                        for (int i = 0; i < ServerQueryIsolateRes.getL().size(); i++) {
                                            StructUserId structUserId = new StructUserId();
                                            structUserId.setName(ServerQueryIsolateRes.getL().get(i).getName());
                                            structUserId.setId(ServerQueryIsolateRes.getL().get(i).getUserId());
                                            structUserId.setAreaId(ServerQueryIsolateRes.getL().get(i).getAreaId());
                                            m_listNameId.add(structUserId);
                                            m_listServerQueryIsolatetSub.add(ServerQueryIsolateRes.getL().get(i));
                                        }
                                        // Example: total 25, page size 10. Pages at offsets 0, 10
                                        // and 20 return 10, 10 and 5 rows; after the third the
                                        // list holds 25, equal to the total, so the cycle ends and
                                        // the spinner is hidden.
                                        m_s32Offset += ServerQueryIsolateRes.getL().size();
                                        LogUtil.d("m_s32Offset = " + m_s32Offset + " m_s32Total = " + m_s32Total);
                                        m_adapterUserId.notifyDataSetChanged();
                                        if (m_s32Total != m_listServerQueryIsolatetSub.size()) {
                                            reqGetUserList(m_s32Offset, MAX_SIZE);
                                        } else {
                                            m_bIsDevListUpdating = false;
                                            if (m_bIsPullDownRefresh) {
                                                m_bIsPullDownRefresh = false;
                                                m_srlAreaDev.setRefreshing(false);
                                            }
                                        }
                                    } else {
                                        m_bIsDevListUpdating = false;
                                        if (m_bIsPullDownRefresh) {
                                            m_bIsPullDownRefresh = false;
                                            m_srlAreaDev.setRefreshing(false);
                                        }
                                    }
                                } else {
                                    m_bIsDevListUpdating = false;
                                }
                                // Runs only once no cycle is running, so text typed during a cycle
                                // gets its own count request with the box's current text.
                                if (!m_bIsDevListUpdating && m_bIsSearchPending) {
                                    m_bIsSearchPending = false;
                                    m_s32Offset = 0;
                                    reqGetData();
                                }
                                break;
                            }
                            // JSON_SERVER_DEL_ISOLATE
                            case 8803:
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    // A running cycle keeps its offset; reqGetData then returns at
                                    // once, and the deletion appears on the next load.
                                    if (!m_bIsDevListUpdating) {
                                        m_s32Offset = 0;
                                    }
                                    reqGetData();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            // JSON_SERVER_COUNT_ISOLATE
                            case 8800:
                                // Unfiltered lists page from m_s32Offset in MAX_SIZE steps; a
                                // search asks for all m_s32Total matches from offset 0 at once. A
                                // failed count clears the guard so a later request can start.
                                if (ack == 0) {
                                    m_s32Total = jsonObject.getInt("Count");
                                    if (!m_isSearch) {
                                        reqGetUserList(m_s32Offset, MAX_SIZE);
                                    } else {
                                        reqGetUserList(0, m_s32Total);
                                    }
                                } else {
                                    m_bIsDevListUpdating = false;
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_mana);
        setTitle(R.string.user_management);
        setBackButton();
        getAreaCodeTable();

        m_context = this;
        m_srlAreaDev = (SwipeRefreshLayout) findViewById(R.id.srl_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before reqGetData so that the page reply ending this or an
                // already running cycle hides the spinner.
                m_bIsPullDownRefresh = true;
                if (!m_bIsDevListUpdating) {
                    m_s32Offset = 0;
                }
                reqGetData();
                // Fallback: if no reply ends the cycle within 10 seconds, m_handlerUi hides the
                // spinner and clears the guard.
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });
        m_recyclerView = findViewById(R.id.rv_list);
        m_search = findViewById(R.id.ly_search);
        m_search.setVisibility(View.VISIBLE);
        m_shCancel = findViewById(R.id.btn_cancel);
        m_shCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_editTextSearch.setText("");
                // This must follow setText, because clearing the text fires afterTextChanged at
                // once, which sets m_isSearch back to true.
                m_isSearch = false;
                if (!m_bIsDevListUpdating) {
                    m_s32Offset = 0;
                }
                reqGetData();
            }
        });
        m_editTextSearch = (EditText) findViewById(R.id.et_search);
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                m_isSearch = true;
                // Only non-blank text starts a load; clearing the box by hand leaves m_isSearch
                // true and the current list on screen.
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    // If a cycle is running, reqGetData returns without sending, so this flag
                    // makes the page reply start the search once that cycle finishes.
                    m_bIsSearchPending = m_bIsDevListUpdating;
                    reqGetData();
                }
            }
        });

        // m_listNameId is assigned only here and shared with the adapter, so rows are always
        // changed in place followed by a notify call.
        m_listNameId = new ArrayList<>();
        m_adapterUserId = new AdapterUser(m_context, m_listNameId);
        m_recyclerView.setAdapter(m_adapterUserId);

        TextView mTvTips =(TextView) findViewById(R.id.tv_tips);
        mTvTips.setTextColor(getResources().getColor(R.color.bottom_text));
        mTvTips.setText(getString(R.string.user_info_edit));
        m_add = (ImageView) findViewById(R.id.iv_more_add);
        m_add.setVisibility(View.VISIBLE);
        m_add.setBackgroundResource(R.drawable.add_user);
        m_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(m_context, MaUserDetailInfoActivity.class);
                // Request code 1000 is shared by the add, edit and device-list screens, so a
                // RESULT_OK from any of them reloads the list in onActivityResult.
                startActivityForResult(intent, 1000);
                }
        });

        LinearLayoutManager linearLayoutManger = new LinearLayoutManager(this);
        linearLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        m_recyclerView.setLayoutManager(linearLayoutManger);
        // First load of the list, started once the adapter and layout manager are in place.
        reqGetData();

        NetManage.getSingleton().registerHandler(m_handler);

        m_adapterUserId.setOnItemLongClickListener(new AdapterUser.onItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                showDialogSelect(getResources().getStringArray(R.array.SelectDelete), position);
            }
        });

        m_adapterUserId.setOnItemClickListner(new AdapterUser.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Both extras carry the same user id; the area id of the row goes along as
                // IT_AREA_ID.
                intent.putExtra("IT_USER_INFO", m_listNameId.get(position).getId());
                intent.putExtra("UID", m_listNameId.get(position).getId());
                intent.setClass(m_context, MaDeviceListActivity.class);
                intent.putExtra("IT_AREA_ID", m_listNameId.get(position).getAreaId());
                startActivityForResult(intent, 1000);
            }
        });

        // These lists are created after the first reqGetData call; replies reach m_handler as
        // messages on the main thread's looper, so they are handled only after onCreate returns.
        m_listServerQueryAccountSub = new ArrayList<>();
        m_listServerQueryIsolatetSub = new ArrayList<>();
    }

    /**
     * Fires 10 seconds after each pull-down. If the spinner is still showing, it forces the cycle
     * guard off so a new load can start, then hides the spinner.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult() = " + resultCode);
        if (resultCode == RESULT_OK) {
            LogUtil.d("onActivityResult() requestCode = " + requestCode);
            if (requestCode == 1000) {
                // Keeps the offset of a running cycle; reqGetData then returns without a second
                // count request.
                if (!m_bIsDevListUpdating) {
                    m_s32Offset = 0;
                }
                reqGetData();
            }
        }
    }

    /**
     * Runs dealData on a new thread because it does blocking network I/O, which Android does not
     * allow on the main thread; any exception is only logged.
     */
    private void connect() {
        new Thread() {
            public void run() {
                try {
                    dealData(m_tableName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static void dealData(String tableName) {
        StringBuffer sBuffer = new StringBuffer();
        try {
            String urlStr = "http://" + SharedPreferencesUtil.getAreaCodeSvr() + "/web/" + tableName;
            URL url = new URL(urlStr);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Accept", "application/json;charset=utf8");
            con.connect();

            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader reader = null;
            try {
                inputStream = con.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream,"utf-8");
                reader = new BufferedReader(inputStreamReader);
                String str = null;
                // Lines are joined without separators; JSON parsing accepts this because line
                // breaks between tokens are only whitespace.
                while ((str = reader.readLine()) != null) {
                    LogUtil.e("str = " + str);
                    sBuffer.append(str);
                }
                LogUtil.e("httpRequest() response = " + sBuffer.toString());
            } finally {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                con.disconnect();
            }

            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(sBuffer.toString());
            SharedPreferencesUtil.saveCommInfo(jsonObject);

            String strCommInfo = SharedPreferencesUtil.getCommInfo();
            com.alibaba.fastjson.JSONObject jsonCommInfo = JSON.parseObject(strCommInfo);
            JSONArray jsonArray=jsonCommInfo.getJSONArray("L");
            for (int i = 0; i< jsonArray.size(); i++){

                JSONArray jsonArray2Id=jsonArray.getJSONObject(i).getJSONArray("L");
                for (int j = 0; j < jsonArray2Id.size(); j++){
                }

            }

        } catch (ConnectException con) {
            LogUtil.e("Wechat server timeout");
        } catch (Exception e) {
            LogUtil.e("https request error:{}");
        }
    }

    /**
     * Sends the area-code table request; the reply is handled by the 8534 branch of m_handler,
     * which triggers connect().
     */
    public void getAreaCodeTable() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8534);
            jsonObject.put("Id", 0);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_GET_AREA_CODE_TABLE");
            jsonObject.put("Account", MaApplication.getAccount());
            byte[] sendBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendBytes, 60958);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the user id at position when the request is built; an out-of-range position throws
     * inside the try and is only logged. The reply goes to the 8803 branch, which shows a toast
     * and reloads.
     */
    public void reqDelUser(int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8803);
            jsonObject.put("Id", 0);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_DEL_ISOLATE");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", m_listNameId.get(position).getId());
            byte[] sendBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendBytes, 60958);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a count-and-page cycle unless one is running; the count reply goes to the 8800
     * branch, which requests the first page.
     */
    public void reqGetData() {
        if (m_bIsDevListUpdating) {
            return;
        }
        // Set before sending, so a second call made before the reply arrives returns early.
        m_bIsDevListUpdating = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8800);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_COUNT_ISOLATE");
            jsonObject.put("Account", MaApplication.getAccount());
            if (m_isSearch) {
                jsonObject.put("UserId", m_editTextSearch.getText());
            } else {
                jsonObject.put("UserId", "");
            }
            byte[] sendBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendBytes, 60958);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests Count rows starting at Offset, using the same UserId filter as the count request;
     * the reply goes to the 8801 branch, which may call this again for the next page.
     */
    public void reqGetUserList(int Offset, int Count) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8801);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_ISOLATE");
            jsonObject.put("Account", MaApplication.getAccount());
            if (m_isSearch) {
                jsonObject.put("UserId", m_editTextSearch.getText());
            } else {
                jsonObject.put("UserId", "");
            }
            jsonObject.put("Offset", Offset);
            jsonObject.put("Count", Count);
            LogUtil.d("jsonObject.toString() = " + jsonObject.toString());
            byte[] sendBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendBytes, 60958);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 of the chosen string array opens the edit screen for the user at position and index
     * 1 deletes that user; any other index does nothing, so the array order must match.
     */
    private void showDialogSelect(String[] temStrArr, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(
                temStrArr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        if (index == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("UID", m_listNameId.get(position).getId());
                            intent.putExtra("EDIT", true);
                            intent.setClass(m_context, MaUserDetailInfoActivity.class);
                            startActivityForResult(intent, 1000);

                        }
                        if (index == 1) {
                            reqDelUser(position);
                        }
                    }
                });
        builder.show();
    }


    @Override
    protected void onResume() {
        // onActivityResult runs before onResume, so a reload sent from there goes out before this
        // registration runs.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
}
