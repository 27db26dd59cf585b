package com.inuker.bluetooth.library.connect.options;

/**
 * Stand-in for the BLE library's connect options. The stand-in device answers at once, so the
 * retries and time limits the app sets are not kept.
 */
public class BleConnectOptions {

    public static class Builder {

        public Builder setConnectRetry(int s32Retry) {
            return this;
        }

        public Builder setConnectTimeout(int s32TimeoutMs) {
            return this;
        }

        public Builder setServiceDiscoverRetry(int s32Retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int s32TimeoutMs) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions();
        }
    }
}
