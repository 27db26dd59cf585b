/*
 * Same AP setup flow as MaApConfigActivity; only the title resource differs.
 */
package com.activity.defense;

import com.pridania.R;

/**
 * AP 配网 (H.265 鱼眼摄像机)
 */
public class MaApConfigFishEye265Activity extends MaApConfigActivity {

    @Override
    protected int getTitleRes() {
        return R.string.ap_config_dorvobex;
    }
}
