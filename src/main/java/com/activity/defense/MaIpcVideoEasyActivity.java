package com.activity.defense;

import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;

/**
 * 99 H.265 摄像机: 与 XML 视频页相同
 */
public class MaIpcVideoEasyActivity extends MaNewIpcNvrXMLVideoActivity {
}
