package com.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * Camera access for the scan screen, on android.hardware.Camera: openDriver opens the camera and
 * starts its preview on the screen's surface, closeDriver stops and releases it, and each
 * requestPreviewFrame hands the next preview frame to the decode handler.
 */
public final class CameraManager {
    private static CameraManager s_cameraManager;

    // 打开的摄像头，未打开时为 null
    private Camera m_camera;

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
        if (m_camera == null) {
            m_camera = Camera.open();
            m_camera.setPreviewDisplay(surfaceHolder);
            m_camera.startPreview();
        }
    }

    public void closeDriver() {
        if (m_camera != null) {
            m_camera.stopPreview();
            m_camera.release();
            m_camera = null;
        }
    }

    /**
     * Asks for the next preview frame to be sent to handler as message s32What (obj = the NV21
     * bytes, whose first width * height are the luminance, arg1 = width, arg2 = height).
     */
    public void requestPreviewFrame(Handler handler, int s32What) {
        if (m_camera != null) {
            m_camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] arrData, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(s32What, size.width, size.height, arrData).sendToTarget();
                }
            });
        }
    }
}
