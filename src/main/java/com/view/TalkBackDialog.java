/*
 * Builds a title-less dialog whose only content is the platform's speak-now microphone icon, shown
 * over a transparent window background.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

/**
 * 对讲中提示框: 按住说话时显示话筒
 */
public class TalkBackDialog extends Dialog {

    public TalkBackDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView ivMic = new ImageView(context);
        ivMic.setImageResource(android.R.drawable.ic_btn_speak_now);
        setContentView(ivMic);
        // getWindow() can return null, so the background is changed only when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
