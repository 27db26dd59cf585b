/*
 * Holds the request body that the provisioning screen fills through setters and Gson turns into
 * JSON. The nesting of the static classes maps directly onto nested JSON objects: Data holds
 * ModifyAp, which holds STACfg with the network credentials and IpAddrCfg with the DHCP flag. Only
 * setters exist because the object is written once and then read by Gson through its fields.
 */
package com.dorvobex;

public class PostBody {

    private int Dev;
    private int Ch;
    private int Type;
    private DataBean Data;

    public void setDev(int Dev) {
        this.Dev = Dev;
    }

    public void setCh(int Ch) {
        this.Ch = Ch;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private ModifyApBean ModifyAp;

        public void setModifyAp(ModifyApBean ModifyAp) {
            this.ModifyAp = ModifyAp;
        }

        public static class ModifyApBean {

            private STACfgBean STACfg;
            private IpAddrCfgBean IpAddrCfg;

            public void setSTACfg(STACfgBean STACfg) {
                this.STACfg = STACfg;
            }

            public void setIpAddrCfg(IpAddrCfgBean IpAddrCfg) {
                this.IpAddrCfg = IpAddrCfg;
            }

            /**
             * Ssid and Psk carry the user's text unchanged; Gson escapes any quotes or control
             * characters when writing the JSON.
             */
            public static class STACfgBean {

                private String Ssid;
                private String Psk;
                private String Mac;
                private int AuthType;

                public void setSsid(String Ssid) {
                    this.Ssid = Ssid;
                }

                public void setPsk(String Psk) {
                    this.Psk = Psk;
                }

                public void setMac(String Mac) {
                    this.Mac = Mac;
                }

                public void setAuthType(int AuthType) {
                    this.AuthType = AuthType;
                }
            }

            /**
             * Sent as {"Dhcp":1} by the activity.
             */
            public static class IpAddrCfgBean {

                private int Dhcp;

                public void setDhcp(int Dhcp) {
                    this.Dhcp = Dhcp;
                }
            }
        }
    }
}
