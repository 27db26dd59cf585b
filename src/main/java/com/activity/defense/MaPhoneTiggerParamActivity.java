package com.activity.defense;

import com.pridania.R;

/**
 * 电话触发参数 of a 4G SOS device: the voice-trigger pair of DeviceMessageJson (7823/7824, sent with reqDeviceJsonNew).
 */
public class MaPhoneTiggerParamActivity extends SettingSysHostActivity {
    public MaPhoneTiggerParamActivity() {
        m_s32TitleId = R.string.set_tel_tigger_param;
        m_s32GetCmd = 7823;
        m_strGetDef = "JSON_CMD_GET_VOICE_TRIGGER_PARA";
        m_s32SetCmd = 7824;
        m_strSetDef = "JSON_CMD_SET_VOICE_TRIGGER_PARA";
        m_bIsJsonNew = true;
    }
}
