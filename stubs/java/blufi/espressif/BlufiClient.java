package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Blufi library's client together with the device it provisions. The device
 * accepts the GATT link and offers its Blufi service, sees the Wi-Fi networks the phone sees,
 * and joins the station network it is configured with. Results are posted to the main thread;
 * nothing is delivered after close().
 */
public class BlufiClient {
    // 设备的 Blufi 服务与特征
    private static final UUID UUID_SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private final Context m_context;
    private final BluetoothDevice m_device;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback m_gattCallback = new BluetoothGattCallback() { };
    private BlufiCallback m_blufiCallback = new BlufiCallback() { };
    private BluetoothGatt m_gatt;
    private boolean m_bIsClosed = false;

    public BlufiClient(Context context, BluetoothDevice device) {
        m_context = context;
        m_device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        m_gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        m_blufiCallback = callback;
    }

    // 替身设备的写入即时完成，无需超时
    public void setGattWriteTimeout(long s64TimeoutMs) {
    }

    /**
     * The library reports the real link state and discovers the service on the device; this stub
     * posts success at once and builds the service itself.
     */
    public void connect() {
        m_gatt = m_device.connectGatt(m_context, false, m_gattCallback);
        if (m_gatt == null) {
            return;
        }
        post(() -> m_gattCallback.onConnectionStateChange(m_gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        BluetoothGattService service = new BluetoothGattService(UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(UUID_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(UUID_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(writeChar);
        service.addCharacteristic(notifyChar);
        post(() -> m_blufiCallback.onGattPrepared(this, m_gatt, service, writeChar, notifyChar));
    }

    /**
     * The library has the device scan; this stub lists the phone's own scan results, SSID only.
     */
    public void requestDeviceWifiScan() {
        List<BlufiScanResult> listResult = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) m_context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            for (ScanResult result : wifiManager.getScanResults()) {
                listResult.add(new BlufiScanResult(result.SSID));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        post(() -> m_blufiCallback.onDeviceScanResult(this, BlufiCallback.STATUS_SUCCESS, listResult));
    }

    /**
     * The library sends these to the device; this stub sends nothing and makes the status from the
     * params.
     */
    public void configure(BlufiConfigureParams params) {
        post(() -> m_blufiCallback.onPostConfigureParams(this, BlufiCallback.STATUS_SUCCESS));
        // 设备按参数加入站点网络，SSID 为空则不加入
        byte[] arrSsid = params.getStaSSIDBytes();
        String strSsid = (params.getOpMode() == BlufiParameter.OP_MODE_STA && arrSsid != null && arrSsid.length > 0)
                ? new String(arrSsid) : null;
        post(() -> m_blufiCallback.onDeviceStatusResponse(this, BlufiCallback.STATUS_SUCCESS, new BlufiStatusResponse(strSsid)));
    }

    /**
     * The library asks the device to disconnect; this stub only posts the disconnected state.
     */
    public void requestCloseConnection() {
        if (m_gatt != null) {
            post(() -> m_gattCallback.onConnectionStateChange(m_gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    public void close() {
        m_bIsClosed = true;
        if (m_gatt != null) {
            m_gatt.close();
            m_gatt = null;
        }
    }

    private void post(Runnable runnable) {
        m_handler.post(() -> {
            if (!m_bIsClosed) {
                runnable.run();
            }
        });
    }
}
