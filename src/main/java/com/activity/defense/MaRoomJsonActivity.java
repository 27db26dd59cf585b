package com.activity.defense;

import com.brasazo.activity.MaNewRoomJsonActivity;

/**
 * 防区设置 of the dual-lens JSON video page: MaNewRoomJsonActivity, same extras and result.
 */
public class MaRoomJsonActivity extends MaNewRoomJsonActivity {
}
