/*
 * Identifies one moment by momentId and watchId, plus an int type that is 0 until set. toString
 * quotes the two ids, so a moment with only type 3 set prints Moment{momentId='null',
 * watchId='null', type=3}.
 */
package com.brirevan.chat.message.net.bean;

public class Moment {

    private String momentId;
    private String watchId;
    private int type;

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Moment{" +
                "momentId='" + momentId + '\'' +
                ", watchId='" + watchId + '\'' +
                ", type=" + type +
                '}';
    }
}
