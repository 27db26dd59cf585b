package com.bean;

/********************************************************************************************************
*文件名：	AndroidHostAreaDev.java
*包含类：	AndroidHostAreaDev类
*功能描述：	用于app与手机主机局域网设备列表交互
***********************************************************************************************************/
public class AndroidHostAreaDev {
    /**
     * Plain public fields with no accessors. The meaning of each code lives only in these
     * comments, and nothing here checks values against them.
     */
    public int type;//设备type（0:ABL设备; 1:主机)
    public String id;//设备ID（MAC）
    public String name;//设备名称
    public int ch;//子设备通道（设置设备类型时传的第三个参数）
    public int area;//区域区(android fy:没在网关中添加时为范围（1～8）)
    public int arg;//去网关中添加时传的参数（0:范围内的序号; 1:6003; 2:6005）
    public int status;//在线状态（1：在线；0：没有在线）
    public int signal;//信号强度(主机为介质类型，<=20没有，21~59差，60~99良好，>=100强）
    public int battery;//电量(如果有此字段表示是无线设备，没有的话是有线设备。1~100表示有电量，0表示没电，-1 表示弱电)
    public int subtype;//子类型(门磁/遥控/烟感等）
    public int subid;//子设备通道ID（第几个设备）
    public int switchtype;//开关类型(可以为空)
    public int substatus;// 联动通道状态: 1: 子设备在线 0:子设备离线
    public boolean en;
}
