/*
 * Wraps a shared BluetoothClient and a BleNative bridge so an app can turn Bluetooth on, connect
 * to one device by MAC address, and pass that device's notifications into native code. getInstance
 * must run first, because it creates the static client that every other method uses. connectBle
 * then stores the MAC, subscribes to notifications and requests an MTU of 128 before it reports
 * success to the registered listener. Bytes notified on NOTIFY_UUID under SERVER_UUID are logged
 * as hex and handed to bleNative.onRecvData, while the WiFi credentials and the time zone go
 * straight to the native side.
 */
package com.velleno.blelibrary;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

import android.content.Context;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.velleno.blelibrary.callback.OnNativeCallback;
import com.velleno.blelibrary.nativeClass.BleNative;

import java.util.UUID;

public class BLEManager {


    private final BleNative bleNative = new BleNative();
    private static BLEManager mInstance = null;
    // 蓝牙客户端
    private static BluetoothClient mClient = null;
    private OnBLEConnectListener listener;
    // 蓝牙 MAC 地址
    private String mac;
    public static final UUID SERVER_UUID = UUID.fromString("0000181c-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("00002a8a-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("00002a90-0000-1000-8000-00805f9b34fb");

    public BLEManager() {
        bleNative.setCallback(new OnNativeCallback() {

        });
    }

    /**
     * Creates the client and the instance together, so once both exist later calls return the same
     * instance and ignore the new context. The second check inside the lock stops two racing
     * threads from both creating them.
     */
    public static BLEManager getInstance(Context context) {
        if (null == mInstance || mClient == null) {
            synchronized (BLEManager.class) {
                if (mInstance == null || mClient == null) {
                    mClient = new BluetoothClient(context);
                    mInstance = new BLEManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        bleNative.init();
    }

    public void initCallback() {
        bleNative.initCallback();
    }

    public int getBle5GInfo() {
        return bleNative.getBle5GInfo();

    }

    public boolean isOpenBle() {
        return mClient.isBluetoothOpened();
    }

    /**
     * Registers the state listener before asking to open, so the listener can see the resulting
     * change; the boolean comes straight from openBluetooth.
     */
    public boolean openBLE(BluetoothStateListener listener) {
        mClient.registerBluetoothStateListener(listener);
        // 打开蓝牙
        return mClient.openBluetooth();
    }

    public void setListener(OnBLEConnectListener listener) {
        this.listener = listener;
    }

    public void connectBle(String mac) {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(30000)   // 连接超时30s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                .build();
        this.mac = mac;
        // Success needs both REQUEST_SUCCESS and a non-null profile; any other result reports
        // onConnectFailed with the same MAC. If no listener is set when a connect succeeds,
        // nothing is subscribed and no MTU is requested.
        mClient.connect(mac, options, (code, data) -> {
            if (code == REQUEST_SUCCESS && data != null) {
                if (listener != null) {


                    // Subscribing happens before the MTU request, so notifications can already
                    // arrive while the MTU answer is pending.
                    notifyData();

                    mClient.requestMtu(mac, 128, (code1, data1) -> {
                        // Copies the listener into a local so that a setListener(null) between the
                        // check and the calls cannot lead to a null dereference.
                        OnBLEConnectListener current = listener;
                        if (current == null) {
                            return;
                        }
                        current.onLog("requestMtu = " + code1 + " data = " + data1);
                        // Success is reported whatever code1 is; the MTU result only appears in
                        // the log.
                        current.onConnectSuccess(mac);
                    });
                }
            } else {
                if (listener != null) {
                    listener.onConnectFailed(mac);
                }
            }
        });

    }

    public void setWifiSsid(String ssid) {
        bleNative.setWifiSsid(ssid);
    }

    public void setWifiPassword(String wifiPassword) {
        bleNative.setWifiPassword(wifiPassword);
    }

    public void setTimeZone(int timezone) {
        bleNative.setTimeZone(timezone);
    }

    public void notifyData() {
        mClient.notify(mac, SERVER_UUID, NOTIFY_UUID, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (listener != null) {
                    listener.onLog("notify onResponse = " + code);
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                Log.e("TAG", "value = " + byte2hex(value));
                if (listener != null) {
                    listener.onLog("notify value = " + byte2hex(value));
                }
                bleNative.onRecvData(value);
            }
        });
    }

    /**
     * Works on the mac argument, not the stored field, and each release step is skipped when its
     * own argument is null.
     */
    public void onDestroy(String mac, BluetoothStateListener listener, BleConnectStatusListener connectStatusListener) {
        // 断开连接，释放资源
        if (mClient != null) {
            // 停止搜索
            mClient.stopSearch();
            // 断开连接
            if (mac != null)
                mClient.disconnect(mac);
            // 释放蓝牙状态监听
            if (listener != null)
                mClient.unregisterBluetoothStateListener(listener);
            // 释放设备连接状态监听
            if (connectStatusListener != null)
                mClient.unregisterConnectStatusListener(mac, connectStatusListener);
        }
    }


    /**
     * Emits two lowercase hex digits per byte, so {0x0A, (byte) 0xFF} gives "0aff"; a negative
     * byte formats as its unsigned value, so -1 becomes "ff". A null buffer returns an empty
     * string.
     */
    public static String byte2hex(byte[] buffer) {
        String h = "";
        if (buffer == null) {
            return h;
        }
        for (int i = 0; i < buffer.length; i++) {
            h = h + String.format("%02x", buffer[i]);
        }
        return h;
    }

    /**
     * onConnectSuccess fires only after the MTU request answers; onLog receives notify response
     * codes, MTU results and hex payloads.
     */
    public interface OnBLEConnectListener {
        void onConnectSuccess(String mac);

        void onConnectFailed(String mac);

        void onLog(String log);
    }

}
