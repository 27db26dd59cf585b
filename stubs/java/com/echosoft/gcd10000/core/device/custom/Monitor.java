package com.echosoft.gcd10000.core.device.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the camera P2P SDK's video view. It shows the last I420 frame the camera stand-in
 * gave it (a plain frame) for the camera and channel it is bound to (setDID, setMchannel), scaled
 * to the view; m_yuvDatas, m_width and m_height hold that frame. No gesture zoom here.
 */
public class Monitor extends View {
    public byte[] m_yuvDatas;
    public int m_width;
    public int m_height;

    private String m_strDid;
    private int m_s32Channel = -1;
    private Bitmap m_bitmap;
    private final Rect m_rect = new Rect();

    public Monitor(Context context) {
        super(context);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDID(String strDid) {
        m_strDid = strDid;
    }

    public void setMchannel(int s32Channel) {
        m_s32Channel = s32Channel;
    }

    // 手势缩放：替身视图不缩放
    public void setTouchAble(boolean bIsTouchAble) {
    }

    // 摄像机替身送来一帧 I420 画面；未绑定到该摄像机与通道的视图不显示
    public void onFrame(String strDid, int s32Channel, byte[] arrYuv, int s32Width, int s32Height) {
        if (strDid == null || !strDid.equals(m_strDid) || s32Channel != m_s32Channel) {
            return;
        }
        m_yuvDatas = arrYuv;
        m_width = s32Width;
        m_height = s32Height;
        m_bitmap = convertBitmap(arrYuv, s32Width, s32Height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_bitmap != null) {
            m_rect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(m_bitmap, null, m_rect, null);
        }
    }

    /**
     * Converts an I420 frame (Y plane, then U and V at quarter size) to a bitmap (BT.601).
     * Returns null when there is no complete frame.
     */
    public static Bitmap convertBitmap(byte[] arrYuv, int s32Width, int s32Height) {
        int s32Size = s32Width * s32Height;
        if (arrYuv == null || s32Size <= 0 || arrYuv.length < s32Size * 3 / 2) {
            return null;
        }
        int[] arrArgb = new int[s32Size];
        int s32UOffset = s32Size;
        int s32VOffset = s32Size + s32Size / 4;
        for (int y = 0; y < s32Height; y++) {
            for (int x = 0; x < s32Width; x++) {
                int s32Uv = (y / 2) * (s32Width / 2) + x / 2;
                int s32Y = (arrYuv[y * s32Width + x] & 0xff) - 16;
                int s32U = (arrYuv[s32UOffset + s32Uv] & 0xff) - 128;
                int s32V = (arrYuv[s32VOffset + s32Uv] & 0xff) - 128;
                int s32R = clamp((298 * s32Y + 409 * s32V + 128) >> 8);
                int s32G = clamp((298 * s32Y - 100 * s32U - 208 * s32V + 128) >> 8);
                int s32B = clamp((298 * s32Y + 516 * s32U + 128) >> 8);
                arrArgb[y * s32Width + x] = 0xff000000 | (s32R << 16) | (s32G << 8) | s32B;
            }
        }
        return Bitmap.createBitmap(arrArgb, s32Width, s32Height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int s32Value) {
        return Math.max(0, Math.min(255, s32Value));
    }
}
