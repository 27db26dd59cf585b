/*
 * Typed shortcuts over ViewUtil.setViewListener. Each method finds the view with the given id in
 * an activity or root view, sets its click listener, and casts the view to Button, LinearLayout or
 * RelativeLayout. The cast throws ClassCastException if the id belongs to a view of another class.
 */
package com.tech.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 按钮工具: find a button/layout, set its click listener and return it.
 */
public class ButtonUtil {

    public static Button setButtonListener(Activity activity, int s32Id, View.OnClickListener listener) {
        return (Button) ViewUtil.setViewListener(activity, s32Id, listener);
    }

    public static Button setButtonListener(View vRoot, int s32Id, View.OnClickListener listener) {
        return (Button) ViewUtil.setViewListener(vRoot, s32Id, listener);
    }

    public static LinearLayout setLinerLayout(View vRoot, int s32Id, View.OnClickListener listener) {
        return (LinearLayout) ViewUtil.setViewListener(vRoot, s32Id, listener);
    }

    public static RelativeLayout setRelativeLayout(View vRoot, int s32Id, View.OnClickListener listener) {
        return (RelativeLayout) ViewUtil.setViewListener(vRoot, s32Id, listener);
    }
}
