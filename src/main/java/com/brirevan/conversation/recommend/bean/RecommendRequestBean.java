/*
 * Holds the watch id and integer type for a recommendation request; the constructor sets both, and
 * the setters can replace either later.
 */
package com.brirevan.conversation.recommend.bean;

public class RecommendRequestBean {
    private String watchId;
    private int type;

    public RecommendRequestBean(String watchId, int type) {
        this.watchId = watchId;
        this.type = type;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWatchId() {
        return watchId;
    }

    public int getType() {
        return type;
    }
}
