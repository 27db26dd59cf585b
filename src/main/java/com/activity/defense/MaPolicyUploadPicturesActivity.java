package com.activity.defense;

/**
 * 上传设备的图片 (StNewAreaDevFragment 的入口): 与 MaUploadPicturesActivity 相同
 */
public class MaPolicyUploadPicturesActivity extends MaUploadPicturesActivity {
}
