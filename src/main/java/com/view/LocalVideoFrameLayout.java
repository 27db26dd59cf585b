/*
 * A FrameLayout subclass whose two constructors only pass through to FrameLayout and add no
 * behavior of their own.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 本地录像播放窗口 (RealView) 的容器
 */
public class LocalVideoFrameLayout extends FrameLayout {

    public LocalVideoFrameLayout(Context context) {
        super(context);
    }

    public LocalVideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
