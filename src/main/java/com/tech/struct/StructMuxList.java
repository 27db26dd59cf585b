/*
 * Holds the pieces of one paged list result: total and offset counters, an error string, a label
 * map and three lists. The getters return the live collections, so callers fill them in place.
 * setMapLabel and setLabelData swap in the caller's own collection without copying it.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StructMuxList {
    private int total;
    private int offset;
    private String errNum;
    private HashMap<String,String> mapFourLabel = new HashMap<>();
    private List<HashMap<String,String>> listMapLabelData = new ArrayList<>();
    private List<String> listStringData = new ArrayList<>();
    private List<String> listStringName = new ArrayList<>();

    public HashMap<String, String> getMapLabel() {
        return mapFourLabel;
    }

    /**
     * Replaces the reference, so passing null makes getMapLabel return null.
     */
    public void setMapLabel(HashMap<String,String> mapData) {
        this.mapFourLabel = mapData;
    }

    public List<String> getStringData() {
        return listStringData;
    }
    public List<String> getStringName() {
        return listStringName;
    }
    public List<HashMap<String,String>> getLabelData() {
        return listMapLabelData;
    }

    public void setLabelData(List<HashMap<String,String>> listMapData) {
        this.listMapLabelData = listMapData;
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

    /**
     * errNum has no getter, so the value is only stored.
     */
    public void setErrNum(String errNum) {
        this.errNum = errNum;
    }
}
