package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for the BLE library's MTU result callback.
 */
public interface BleMtuResponse {
    void onResponse(int s32Code, Integer mtu);
}
