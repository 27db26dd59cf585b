/*
 * Holds a request with a list of TimeDefense entries, each carrying three strings.
 */
package com.core.struct;

import java.util.List;

/**
 * Extends StructCmdReq directly rather than StructCmdRes, so it does not inherit the Ack field.
 */
public class StructCmdTimeDefense extends StructCmdReq {
    /**
     * This field is public, as are the TimeDefense fields, so callers can read or replace them
     * directly besides using the getters.
     */
    public List<TimeDefense> L;

    public StructCmdTimeDefense() {
        super();
    }

    public List<TimeDefense> getL() {
        return L;
    }

    public class TimeDefense {
        public String I;
        public String E;
        public String S;

        public TimeDefense() {
            super();
        }

        public String getI() {
            return I;
        }

        public String getE() {
            return E;
        }

        public String getS() {
            return S;
        }
    }
}
