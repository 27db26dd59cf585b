package com.dorrifen.bean;

/**
 * 视频清晰度
 */
public class VideoQuality {
    /**
     * 流畅LD
     */
    public static String VIDEO_LD = "1";
    /**
     * 标清SD
     */
    public static String VIDEO_SD = "5";
    /**
     * 高清HD
     */
    public static String VIDEO_HD = "6";
}
