package com.inuker.bluetooth.library.model;

/**
 * Stand-in for the BLE library's GATT profile of a connected device. Only the type is used.
 */
public class BleGattProfile {
}
