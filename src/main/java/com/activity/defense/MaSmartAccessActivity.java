package com.activity.defense;

import com.activity.smart.StHomeActivity;

/**
 * 门禁: 与智能中心相同 (门的动作, 如开门)
 */
public class MaSmartAccessActivity extends StHomeActivity {
}
