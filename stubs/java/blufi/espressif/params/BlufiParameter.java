package blufi.espressif.params;

/**
 * Stand-in for the Blufi library's constants: the Wi-Fi operating mode of the device.
 */
public final class BlufiParameter {
    public static final int OP_MODE_NULL = 0;
    public static final int OP_MODE_STA = 1;
}
