package com.def;

/**
 * 应用常量: server defaults and map settings. The addresses are documentation placeholders
 * (203.0.113.x); the server dialog on the login screen (SharedPreferencesUtil) overrides them.
 */
public class AppDefined {
    /** 服务器信息 (登录地址) 默认地址, 与 LOGIN_PORT 按下标配对 */
    public static final String[] LOGIN_ADDRESS = {"203.0.113.70"};
    /** 服务器信息默认端口 */
    public static final int[] LOGIN_PORT = {8811};

    /** 地图密钥: 无内置密钥, 由设置 SP_MAP_KEY 提供 */
    public static final String BAIDU_KEY = "";
    public static final String GOOGLE_KEY = "";

    /** 地图页面 (应用资源中的本地网页) */
    public static final String BAIDU_URL = "file:///android_asset/map/baidu_map.html";
    public static final String BAIDU_URL_LOCATION = "file:///android_asset/map/baidu_map_location.html";
    public static final String BAIDU_URL_LOCATION_LINER = "file:///android_asset/map/baidu_map_location_liner.html";
}
