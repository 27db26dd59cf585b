/*
 * Turns activity start and stop events into app-level front and back notices by counting started
 * activities. The listener hears onFront when the count goes from 0 to 1 and onBack when it drops
 * back to 0. Nothing is counted until register installs the callbacks on the Application, so
 * activities started before that call are not included.
 */
package com.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台监听: counts started activities; the first start reports the app in front, the last stop
 * reports it in back.
 */
public class AppFrontBackHelper {
    private OnAppStatusListener m_listener;
    /**
     * A newly opened activity starts before the one it covers stops, so moving between screens
     * keeps this at 1 or more and fires no notice.
     */
    private int m_s32StartedCount = 0;

    /** 前后台回调 */
    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    public void register(Application application, OnAppStatusListener listener) {
        m_listener = listener;
        application.registerActivityLifecycleCallbacks(m_callbacks);
    }

    private final Application.ActivityLifecycleCallbacks m_callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            m_s32StartedCount++;
            if (m_s32StartedCount == 1 && m_listener != null) {
                m_listener.onFront();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            m_s32StartedCount--;
            if (m_s32StartedCount == 0 && m_listener != null) {
                m_listener.onBack();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
