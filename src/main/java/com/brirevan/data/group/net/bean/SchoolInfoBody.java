package com.brirevan.data.group.net.bean;

/**
 * 按学校查询所在城市
 */
public class SchoolInfoBody {

    private String schoolName;

    private double latitude;

    private double longitude;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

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

    @Override
    public String toString() {
        return "SchoolInfoBody{" +
                "schoolName='" + schoolName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
