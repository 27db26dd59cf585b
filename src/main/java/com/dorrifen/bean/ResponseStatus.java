package com.dorrifen.bean;

/**
 * 请求响应状态
 */
public class ResponseStatus {

    /**
     * 所请求的URL
     */
    public String requestURL="";

    /**
     * 返回的状态代码
     */
    public String statusCode="";

}
