package com.dorrifen.bean;

/**
 * 绑定配置表
 */
public class BindConfig {

    /**
     * 设备绑定码
     */
    public String SCode="";

    /**
     * 设备绑定码有效期
     */
    public String SCodeValid="";
}
