package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for the BLE library's connection status listener (the app only passes one on to be
 * removed; nothing reports to it here).
 */
public interface BleConnectStatusListener {
}
