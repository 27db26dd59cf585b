/*
 * Defines the calls that video fragments make on their host activity. Device id and type, audio,
 * privacy and full-screen control are abstract. Channel count, share flag and video view have
 * single-channel defaults that subclasses may override.
 */
package com.activity.defense;

import com.view.VideoBaseView;

/**
 * 实时视频界面基类: 视频 Fragment 通过它读取设备、音频、隐私与全屏状态
 */
public abstract class MaBaseVideoActivity extends MaBaseFragmentActivity {

    // 当前选中的通道
    protected int m_s32ChSelect;

    /**
     * 通道切换 (由单画面 Fragment 翻页时通知)
     */
    public void setSelectCh(int s32Ch) {
        m_s32ChSelect = s32Ch;
    }

    // 开关音频, bIsAudio 为当前是否已打开
    public abstract void ctrlAudio(boolean bIsAudio);

    public abstract void setDevPrivacy(boolean bIsPrivacy);

    public abstract boolean isDevPrivacy();

    public abstract long getDevType();

    public abstract String getDevId();

    public abstract boolean isOpenAudio();

    public abstract void exitFullScreen();

    public abstract void enterFullScreen();

    // 视频通道数
    public int getVideoChs() {
        return 1;
    }

    // 是否为分享的设备
    public boolean isShareDev() {
        return false;
    }

    // 当前视频窗口
    public VideoBaseView getVideoView() {
        // The default is null, so callers must handle a host without a video view.
        return null;
    }
}
