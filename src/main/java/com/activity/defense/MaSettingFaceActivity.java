package com.activity.defense;

import com.pridania.R;

/**
 * 人脸识别设置. Command numbers are inferred: a free GET/SET pair of the 72xx device range.
 */
public class MaSettingFaceActivity extends SettingSysHostActivity {
    public MaSettingFaceActivity() {
        m_s32TitleId = R.string.setting_face;
        m_s32GetCmd = 7205;
        m_strGetDef = "JSON_CMD_GET_FACE_PARA";
        m_s32SetCmd = 7206;
        m_strSetDef = "JSON_CMD_SET_FACE_PARA";
    }
}
