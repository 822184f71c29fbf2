/*
 * Computes the great-circle distance between two latitude/longitude points with the haversine
 * formula, on a sphere of radius 6378.137 km, and returns it in meters.
 */
package com.brirevan.chat.group.util;

public class LocalLocationUtil {

    /**
     * 根据经纬度计算两点之间的距离
     * @return 两点的距离(m)
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6378.137;
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1-radLat2;
        double b = rad(lng1)-rad(lng2);
        double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2), 2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2), 2)));
        // The distance is rounded to 4 decimal places in km, then turned into meters, so the
        // result has 0.1 m steps. One degree of latitude is 0.0174533 rad × 6378.137 = 111.3195
        // km, which gives 111319.5 m.
        s = Math.round(s*earthRadius*10000)/10000.0;
        return s*1000;
    }

    private static double rad(double d) {
        return d*Math.PI/180.0;
    }
}
