package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 申请完善班级信息
 */
public class ApplyComleteInfoSubmitParams {

    private String watchId;

    private String mobileId;

    private BabyInformationBean babyInformation;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public BabyInformationBean getBabyInformation() {
        return babyInformation;
    }

    public void setBabyInformation(BabyInformationBean babyInformation) {
        this.babyInformation = babyInformation;
    }

    public static class BabyInformationBean {

        private Integer classes;

        private Integer grade;

        private String describe;

        private LocationBean location;

        public Integer getClasses() {
            return classes;
        }

        public void setClasses(Integer classes) {
            this.classes = classes;
        }

        public Integer getGrade() {
            return grade;
        }

        public void setGrade(Integer grade) {
            this.grade = grade;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public static class LocationBean {

            private double lat;

            private double lng;

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }
        }
    }
}
