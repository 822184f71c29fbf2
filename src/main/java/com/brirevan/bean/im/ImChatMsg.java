/*
 * Holds location data for a chat message: one set of latitude, longitude and radius, a second set
 * under the baidu-prefixed names, and a free-text watchLocation. All of it is mutable with plain
 * accessors, and subclasses such as ImTextMsg inherit it.
 */
package com.brirevan.bean.im;

public class ImChatMsg {
    /**
     * A fresh object has every numeric field at 0 and watchLocation null until the setters run.
     */
    private double latitude;
    private double longitude;
    private int radius;
    /**
     * This second coordinate set is stored apart from latitude and longitude. Nothing here
     * converts one into the other, so callers set each one themselves.
     */
    private double baiduLatidute;
    private double baiduLongtidute;
    /**
     * This is a float while radius above is an int, so fractional values are kept here but would
     * need a cast to go into radius.
     */
    private float baiduRadius;
    private String watchLocation;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public double getBaiduLatidute() {
        return baiduLatidute;
    }

    public void setBaiduLatidute(double baiduLatidute) {
        this.baiduLatidute = baiduLatidute;
    }

    public double getBaiduLongtidute() {
        return baiduLongtidute;
    }

    public void setBaiduLongtidute(double baiduLongtidute) {
        this.baiduLongtidute = baiduLongtidute;
    }

    public float getBaiduRadius() {
        return baiduRadius;
    }

    public void setBaiduRadius(float baiduRadius) {
        this.baiduRadius = baiduRadius;
    }

    public String getWatchLocation() {
        return watchLocation;
    }

    public void setWatchLocation(String watchLocation) {
        this.watchLocation = watchLocation;
    }

    @Override
    public String toString() {
        // Lists only this class's own fields, in declaration order.
        return "ImChatMsg{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", baiduLatidute=" + baiduLatidute +
                ", baiduLongtidute=" + baiduLongtidute +
                ", baiduRadius=" + baiduRadius +
                ", watchLocation='" + watchLocation + '\'' +
                '}';
    }
}
