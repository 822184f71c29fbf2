/*
 * Watch id and long class-group id for leaving a class group, with a toString for logging. Its
 * field layout matches QuitClassGroupBody.
 */
package com.brirevan.data.group.bean;

/**
 * @description 退班级群bean
 */
public class QuitClassGroupBean {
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
     * Primitive long, so an unset id reads as 0.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    @Override
    public String toString() {
        return "QuitClassGroupBean{" +
                "watchId='" + watchId + '\'' +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
