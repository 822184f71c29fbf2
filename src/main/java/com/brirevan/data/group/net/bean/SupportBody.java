/*
 * Holds a single watch id through one getter and setter.
 */
package com.brirevan.data.group.net.bean;

public class SupportBody {

    private String watchId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
