package com.activity.defense;

import com.pridania.R;

/**
 * 网络设置 (JSON). Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class MaSettingNetJsonListActivity extends SettingSysHostActivity {
    public MaSettingNetJsonListActivity() {
        m_s32TitleId = R.string.setting_dev_network;
        m_s32GetCmd = 7201;
        m_strGetDef = "JSON_CMD_GET_NET_PARA";
        m_s32SetCmd = 7202;
        m_strSetDef = "JSON_CMD_SET_NET_PARA";
    }
}
