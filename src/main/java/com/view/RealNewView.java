/*
 * A VideoBaseView subclass that starts playback from a byte request and stops it, both through the
 * inherited video surface.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 远程录像回放窗口, 由 TimeBarScaleView 按时间轴位置开始回放
 */
public class RealNewView extends VideoBaseView {

    public RealNewView(Context context) {
        super(context);
    }

    public RealNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始回放, arrayTimeXml 为回放请求 (设备、通道、类型与起止时间)
     */
    public void startReplay(byte[] arrayTimeXml) {
        // The wait indicator is shown before the request is handed to the surface.
        showWait();
        m_videoSurface.setWaitReplayTime(arrayTimeXml);
    }

    public void stopReplay() {
        m_videoSurface.stopPlayback();
    }
}
