package com.inuker.bluetooth.library;

/**
 * Stand-in for the BLE library's result codes.
 */
public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
}
