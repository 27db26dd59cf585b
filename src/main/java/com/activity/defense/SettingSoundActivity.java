/*
 * Lets the user choose how alarms sound and how they pop up, storing both choices through
 * SharedPreferencesUtil. Tapping a type label opens its choice panel and closes the other one;
 * picking an option sets the label, saves, and hides the panel. The two settings are coupled:
 * while popup type is 1 a sound choice changes only the label, picking popup 1 forces sound type
 * 1, and picking popup 0 or 2 saves the sound type that matches the label shown.
 */
package com.activity.defense;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridania.R;
import com.util.SharedPreferencesUtil;

public class SettingSoundActivity extends MaBaseActivity {
    /**
     * Choice panels; at most one is opened at a time because opening one hides the other.
     */
    private RelativeLayout m_rlSoundType;
    private RelativeLayout m_rlPopupType;

    private TextView m_soundType, m_popupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_sound);

        setBackButton();

        setTitle(R.string.setting_alarm_popup_sound);

        m_soundType = (TextView) findViewById(R.id.tv_sound_type);
        m_soundType.setOnClickListener(m_onClickListener);
        m_popupType = (TextView) findViewById(R.id.tv_popup_type);
        m_popupType.setOnClickListener(m_onClickListener);

        // Stored sound type 0 and 1 each have a label and any other value shows the third; the
        // popup mapping below follows the same pattern.
        if (SharedPreferencesUtil.getSoundType() == 0)
            m_soundType.setText(R.string.setting_alarm_sound_arm);
        else if (SharedPreferencesUtil.getSoundType() == 1)
            m_soundType.setText(R.string.setting_alarm_sound_no);
        else
            m_soundType.setText(R.string.setting_alarm_sound_tip);

        if (SharedPreferencesUtil.getPopupType() == 0)
            m_popupType.setText(R.string.setting_alarm_popup_arm);
        else if (SharedPreferencesUtil.getPopupType() == 1)
            m_popupType.setText(R.string.setting_alarm_popup_no);
        else
            m_popupType.setText(R.string.setting_alarm_popup_tip);

        m_rlSoundType = (RelativeLayout) findViewById(R.id.ry_sound_type);
        m_rlPopupType = (RelativeLayout) findViewById(R.id.ry_popup_type);

        // Every option, cancel and label view shares one listener that switches on the view id.
        findViewById(R.id.tv_sound_arm_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_no_sound).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_sound_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(m_onClickListener);

        findViewById(R.id.tv_popup_arm_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_no_popup).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_popup_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_cancel_popup).setOnClickListener(m_onClickListener);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_sound_arm_tip:
                    m_soundType.setText(R.string.setting_alarm_sound_arm);

                    // While popup type is 1 the stored sound type stays at the 1 saved by
                    // tv_no_popup; only the label changes here, and it is saved later when a popup
                    // other than 1 is picked.
                    if (SharedPreferencesUtil.getPopupType() != 1)
                        SharedPreferencesUtil.saveSoundType(0);

                    m_rlSoundType.setVisibility(View.GONE);
                    break;
                case R.id.tv_no_sound:
                    m_soundType.setText(R.string.setting_alarm_sound_no);

                    if (SharedPreferencesUtil.getPopupType() != 1)
                        SharedPreferencesUtil.saveSoundType(1);

                    m_rlSoundType.setVisibility(View.GONE);
                    break;
                case R.id.tv_sound_tip:
                    m_soundType.setText(R.string.setting_alarm_sound_tip);

                    if (SharedPreferencesUtil.getPopupType() != 1)
                        SharedPreferencesUtil.saveSoundType(2);

                    m_rlSoundType.setVisibility(View.GONE);
                    break;
                case R.id.tv_sound_type:
                    if (m_rlPopupType.getVisibility() == View.VISIBLE)
                        m_rlPopupType.setVisibility(View.GONE);

                    m_rlSoundType.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_popup_arm_tip:
                    m_popupType.setText(R.string.setting_alarm_popup_arm);

                    SharedPreferencesUtil.savePopupType(0);

                    // Saves the sound type from the label text, since a sound choice made while
                    // popup was 1 changed only the label. Example: with popup 1 the user picks the
                    // third sound option, so the label shows sound_tip while the stored type stays
                    // 1; choosing this popup then saves 2.
                    if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_tip))) {
                        SharedPreferencesUtil.saveSoundType(2);
                    } else if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_no))) {
                        SharedPreferencesUtil.saveSoundType(1);
                    } else {
                        SharedPreferencesUtil.saveSoundType(0);
                    }

                    m_rlPopupType.setVisibility(View.GONE);
                    break;
                case R.id.tv_no_popup:
                    m_popupType.setText(R.string.setting_alarm_popup_no);

                    SharedPreferencesUtil.savePopupType(1);

                    m_rlPopupType.setVisibility(View.GONE);

                    // Popup type 1 forces stored sound type 1 whatever the label shows.
                    SharedPreferencesUtil.saveSoundType(1);
                    break;
                case R.id.tv_popup_tip:
                    m_popupType.setText(R.string.setting_alarm_popup_tip);

                    SharedPreferencesUtil.savePopupType(2);

                    // Same label-to-type mapping as for popup 0.
                    if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_tip))) {
                        SharedPreferencesUtil.saveSoundType(2);
                    } else if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_no))) {
                        SharedPreferencesUtil.saveSoundType(1);
                    } else {
                        SharedPreferencesUtil.saveSoundType(0);
                    }

                    m_rlPopupType.setVisibility(View.GONE);
                    break;
                case R.id.tv_popup_type:
                    if (m_rlSoundType.getVisibility() == View.VISIBLE)
                        m_rlSoundType.setVisibility(View.GONE);

                    m_rlPopupType.setVisibility(View.VISIBLE);
                    break;
                // Cancel buttons only hide their panel; nothing is saved.
                case R.id.tv_cancel_popup:
                    m_rlPopupType.setVisibility(View.GONE);
                    break;
                case R.id.tv_cancel:
                    m_rlSoundType.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
