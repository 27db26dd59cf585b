package com.activity.defense;

/**
 * 录像回放 of the non-CN device kinds (XML pages, IPCs). Same extras (IT_DEV_ID, IT_DEV_CH,
 * IT_DEV_TYPE, IT_NEXT_BACK) and the same day / time-axis records (7115 / 7116) and player as
 * MaReplayJsonActivity, which already tells old and new JSON devices apart by type.
 */
public class MaReplayActivity extends MaReplayJsonActivity {
}
