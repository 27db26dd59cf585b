/*
 * Sends the Wi-Fi name and password typed by the user to a device over UDP and waits for the
 * device to answer with its id. Tapping the button checks the input, disables the button, shows a
 * loading dialog and starts a worker thread that runs sendConfig. The worker's result is posted to
 * m_handler, which on the main thread either shows the id and closes the screen or offers a retry.
 * The protected getTitleRes, getPromptRes and isApMode are the hooks a subclass changes; in AP
 * mode the packet goes to the Wi-Fi gateway instead of the subnet broadcast address.
 */
package com.activity.panel;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.NetworkManager;
import com.view.LoadingDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * 一键配置 (蓝板主机): 手机连在要给设备用的 Wi-Fi 上, 把 SSID 与密码以 UDP 广播发到局域网,
 * 等待设备连上后回复其设备号. AP 配网的界面继承本类, 改为发给设备热点的网关.
 */
public class MaWifiSmartConfigActivity extends MaBaseActivity {
    // 设备监听配置的端口
    protected static final int CONFIG_PORT = 6000;
    // 等待设备回复的总时间 ms, 每次发送间隔 ms
    private static final int CONFIG_TIMEOUT = 60000;
    /**
     * Each attempt sends once and then waits up to this long for a reply, so a silent device
     * receives about 60 sends before CONFIG_TIMEOUT ends the loop.
     */
    private static final int SEND_INTERVAL = 1000;
    /**
     * Message codes for the worker's result; on success the message obj carries the device id.
     */
    private static final int MSG_SUCCESS = 555;
    private static final int MSG_FAIL = 666;

    private EditText m_etSsid, m_etPsw;
    private TextView m_tvPrompt;
    private Button m_btnConfig;
    private LoadingDialog m_loadingDialog;
    protected NetworkManager m_networkManager;
    /**
     * Volatile because the worker thread reads it in its loop while onDestroy clears it on the
     * main thread.
     */
    private volatile boolean m_bIsRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config_en_zhi);
        setBackButton();
        setTitle(getTitleRes());
        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPsw = (EditText) findViewById(R.id.et_psd);
        m_etSsid.setHint(R.string.scrb_wifi_ssid);
        m_etPsw.setHint(R.string.smartconfig_hint_password_title);
        m_tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        m_tvPrompt.setText(getPromptRes());
        m_btnConfig = (Button) findViewById(R.id.btn_play_voice);
        m_btnConfig.setText(R.string.scrb_wifi_start);
        m_loadingDialog = new LoadingDialog(this);
        m_networkManager = new NetworkManager();
        // The SSID is prefilled from the phone's current Wi-Fi only outside AP mode.
        if (NetworkManager.isWifiConnected() && !isApMode()) {
            m_etSsid.setText(m_networkManager.getCurrentSSID());
        }
        m_btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfig();
            }
        });
    }

    protected int getTitleRes() {
        return R.string.smartconfig_blue_host;
    }

    protected int getPromptRes() {
        return R.string.scrb_wifi_smart_prompt;
    }

    /**
     * AP 方式: 配置发到设备热点的网关; 否则广播到手机所在的局域网
     */
    protected boolean isApMode() {
        return false;
    }

    // 配置目标地址
    private InetAddress getTargetAddress() throws Exception {
        if (isApMode()) {
            return InetAddress.getByName(m_networkManager.getGatewayIpAddress());
        }
        return getBroadcastAddress(m_networkManager.getWifiManager());
    }

    /**
     * 手机所在 Wi-Fi 网段的广播地址 (由 DHCP 得到的地址与掩码算出)
     */
    public static InetAddress getBroadcastAddress(WifiManager wifiManager) throws Exception {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int s32Broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] byAddr = new byte[4];
        for (int i = 0; i < 4; i++) {
            // DhcpInfo keeps the first octet in the lowest byte, so shifting by i * 8 yields the
            // octets in address order.
            byAddr[i] = (byte) (s32Broadcast >> (i * 8));
        }
        return InetAddress.getByAddress(byAddr);
    }

    private void startConfig() {
        final String strSsid = m_etSsid.getText().toString();
        final String strPsw = m_etPsw.getText().toString();
        if (TextUtils.isEmpty(strSsid)) {
            m_tvPrompt.setText(R.string.sound_recognition_ssid_empty);
            return;
        } else if (!NetworkManager.isWifiConnected()) {
            m_tvPrompt.setText(isApMode() ? R.string.ap_config_dorvobex_change_device : R.string.scrb_wifi_connect_first);
            return;
        }
        // The button stays disabled until the handler reports a result, so a second worker cannot
        // start alongside the first.
        m_btnConfig.setEnabled(false);
        m_loadingDialog.show();
        m_bIsRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strDevId = sendConfig(strSsid, strPsw);
                m_handler.obtainMessage(strDevId != null ? MSG_SUCCESS : MSG_FAIL, strDevId).sendToTarget();
            }
        }).start();
    }

    /**
     * 反复发送 "SSID\nPassword", 直到设备回复 (回复内容为设备号) 或超时; 返回设备号, 失败为 null
     */
    private String sendConfig(String strSsid, String strPsw) {
        byte[] byData = (strSsid + "\n" + strPsw).getBytes(StandardCharsets.UTF_8);
        long s64End = System.currentTimeMillis() + CONFIG_TIMEOUT;
        // setBroadcast allows sending to the subnet broadcast address. Any exception, including a
        // failure to resolve the target, ends with null and therefore MSG_FAIL.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(SEND_INTERVAL);
            DatagramPacket packet = new DatagramPacket(byData, byData.length, getTargetAddress(), CONFIG_PORT);
            byte[] byReply = new byte[256];
            // The loop stops when onDestroy clears the flag or the deadline passes; either way the
            // method returns null.
            while (m_bIsRunning && System.currentTimeMillis() < s64End) {
                socket.send(packet);
                DatagramPacket packetReply = new DatagramPacket(byReply, byReply.length);
                try {
                    // The first datagram received from any sender ends the search. Its text, cut
                    // to the 256-byte buffer and trimmed, is taken as the device id.
                    socket.receive(packetReply);
                    return new String(byReply, 0, packetReply.getLength(), StandardCharsets.UTF_8).trim();
                } catch (SocketTimeoutException e) {
                    // 设备尚未回复, 继续发送
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This handler is created with the activity on the main thread, so results sent from the
     * worker are handled there. Nothing is touched once the activity is finishing.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            m_loadingDialog.dismiss();
            m_btnConfig.setEnabled(true);
            if (msg.what == MSG_SUCCESS) {
                ToastUtil.showTips(getString(R.string.smartconfig_esptouch_success) + " " + msg.obj);
                finish();
            } else {
                m_tvPrompt.setText(R.string.smartconfig_esptouch_failed);
                m_btnConfig.setText(R.string.smartconfig_esptouch_again);
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Makes the worker leave its loop after its current receive wait, at most SEND_INTERVAL
        // later.
        m_bIsRunning = false;
        m_loadingDialog.dismiss();
        super.onDestroy();
    }
}
