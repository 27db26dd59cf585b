/*
 * Holds the device's JSON reply; Gson fills Result, where 0 means success.
 */
package com.dorvobex;

public class PostResponse {

    private int Result;

    public int getResult() {
        return Result;
    }
}
