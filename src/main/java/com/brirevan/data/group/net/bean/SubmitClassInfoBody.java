package com.brirevan.data.group.net.bean;

/**
 * 提交班级信息
 */
public class SubmitClassInfoBody {

    private String watchId;

    private String schoolName;

    private int grade;

    private int classes;

    private double latitude;

    private double longitude;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getClasses() {
        return classes;
    }

    public void setClasses(int classes) {
        this.classes = classes;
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
        return "SubmitClassInfoBody{" +
                "watchId='" + watchId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", grade=" + grade +
                ", classes=" + classes +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
