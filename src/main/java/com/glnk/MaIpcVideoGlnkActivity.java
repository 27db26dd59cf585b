package com.glnk;

import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;

/**
 * Glnk 摄像机: 与 XML 视频页相同
 */
public class MaIpcVideoGlnkActivity extends MaNewIpcNvrXMLVideoActivity {
}
