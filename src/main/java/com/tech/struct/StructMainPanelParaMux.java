/*
 * Plain holder for one mux entry's names, IDs, position and device type. It is filled and read
 * through setters and getters that do no validation.
 */
package com.tech.struct;

public class StructMainPanelParaMux {
    /**
     * Most fields here are package-private, so other classes in com.tech.struct can read or set
     * them without going through the accessors.
     */
    String zoneName;
    /**
     * Only remoteName starts as an empty string; the other String fields stay null until they are
     * set.
     */
    String remoteName = "";
    String zoneID;
    String remoteID;
    private int position;
    String switchName;
    String switchID;
    int devType;
    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public String getSwitchID() {
        return switchID;
    }

    public void setSwitchID(String switchID) {
        this.switchID = switchID;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
    public String getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(String remoteID) {
        this.remoteID = remoteID;
    }

    public String getZoneID() {
        return zoneID;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    /**
     * getZoneNum and setZoneNum read and write the position field; there is no separate zoneNum
     * field.
     */
    public int getZoneNum() {
        return position;
    }

    public void setZoneNum(int zoneNum) {
        this.position = zoneNum;
    }
}
