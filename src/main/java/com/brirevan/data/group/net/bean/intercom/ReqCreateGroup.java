/*
 * Request to create an intercom group, built with the user's watch id and a match id and holding
 * no other field.
 */
package com.brirevan.data.group.net.bean.intercom;

/**
 * 创建对讲群请求的参数封装
 *
 */
public class ReqCreateGroup {

    /**
     * 用户的watchId
     */
    private String watchId;

    /**
     * 匹配id
     */
    private String matchId;

    /**
     * Both arguments are Strings, so keep the order watchId, then matchId.
     */
    public ReqCreateGroup(String watchId, String matchId) {
        this.watchId = watchId;
        this.matchId = matchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }
}
