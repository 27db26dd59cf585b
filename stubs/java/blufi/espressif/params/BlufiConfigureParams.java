package blufi.espressif.params;

/**
 * Stand-in for the Blufi library's configure parameters: the mode and the station network to join.
 */
public class BlufiConfigureParams {
    private int m_s32OpMode = BlufiParameter.OP_MODE_NULL;
    private byte[] m_arrStaSsid;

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

    // 无代码读取密码，不保存
    public void setStaPassword(String strPassword) {
    }
}
