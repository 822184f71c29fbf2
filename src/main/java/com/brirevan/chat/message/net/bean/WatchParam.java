/*
 * Carries a watch id for requests, with constructors that take no id or a given id, and a toString
 * that prints both watchId and versionCode.
 */
package com.brirevan.chat.message.net.bean;

public class WatchParam {
    /**
     * Private, unlike versionCode, so it changes only through the constructors and setWatchId.
     */
    private String watchId;

    public String versionCode;

    /**
     * Leaves watchId null until setWatchId is called.
     */
    public WatchParam(){

    }

    public WatchParam(String watchId) {
        this.watchId = watchId;
    }

    // versionCode is intentionally not stored
    public WatchParam(String watchId, String versionCode) {
        this.watchId = watchId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    // Intentionally ignores the given value
    public void setVersionCode(String versionCode) {
    }

    @Override
    public String toString() {
        return "WatchParam{" +
                "watchId='" + watchId + '\'' +
                ", VersionCode='" + versionCode + '\'' +
                '}';
    }
}
