package com.velleno.blelibrary.nativeClass;

import com.inuker.bluetooth.library.BluetoothClient;
import com.velleno.blelibrary.BLEManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native library (bleLibrary) behind BleNative's native methods: a Robolectric
 * shadow, named in src/test/resources/robolectric.properties, so the start and the tests use it.
 * Each Wi-Fi setting goes to the connected device as "KEY=value" text (SSID, PSWD, TZ), written
 * through BLEManager's BLE client as the library reaches it over JNI; the device's notified
 * "KEY=value" answers (its band, the Wi-Fi it joined) are kept once the callback is set up.
 */
@Implements(BleNative.class)
public class ShadowBleNative {
    private boolean m_bIsInit;
    private boolean m_bHasCallback;
    // 设备报告的值
    private final Map<String, String> m_mapDevice = new HashMap<>();

    @Implementation
    protected int init() {
        m_bIsInit = true;
        m_mapDevice.clear();
        return 0;
    }

    @Implementation
    protected void initCallback() {
        m_bHasCallback = true;
    }

    // 1: 设备支持 5 GHz
    @Implementation
    protected int getBle5GInfo() {
        return "5G".equals(m_mapDevice.get("BAND")) ? 1 : 0;
    }

    @Implementation
    protected int setWifiSsid(String ssid) {
        return send("SSID", ssid);
    }

    @Implementation
    protected int setWifiPassword(String password) {
        return send("PSWD", password);
    }

    @Implementation
    protected int setTimeZone(int timeZone) {
        return send("TZ", String.valueOf(timeZone));
    }

    @Implementation
    protected void onRecvData(byte[] response) {
        String[] arrayKv = new String(response, StandardCharsets.UTF_8).split("=", 2);
        if (m_bHasCallback && arrayKv.length == 2) {
            m_mapDevice.put(arrayKv[0], arrayKv[1]);
        }
    }

    /**
     * Writes one setting to the device BLEManager is connected to; -1 before init or without a
     * connection.
     */
    private int send(String strKey, String strValue) {
        Object manager = field(null, "mInstance");
        BluetoothClient client = (BluetoothClient) field(null, "mClient");
        String strMac = manager == null ? null : (String) field(manager, "mac");
        if (!m_bIsInit || client == null || strMac == null) {
            return -1;
        }
        client.write(strMac, BLEManager.SERVER_UUID, BLEManager.WRITE_UUID,
                (strKey + "=" + strValue).getBytes(StandardCharsets.UTF_8), s32Code -> { });
        return 0;
    }

    private static Object field(Object obj, String strName) {
        try {
            Field field = BLEManager.class.getDeclaredField(strName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
