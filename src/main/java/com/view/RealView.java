/*
 * A VideoBaseView subclass that plays and stops a local file through the inherited video surface.
 * A SeekBar along the bottom stays hidden until setShowPlaySeekBar is called.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

/**
 * 本地录像文件播放窗口
 */
public class RealView extends VideoBaseView {

    // 播放进度条 (窗口底部), 调用者要求时才显示
    private final SeekBar m_sbPlay;

    public RealView(Context context) {
        this(context, null);
    }

    public RealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_sbPlay = new SeekBar(context);
        m_sbPlay.setVisibility(View.GONE);
        // Full width and wrapped height, pinned to the bottom edge so it overlays the video.
        addView(m_sbPlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 显示播放进度条 (播放器不报告本地文件的播放位置, 进度停在开头)
     */
    public void setShowPlaySeekBar() {
        m_sbPlay.setVisibility(View.VISIBLE);
    }

    public void startPlayLocalFile(String strFileName) {
        m_videoSurface.startPlayLocalFile(strFileName);
    }

    public void stopPlayLocalFile() {
        m_videoSurface.stopPlayLocalFile();
    }
}
