package org.webrtc;

import android.content.Context;

/**
 * Stand-in for WebRTC's ContextUtils: keeps the application context for the media engine.
 */
public class ContextUtils {
    private static Context s_context;

    public static void initialize(Context context) {
        s_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
