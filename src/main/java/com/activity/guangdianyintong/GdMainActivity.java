package com.activity.guangdianyintong;

import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;

/**
 * Gd 录像机: 与 XML 视频页相同
 */
public class GdMainActivity extends MaNewIpcNvrXMLVideoActivity {
}
