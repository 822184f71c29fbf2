/*
 * Request to add a member to an intercom group. The constructor takes all four ids at once, and
 * the setters can replace each one later.
 */
package com.brirevan.data.group.net.bean.intercom;

/**
 * 添加对讲群成员请求的封装
 *
 */
public class ReqAddMember {
    /**
     * 对讲群组id
     */
    private String groupId;
    /**
     * 手表id
     */
    private String watchId;
    /**
     * 匹配id
     */
    private String matchId;
    /**
     * 匹配成员的id
     */
    private String memberMatchId;

    /**
     * All four parameters are Strings, so swapping two of them still compiles; keep the order
     * groupId, watchId, matchId, memberMatchId.
     */
    public ReqAddMember(String groupId, String watchId, String matchId, String memberMatchId) {
        this.groupId = groupId;
        this.watchId = watchId;
        this.matchId = matchId;
        this.memberMatchId = memberMatchId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getMemberMatchId() {
        return memberMatchId;
    }

    public void setMemberMatchId(String memberMatchId) {
        this.memberMatchId = memberMatchId;
    }
}
