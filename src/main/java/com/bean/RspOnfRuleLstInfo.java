/*
 * Nested reply model: Data holds entries whose RspOnfRuleLst carries a list of Rule, each with
 * Index, Sec, OnOff and Name. Every class is read-only and nested non-static.
 */
package com.bean;

import java.util.List;

public class RspOnfRuleLstInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public class DataBean {
        private RspOnfRuleLstBean RspOnfRuleLst;

        public RspOnfRuleLstBean getRspOnfRuleLst() {
            return RspOnfRuleLst;
        }

        public class RspOnfRuleLstBean {
            /**
             * The field is named Rule, like its element class; Java keeps field names and type
             * names apart, so this compiles.
             */
            private List<Rule> Rule;

            public List<Rule> getRule() {
                return Rule;
            }

            public class Rule {
                private int Index;
                private int Sec;
                private int OnOff;
                private String Name;

                public int getIndex() {
                    return Index;
                }

                public int getSec() {
                    return Sec;
                }

                public int getOnOff() {
                    return OnOff;
                }

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
