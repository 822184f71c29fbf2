/*
 * Response to an add-member request, holding a join code, its description and the member that
 * joined, if any.
 */
package com.brirevan.data.group.net.bean.intercom;

import android.text.TextUtils;

public class RespAddMember {

    /**
     * 返回状态码
     */
    private int joinCode;

    /**
     * 返回状态码描述
     */
    private String joinDesc;

    /**
     * 对讲群成员
     */
    private IntercomGroupMember member;

    /**
     * joinCode has no named values here, and member can be null, so call isMemberValid before
     * using getMember.
     */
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

    public IntercomGroupMember getMember() {
        return member;
    }

    public void setMember(IntercomGroupMember member) {
        this.member = member;
    }

    /**
     * 成员数据是否正确
     *
     * @return
     */
    public boolean isMemberValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so a member with no watch id counts
        // as invalid, the same as a missing member.
        return member != null && !TextUtils.isEmpty(member.getWatchId());
    }

    @Override
    public String toString() {
        return "RespAddMember{" +
                "joinCode=" + joinCode +
                ", joinDesc='" + joinDesc + '\'' +
                ", member=" + member +
                '}';
    }
}
