/*
 * Finds a free local TCP port in the dynamic range 49152 to 65535, and formats a packed IPv4
 * integer as dotted text.
 */
package com.util;

import java.io.IOException;
import java.net.ServerSocket;

public class WifiInfoUtil {
    public static int findAvailableTcpPort() {
        ServerSocket s = null;
        // scans the range again from the start until a port can be bound
        while (true) {
            for (int i = 49152; i <= 65535; i++) {
                try {
                    // The socket is closed in finally before the port number reaches the caller,
                    // so the port is only known to have been free at that moment.
                    s = new ServerSocket(i);
                    return i;
                } catch (IOException ignored) {
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return -1;
                } finally {
                    if ((s != null) && (!s.isClosed())) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
    }

    public static String ChangeIp(int s32Ip){
        int s32Ip_1,s32Ip_2,s32Ip_3,s32Ip_4;
        s32Ip_1 = s32Ip & 0xFF;
        s32Ip_2 = (s32Ip>>8)&0xFF;
        s32Ip_3 = (s32Ip>>16)&0xFF;
        s32Ip_4 = (s32Ip>>24)&0xFF;
        return s32Ip_1 + "." + s32Ip_2 + "." + s32Ip_3 + "." + s32Ip_4;
    }

}
