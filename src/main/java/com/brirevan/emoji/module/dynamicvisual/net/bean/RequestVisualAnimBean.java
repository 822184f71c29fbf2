/*
 * Request body carrying the watch id for the emoji list request.
 */
package com.brirevan.emoji.module.dynamicvisual.net.bean;

public class RequestVisualAnimBean {
    private String watchId;         //手表id

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
