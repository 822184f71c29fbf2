package com.brirevan.data.group.net.bean.intercom;

import java.io.Serializable;

/**
 * 对讲群成员
 */
public class IntercomGroupMember implements Serializable {

    private String watchId;

    private long imAccountId;

    private String name;

    private String iconUrl;

    private String matchId;

    private boolean self;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public boolean isSelf() {
        return self;
    }

    @Override
    public String toString() {
        return "IntercomGroupMember{" +
                "watchId='" + watchId + '\'' +
                ", imAccountId=" + imAccountId +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", matchId='" + matchId + '\'' +
                ", self=" + self +
                '}';
    }
}
