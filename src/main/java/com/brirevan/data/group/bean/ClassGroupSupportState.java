package com.brirevan.data.group.bean;

/**
 * 好友对班级群的支持状态
 */
public class ClassGroupSupportState {

    private String watchId;

    private int status;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ClassGroupSupportState{" +
                "watchId='" + watchId + '\'' +
                ", status=" + status +
                '}';
    }
}
