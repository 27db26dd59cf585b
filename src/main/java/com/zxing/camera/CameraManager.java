package com.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * Camera access for the scan screen. No camera can be had on this host, so this is a stand-in
 * that opens nothing: openDriver only keeps the preview surface, and no preview frame is ever
 * delivered.
 */
public final class CameraManager {
    private static CameraManager s_cameraManager;

    // 预览画面所在的 Surface
    private SurfaceHolder m_surfaceHolder;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (s_cameraManager == null) {
            s_cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return s_cameraManager;
    }

    public void openDriver(SurfaceHolder surfaceHolder, RelativeLayout layoutCamera) throws IOException {
        m_surfaceHolder = surfaceHolder;
    }

    public void closeDriver() {
        m_surfaceHolder = null;
    }

    /**
     * Asks for the next preview frame to be sent to handler as message s32What (obj = luminance
     * bytes, arg1 = width, arg2 = height). The stand-in camera has no frames to send.
     */
    public void requestPreviewFrame(Handler handler, int s32What) {
    }
}
