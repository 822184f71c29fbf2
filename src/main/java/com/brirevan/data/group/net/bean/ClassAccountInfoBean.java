package com.brirevan.data.group.net.bean;

/**
 * 手表的班级信息
 */
public class ClassAccountInfoBean {

    private ClassInfoBean classInfo;

    public ClassInfoBean getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfoBean classInfo) {
        this.classInfo = classInfo;
    }

    public static class ClassInfoBean {

        private String schoolName;

        private Integer grade;

        private Integer classes;

        private double latitude;

        private double longitude;

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public Integer getGrade() {
            return grade;
        }

        public void setGrade(Integer grade) {
            this.grade = grade;
        }

        public Integer getClasses() {
            return classes;
        }

        public void setClasses(Integer classes) {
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
            return "ClassInfoBean{" +
                    "schoolName='" + schoolName + '\'' +
                    ", grade=" + grade +
                    ", classes=" + classes +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ClassAccountInfoBean{" +
                "classInfo=" + classInfo +
                '}';
    }
}
