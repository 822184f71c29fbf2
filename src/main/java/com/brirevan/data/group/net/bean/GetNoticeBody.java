package com.brirevan.data.group.net.bean;

/**
 * 查询群公告
 */
public class GetNoticeBody {

    private String watchId;

    private String imDialogId;

    private int groupType;

    private String time;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(String imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "GetNoticeBody{" +
                "watchId='" + watchId + '\'' +
                ", imDialogId='" + imDialogId + '\'' +
                ", groupType=" + groupType +
                ", time='" + time + '\'' +
                '}';
    }
}
