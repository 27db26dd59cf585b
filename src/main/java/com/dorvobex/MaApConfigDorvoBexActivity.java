/*
 * Collects a Wi-Fi network name and password for access-point provisioning and sends them to a
 * device whose hotspot the phone has joined. onCreate wires up the views and prefills the name
 * from the current connection, unless that connection is already a device hotspot. On a button
 * press it validates the input and starts DevConnectThread on a background thread. That thread
 * builds a PostBody, serializes it to JSON with Gson, posts it over HTTP and parses a
 * PostResponse. It reports the outcome only by sending message 555 or 666 to DevWifiConfigHandler
 * on the UI thread, using the shared m_bIsSetWifi flag to decide whether failure must be reported.
 */
package com.dorvobex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.google.gson.Gson;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.NetworkManager;
import com.view.LoadingDialog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * AP 模式配网
 */
public class MaApConfigDorvoBexActivity extends MaBaseActivity {

    /**
     * Read twice: once in the click handler for validation, and again by DevConnectThread, off the
     * UI thread, when the request body is built.
     */
    private EditText m_etSsid;
    private EditText m_etPsw;
    /**
     * Shows validation errors; touching either input clears it.
     */
    private TextView m_tvPlayButtonTips;
    private Button m_btnConfig;
    /**
     * Created in onCreate, so its messages are handled on the UI thread's looper.
     */
    private DevWifiConfigHandler m_devWifiConfigHandler;
    /**
     * Set to true by the worker after a reply with Result 0; while it is true, the worker's
     * failure paths send no 666.
     */
    private boolean m_bIsSetWifi;
    /**
     * This field and the next are assigned after the click listener is registered, which is fine
     * because the listener only reads them on a click, after onCreate has finished.
     */
    private LoadingDialog m_loadingDialog;
    private NetworkManager m_networkManager;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config_en_zhi);
        setBackButton();
        setTitle(R.string.ap_config_dorvobex);
        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPsw = (EditText) findViewById(R.id.et_psd);
        m_tvPlayButtonTips = (TextView) findViewById(R.id.tv_prompt);
        m_btnConfig = (Button) findViewById(R.id.btn_play_voice);
        // Returning false lets the EditText still process the touch as usual (focus, cursor) after
        // the tip is cleared.
        m_etPsw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_tvPlayButtonTips.setText("");
                return false;
            }
        });
        m_etSsid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_tvPlayButtonTips.setText("");
                return false;
            }
        });

        m_btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                String strSsid = m_etSsid.getText().toString();
                String strPsw = m_etPsw.getText().toString();
                // Checks run in order and stop at the first failure: empty name, then empty
                // password, then either one longer than 24 characters; for example, a 25-character
                // name with an empty password shows the password-empty tip, not the length tip.
                if (TextUtils.isEmpty(strSsid)) {
                    m_tvPlayButtonTips.setText(R.string.sound_recognition_ssid_empty);
                    return;
                } else if (TextUtils.isEmpty(strPsw)) {
                    m_tvPlayButtonTips.setText(R.string.setting_wifi_password_empty);
                    return;
                } else if (strSsid.length() > 24 || strPsw.length() > 24) {
                    m_tvPlayButtonTips.setText(R.string.sound_recognition_psd_and_ssid_length);
                    return;
                }

                // 手机需连接设备热点（IPC-开头）才能下发配置
                String currentSSID = m_networkManager.getCurrentSSID();
                if (currentSSID.startsWith("IPC-")) {
                    // The button stays disabled and the dialog stays shown until the handler
                    // receives 555 or 666.
                    m_btnConfig.setEnabled(false);
                    m_loadingDialog.show();
                    new Thread(new DevConnectThread()).start();
                } else {
                    ToastUtil.showTips(R.string.ap_config_dorvobex_change_device);
                }
            }
        });

        m_devWifiConfigHandler = new DevWifiConfigHandler();
        m_networkManager = new NetworkManager();
        // Prefills only when Wi-Fi is on and connected, and skips names starting with IPC-, so the
        // field gets the network the device should join rather than the device's own hotspot.
        if (m_networkManager.getWifiManager().isWifiEnabled() && NetworkManager.isWifiConnected()) {
            String currentSSID = m_networkManager.getCurrentSSID();
            if (!currentSSID.startsWith("IPC-")) {
                m_etSsid.setText(currentSSID);
            }
        }
        m_loadingDialog = new LoadingDialog(this);
    }

    /**
     * 555 follows a reply with Result 0 and closes the screen; 666 follows every other outcome and
     * leaves the screen open so the user can try again.
     */
    private class DevWifiConfigHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 555:
                    m_btnConfig.setEnabled(true);
                    m_loadingDialog.dismiss();
                    ToastUtil.showTips(R.string.ap_config_set_finish);
                    finish();
                    break;
                case 666:
                    m_btnConfig.setEnabled(true);
                    m_loadingDialog.dismiss();
                    ToastUtil.showTips(R.string.smartconfig_esptouch_failed);
                    break;
            }
        }
    }

    /**
     * Sends the settings to the device and turns the outcome into exactly one message for the
     * handler.
     */
    public class DevConnectThread implements Runnable {
        @Override
        public void run() {
            final HttpClient httpClient = new DefaultHttpClient();
            try {
                Thread.sleep(1000);

                // With Gson's default naming, the JSON keys are the capitalised field names,
                // giving
                // {"Dev":1,"Ch":0,"Type":1,"Data":{"ModifyAp":{"STACfg":{...},"IpAddrCfg":{"Dhcp":1}}}}.
                PostBody postBody = new PostBody();
                postBody.setDev(1);
                postBody.setCh(0);
                postBody.setType(1);
                PostBody.DataBean dataBean = new PostBody.DataBean();
                PostBody.DataBean.ModifyApBean modifyApBean = new PostBody.DataBean.ModifyApBean();
                PostBody.DataBean.ModifyApBean.STACfgBean staCfgBean = new PostBody.DataBean.ModifyApBean.STACfgBean();
                PostBody.DataBean.ModifyApBean.IpAddrCfgBean ipAddrCfgBean = new PostBody.DataBean.ModifyApBean.IpAddrCfgBean();
                ipAddrCfgBean.setDhcp(1);
                staCfgBean.setSsid(m_etSsid.getText().toString());
                staCfgBean.setPsk(m_etPsw.getText().toString());
                staCfgBean.setMac("");
                staCfgBean.setAuthType(0x06);
                modifyApBean.setSTACfg(staCfgBean);
                modifyApBean.setIpAddrCfg(ipAddrCfgBean);
                dataBean.setModifyAp(modifyApBean);
                postBody.setData(dataBean);

                Gson gson = new Gson();
                String jsonStr = gson.toJson(postBody);
                StringEntity stringEntity = new StringEntity(jsonStr, "UTF-8");

                // Connect and read timeouts are both 5000 ms, so an unreachable device fails after
                // a few seconds and the thread falls into the catch block.
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                final HttpPost httpPost = new HttpPost("http://192.168.10.1:80/digest/frmSwitchSTAPara");
                httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                // Success needs all of these: HTTP 200, a non-null body, a parsable PostResponse
                // and Result 0; anything else falls through to the 666 check below.
                if (responseCode == HttpStatus.SC_OK) {
                    String body = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    if (body != null) {
                        PostResponse response = gson.fromJson(body, PostResponse.class);
                        if (response != null) {
                            if (response.getResult() == 0) {
                                m_devWifiConfigHandler.sendEmptyMessage(555);
                                m_bIsSetWifi = true;
                            }
                        }
                    }
                } else {
                    // Non-200 replies are only logged with their body; the check below still
                    // reports the failure.
                    LogUtil.e("ResponseCode:" + responseCode);
                    LogUtil.e("Body:" + EntityUtils.toString(httpResponse.getEntity(), "utf-8"));
                }
                if (!m_bIsSetWifi) {
                    m_devWifiConfigHandler.sendEmptyMessage(666);
                }
            } catch (Exception exp) {
                if (!m_bIsSetWifi) {
                    m_devWifiConfigHandler.sendEmptyMessage(666);
                }
                exp.printStackTrace();
            } finally {
                // Releases the client's connections whether the request succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

}
