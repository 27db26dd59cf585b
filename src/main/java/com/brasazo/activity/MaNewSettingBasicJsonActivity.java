/*
 * Shows a host's basic status: battery level, 4G signal and Wi-Fi strength. onCreate binds
 * NetManage to the IT_DEV_ID device, registers m_handler, starts the loading animation and sends
 * DeviceMessageJson.reqGetDevShow. Each message m_handler receives stops the animation. Only a
 * reply with Cmd 7128 and Ack 0 updates the views. Each section is made visible only when its Is
 * flag is true, and nothing here hides it again.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;

import org.json.JSONObject;

/**
 * 主机基本信息JSON页面
 */
public class MaNewSettingBasicJsonActivity extends MaBaseActivity {
    private ImageView m_ivLoading;
    private ImageView m_ivsignal;
    private ImageView m_ivbattery;
    /**
     * Header label whose text comes from the IT_NEXT_BACK extra.
     */
    private TextView textView;
    private ImageView m_ivWifi;

    private LinearLayout m_lysignal;
    private LinearLayout m_lybattery;
    private LinearLayout m_lyWifi;
    /**
     * Device id taken from IT_DEV_ID; it sets the NetManage target and addresses the request.
     */
    private String m_strDevId;

    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_basic_info_json);

        setTitle(R.string.setting_version_basic_info);
        m_ivsignal = findViewById(R.id.iv_4g);
        m_ivWifi = findViewById(R.id.iv_wifi);
        m_ivbattery = findViewById(R.id.iv_battery);
        m_lysignal = findViewById(R.id.ly_4g);
        m_lyWifi = findViewById(R.id.ly_wifi);
        m_lybattery = findViewById(R.id.ly_battery);
        Intent mIntent = getIntent();
        textView = findViewById(R.id.ib_left);
        textView.setText(mIntent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_ivLoading = findViewById(R.id.iv_more);
        // The image is cleared to transparent so that the animated background underneath is what
        // shows.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // This cast requires loading_anim to be an animation-list drawable, otherwise a
        // ClassCastException is thrown here.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // The handler is registered before the request goes out, so the reply has somewhere to
        // arrive.
        NetManage.getSingleton().registerHandler(m_handler);
        changeState(1);
        DeviceMessageJson.reqGetDevShow(m_strDevId);

    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the page comes back to the foreground, in addition
        // to the registration in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Runs for every message it is given. The first step stops the loading animation even for
     * unparseable or unrelated replies. JSON errors are caught and printed, and returning false
     * leaves the message unconsumed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("CMD_JSON=" + msg.obj);
            changeState(2);
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                int nCmd = json.getInt("Cmd");
                int nAck = json.getInt("Ack");
                if (nCmd == 7128) {
                    if (nAck == 0) {
                        // All six keys are read before any view changes, so a single missing key
                        // throws and leaves every view untouched.
                        boolean bIsSignal = json.getBoolean("IsSignal1");
                        boolean bIsBattery = json.getBoolean("IsBattery");
                        boolean bIsWifi = json.getBoolean("IsWifi");
                        int s32Wifi = json.getInt("Wifi");
                        int s32Battery = json.getInt("Battery");
                        int s32Signal = json.getInt("Signal1");
                        //电池电量显示
                        if (bIsBattery) {
                            m_lybattery.setVisibility(View.VISIBLE);
                        }
                        // 4G信号强度显示
                        if (bIsSignal) {
                            m_lysignal.setVisibility(View.VISIBLE);
                        }
                        if (bIsWifi) {
                            m_lyWifi.setVisibility(View.VISIBLE);
                        }

                        // Levels 0 to 3 map to matching icons, and any other value, including
                        // negatives, shows new_battery_4; for example 7 gives the full icon.
                        if (s32Battery == 0) {
                            m_ivbattery.setImageResource(R.drawable.new_battery_0);
                        } else if (s32Battery == 1) {
                            m_ivbattery.setImageResource(R.drawable.new_battery_1);
                        } else if (s32Battery == 2) {
                            m_ivbattery.setImageResource(R.drawable.new_battery_2);
                        } else if (s32Battery == 3) {
                            m_ivbattery.setImageResource(R.drawable.new_battery_3);
                        } else {
                            m_ivbattery.setImageResource(R.drawable.new_battery_4);
                        }
                        // Signal is bucketed in steps of 20 with the upper bound inclusive. For
                        // example 45 gives sign_3 and 20 gives sign_1, while values below 0 or
                        // above 100 leave the icon unchanged.
                        if (s32Signal == 0) {
                            m_ivsignal.setImageResource(R.drawable.sign_0);
                        } else if (s32Signal > 0 && s32Signal <= 20) {
                            m_ivsignal.setImageResource(R.drawable.sign_1);
                        } else if (s32Signal > 20 && s32Signal <= 40) {
                            m_ivsignal.setImageResource(R.drawable.sign_2);
                        } else if (s32Signal > 40 && s32Signal <= 60) {
                            m_ivsignal.setImageResource(R.drawable.sign_3);
                        } else if (s32Signal > 60 && s32Signal <= 80) {
                            m_ivsignal.setImageResource(R.drawable.sign_4);
                        } else if (s32Signal > 80 && s32Signal <= 100) {
                            m_ivsignal.setImageResource(R.drawable.sign_5);
                        }
                        // The Wi-Fi bands include their lower bound and the third band is wider.
                        // For example 20 gives wifi_02 and 69 gives wifi_03, while values outside
                        // 0 to 100 leave the icon unchanged.
                        if (s32Wifi == 0) {
                            //wifi信号为0
                            m_ivWifi.setImageResource(R.drawable.wifi_00);
                        } else if (s32Wifi > 0 && s32Wifi < 20) {
                            //wifi信号1格
                            m_ivWifi.setImageResource(R.drawable.wifi_01);
                        } else if (s32Wifi >= 20 && s32Wifi < 40) {
                            //wifi信号2格
                            m_ivWifi.setImageResource(R.drawable.wifi_02);
                        } else if (s32Wifi >= 40 && s32Wifi < 70) {
                            //wifi信号3格
                            m_ivWifi.setImageResource(R.drawable.wifi_03);
                        } else if (s32Wifi >= 70 && s32Wifi <= 100) {
                            m_ivWifi.setImageResource(R.drawable.wifi_04);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });


    /**
     * State 1 shows the spinner and starts it, state 2 stops it and hides it while keeping its
     * layout space, and other values do nothing.
     */
    private void changeState(int nState) {
        switch (nState) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
            default:
                break;

        }
    }
}
