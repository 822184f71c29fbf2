/*
 * Holds the state of an application to complete class information, in three nested levels. The
 * outer bean keeps the applied flag and the remaining-attempt count. InformationAuditDetailsVoBean
 * keeps the audit status, expiry days and device ids of the last submission. BabyInformationBean
 * keeps grade, class and description, and LocationBean keeps coordinates. Nothing here computes or
 * validates values, and every reference field, at any level, is null until set.
 */
package com.brirevan.data.group.net.bean;

public class ApplyCompleteInfoStateBean {

    /**
     * A fresh instance has isApplied set to 0, which matches neither APPLIED nor NEVER_APPLIED. A
     * caller that tests only one constant treats an unset flag as the other case.
     */
    public static final int APPLIED = 1;

    public static final int NEVER_APPLIED = 2;

    /**
     * This equals the int default of auditStatus, so a details object whose status was never set
     * reads as auditing.
     */
    public static final int AUDIT_STATUS_AUDITING = 0;

    /**
     * 当前是否已经申请
     * 1-已申请
     * 2-未申请
     */
    private int isApplied;
    /**
     * 上次申请驳回信息
     * InformationAuditDetailsVO
     */
    private InformationAuditDetailsVoBean informationAuditDetailsVo;
    /**
     * 剩余申请次数
     */
    private int lastTimes;


    /**
     * Zero is both the int default and a real "none left" value, so an absent count cannot be told
     * apart from exhausted attempts.
     */
    public int getLastTimes() {
        return lastTimes;
    }

    public void setLastTimes(int lastTimes) {
        this.lastTimes = lastTimes;
    }

    public InformationAuditDetailsVoBean getInformationAuditDetailsVo() {
        return informationAuditDetailsVo;
    }

    public void setInformationAuditDetailsVo(InformationAuditDetailsVoBean informationAuditDetailsVo) {
        this.informationAuditDetailsVo = informationAuditDetailsVo;
    }

    public int getIsApplied() {
        return isApplied;
    }

    public void setIsApplied(int isApplied) {
        this.isApplied = isApplied;
    }

    /**
     * Nested beans print through their own toString, so one call shows the whole tree, with "null"
     * for any level that is missing.
     */
    @Override
    public String toString() {
        return "ApplyCompleteInfoStateBean{" +
                "lastTimes=" + lastTimes +
                ", informationAuditDetailsVo=" + informationAuditDetailsVo +
                ", isApplied=" + isApplied +
                '}';
    }

    /**
     * Only the auditing value 0 has a named constant, and it lives in the outer class; other audit
     * status values are not defined anywhere in this file.
     */
    public static class InformationAuditDetailsVoBean {
        /**
         * 审核状态
         * 0 - 审核中
         */
        private int auditStatus;
        /**
         * 班级信息
         * BabyInformation
         */
        private BabyInformationBean babyInformation;
        /**
         * 过期天数
         */
        private int expirationDays;
        /**
         * 手机id
         */
        private String mobileId;
        /**
         * 手表id
         */
        private String watchId;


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

        /**
         * Defaults to 0 when unset, which is the same value a real zero-day expiry would have.
         */
        public int getExpirationDays() {
            return expirationDays;
        }

        public void setExpirationDays(int expirationDays) {
            this.expirationDays = expirationDays;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        @Override
        public String toString() {
            return "InformationAuditDetailsVoBean{" +
                    "watchId='" + watchId + '\'' +
                    ", mobileId='" + mobileId + '\'' +
                    ", babyInformation=" + babyInformation +
                    ", expirationDays=" + expirationDays +
                    ", auditStatus=" + auditStatus +
                    '}';
        }

        /**
         * Grade and classes are boxed Integer, unlike the primitive fields elsewhere, so they stay
         * null when unset. Unboxing either one into an int then throws NullPointerException.
         */
        public static class BabyInformationBean {
            /**
             * 班级
             */
            private Integer classes;
            /**
             * 年级
             */
            private Integer grade;
            /**
             * 描述
             */
            private String describe;
            /**
             * 位置
             */
            private LocationBean location;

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

            /**
             * Prints null for a missing grade, classes or location, instead of failing.
             */
            @Override
            public String toString() {
                return "BabyInformationBean{" +
                        "grade=" + grade +
                        ", classes=" + classes +
                        ", describe='" + describe + '\'' +
                        ", location=" + location +
                        '}';
            }

            /**
             * Latitude and longitude are primitive doubles that default to 0.0, so an unset
             * location reads as 0,0 rather than null. Only the LocationBean reference itself can
             * be null.
             */
            public static class LocationBean {
                /**
                 * 纬度
                 */
                private double lat;
                /**
                 * 经度
                 */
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

                @Override
                public String toString() {
                    return "LocationBean{" +
                            "lat=" + lat +
                            ", lng=" + lng +
                            '}';
                }
            }
        }
    }
}
