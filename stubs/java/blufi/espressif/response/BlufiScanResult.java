package blufi.espressif.response;

/**
 * Stand-in for the Blufi library's Wi-Fi scan result of the device.
 */
public class BlufiScanResult {
    private final String m_strSsid;

    public BlufiScanResult(String strSsid) {
        m_strSsid = strSsid;
    }

    public String getSsid() {
        return m_strSsid;
    }
}
