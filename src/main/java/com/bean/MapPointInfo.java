package com.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One track point: longitude, latitude and time. toString gives a JS object literal, because a
 * list of points is passed to the map page as "posDevLiner([...])".
 */
public class MapPointInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private double m_dLng;
    private double m_dLat;
    private String m_strTime;

    public void setLng(double dLng) {
        m_dLng = dLng;
    }

    public void setLat(double dLat) {
        m_dLat = dLat;
    }

    public void setTime(String strTime) {
        m_strTime = strTime;
    }

    // {"lng":116.1,"lat":39.9,"time":"2024-01-01 10:00:00"}
    @Override
    public String toString() {
        return "{\"lng\":" + m_dLng + ",\"lat\":" + m_dLat + ",\"time\":" + JSONObject.quote(m_strTime) + "}";
    }
}
