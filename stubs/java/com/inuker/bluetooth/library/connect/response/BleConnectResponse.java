package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Stand-in for the BLE library's connect result callback.
 */
public interface BleConnectResponse {
    void onResponse(int s32Code, BleGattProfile profile);
}
