/*
 * Carries a watch identifier and a numeric dialog id, with plain accessors and a toString that
 * quotes the string field but prints the long bare.
 */
package com.brirevan.chat.message.net.bean;

public class PushUnSupportBody {


    /**
     * watchId : 111111
     * imDialogId : 123456
     */

    private String watchId;
    /**
     * Primitive long, so an unset dialog id reads as 0 rather than null.
     */
    private long imDialogId;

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

    @Override
    public String toString() {
        return "PushUnSupportBody{" +
                "watchId='" + watchId + '\'' +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
