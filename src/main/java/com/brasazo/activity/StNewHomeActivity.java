package com.brasazo.activity;

import com.activity.smart.StHomeActivity;

/**
 * 智能中心 of the new video pages: the host's peripheral control (IT_POSITION 0) and scenes (1)
 * page StHomeActivity, opened with the same extras (IT_HMDATA device map, IT_POSITION).
 */
public class StNewHomeActivity extends StHomeActivity {
}
