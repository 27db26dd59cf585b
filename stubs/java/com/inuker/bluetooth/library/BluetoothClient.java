package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the BLE library's client and the device on the other side. The adapter state is
 * the phone's own (BluetoothAdapter); a device at a valid address accepts the connection, the
 * notification subscription and the MTU asked for. Subscribed, it reports its band ("BAND=2.4G")
 * and takes the Wi-Fi settings written as "KEY=value" (SSID and PSWD in Base64, then TZ); on TZ it
 * joins the network given (an empty SSID joins none) and notifies "WIFI=" and the SSID it joined.
 * Results are posted to the main thread, as the library does.
 */
public class BluetoothClient {
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> m_listStateListener = new ArrayList<>();
    // 已连接设备的 MAC
    private final Set<String> m_setConnected = new HashSet<>();
    // 设备的通知订阅, 收到的 Wi-Fi 设置 (MAC + 键)
    private final Map<String, Consumer<byte[]>> m_mapNotify = new HashMap<>();
    private final Map<String, String> m_mapWifi = new HashMap<>();

    public BluetoothClient(Context context) {
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.enable()) {
            return false;
        }
        for (BluetoothStateListener listener : new ArrayList<>(m_listStateListener)) {
            listener.onBluetoothStateChanged(true);
        }
        return true;
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (listener != null && !m_listStateListener.contains(listener)) {
            m_listStateListener.add(listener);
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        m_listStateListener.remove(listener);
    }

    public void connect(final String strMac, BleConnectOptions options, final BleConnectResponse response) {
        final boolean bIsOk = isBluetoothOpened() && BluetoothAdapter.checkBluetoothAddress(strMac);
        if (bIsOk) {
            m_setConnected.add(strMac);
        }
        m_handler.post(() -> response.onResponse(bIsOk ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED,
                bIsOk ? new BleGattProfile() : null));
    }

    public void requestMtu(String strMac, final int s32Mtu, final BleMtuResponse response) {
        final boolean bIsOk = m_setConnected.contains(strMac);
        m_handler.post(() -> response.onResponse(bIsOk ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED,
                bIsOk ? s32Mtu : null));
    }

    public void notify(String strMac, UUID service, UUID character, final BleNotifyResponse response) {
        final boolean bIsOk = m_setConnected.contains(strMac);
        m_handler.post(() -> response.onResponse(bIsOk ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
        if (bIsOk) {
            m_mapNotify.put(strMac, value -> m_handler.post(() -> response.onNotify(service, character, value)));
            m_mapNotify.get(strMac).accept("BAND=2.4G".getBytes(StandardCharsets.UTF_8));
        }
    }

    public void write(String strMac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        final boolean bIsOk = m_setConnected.contains(strMac);
        m_handler.post(() -> response.onResponse(bIsOk ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
        String[] arrayKv = new String(value, StandardCharsets.UTF_8).split("=", 2);
        if (!bIsOk || arrayKv.length < 2) {
            return;
        }
        m_mapWifi.put(strMac + arrayKv[0], arrayKv[1]);
        if ("TZ".equals(arrayKv[0]) && m_mapNotify.containsKey(strMac)) {
            byte[] arraySsid = Base64.getDecoder().decode(m_mapWifi.getOrDefault(strMac + "SSID", ""));
            m_mapNotify.get(strMac).accept(("WIFI=" + new String(arraySsid, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
    }

    // 没有进行中的扫描
    public void stopSearch() {
    }

    public void disconnect(String strMac) {
        m_setConnected.remove(strMac);
        m_mapNotify.remove(strMac);
    }

    // 本替身不登记连接状态监听，无需移除
    public void unregisterConnectStatusListener(String strMac, BleConnectStatusListener listener) {
    }
}
