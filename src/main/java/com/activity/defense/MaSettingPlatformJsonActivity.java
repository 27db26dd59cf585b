package com.activity.defense;

import com.bean.Gb28181Info;

/**
 * 平台设置: the GB28181 platform page is MaSettingGb28181JsonActivity, which reads its 7081 reply
 * into PlatformInfo.
 */
public class MaSettingPlatformJsonActivity extends MaSettingGb28181JsonActivity {
    // 平台参数 (GB28181)
    public static class PlatformInfo extends Gb28181Info {
    }
}
