/*
 * Real-time video window that adds no behaviour; both constructors pass straight to VideoBaseView.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 实时视频窗口
 */
public class VideoView extends VideoBaseView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
