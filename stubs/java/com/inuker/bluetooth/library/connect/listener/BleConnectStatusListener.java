package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for the BLE library's connection status listener.
 */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String strMac, int s32Status);
}
