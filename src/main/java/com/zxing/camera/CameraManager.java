package com.zxing.camera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridania.R;

import java.io.IOException;

/**
 * Camera access for the scan screen. No camera can be had on this host, so this is a stand-in
 * for a camera that sees nothing: openDriver only keeps the preview surface, and no preview frame
 * is ever delivered. The host makes no surface for a SurfaceView, so the stand-in tells the scan
 * screen its preview surface is made while it is in front and gone when it pauses, as a phone
 * does; the screen then opens the camera and makes its decode handler as usual.
 */
public final class CameraManager {
    private static CameraManager s_cameraManager;
    // 已登记预览 Surface 回调的 Application
    private static Application s_application;

    // 预览画面所在的 Surface
    private SurfaceHolder m_surfaceHolder;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (s_cameraManager == null) {
            s_cameraManager = new CameraManager();
        }
        Application application = (Application) context.getApplicationContext();
        if (s_application != application) {
            s_application = application;
            application.registerActivityLifecycleCallbacks(new PreviewSurface());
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

    /**
     * The preview surface (R.id.preview_view) of a screen that takes the surface callbacks: made
     * when the screen has resumed, gone when it pauses.
     */
    private static final class PreviewSurface implements Application.ActivityLifecycleCallbacks {
        private static void tell(Activity activity, boolean bIsMade) {
            View view = activity.findViewById(R.id.preview_view);
            if (activity instanceof SurfaceHolder.Callback && view instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) view).getHolder();
                if (bIsMade) {
                    ((SurfaceHolder.Callback) activity).surfaceCreated(holder);
                } else {
                    ((SurfaceHolder.Callback) activity).surfaceDestroyed(holder);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            tell(activity, true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            tell(activity, false);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
