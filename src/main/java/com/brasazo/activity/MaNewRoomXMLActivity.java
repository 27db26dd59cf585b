package com.brasazo.activity;

/**
 * 防区设置 of the XML video pages: the area list and rename of MaNewRoomJsonActivity, opened with
 * the same extras (IT_DEV_ID, IT_DEV_TYPE) and returning RESULT_OK after a change.
 */
public class MaNewRoomXMLActivity extends MaNewRoomJsonActivity {
}
