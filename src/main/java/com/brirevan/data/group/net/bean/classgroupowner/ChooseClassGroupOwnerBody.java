/*
 * Request body for applying to become a class group's owner, naming the candidate watch, the
 * group's dialog id and its group type; the fields start as null, 0 and 0 until the setters run.
 */
package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 申请班级群主
 *
 */
public class ChooseClassGroupOwnerBody {
    /**
     * 候选人手表id
     */
    private String watchId;
    /**
     * 群dialogId
     */
    private long imDialogId;
    /**
     * 群类型
     */
    private int groupType;


    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public String toString() {
        // Prints imDialogId in single quotes even though it is a long, so log lines show it like a
        // string value.
        return "ChooseClassGroupOwnerBody{" +
                "watchId='" + watchId + '\'' +
                ", imDialogId='" + imDialogId + '\'' +
                ", groupType=" + groupType +
                '}';
    }
}
