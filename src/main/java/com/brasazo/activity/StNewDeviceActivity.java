/*
 * Lists the account's devices by paging command 8507 through NetManage, PAGE_SIZE at a time, and
 * can keep only the online or only the offline ones. reqDevList records the offset it asked for.
 * The handler drops replies whose Offset differs, clears the list when an offset-0 reply arrives,
 * appends the filtered rows, and then asks for the next page until Total is reached.
 * Swipe-to-refresh and every onResume restart from offset 0, so the list is rebuilt on each return
 * to the screen. NetManage delivers replies to m_handler only after onResume registers it.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDevices;
import com.core.struct.StructServerQueryDevInfoSimpleRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructUserId;
import com.tech.util.ToastUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 查询页的 "设备": 账号下的全部设备 (8507 分页取), IT_TYPE "online" / "offline" 时只列在线 / 离线的
 */
public class StNewDeviceActivity extends MaBaseActivity {
    private static final int PAGE_SIZE = 20;

    /**
     * The adapter is given this same list, so rows are changed in place and followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<StructUserId> m_listDev = new ArrayList<>();
    private AdapterDevices m_adapterDevices;
    private SwipeRefreshLayout m_srlList;
    // 筛选: -1 全部, 1 在线, 0 离线
    private int m_s32Online = -1;
    // 已取条数
    private int m_s32Offset;
    // 最近一次请求的起始位置
    private int m_s32ReqOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_user_mana);
        setBackButton();
        String strType = getIntent().getStringExtra("IT_TYPE");
        String[] arrayItems = getResources().getStringArray(R.array.query_item);
        // "online" and "offline" take their titles from query_item entries 3 and 4. A missing or
        // other extra shows all devices under the query_item_8 title.
        if ("online".equals(strType)) {
            m_s32Online = 1;
            setTitle(arrayItems[3]);
        } else if ("offline".equals(strType)) {
            m_s32Online = 0;
            setTitle(arrayItems[4]);
        } else {
            setTitle(R.string.query_item_8);
        }
        // The shared layout's search bar, cancel button and add button are not used on this
        // screen.
        findViewById(R.id.ly_search).setVisibility(View.GONE);
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        findViewById(R.id.iv_more_add).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        m_adapterDevices = new AdapterDevices(this, m_listDev);
        recyclerView.setAdapter(m_adapterDevices);
        m_srlList = (SwipeRefreshLayout) findViewById(R.id.srl_area_dev);
        m_srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqDevList(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        reqDevList(0);
    }

    // 取一页设备 (从 s32Offset 起)
    private void reqDevList(int s32Offset) {
        // Recorded before sending so the handler can recognise a reply for an older page. If a
        // refresh resets this to 0 while the page at 20 is still in flight, the late reply for 20
        // is ignored.
        m_s32ReqOffset = s32Offset;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8507);
            jsonObject.put("Def", "JSON_SERVER_QUERY_DEV_SIMPLE");
            jsonObject.put("UserId", "");
            jsonObject.put("User", 0);
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserType", SharedPreferencesUtil.getUserType());
            // Online is always sent as 0, and the online/offline choice is applied to the returned
            // rows in the handler.
            jsonObject.put("Online", 0);
            jsonObject.put("Name", "");
            jsonObject.put("CreateBeginTime", "");
            jsonObject.put("ExpiredBeginDate", "");
            jsonObject.put("ExpiredEndDate", "");
            jsonObject.put("DevType", "");
            jsonObject.put("Offset", s32Offset);
            jsonObject.put("Count", PAGE_SIZE);
            NetManage.getSingleton().reqServerJson(jsonObject.toString().getBytes(), 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 12287 stops the refresh spinner and shows the network-timeout tip. The list
            // is left as it is.
            if (msg.what == 12287) {
                m_srlList.setRefreshing(false);
                ToastUtil.showTips(R.string.all_network_timeout);
            } else if (msg.what == 4661) {
                try {
                    String strJson = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(strJson);
                    // Other JSON replies also arrive as 4661. Any whose Cmd is not 8507 is left
                    // unhandled (false) and does not stop the spinner.
                    if (jsonObject.getInt("Cmd") != 8507) {
                        return false;
                    }
                    m_srlList.setRefreshing(false);
                    // A non-zero Ack shows a failure tip and keeps the current rows.
                    if (jsonObject.getInt("Ack") != 0) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        return false;
                    }
                    StructServerQueryDevInfoSimpleRes res = JsonUtil.stringToClass(strJson, StructServerQueryDevInfoSimpleRes.class);
                    int s32Offset = jsonObject.optInt("Offset", 0);
                    if (s32Offset != m_s32ReqOffset) {
                        return false;
                    }
                    // The list is cleared only when the first page's reply arrives, so the old
                    // rows stay visible during a refresh.
                    if (s32Offset == 0) {
                        m_listDev.clear();
                        m_s32Offset = 0;
                    }
                    // A missing L counts as zero rows, which also ends the paging chain below.
                    int s32Count = res.getL() == null ? 0 : res.getL().size();
                    for (int i = 0; i < s32Count; i++) {
                        StructServerQueryDevInfoSimpleRes.StructServerQueryDevInfoSimpleSub sub = res.getL().get(i);
                        // With -1 every row passes. Otherwise a row passes when whether its Online
                        // equals 1 matches the wanted state, so with filter 0 any Online value
                        // other than 1 counts as offline.
                        if (m_s32Online == -1 || (sub.getOnline() == 1) == (m_s32Online == 1)) {
                            StructUserId structUserId = new StructUserId();
                            structUserId.setId(sub.getUserId());
                            structUserId.setName(sub.getName());
                            structUserId.setStatus(sub.getOnline());
                            structUserId.setAreaId(sub.getAreaId());
                            m_listDev.add(structUserId);
                        }
                    }
                    // The offset advances by the rows the server returned, not the rows kept. For
                    // example, 20 returned rows of which 5 are online move it from 0 to 20, so
                    // filtered-out devices are not fetched again.
                    m_s32Offset = s32Offset + s32Count;
                    m_adapterDevices.notifyDataSetChanged();
                    // 未取完则取下一页
                    if (s32Count > 0 && m_s32Offset < jsonObject.optInt("Total", 0)) {
                        // Each next page is requested only after the current one is processed. An
                        // empty page stops the chain even if Total claims more, and a missing
                        // Total (read as 0) ends it after the first page.
                        reqDevList(m_s32Offset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });
}
