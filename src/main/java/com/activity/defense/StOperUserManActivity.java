/*
 * Lists server accounts page by page, and lets the user search by id, add, edit and delete
 * entries. reqGetData sends a count request (Cmd 8523). m_handler takes the reply's Count into
 * m_s32Total and calls reqGetUserList, and each 8524 reply appends its entries and asks for the
 * next page until the list size reaches the total. m_bIsDevListUpdating stops a second count
 * request while a load is running, and it is cleared when paging ends, when the count fails or
 * when parsing fails. Pull refresh, a successful delete and an OK result from the detail screen
 * each restart from offset 0, and m_handlerUi stops a pull refresh still showing after 10 seconds.
 */
package com.activity.defense;

import android.app.Activity;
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
import com.core.struct.StructServerQueryAccountRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StOperUserManActivity extends MaBaseActivity {
    private Context m_context;
    RecyclerView m_recyclerView;
    private LinearLayout m_search;
    private EditText m_editTextSearch;
    private Button m_shCancel;
    private ImageView m_add;
    /**
     * True only between a swipe refresh starting and the spinner being stopped by the list handler
     * or the timeout handler.
     */
    private boolean m_bIsPullDownRefresh;
    private ArrayList<StructUserId> m_listNameId;
    private AdapterUser m_adapterUserId;
    /**
     * Busy flag: set by reqGetData, which returns at once while it is true.
     */
    private boolean m_bIsDevListUpdating;
    private SwipeRefreshLayout m_srlAreaDev;
    /**
     * Raw server entries kept alongside m_listNameId; its size, not the offset, is compared with
     * m_s32Total to end paging.
     */
    List<StructServerQueryAccountRes.StructServerQueryAccountSub> m_listServerQueryAccountSub;
    /**
     * m_s32Offset is how many entries have arrived and where the next page starts; m_s32Total is
     * the Count from the latest count reply.
     */
    private int m_s32Offset, m_s32Total;
    /**
     * Page size used when not searching.
     */
    private int MAX_SIZE = 10;
    /**
     * When true, requests filter by the search text and the whole match set is fetched in one
     * page.
     */
    private boolean m_isSearch = false;

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch (msg.what) {
            // Only messages with what 4661 are parsed; msg.obj carries the JSON reply text.
            case 4661:
                String strJson = (String) msg.obj;
                LogUtil.d("strJson = " + strJson);
                try {
                    JSONObject jsonObject = new JSONObject(strJson);
                    int Cmd = jsonObject.getInt("Cmd");
                    int Ack = jsonObject.getInt("Ack");
                    switch (Cmd) {
                    // Reply to reqDelUser: on success the list reloads from offset 0, so the
                    // removed entry drops out.
                    case 8521:
                        if (Ack == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            m_s32Offset = 0;
                            reqGetData();
                        } else
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        break;
                    // 8800 shares the count handling with 8523.
                    case 8800:
                    case 8523:
                        if (Ack == 0) {
                            m_s32Total = jsonObject.getInt("Count");
                            if (!m_isSearch) {
                                reqGetUserList(m_s32Offset, MAX_SIZE);
                            } else {
                                // Search mode asks for m_s32Total entries from offset 0, so all
                                // matches come in one reply; with a Count of 37 it sends Offset 0
                                // and Count 37.
                                reqGetUserList(0, m_s32Total);
                            }
                        } else {
                            m_bIsDevListUpdating = false;
                        }
                        break;
                    case 8524:
                        // The same JSON is parsed again into a struct for its offset and entry
                        // list.
                        StructServerQueryAccountRes serverQueryAccountRes = JsonUtil.stringToClass(strJson, StructServerQueryAccountRes.class);
                        if (Ack == 0) {
                            // A page at offset 0 starts a new listing, so both lists are cleared
                            // first; later pages append.
                            if (serverQueryAccountRes.getOffset() == 0) {
                                m_s32Offset = 0;
                                m_listNameId.clear();
                                m_listServerQueryAccountSub.clear();
                            }
                            if (serverQueryAccountRes.getL().size() > 0) {
                                for (int i = 0; i < serverQueryAccountRes.getL().size(); i++) {
                                    StructUserId elem = new StructUserId();
                                    elem.setName(serverQueryAccountRes.getL().get(i).getName());
                                    elem.setId(serverQueryAccountRes.getL().get(i).getUserId());
                                    elem.setAreaId(serverQueryAccountRes.getL().get(i).getAreaId());
                                    m_listNameId.add(elem);
                                    m_listServerQueryAccountSub.add(serverQueryAccountRes.getL().get(i));
                                }
                                // With a total of 23 and pages of 10, 10 and 3, the offset goes
                                // 10, 20, 23; after the third page the list holds 23 entries,
                                // equal to the total, so paging stops.
                                m_s32Offset += serverQueryAccountRes.getL().size();
                                LogUtil.d("m_s32Offset = " + m_s32Offset + " m_s32Total = " + m_s32Total);
                                m_adapterUserId.notifyDataSetChanged();
                                if (m_s32Total != m_listServerQueryAccountSub.size()) {
                                    reqGetUserList(m_s32Offset, MAX_SIZE);
                                } else {
                                    m_bIsDevListUpdating = false;
                                    if (m_bIsPullDownRefresh) {
                                        m_bIsPullDownRefresh = false;
                                        m_srlAreaDev.setRefreshing(false);
                                    }
                                }
                            } else {
                                // An empty page also ends the load, even when fewer entries than
                                // the total have arrived.
                                m_bIsDevListUpdating = false;
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlAreaDev.setRefreshing(false);
                                }
                            }
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Cleared so a later reqGetData is not blocked by a reply that could not be
                    // parsed.
                    m_bIsDevListUpdating = false;
                }
                break;
            }
            return false;
        }
    });

    /**
     * Timeout for pull refresh: its only message is sent 10 seconds after onRefresh, and it clears
     * the busy flag only if the spinner is still showing.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_mana);
        setTitle(R.string.user_oper_management);
        setBackButton();
        m_context = this;
        m_srlAreaDev = findViewById(R.id.srl_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so the list handler knows to stop the spinner when paging
                // ends.
                m_bIsPullDownRefresh = true;
                m_s32Offset = 0;

                reqGetData();
                // 10 * 1000 ms gives the 10-second timeout handled by m_handlerUi.
                m_handlerUi.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });
        m_recyclerView = findViewById(R.id.rv_list);
        m_search = findViewById(R.id.ly_search);
        m_search.setVisibility(View.VISIBLE);
        m_shCancel = findViewById(R.id.btn_cancel);
        m_shCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires afterTextChanged, which sets m_isSearch to true but sends nothing
                // for empty text; resetting m_isSearch on the next line, after that, is what makes
                // the reload unfiltered.
                m_editTextSearch.setText("");
                m_isSearch = false;
                m_s32Offset = 0;
                reqGetData();
            }
        });

        m_editTextSearch = findViewById(R.id.et_search);
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit switches to search mode, but only non-blank text sends a request.
                m_isSearch = true;
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    // Cleared so each edit can start a new count request even while an earlier
                    // load is still paging.
                    m_bIsDevListUpdating = false;
                    reqGetData();
                }
            }
        });
        m_listNameId = new ArrayList<>();
        // The adapter shares m_listNameId, so the handler's notifyDataSetChanged shows appended
        // entries.
        m_adapterUserId = new AdapterUser(m_context, m_listNameId);
        m_recyclerView.setAdapter(m_adapterUserId);
        TextView tips = findViewById(R.id.tv_tips);
        tips.setTextColor(getResources().getColor(R.color.bottom_text));
        m_search.setVisibility(View.VISIBLE);
        tips.setText(getString(R.string.oper_user_info_edit));
        m_add = findViewById(R.id.iv_more_add);
        m_add.setVisibility(View.VISIBLE);
        m_add.setBackgroundResource(R.drawable.add_user);
        m_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(m_context, MaOperUserDetailInfoActivity.class);
                // Request code 1000 makes onActivityResult reload the list when the screen returns
                // RESULT_OK.
                startActivityForResult(intent, 1000);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        m_recyclerView.setLayoutManager(linearLayoutManager);

        reqGetData();
        NetManage.getSingleton().registerHandler(m_handler);
        m_adapterUserId.setOnItemLongClickListener(new AdapterUser.onItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int s32Positon) {
                String[] arrayString = getResources().getStringArray(R.array.SelectDelete);
                showDialogSelect(arrayString, s32Positon);
            }
        });
        m_adapterUserId.setOnItemClickListner(new AdapterUser.onItemClickListener() {
            @Override
            public void onItemClick(View view, int s32Positon) {
                Intent intent = new Intent();
                // Both extras carry the same user id; the area id and the EDIT flag go along too.
                intent.putExtra("IT_USER_INFO", m_listNameId.get(s32Positon).getId());
                intent.putExtra("UID", m_listNameId.get(s32Positon).getId());
                intent.setClass(m_context, MaOperUserDetailInfoActivity.class);
                intent.putExtra("IT_AREA_ID", m_listNameId.get(s32Positon).getAreaId());
                intent.putExtra("EDIT", true);
                startActivityForResult(intent, 1000);
            }
        });
        // The list handler clears and appends to this list when 8524 replies arrive.
        m_listServerQueryAccountSub = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult() = " + resultCode);
        // Only an OK result for request 1000 reloads; any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.d("onActivityResult() requestCode = " + requestCode);
            switch (requestCode) {
            case 1000:
                m_s32Offset = 0;
                reqGetData();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Builds the delete request for the entry at s32Positon; any exception, including an
     * out-of-range position, is printed and nothing is sent.
     */
    public void reqDelUser(int s32Positon) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("Cmd", 8521);
            jsonBody.put("Id", 0);
            jsonBody.put("User", 0);
            jsonBody.put("Def", "JSON_SERVER_DEL_ACCOUNT");
            jsonBody.put("Account", MaApplication.getAccount());
            jsonBody.put("UserId", m_listNameId.get(s32Positon).getId());

            byte[] byBody = jsonBody.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byBody, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First step of every load: the count reply drives the paging in m_handler.
     */
    public void reqGetData() {
        if (m_bIsDevListUpdating) {
            return;
        }

        m_bIsDevListUpdating = true;

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("Cmd", 8523);
            jsonBody.put("Id", MaApplication.getAccount());
            jsonBody.put("User", 0);
            jsonBody.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
            jsonBody.put("Account", MaApplication.getAccount());
            jsonBody.put("CreateTimeE", "");
            jsonBody.put("CreateTimeS", "");
            jsonBody.put("EndDateE", "");
            jsonBody.put("EndDateS", "");
            jsonBody.put("Name", "");
            // In search mode the search field's content goes under UserId; otherwise UserId is an
            // empty string.
            if (m_isSearch) {
                jsonBody.put("UserId", m_editTextSearch.getText());
            } else {
                jsonBody.put("UserId", "");
            }
            jsonBody.put("UserType", SharedPreferencesUtil.getUserType());
            byte[] byBody = jsonBody.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byBody, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for s32Count entries from s32Offset, with the same filter fields as reqGetData so the
     * pages match the count.
     */
    public void reqGetUserList(int s32Offset, int s32Count) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("Cmd", 8524);
            jsonBody.put("Id", MaApplication.getAccount());
            jsonBody.put("User", 0);
            jsonBody.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
            jsonBody.put("Account", MaApplication.getAccount());
            jsonBody.put("CreateTimeE", "");
            jsonBody.put("CreateTimeS", "");
            jsonBody.put("EndDateE", "");
            jsonBody.put("EndDateS", "");
            jsonBody.put("Name", "");
            if (m_isSearch) {
                jsonBody.put("UserId", m_editTextSearch.getText());
            } else {
                jsonBody.put("UserId", "");
            }
            jsonBody.put("UserType", SharedPreferencesUtil.getUserType());
            jsonBody.put("Offset", s32Offset);
            jsonBody.put("Count", s32Count);

            byte[] byBody = jsonBody.toString().getBytes();
            LogUtil.d("jsonObject.toString() = " + jsonBody.toString());
            NetManage.getSingleton().reqServerJson(byBody, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Option 0 opens the editor and option 1 deletes, following the order of R.array.SelectDelete.
     * s32Position is a list position.
     */
    private void showDialogSelect(String[] arrayString, int s32Position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(arrayString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent();
                    // Unlike a plain item click, only the user id and the EDIT flag are passed,
                    // with no area id.
                    intent.putExtra("UID", m_listNameId.get(s32Position).getId());
                    intent.putExtra("EDIT", true);
                    intent.setClass(m_context, MaOperUserDetailInfoActivity.class);
                    startActivityForResult(intent, 1000);
                }
                if (which == 1) {
                    reqDelUser(s32Position);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        // Registers again on each resume, so replies reach m_handler after returning from another
        // screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
}
