/*
 * Tree node for district and street data; each node's L lists child nodes and is null unless
 * assigned.
 */
package com.bean;

import java.util.List;

//城区/街道 解析类
public class StreetInfoJsonRes {


    private String N = "";//街道名
    private String C = ""; //街道code
    private List<StreetInfoJsonRes> L;

    public String getN() {
        return N;
    }

    public String getC() {
        return C;
    }

    public List<StreetInfoJsonRes> getL() {
        return L;
    }
}
