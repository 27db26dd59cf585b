/*
 * Same AP setup flow as MaApConfigActivity; only the title differs.
 */
package com.activity.defense;

import com.pridania.R;

/**
 * AP 配网 (彩板主机)
 */
public class MaApConfigColorHostActivity extends MaApConfigActivity {

    @Override
    protected int getTitleRes() {
        return R.string.smartconfig_color_host;
    }
}
