package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for the BLE library's write result callback.
 */
public interface BleWriteResponse {
    void onResponse(int s32Code);
}
