/*
 * Request body for leaving a class group: the watch id as a string and the group's long IM dialog
 * id, with setters for both and a toString that prints them.
 */
package com.brirevan.data.group.bean;

/**
 * @description 退班级群请求体
 */
public class QuitClassGroupBody {
    /**
     * 小天才watchId
     */
    private String watchId;
    /**
     * 班级群id
     */
    private long imDialogId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    /**
     * An unset value reads as 0 because the field is a primitive long.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    @Override
    public String toString() {
        return "QuitClassGroupBody{" +
                "watchId='" + watchId + '\'' +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
