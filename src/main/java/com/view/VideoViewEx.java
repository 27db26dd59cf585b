package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 连接方式 45 的实时视频窗口 (连接方式由 StructNetInfo 的 type 交给播放器)
 */
public class VideoViewEx extends VideoBaseView {

    public VideoViewEx(Context context) {
        super(context);
    }

    public VideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
