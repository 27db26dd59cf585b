package com.bean;

import java.io.Serializable;

/**
 * One timed arming entry: T time, S state, W weekday flags (one char per day), M mode/areas.
 * Handed to the editor as an Intent extra.
 */
public class TimeDefencesPara implements Serializable {
    private static final long serialVersionUID = 1L;

    private String T;
    private String S;
    private String W;
    private String M;

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getS() {
        return S;
    }

    public void setS(String s) {
        S = s;
    }

    public String getW() {
        return W;
    }

    public void setW(String w) {
        W = w;
    }

    public String getM() {
        return M;
    }

    public void setM(String m) {
        M = m;
    }
}
