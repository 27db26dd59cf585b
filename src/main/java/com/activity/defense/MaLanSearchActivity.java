/*
 * Finds devices on the phone's Wi-Fi subnet by broadcasting one UDP request and listing the text
 * replies, then returns the tapped entry to the caller. onCreate sets up the list and starts
 * search() on a new thread, but only when Wi-Fi is connected. search() posts each reply, and then
 * an end message, to m_handler, which runs on the main thread and is the only code that changes
 * m_listDevId and the adapter. The tips text shows the searching message until MSG_END arrives,
 * then switches to either the none-found text or the title.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.MaWifiSmartConfigActivity;
import com.pridania.R;
import com.util.NetworkManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 局域网搜索: 向手机所在网段广播搜索请求, 收集设备回复的设备号; 点击一项把设备号
 * (IT_RESULT_DATA_KEY) 返回给添加设备界面
 */
public class MaLanSearchActivity extends MaBaseActivity {
    // 设备监听搜索的端口, 搜索时长 ms
    private static final int SEARCH_PORT = 6001;
    private static final int SEARCH_TIME = 3000;
    private static final byte[] SEARCH_REQ = "SEARCH".getBytes(StandardCharsets.UTF_8);
    private static final int MSG_FOUND = 1;
    private static final int MSG_END = 2;

    /**
     * Backs the adapter directly, so it may only change on the main thread, and each change must
     * be followed by notifyDataSetChanged.
     */
    private final ArrayList<String> m_listDevId = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    private TextView m_tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_lan_search);
        setBackButton();
        setTitle(R.string.scrb_lan_search_title);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);
        ListView lvList = (ListView) findViewById(R.id.lv_list);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listDevId);
        lvList.setAdapter(m_adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("IT_RESULT_DATA_KEY", m_listDevId.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Without Wi-Fi no search thread starts, so the list stays empty and the tip asks the user
        // to connect first.
        if (!NetworkManager.isWifiConnected()) {
            m_tvTips.setText(R.string.scrb_wifi_connect_first);
            return;
        }
        m_tvTips.setText(R.string.scrb_lan_searching);
        new Thread(new Runnable() {
            @Override
            public void run() {
                search();
            }
        }).start();
    }

    // 广播一次搜索请求, 在 SEARCH_TIME 内收集回复 (回复内容为设备号)
    private void search() {
        // The receive timeout equals the search time, so a silent network ends the loop through
        // SocketTimeoutException. A reply that arrives after the deadline is still posted before
        // the loop check stops it.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(SEARCH_TIME);
            socket.send(new DatagramPacket(SEARCH_REQ, SEARCH_REQ.length,
                    MaWifiSmartConfigActivity.getBroadcastAddress(new NetworkManager().getWifiManager()), SEARCH_PORT));
            long s64End = System.currentTimeMillis() + SEARCH_TIME;
            byte[] byReply = new byte[256];
            while (System.currentTimeMillis() < s64End) {
                DatagramPacket packet = new DatagramPacket(byReply, byReply.length);
                socket.receive(packet);
                // Only the first packet.getLength() bytes are decoded because byReply is reused
                // for every packet. Trimming drops surrounding spaces or newlines, so "A1\n" is
                // listed as "A1".
                m_handler.obtainMessage(MSG_FOUND, new String(byReply, 0, packet.getLength(), StandardCharsets.UTF_8).trim()).sendToTarget();
            }
        } catch (SocketTimeoutException e) {
            // 搜索时间到
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent after a timeout and after any other failure, so the tips never stay on the
        // searching text.
        m_handler.sendEmptyMessage(MSG_END);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A device may answer more than once; contains() keeps each ID in the list a single
            // time.
            if (msg.what == MSG_FOUND && !m_listDevId.contains((String) msg.obj)) {
                m_listDevId.add((String) msg.obj);
                m_adapter.notifyDataSetChanged();
            } else if (msg.what == MSG_END) {
                m_tvTips.setText(m_listDevId.isEmpty() ? R.string.scrb_lan_none : R.string.scrb_lan_search_title);
            }
            return false;
        }
    });
}
