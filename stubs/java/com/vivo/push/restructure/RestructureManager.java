package com.vivo.push.restructure;

import android.app.Activity;

/**
 * Stand-in for the vivo push SDK's configuration: there is no push service here, so it sets no
 * configuration flags and blocks no activity.
 */
public final class RestructureManager {
    private static final RestructureManager INSTANCE = new RestructureManager();
    private final ConfigChecker m_configChecker = new ConfigChecker();
    private final GuideChecker m_guideChecker = new GuideChecker();

    public static RestructureManager getInstance() {
        return INSTANCE;
    }

    public ConfigChecker getConfigChecker() {
        return m_configChecker;
    }

    public GuideChecker getGuideChecker() {
        return m_guideChecker;
    }

    // 推送服务下发的配置标志位
    public static final class ConfigChecker {
        public boolean hasFlag(int s32Flag) {
            return false;
        }
    }

    // 推送服务下发的拦截界面名单
    public static final class GuideChecker {
        public boolean isBlocked(Activity activity) {
            return false;
        }
    }
}
