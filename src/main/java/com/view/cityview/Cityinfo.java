package com.view.cityview;

/**
 * 城市/街道/社区编码列表的一项 (MaUserDetailInfoActivity 只把它用作列表元素类型)
 */
public class Cityinfo {
}
