package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for the BLE library's Bluetooth on/off listener.
 */
public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean bIsOpen);
}
