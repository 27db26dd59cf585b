/*
 * Displays and controls the environment status of one device. onCreate reads the device id from
 * the launching intent, registers m_handler with NetManage and requests the status. Each status
 * reply is decoded by updatView into the on/off switches, temperatures and power readings.
 * Clicking a switch flips the matching boolean and sends a set request, and a successful set reply
 * triggers a fresh status request whose result overwrites all five booleans from the device's
 * status bits. The refresh row starts the spinner animation, and the status reply stops it two
 * seconds later.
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
import com.core.struct.StructCmdDevEnvStatus;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 4G转播器
 */
public class MaNew4GTransponderActivity extends MaBaseActivity {

    private TextView m_tvShutDown;                // 关机
    private TextView m_tvPowerTem;                // 电池温度
    private TextView m_tvAutoTem;                // 自动
    private LinearLayout m_lyAutoTem;                // 自动
    private TextView m_tvForceTem;                // 强制
    private LinearLayout m_lyForceTem;                // 强制
    private TextView m_tvDevTem;                // 设备
    private TextView m_tvAutoFan;                // 自动
    private LinearLayout m_lyAutoFan;                // 自动
    private TextView m_tvForceFan;                // 强制
    private LinearLayout m_lyForceFan;                // 强制
    private TextView m_tvPowerUnit;                // 单位
    private TextView m_tvBatteryBattery;                // 电池
    private TextView m_tvPowerNow;                // 当前
    private LinearLayout m_lvRefresh; // 刷新
    private ImageView m_ivRefresh; // 刷新转圈

    /**
     * Holds the extras map from the launching screen; only its "DevId" entry is read here.
     */
    private HashMap<String, Object> m_hmData;
    /**
     * Device id used for every request sent from this screen and handed to NetManage.
     */
    private String m_strDevId;        // 传入ID
    private AnimationDrawable m_loadAnim;
    /**
     * These five flags mirror the device's status bits as last decoded by updatView. The click
     * listener flips one before sending, so between a click and the next status reply a flag holds
     * the requested state, not the confirmed one.
     */
    private boolean m_autoTem; // 自动
    private boolean m_forceTem; // 强制
    private boolean m_autoFan; // 自动
    private boolean m_forceFan; // 强制
    private boolean m_ShutDown; // 关机

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_4g_transponder);

        // 取出传入数据
        Intent intent = getIntent();
        // The launching intent must carry a HashMap under "IT_HMDATA" with a String "DevId" entry;
        // if the map is absent, the next line throws.
        m_hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) m_hmData.get("DevId");
        // The device id and handler are registered before the first request at the end of
        // onCreate, so its reply reaches m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        findViewById(R.id.ib_left).setOnClickListener(m_onClickListener);
        m_lvRefresh = (LinearLayout) findViewById(R.id.lv_refresh);
        m_ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        m_tvShutDown = (TextView) findViewById(R.id.tv_shut_down);
        m_tvPowerTem = (TextView) findViewById(R.id.tv_power_tem);
        m_tvAutoTem = (TextView) findViewById(R.id.tv_auto_tem);
        m_lyAutoTem = (LinearLayout) findViewById(R.id.ly_auto_tem);
        m_tvForceTem = (TextView) findViewById(R.id.tv_force_tem);
        m_lyForceTem = (LinearLayout) findViewById(R.id.ly_force_tem);
        m_tvDevTem = (TextView) findViewById(R.id.tv_device_tem);
        m_tvAutoFan = (TextView) findViewById(R.id.tv_fan_auto);
        m_lyAutoFan = (LinearLayout) findViewById(R.id.ly_auto_fan);
        m_tvForceFan = (TextView) findViewById(R.id.tv_fan_force);
        m_lyForceFan = (LinearLayout) findViewById(R.id.ly_force_fan);
        m_tvPowerUnit = (TextView) findViewById(R.id.tv_power_unit);
        m_tvBatteryBattery = (TextView) findViewById(R.id.tv_power_battery);
        m_tvPowerNow = (TextView) findViewById(R.id.tv_power_now);

        m_lvRefresh.setOnClickListener(m_onClickListener);
        m_tvShutDown.setOnClickListener(m_onClickListener);
        m_lyAutoTem.setOnClickListener(m_onClickListener);
        m_lyForceTem.setOnClickListener(m_onClickListener);
        m_lyAutoFan.setOnClickListener(m_onClickListener);
        m_lyForceFan.setOnClickListener(m_onClickListener);
        // The spinner is the image's background drawable, so the AnimationDrawable can only be
        // fetched after the resource is set; changeState starts and stops it.
        m_ivRefresh.setBackgroundResource(R.drawable.new_loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivRefresh.getBackground();

        // The initial status request does not start the spinner, but its reply still schedules
        // changeState(2), which is harmless on a stopped animation.
        DeviceMessageJson.reqGetEnvStatus(m_strDevId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points NetManage at this device and handler again each time the screen returns to the
        // foreground, in addition to the registration in onCreate.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_left:
                    finish();
                    break;
                // Refresh sends the status request and starts the spinner; the 1215 reply stops
                // it.
                case R.id.lv_refresh:
                    DeviceMessageJson.reqGetEnvStatus(m_strDevId);
                    changeState(1);
                    break;
                case R.id.tv_shut_down:
                    // Each toggle follows the same pattern: flip the flag, then send a code whose
                    // last hex digit is 1 when the new flag is true and 0 when false. For example,
                    // "61" parsed at base 16 gives 97 and "60" gives 96. The view is not changed
                    // here; it updates only when the status reply that follows a successful set
                    // arrives.
                    m_ShutDown = !m_ShutDown;
                    if (m_ShutDown) {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("61", 16));
                    } else {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("60", 16));
                    }
                    break;
                case R.id.ly_auto_tem:
                    m_autoTem = !m_autoTem;
                    if (m_autoTem) {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("21", 16));
                    } else {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("20", 16));
                    }
                    break;
                case R.id.ly_force_tem:
                    m_forceTem = !m_forceTem;
                    if (m_forceTem) {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("31", 16));
                    } else {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("30", 16));
                    }
                    break;
                case R.id.ly_auto_fan:
                    m_autoFan = !m_autoFan;
                    if (m_autoFan) {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("41", 16));
                    } else {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("40", 16));
                    }
                    break;
                case R.id.ly_force_fan:
                    m_forceFan = !m_forceFan;
                    if (m_forceFan) {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("51", 16));
                    } else {
                        DeviceMessageJson.reqSetEnvStatus(m_strDevId, Integer.parseInt("50", 16));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新控件
     */
    private void updatView(StructCmdDevEnvStatus structCmdDevEnvStatus) {
        // Both readings are sign-magnitude: the low 15 bits hold the absolute value and bit 15 is
        // the sign. For example, a raw 0x8014 gives magnitude 20 with the sign bit set and is
        // shown as "-20", while 0x0014 shows "20".
        int batteryTemperature = structCmdDevEnvStatus.getBatteryTemperature() & 0x7FFF;  //电池温度的低15位为绝对温度值
        int nvTemperature = structCmdDevEnvStatus.getEnvTemperature() & 0x7FFF;  //转播器温度的低15位为绝对温度值

        // Bit 7 of the status word drives the power button's text and icon. It also resyncs
        // m_ShutDown, so the next click toggles from the device's reported state.
        m_ShutDown = (((structCmdDevEnvStatus.getStatus() >> 7) & 0x1) == 1);
        m_tvShutDown.setText(getString(m_ShutDown ? R.string.all_shut_down : R.string.all_shut_open));
        m_tvShutDown.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(
                m_ShutDown ? R.drawable.new_hifi_power_off : R.drawable.new_hifi_power_open), null, null);

        // A set sign bit with zero magnitude (raw 0x8000) falls to the else branch and prints "0"
        // rather than "-0".
        if (((structCmdDevEnvStatus.getBatteryTemperature() >> 15) & 0x1) == 1 && batteryTemperature != 0) { //最高位为正负符号位。为1时，表示负数
            m_tvPowerTem.setText("-" + batteryTemperature);
        } else {
            m_tvPowerTem.setText(String.valueOf(batteryTemperature));
        }

        if (((structCmdDevEnvStatus.getEnvTemperature() >> 15) & 0x1) == 1 && nvTemperature != 0) { //最高位为正负符号位。为1时，表示负数
            m_tvDevTem.setText("-" + nvTemperature);
        } else {
            m_tvDevTem.setText(String.valueOf(nvTemperature));
        }

        // Bits 0 to 3 of the status each map to one switch; the row background, the on/off label
        // and the flag all come from the same bit. For example, status 0x05 turns on the switches
        // for bits 0 and 2 and leaves bits 1 and 3 off.
        if (((structCmdDevEnvStatus.getStatus()) & 0x1) == 0x1) {//bit0分量
            m_lyAutoTem.setBackgroundResource(R.drawable.linerlayout_green_radius_all);
            m_tvAutoTem.setText(R.string.setting_shift_on);
            m_autoTem = true;
        } else {
            m_lyAutoTem.setBackgroundResource(R.drawable.linerlayout_gray_radius_all);
            m_tvAutoTem.setText(R.string.setting_shift_off);
            m_autoTem = false;
        }

        if (((structCmdDevEnvStatus.getStatus() >> 1) & 0x1) == 0x1) {//bit1分量
            m_lyForceTem.setBackgroundResource(R.drawable.linerlayout_green_radius_all);
            m_tvForceTem.setText(R.string.setting_shift_on);
            m_forceTem = true;
        } else {
            m_lyForceTem.setBackgroundResource(R.drawable.linerlayout_gray_radius_all);
            m_tvForceTem.setText(R.string.setting_shift_off);
            m_forceTem = false;
        }

        // The fan switches use the theme background when on, while the temperature switches use
        // green; all four use gray when off.
        if (((structCmdDevEnvStatus.getStatus() >> 2) & 0x1) == 0x1) {//bit2分量
            m_lyAutoFan.setBackgroundResource(R.drawable.linerlayout_theme_radius_all);
            m_tvAutoFan.setText(R.string.setting_shift_on);
            m_autoFan = true;
        } else {
            m_lyAutoFan.setBackgroundResource(R.drawable.linerlayout_gray_radius_all);
            m_tvAutoFan.setText(R.string.setting_shift_off);
            m_autoFan = false;
        }

        if (((structCmdDevEnvStatus.getStatus() >> 3) & 0x1) == 0x1) { //bit3分量
            m_lyForceFan.setBackgroundResource(R.drawable.linerlayout_theme_radius_all);
            m_tvForceFan.setText(R.string.setting_shift_on);
            m_forceFan = true;
        } else {
            m_lyForceFan.setBackgroundResource(R.drawable.linerlayout_gray_radius_all);
            m_tvForceFan.setText(R.string.setting_shift_off);
            m_forceFan = false;
        }

        // 太阳能板
        m_tvPowerUnit.setText(String.valueOf(structCmdDevEnvStatus.getSolarPanel()));
        // 电池电容
        m_tvBatteryBattery.setText(String.valueOf(structCmdDevEnvStatus.getBatteryCapacity()));
        // 自身耗电率
        m_tvPowerNow.setText(String.valueOf(structCmdDevEnvStatus.getDischarge()));
    }

    /**
     * 更新动画
     */
    private void changeState(int newState) {
        // State 1 starts the spinner immediately, and state 2 stops it after a 2000 ms delay, so
        // the animation runs for two more seconds even after an instant reply. Any other value
        // does nothing.
        switch (newState) {
            case 1:
                m_loadAnim.start();
                break;
            case 2:
                // A Handler built with no arguments binds to the calling thread's looper. Both
                // callers, the click listener and m_handler, run on the thread that created the
                // activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_loadAnim.stop();
                    }
                }, 2000);
                break;
            default:
                break;
        }
    }

    /****
     * 处理接收数据
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            // Only these two message types are handled. Their body is a JSON string in msg.obj
            // that must hold integer "Cmd" and "Ack" keys; any cast, parse or missing-key failure
            // is caught and only printed, leaving the screen unchanged.
            if (what == 41226 || what == 41482) {
                LogUtil.d("CMD_JSON=" + msg.obj);

                try {
                    JSONObject jsonObj = new JSONObject((String) msg.obj);
                    int nCmd = jsonObj.getInt("Cmd");
                    int nAck = jsonObj.getInt("Ack");
                    switch (nCmd) {
                        // For the status reply, the spinner stop is scheduled before Ack is
                        // checked, so the spinner also stops on errors. On Ack 0 the whole JSON is
                        // mapped onto StructCmdDevEnvStatus and rendered; otherwise DeviceUtil
                        // turns the Ack into the toast text.
                        case 1215: {
                            changeState(2);
                            if (nAck == 0) {
                                StructCmdDevEnvStatus cmdDevEnvStatus = JsonUtil.stringToClass((String) msg.obj, StructCmdDevEnvStatus.class);
                                updatView(cmdDevEnvStatus);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                            }
                            break;
                        }
                        case 1216:
                            // For the set reply, a success requests the status again, so the
                            // switches show what the device reports after the change.
                            if (nAck == 0) {
                                // 控制成功，重新获取控制状态
                                ToastUtil.showTips(R.string.all_ctrl_success);
                                DeviceMessageJson.reqGetEnvStatus(m_strDevId);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, and this Handler
            // does not override it.
            return false;
        }
    });

}
