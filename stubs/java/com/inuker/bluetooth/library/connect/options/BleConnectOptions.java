package com.inuker.bluetooth.library.connect.options;

/**
 * Stand-in for the BLE library's connect options (retries and time limits).
 */
public class BleConnectOptions {
    final int m_s32ConnectRetry;
    final int m_s32ConnectTimeout;
    final int m_s32ServiceDiscoverRetry;
    final int m_s32ServiceDiscoverTimeout;

    private BleConnectOptions(Builder builder) {
        m_s32ConnectRetry = builder.m_s32ConnectRetry;
        m_s32ConnectTimeout = builder.m_s32ConnectTimeout;
        m_s32ServiceDiscoverRetry = builder.m_s32ServiceDiscoverRetry;
        m_s32ServiceDiscoverTimeout = builder.m_s32ServiceDiscoverTimeout;
    }

    public static class Builder {
        private int m_s32ConnectRetry;
        private int m_s32ConnectTimeout;
        private int m_s32ServiceDiscoverRetry;
        private int m_s32ServiceDiscoverTimeout;

        public Builder setConnectRetry(int s32Retry) {
            m_s32ConnectRetry = s32Retry;
            return this;
        }

        public Builder setConnectTimeout(int s32TimeoutMs) {
            m_s32ConnectTimeout = s32TimeoutMs;
            return this;
        }

        public Builder setServiceDiscoverRetry(int s32Retry) {
            m_s32ServiceDiscoverRetry = s32Retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int s32TimeoutMs) {
            m_s32ServiceDiscoverTimeout = s32TimeoutMs;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
