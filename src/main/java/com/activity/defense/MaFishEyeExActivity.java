package com.activity.defense;

import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;

/**
 * 鱼眼摄像机: 与 XML 视频页相同 (实时视频、布撤防、设置), 不做鱼眼展开
 */
public class MaFishEyeExActivity extends MaNewIpcNvrXMLVideoActivity {
}
