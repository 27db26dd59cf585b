package blufi.espressif.params;

/**
 * Stand-in for the Blufi library's configure parameters: the mode and the station network to join.
 */
public class BlufiConfigureParams {
    private int m_s32OpMode = BlufiParameter.OP_MODE_NULL;
    private byte[] m_arrStaSsid;
    private String m_strStaPassword;

    public void setOpMode(int s32OpMode) {
        m_s32OpMode = s32OpMode;
    }

    public int getOpMode() {
        return m_s32OpMode;
    }

    public void setStaSSIDBytes(byte[] arrSsid) {
        m_arrStaSsid = arrSsid;
    }

    public byte[] getStaSSIDBytes() {
        return m_arrStaSsid;
    }

    public void setStaPassword(String strPassword) {
        m_strStaPassword = strPassword;
    }
}
