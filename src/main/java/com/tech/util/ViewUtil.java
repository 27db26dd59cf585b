/*
 * Static view helpers that read display metrics from the application context and connect click
 * listeners.
 */
package com.tech.util;

import android.app.Activity;
import android.view.View;

import com.MaApplication;

/**
 * 视图工具: dp/px conversion, screen width, and find-view-and-set-listener.
 */
public class ViewUtil {

    public static int dp2px(int s32Dp) {
        float fDensity = MaApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
        // 0.5 = 28 px.
        return (int) (s32Dp * fDensity + 0.5f);
    }

    public static int px2dp(int s32Px) {
        float fDensity = MaApplication.getContext().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18 + 0.5, which gives 10 dp.
        return (int) (s32Px / fDensity + 0.5f);
    }

    /** 屏幕宽度 (像素) */
    public static int getWindowWidth() {
        return MaApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** 查找视图并设置点击监听, 返回该视图 */
    public static View setViewListener(Activity activity, int s32Id, View.OnClickListener listener) {
        // findViewById returns null for an id outside this hierarchy, and the next line then
        // throws NullPointerException, so the id must belong to the activity's current content.
        View view = activity.findViewById(s32Id);
        view.setOnClickListener(listener);
        return view;
    }

    public static View setViewListener(View vRoot, int s32Id, View.OnClickListener listener) {
        View view = vRoot.findViewById(s32Id);
        view.setOnClickListener(listener);
        return view;
    }
}
