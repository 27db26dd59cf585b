package com.activity.defense;

import com.activity.smart.StHomeActivity;

/**
 * 智能遥控: 与智能中心相同 (遥控的按键为外设的动作)
 */
public class MaSmartRemoteActivity extends StHomeActivity {
}
