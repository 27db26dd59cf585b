/*
 * Public-field holder for face image data and comparison values; no methods.
 */
package com.bean;

import java.io.Serializable;

// 人脸相关信息bean类
public class FaceInfo implements Serializable {
    public String B; //Base64加密图片数据，本地人脸建模后的原始图片
    public int D;    //图片数据原始大小
    public int M;    //比对相似度
    public String N;
}
