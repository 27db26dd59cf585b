/*
 * Converts one I420 frame to ARGB pixels on the calling thread, wraps them in a Bitmap and draws
 * it stretched over the whole surface. The frame is skipped when the buffer is short or the
 * surface is not ready.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 显示 YUV420 (I420: Y, U, V 三个平面) 画面, 按窗口大小缩放
 */
public class YuvSurface extends SurfaceView {

    private final Rect m_rectDst = new Rect();

    public YuvSurface(Context context) {
        super(context);
    }

    public YuvSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(byte[] arrayYuv, int s32Width, int s32Height) {
        SurfaceHolder holder = getHolder();
        // I420 needs width*height*3/2 bytes, e.g. 460800 for 640x480; U starts at width*height and
        // V a quarter of that later.
        if (arrayYuv == null || arrayYuv.length < s32Width * s32Height * 3 / 2 || !holder.getSurface().isValid()) {
            return;
        }
        int s32Size = s32Width * s32Height;
        int[] arrayArgb = new int[s32Size];
        for (int j = 0; j < s32Height; j++) {
            for (int i = 0; i < s32Width; i++) {
                // Each chroma sample covers a 2x2 block of luma pixels.
                int s32Uv = (j / 2) * (s32Width / 2) + i / 2;
                int y = (arrayYuv[j * s32Width + i] & 0xFF) - 16;
                int u = (arrayYuv[s32Size + s32Uv] & 0xFF) - 128;
                int v = (arrayYuv[s32Size + s32Size / 4 + s32Uv] & 0xFF) - 128;
                // Fixed-point BT.601 studio-range conversion: coefficients are scaled by 256, +128
                // rounds, and >> 8 scales back; clamp keeps each channel in 0..255.
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                arrayArgb[j * s32Width + i] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(arrayArgb, s32Width, s32Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            m_rectDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, m_rectDst, null);
            holder.unlockCanvasAndPost(canvas);
        }
        // The bitmap is recycled after posting, since a new one is built for every frame.
        bitmap.recycle();
    }

    private static int clamp(int s32Value) {
        return s32Value < 0 ? 0 : Math.min(255, s32Value);
    }
}
