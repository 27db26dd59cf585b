package blufi.espressif.response;

/**
 * Stand-in for the Blufi library's device status: the station network it joined, or null.
 */
public class BlufiStatusResponse {
    private final String m_strStaSsid;

    public BlufiStatusResponse(String strStaSsid) {
        m_strStaSsid = strStaSsid;
    }

    public String getStaSSID() {
        return m_strStaSsid;
    }
}
