/*
 * Converts latitude/longitude pairs between coordinate offsets and keeps the device's latest
 * reported position in static state. Both conversions return a new HashMap keyed "lon" and "lat".
 * transform returns points outside a fixed bounding box unchanged and shifts the rest by offsets
 * built from transformLat and transformLon. getLonLat registers one shared listener with every
 * provider, and each fix replaces m_map. getM_map therefore returns null until the first fix
 * arrives, and removeUpdata detaches the listener only after getLonLat has stored the manager.
 */
package com.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {
    /**
     * Set only by getLonLat; while it is still null, removeUpdata does nothing.
     */
    private static LocationManager m_locationManager = null;
    /**
     * Each fix stores a new map here instead of editing the old one, so a map taken from getM_map
     * keeps the values of the fix it was read at.
     */
    private static Map<String, Double> m_map = null;

    /**
     * Every provider registration uses this one instance, so a single removeUpdates call with it
     * cancels all of them at once.
     */
    private static LocationListener m_LocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            m_map = new HashMap<String, Double>();
            m_map.put("lon", location.getLongitude());
            m_map.put("lat", location.getLatitude());
        }
    };

    //火星坐标系转百度坐标系
    public static Map<String,Double> marsTobaidu(double lat, double lon) {
        Map<String, Double> dataMap = new HashMap<>();
        dataMap.put("lon", (double) 0);
        dataMap.put("lat", (double) 0);

        double x = lon, y = lat;
        // Treats (lon, lat) as a plane point in polar form: z is its radius nudged by a small sine
        // term and theta is its angle nudged by a cosine term. The point is then rebuilt from z
        // and theta and moved by fixed offsets.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        dataMap.put("lon", z * Math.cos(theta) + 0.0065);
        dataMap.put("lat", z * Math.sin(theta) + 0.006);
        return dataMap;
    }



    public static Map<String, Double> transform(double wgLat, double wgLon) {
        Map<String, Double> mapData = new HashMap<>();
        mapData.put("lon", (double) 0);
        mapData.put("lat", (double) 0);

        // Outside the box the input comes back as is, so callers get the same map shape either
        // way.
        if (outOfChina(wgLon, wgLat)) {
            mapData.put("lon", wgLon);
            mapData.put("lat", wgLat);
            return mapData;
        }
        // Both raw offsets are computed for the point shifted by (105, 35), with Math.PI passed as
        // the pi argument.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0, Math.PI);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0, Math.PI);
        double radLat = wgLat / 180.0 * Math.PI;
        double sinLat = Math.sin(radLat);
        // magic and sqrtMagic scale the raw offsets into degrees according to latitude. dLon is
        // also divided by cos(radLat), so the same raw offset gives a larger longitude shift as
        // latitude moves away from zero.
        double magic = 1 - 0.006693421622965943 * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / (6335552.717000426 / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (6378245.0 / sqrtMagic * Math.cos(radLat) * Math.PI);

        mapData.put("lon", wgLon + dLon);
        mapData.put("lat", wgLat + dLat);
        return mapData;
    }


    private static boolean outOfChina(double lon, double lat) {
        // The comparisons are strict, so a point exactly on an edge counts as inside.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Polynomial plus sine terms in the shifted coordinates; taking abs before sqrt keeps negative
     * x in range.
     */
    private static double transformLat(double x, double y, double pi) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y, double pi) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    public static Map<String, Double> getM_map() {
        return m_map;
    }

    /**
     * If neither fine nor coarse location is granted, only the manager is stored and nothing is
     * registered; the permission is never requested here. getProviders(false) lists providers
     * whether or not they are enabled, and each one is registered with a 500 ms minimum interval
     * and zero minimum distance.
     */
    public static void getLonLat(Context context) {
        m_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            for(int i = 0; i < m_locationManager.getProviders(false).size(); i++) {
                m_locationManager.requestLocationUpdates(m_locationManager.getProviders(false).get(i), 500, 0,
                        m_LocationListener);
            }
        }
    }

    /**
     * When getLonLat has never run this does nothing, and m_map keeps the last fix after updates
     * stop.
     */
    public static void removeUpdata() {
        if (m_locationManager != null) {
            m_locationManager.removeUpdates(m_LocationListener);
        }
    }
}
