/*
 * Declares native entry points that initialize the native side, read a 5G-related value, set a
 * Wi-Fi password, SSID and time zone, and take received response bytes. Each new instance first
 * tries to load the bleLibrary native library.
 */
package com.velleno.blelibrary.nativeClass;

import com.velleno.blelibrary.callback.OnNativeCallback;

public class BleNative {
    public native int init();
    public native void initCallback();
    public native int getBle5GInfo();
    public native int setWifiPassword(String password);
    public native int setWifiSsid(String ssid);
    public native int setTimeZone(int timeZone);

    private OnNativeCallback callback;

    public BleNative() {
        try {
            // A failed load is only printed, so the object is still built, and any later native
            // call would then throw UnsatisfiedLinkError.
            System.loadLibrary("bleLibrary");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public void setCallback(OnNativeCallback callback) {
        this.callback = callback;
    }
    public native void onRecvData(byte[] response);
}
