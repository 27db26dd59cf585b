/*
 * Empty marker type that BleNative accepts and stores as its callback.
 */
package com.velleno.blelibrary.callback;

public interface OnNativeCallback {
}
