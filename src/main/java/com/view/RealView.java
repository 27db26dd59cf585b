package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 本地录像文件播放窗口
 */
public class RealView extends VideoBaseView {

    public RealView(Context context) {
        super(context);
    }

    public RealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 播放进度条: 播放器不报告本地文件的播放位置, 因此没有进度可显示
     */
    public void setShowPlaySeekBar() {
    }

    public void startPlayLocalFile(String strFileName) {
        m_videoSurface.startPlayLocalFile(strFileName);
    }

    public void stopPlayLocalFile() {
        m_videoSurface.stopPlayLocalFile();
    }
}
