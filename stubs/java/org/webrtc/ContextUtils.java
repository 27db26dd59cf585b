package org.webrtc;

import android.content.Context;

/**
 * Stand-in for WebRTC's ContextUtils: there is no media engine here to take the context.
 */
public class ContextUtils {

    public static void initialize(Context context) {
    }
}
