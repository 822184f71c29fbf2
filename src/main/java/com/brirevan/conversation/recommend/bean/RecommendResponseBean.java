/*
 * Holds a recommendation response: the recommended watch accounts plus class, school, switch,
 * remind and contact-count fields, with constants naming the 0/1 states of the class, switch and
 * remind flags. Values are stored exactly as given, and nothing checks that the int flags stay 0
 * or 1. toString renders every field for logging.
 */
package com.brirevan.conversation.recommend.bean;

import com.brirevan.data.group.bean.DbRecommendListData;

import java.util.List;

public class RecommendResponseBean {

    private List<DbRecommendListData> watchAccounts;
    /**
     * Meant to hold one of the CLASS_INFO_EXIST constants; if it is never set it reads as 0, the
     * not-assigned state.
     */
    private int classInfoExist;
    private String className;
    /**
     * Follows the same default rule: if it is never set it reads as SWITCH_STATE_0, which is off.
     */
    private int switchStatus;
    private String schoolName;
    /**
     * maxContactNum and contactNum are independent ints, and nothing here keeps contactNum at or
     * below maxContactNum.
     */
    private int maxContactNum;
    private int remindStatus;//提议状态，0未提议（默认），1已提议
    private int contactNum;
    private int watchFriendNum;

    /**分班状态*/
    public static final int CLASS_INFO_EXIST_0 = 0;//未分班
    public static final int CLASS_INFO_EXIST_1 = 1;//已分班
    /**开关状态*/
    public static final int SWITCH_STATE_0 = 0;  //关
    public static final int SWITCH_STATE_1 = 1; //开
    /**提醒家长的提议状态*/
    public static final int REMIND_STATES_0 = 0;//未提议
    public static final int REMIND_STATES_1 = 1;//已提议
    public void setWatchAccounts(List<DbRecommendListData> watchAccounts) {
        this.watchAccounts = watchAccounts;
    }

    public void setClassInfoExist(int classInfoExist) {
        this.classInfoExist = classInfoExist;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public List<DbRecommendListData> getWatchAccounts() {
        return watchAccounts;
    }

    public int getClassInfoExist() {
        return classInfoExist;
    }

    public String getClassName() {
        return className;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getWatchFriendNum() {
        return watchFriendNum;
    }

    public void setWatchFriendNum(int watchFriendNum) {
        this.watchFriendNum = watchFriendNum;
    }

    public int getMaxContactNum() {
        return maxContactNum;
    }

    public void setMaxContactNum(int maxContactNum) {
        this.maxContactNum = maxContactNum;
    }

    public int getContactNum() {
        return contactNum;
    }

    public void setContactNum(int contactNum) {
        this.contactNum = contactNum;
    }

    public int getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }




    @Override
    public String toString() {
        // The output begins "RecommendResponseBean{, classInfoExist=". Int counts are wrapped in
        // single quotes, and watchAccounts comes last, rendered by the list's own toString
        // directly after the remind value.
        return "RecommendResponseBean{" +
                ", classInfoExist=" + classInfoExist +
                ", className='" + className + '\'' +
                ", switchStatus=" + switchStatus +
                ", schoolName='" + schoolName + '\'' +
                ", maxContactNum='" + maxContactNum + '\'' +
                ", watchFriendNum='" + watchFriendNum + '\'' +
                ", contactNum='" + contactNum + '\'' +
                ", remindStatus='" + remindStatus + '\'' +
                "watchAccounts=" + watchAccounts +
                '}';
    }
}
