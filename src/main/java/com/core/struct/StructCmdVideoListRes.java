package com.core.struct;

import java.util.List;

/**
 * Reply listing the switch/light channels of a device: L holds, per channel, I (index), N (name)
 * and S (state, 0 = off).
 */
public class StructCmdVideoListRes extends StructCmdRes {
    private List<Channel> L;

    public StructCmdVideoListRes() {
        super();
    }

    public List<Channel> getL() {
        return L;
    }

    public static class Channel {
        private int I;
        private String N;
        private int S;

        public int getI() {
            return I;
        }

        public String getN() {
            return N;
        }

        public int getS() {
            return S;
        }
    }
}
