package com.bean;

import java.io.Serializable;

/**
 * One switch/light channel: I index, N name, S state (0 = off). Lists of these travel as Intent
 * extras.
 */
public class Light implements Serializable {
    private static final long serialVersionUID = 1L;

    private int I;
    private String N;
    private int S;

    public int getI() {
        return I;
    }

    public void setI(int i) {
        I = i;
    }

    public String getN() {
        return N;
    }

    public void setN(String n) {
        N = n;
    }

    public int getS() {
        return S;
    }

    public void setS(int s) {
        S = s;
    }
}
