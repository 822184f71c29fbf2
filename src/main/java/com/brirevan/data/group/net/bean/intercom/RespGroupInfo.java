/*
 * Holds the server's reply when an intercom group is created or members are invited: a join status
 * code and its description, the group, the members that failed, and the watch accounts that
 * joined. Every field keeps its Java default (0 or null) until a setter or deserializer fills it.
 * Callers should null-check the lists, and use isGroupValid rather than reading the group
 * directly.
 */
package com.brirevan.data.group.net.bean.intercom;

import java.util.List;

public class RespGroupInfo {

    /** 加入状态码 */
    private int joinCode;

    /** 加入结果描述 */
    private String joinDesc;

    /** 群信息 */
    private IntercomGroupInfo groupInfo;

    /** 失败成员信息 */
    private List<IntercomGroupFailMember> failMemberList;

    /** 已加入成员手表账号列表 */
    private List<String> joinedWatchIdList;

    public int getJoinCode() {
        return joinCode;
    }

    public void setJoinCode(int joinCode) {
        this.joinCode = joinCode;
    }

    public String getJoinDesc() {
        return joinDesc;
    }

    public void setJoinDesc(String joinDesc) {
        this.joinDesc = joinDesc;
    }

    public IntercomGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(IntercomGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public List<IntercomGroupFailMember> getFailMemberList() {
        return failMemberList;
    }

    public void setFailMemberList(List<IntercomGroupFailMember> failMemberList) {
        this.failMemberList = failMemberList;
    }

    public List<String> getJoinedWatchIdList() {
        return joinedWatchIdList;
    }

    public void setJoinedWatchIdList(List<String> joinedWatchIdList) {
        this.joinedWatchIdList = joinedWatchIdList;
    }

    /**
     * False when no group was returned; otherwise the answer comes from the group's own isValid
     * check, so a null group never reaches that call.
     */
    public boolean isGroupValid() {
        return groupInfo != null && groupInfo.isValid();
    }

    @Override
    public String toString() {
        return "RespCreateGroup{" +
                "joinCode=" + joinCode +
                ", joinDesc='" + joinDesc + '\'' +
                ", groupInfo=" + groupInfo +
                ", failMemberList=" + failMemberList +
                ", joinedMemberList=" + joinedWatchIdList +
                '}';
    }

}
