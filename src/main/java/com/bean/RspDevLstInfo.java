/*
 * Nested reply model: Data holds entries, each with an RspDevLst whose Devs each hold Eps, and
 * each Ep carries Id and App. Reaching one App takes
 * getData().get(i).getRspDevLst().getDevs().get(j).getEps().get(k).getApp(). Any list or bean in
 * that chain is null if it was never assigned.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/********************************************************************************************************
 *文件名：        com.bean.RspDevLstInfo.java
 *功能描述：      国标协议
 **********************************************************************************************************/

public class RspDevLstInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public class DataBean {
        private RspDevLstBean RspDevLst;

        public RspDevLstBean getRspDevLst() {
            return RspDevLst;
        }

        public class RspDevLstBean {
            private List<DevBean> Devs;

            public List<DevBean> getDevs() {
                return Devs;
            }

            public class DevBean {
                private List<EpBean> Eps;

                public List<EpBean> getEps() {
                    return Eps;
                }

                /**
                 * EpBean is Serializable, but as a non-static inner class each instance needs an
                 * enclosing DevBean.
                 */
                public  class EpBean implements Serializable{
                    private  String Id;
                    private  int App;
                    public String getId() {
                        return Id;
                    }
                    public int getApp() {
                        return App;
                    }
                    /**
                     * App is the only value in the whole chain that has a setter.
                     */
                    public void setApp(int app) {
                        this.App = app;
                    }
                }
            }
        }
    }
}
