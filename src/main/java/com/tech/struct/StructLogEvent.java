/*
 * Collects log entries for one result set, together with counters the caller sets. Each addLog
 * call wraps its arguments in a StructSingleLog and appends it in call order. getList hands back
 * the same list, so readers see later additions and their changes reach this object. total and
 * offset are stored and returned exactly as given, with no link to the list size.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructLogEvent {

    /**
     * Owned by this object and never replaced. Duplicate entries are kept, since addLog does no
     * checking.
     */
    private List<StructSingleLog> m_listStructXmlParam = new ArrayList<>();

    private int logType;
    private int total = 0;
    private int offset = 0;
    private boolean m_bReqContinue = false;
    /**
     * Private and never assigned in this class, so getErrNum returns 0.
     */
    private int errNum;

    public void addLog(String logTime, String logCID, int zoneNum, int optCode,int optType,String operator, int logEvent, String areaName,String devName) {
        StructSingleLog stStructSingleLog = new StructSingleLog(logTime, logCID, zoneNum, optCode,optType, operator, logEvent, areaName,devName);
        m_listStructXmlParam.add(stStructSingleLog);
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getErrNum() {
        return errNum;
    }

    /**
     * Non-static inner class, so each entry holds a reference to the StructLogEvent that created
     * it through addLog.
     */
    public class StructSingleLog {
        private String logTime;
        private String logCid;
        private int zoneNum;
        private int optCode;
        private int optType;
        private String operator;
        private int logEvent;
        private String areaName;
        private String devName;

        /**
         * optType, areaName and devName are stored, but no getter here returns them.
         */
        public StructSingleLog(String logTime, String logCid, int zoneNum, int optCode,int optType,String operator, int logEvent, String areaName,String devName) {
            this.logTime = logTime;
            this.logCid = logCid;
            this.zoneNum = zoneNum;
            this.optCode = optCode;
            this.optType = optType;
            this.operator = operator;
            this.logEvent = logEvent;
            this.areaName = areaName;
            this.devName = devName;
        }

        public String getLogTime() {
            return logTime;
        }
        public String getLogCid() {
            return logCid;
        }

        /**
         * Returns the value that the constructor received as zoneNum.
         */
        public int getLogNum() {
            return zoneNum;
        }

        public int getOptCode() {
            return optCode;
        }

        public String getOperator() {
            return operator;
        }

        public int getLogEvent() {
            return logEvent;
        }

    }

    public List<StructSingleLog> getList() {
        return m_listStructXmlParam;
    }
}
