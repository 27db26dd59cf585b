/*
 * Shows a given dialog with a given view as its content, in a centered window 250 dp wide, as tall
 * as its content, over a transparent background.
 */
package com.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tech.util.ViewUtil;

@SuppressLint("StaticFieldLeak")
public class DailogUtil {
    /**
     * 设置弹框页面
     */
    public void setDailog(Dialog dailog, View dailogView) {
        Window window = dailog.getWindow();
        dailog.setContentView(dailogView);
//获取属性
        WindowManager.LayoutParams params = window.getAttributes();
        // ViewUtil converts 250 dp to pixels for the current screen.
        params.width = ViewUtil.dp2px(250);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        // A transparent window background leaves only the content view's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
//设置
        window.setAttributes(params);
        dailog.show();
    }
}
