/*
 * Pairs an int src with a type name. Both fields are package-private, so com.bean code can skip
 * the accessors.
 */
package com.bean;

public class DeviceType {
    int src;
    String DevTypeName;

    public String getDevTypeName() {
        return DevTypeName;
    }

    public void setDevTypeName(String devTypeName) {
        DevTypeName = devTypeName;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}
