/*
 * Carries an int class record id and a watch id. The id has the same int type as classInfoId in
 * SubmitClassInfoBean.
 */
package com.brirevan.data.group.net.bean;

public class JoinClassGroupBody {
    /**
     * 班级档案id
     */
    private int classInfoId;

    /**
     * 手表ID
     */
    private String watchId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getClassInfoId() {
        return classInfoId;
    }

    /**
     * An unset id stays 0; no range check is done here.
     */
    public void setClassInfoId(int classInfoId) {
        this.classInfoId = classInfoId;
    }
}
