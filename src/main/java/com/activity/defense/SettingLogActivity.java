/*
 * Requests the log page by page through NetManage, appends each reply's entries to a
 * StructLogEvent list that AdapterLogXml shows, and asks for the next page when the list is
 * scrolled to its end. The StructLogEvent holds the entries, the device total and the offset of
 * the last request; the scroll listener compares them to decide whether another page is due. A
 * loading animation in the title bar runs from each request until a JSON reply or a 12287 message
 * arrives.
 */
package com.activity.defense;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterLogXml;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructLogEvent;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备日志: pages of the device log (alarm CID, operation and system entries) fetched with a JSON
 * log command, shown with AdapterLogXml. Cmd 7227 is inferred (the next free
 * number of the 72xx device range); a reply carries Total and L[] of
 * {Time "yyyy.MM.dd.HH.mm.ss", Cid, Zone, OptCode, OptType, Operator, Event, Area, Dev}.
 */
public class SettingLogActivity extends MaBaseActivity {
    // 每页条数
    private static final int PAGE_COUNT = 20;
    private String m_strDevId;
    /**
     * Shared with the adapter through getList(), so entries added here appear after
     * notifyDataSetChanged.
     */
    private StructLogEvent m_structLogEvent;
    private AdapterLogXml m_adapterLog;
    /**
     * The title's more icon, reused as the loading spinner.
     */
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_dev_log);
        ((TextView) findViewById(R.id.ib_left)).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
        m_ivLoading = findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_structLogEvent = new StructLogEvent();
        m_adapterLog = new AdapterLogXml(this, m_structLogEvent.getList(), 3);
        ListView lvLog = findViewById(R.id.lv_setting_system);
        lvLog.setAdapter(m_adapterLog);
        // 滑到底部时取下一页
        lvLog.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int s32State) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int s32First, int s32Visible, int s32Total) {
                int s32Have = m_structLogEvent.getList().size();
                // Example: with 20 entries, Total 55 and offset 0, reaching the end calls
                // reqLog(20); offset becomes 20, not below 20, so further scroll events send
                // nothing until the reply raises the count to 40. Before the first reply count and
                // offset are both 0, so scrolling sends nothing.
                if (s32Total > 0 && s32First + s32Visible >= s32Total && s32Have < m_structLogEvent.getTotal()
                        && m_structLogEvent.getOffset() < s32Have) {
                    reqLog(s32Have);
                }
            }
        });

        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        // First page at offset 0.
        reqLog(0);
    }

    @Override
    protected void onResume() {
        // Registered again on each resume so replies come back here after another page was in
        // front.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqLog(int s32Offset) {
        // The offset is recorded before sending because the scroll check reads it to avoid asking
        // for the same page twice.
        m_structLogEvent.setOffset(s32Offset);
        m_ivLoading.setVisibility(View.VISIBLE);
        m_loadAnim.start();
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 7227);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_CMD_GET_LOG_LIST");
            json.put("Offset", s32Offset);
            json.put("Count", PAGE_COUNT);
            NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The spinner stops on any JSON message or 12287, even a reply to another command.
            if (msg.what == 41226 || msg.what == 41482 || msg.what == 12287) {
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
            }
            // Only the two JSON message codes go on to parsing.
            if (msg.what != 41226 && msg.what != 41482) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                if (json.getInt("Cmd") != 7227) {
                    return false;
                }
                int s32Ack = json.getInt("Ack");
                if (s32Ack != 0) {
                    // A non-zero Ack shows its result text and adds nothing.
                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                    return false;
                }
                // Total is replaced by each reply; when missing, optInt gives 0 and no more pages
                // are requested.
                m_structLogEvent.setTotal(json.optInt("Total"));
                JSONArray array = json.optJSONArray("L");
                // A missing L array adds nothing; entries are appended, never cleared, so pages
                // accumulate in order of arrival.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Cid and Operator pass null when absent, while the other fields default to 0
                    // or an empty string.
                    m_structLogEvent.addLog(item.optString("Time"), item.has("Cid") ? item.optString("Cid") : null,
                            item.optInt("Zone"), item.optInt("OptCode"), item.optInt("OptType"),
                            item.has("Operator") ? item.optString("Operator") : null, item.optInt("Event"),
                            item.optString("Area"), item.optString("Dev"));
                }
                m_adapterLog.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
