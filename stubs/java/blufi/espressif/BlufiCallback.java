package blufi.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import java.util.List;

/**
 * Stand-in for the Blufi library's callback: results of what the app sent to the device.
 */
public abstract class BlufiCallback {
    public static final int STATUS_SUCCESS = 0;

    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                               BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
    }

    public void onPostConfigureParams(BlufiClient client, int s32Status) {
    }

    public void onDeviceStatusResponse(BlufiClient client, int s32Status, BlufiStatusResponse response) {
    }

    public void onDeviceVersionResponse(BlufiClient client, int s32Status, BlufiVersionResponse response) {
    }

    public void onDeviceScanResult(BlufiClient client, int s32Status, List<BlufiScanResult> results) {
    }

    public void onReceiveCustomData(BlufiClient client, int s32Status, byte[] data) {
    }

    public void onError(BlufiClient client, int s32ErrCode) {
    }
}
