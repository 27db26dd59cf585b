/*
 * Holds push-server settings: an enable flag, protocol, host, path, port, login, transfer timeout,
 * and an auth mode with its token and secret. Every field is private and has a preset value, so a
 * new PushInfo is disabled, uses https and the path "push", has a timeout of 10 and auth mode
 * "none". Setters overwrite these values as given.
 */
package com.dorrifen.bean;

public class PushInfo {


    /**
     * 是否开启
     */
    private boolean Enable = false;
    /**
     * 协议 http,https
     */
    private String Protocol = "https";
    /**
     * 域名或IP地址
     */
    private String Host = "192.168.1.102";
    /**
     * URL路径
     */
    private String URLPath = "push";
    /**
     * 服务器端口
     */
    private int Port = 8888;
    private String UserName = "admin";
    private String Password = "admin";
    /**
     * An int that defaults to 10; the setter accepts any value, including zero or negatives.
     */
    private int DataTransfer2ServerTimeout = 10;

    /**
     * AuthMode, DeviceToken and Secret are stored separately; nothing here requires a token or
     * secret when AuthMode changes.
     */
    private String AuthMode = "none";
    private String DeviceToken = "token";
    private String Secret = "key";

    public String getAuthMode() {
        return AuthMode;
    }

    public void setAuthMode(String authMode) {
        AuthMode = authMode;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getSecret() {
        return Secret;
    }

    public void setSecret(String secret) {
        Secret = secret;
    }

    /**
     * Keeps every field at its preset value.
     */
    public PushInfo() {
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getProtocol() {
        return Protocol;
    }

    /**
     * Accepts any string; the http or https choice named in the field comment is not enforced.
     */
    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    public void setHost(String host) {
        Host = host;
    }

    public String getURLPath() {
        return URLPath;
    }

    public void setURLPath(String URLPath) {
        this.URLPath = URLPath;
    }

    public void setPort(int port) {
        Port = port;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getDataTransfer2ServerTimeout() {
        return DataTransfer2ServerTimeout;
    }

    public void setDataTransfer2ServerTimeout(int dataTransfer2ServerTimeout) {
        DataTransfer2ServerTimeout = dataTransfer2ServerTimeout;
    }
}
