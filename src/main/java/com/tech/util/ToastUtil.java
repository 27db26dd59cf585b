/*
 * Shows short toasts from any thread, using the application context from MaApplication. The static
 * m_toast holds the toast currently shown. Each new tip cancels it before showing its own, so
 * rapid calls replace each other instead of queueing. The work runs at once on the main thread and
 * is otherwise posted to a Handler on the main looper.
 */
package com.tech.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.MaApplication;

/**
 * 提示工具: short toast on the application context, shown on the main thread.
 */
public class ToastUtil {
    private static Toast m_toast;

    /** 显示字符串资源 */
    public static void showTips(int s32ResId) {
        showTips(MaApplication.getContext().getString(s32ResId));
    }

    /** 显示文字 (新提示替换正在显示的) */
    public static void showTips(final String strText) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (m_toast != null) {
                    m_toast.cancel();
                }
                m_toast = Toast.makeText(MaApplication.getContext(), strText, Toast.LENGTH_SHORT);
                m_toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
