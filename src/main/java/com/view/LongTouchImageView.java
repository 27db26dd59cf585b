/*
 * An ImageView that hands long presses to its own listener. When one is set, performLongClick
 * calls it and reports the press as handled; otherwise the normal long-click handling runs.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 长按时回调 OnMyLongTouchListener 的 ImageView
 */
public class LongTouchImageView extends ImageView {

    // 长按监听
    private OnMyLongTouchListener m_onMyLongTouchListener;

    public LongTouchImageView(Context context) {
        this(context, null);
    }

    public LongTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Long-clickable, so long presses are detected even when no OnLongClickListener is set.
        setLongClickable(true);
    }

    public void setMyLongTouchListener(OnMyLongTouchListener listener) {
        m_onMyLongTouchListener = listener;
    }

    @Override
    public boolean performLongClick() {
        if (m_onMyLongTouchListener != null) {
            m_onMyLongTouchListener.onMyLongTouch();
            // Returning true marks the press consumed, which skips the default long-click
            // handling.
            return true;
        }
        return super.performLongClick();
    }

    /**
     * 长按
     */
    public interface OnMyLongTouchListener {
        void onMyLongTouch();
    }
}
