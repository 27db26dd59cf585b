/*
 * Lets the user choose how alarms are announced: a sound type and a popup type, each stored as 0,
 * 1 or 2 through SharedPreferencesUtil. onCreate sets the two type labels from the stored values
 * and connects every option view to one shared listener. Tapping a type label shows its option
 * panel and hides the other panel if it is showing. Picking an option updates the label, saves the
 * value and hides the panel. The two settings are linked: popup type 1 forces sound type 1, and
 * choosing popup type 0 or 2 saves the sound type shown by the sound label.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;
import com.util.SharedPreferencesUtil;

public class SettingNewSoundActivity extends MaBaseActivity {
    private TextView m_soundType;
    private TextView m_popupType;
    private RelativeLayout m_rlSoundType;
    private RelativeLayout m_rlPopupType;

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
        // A stored value other than 0 or 1 shows the event-tip label.
        if (SharedPreferencesUtil.getSoundType() == 0) {
            m_soundType.setText(R.string.setting_alarm_sound_arm);
        } else if (SharedPreferencesUtil.getSoundType() == 1) {
            m_soundType.setText(R.string.setting_alarm_sound_no);
        } else {
            m_soundType.setText(R.string.setting_alarm_sound_tip);
        }
        if (SharedPreferencesUtil.getPopupType() == 0) {
            m_popupType.setText(R.string.setting_alarm_popup_arm);
        } else if (SharedPreferencesUtil.getPopupType() == 1) {
            m_popupType.setText(R.string.setting_alarm_popup_no);
        } else {
            m_popupType.setText(R.string.setting_alarm_popup_tip);
        }
        // Option panels; the listener toggles their visibility, and only one is opened at a time.
        m_rlSoundType = (RelativeLayout) findViewById(R.id.ry_sound_type);
        m_rlPopupType = (RelativeLayout) findViewById(R.id.ry_popup_type);
        findViewById(R.id.tv_sound_arm_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_no_sound).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_sound_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_popup_arm_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_no_popup).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_popup_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_cancel_popup).setOnClickListener(m_onClickListener);
    }

    // 弹窗类型: 0 布防提示, 1 不弹窗, 2 事件提示; 声音类型: 0 布防提示, 1 无声音, 2 事件提示
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One switch handles the six option views, the two cancel views and the two type
            // labels that open the panels.
            switch (v.getId()) {
                case R.id.tv_sound_arm_tip:
                    m_soundType.setText(R.string.setting_alarm_sound_arm);
                    // While popup type is 1, a sound choice changes only the label, and the stored
                    // sound type stays at 1. The label value is saved later if a popup type of 0
                    // or 2 is chosen.
                    if (SharedPreferencesUtil.getPopupType() != 1) {
                        SharedPreferencesUtil.saveSoundType(0);
                    }
                    m_rlSoundType.setVisibility(View.GONE);
                    break;
                case R.id.tv_no_sound:
                    m_soundType.setText(R.string.setting_alarm_sound_no);
                    if (SharedPreferencesUtil.getPopupType() != 1) {
                        SharedPreferencesUtil.saveSoundType(1);
                    }
                    m_rlSoundType.setVisibility(View.GONE);
                    break;
                case R.id.tv_sound_tip:
                    m_soundType.setText(R.string.setting_alarm_sound_tip);
                    if (SharedPreferencesUtil.getPopupType() != 1) {
                        SharedPreferencesUtil.saveSoundType(2);
                    }
                    m_rlSoundType.setVisibility(View.GONE);
                    break;
                case R.id.tv_cancel:
                    m_rlSoundType.setVisibility(View.GONE);
                    break;
                case R.id.tv_popup_arm_tip:
                    m_popupType.setText(R.string.setting_alarm_popup_arm);
                    SharedPreferencesUtil.savePopupType(0);
                    // The sound type is taken from the label text, not from storage. For example,
                    // after "no popup" has stored sound 1 while the label still reads the arm-tip
                    // text, this branch saves 0.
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
                    // Turning popups off also stores sound type 1, but the sound label is left
                    // unchanged.
                    SharedPreferencesUtil.saveSoundType(1);
                    break;
                case R.id.tv_popup_tip:
                    m_popupType.setText(R.string.setting_alarm_popup_tip);
                    SharedPreferencesUtil.savePopupType(2);
                    if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_tip))) {
                        SharedPreferencesUtil.saveSoundType(2);
                    } else if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_no))) {
                        SharedPreferencesUtil.saveSoundType(1);
                    } else {
                        SharedPreferencesUtil.saveSoundType(0);
                    }
                    m_rlPopupType.setVisibility(View.GONE);
                    break;
                case R.id.tv_cancel_popup:
                    m_rlPopupType.setVisibility(View.GONE);
                    break;
                case R.id.tv_sound_type:
                    // Closes the popup panel first so both panels are never open together.
                    if (m_rlPopupType.getVisibility() == View.VISIBLE) {
                        m_rlPopupType.setVisibility(View.GONE);
                    }
                    m_rlSoundType.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_popup_type:
                    if (m_rlSoundType.getVisibility() == View.VISIBLE) {
                        m_rlSoundType.setVisibility(View.GONE);
                    }
                    m_rlPopupType.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
}
