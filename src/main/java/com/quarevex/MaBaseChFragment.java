package com.quarevex;

/**
 * 通道选择 Fragment 基类: 视频 Fragment 翻页时告知选中的通道
 */
public abstract class MaBaseChFragment extends MaBaseFragment {

    // 选中通道 s32Ch 的视图
    public abstract void setSelectChView(int s32Ch);
}
