// Stand-in for the Baidu Location SDK's BDLocation (no Baidu SDK is served here): one location
// result, a fix or a failure code.
package com.baidu.location;

public class BDLocation {

    /** A fix was given. */
    public static final int TypeGpsLocation = 61;

    /** No location could be found. */
    public static final int TypeCriteriaException = 62;

    private int locType = TypeCriteriaException;

    private double latitude = Double.MIN_VALUE;

    private double longitude = Double.MIN_VALUE;

    private float radius;

    public BDLocation() {
    }

    BDLocation(int locType, double latitude, double longitude, float radius) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
