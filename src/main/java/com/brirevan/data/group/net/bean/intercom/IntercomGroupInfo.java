/*
 * Client view of one intercom group: its ids, expiry, join and send times, a status code and the
 * member list. Expiry checks compare expireTime with the server-synced clock from
 * ServerTimeSyncUtil, which is read fresh on each call, so isValid, isTimeOut, isEnterCountdown
 * and getRemainTime can change between calls without any setter running. The two lookup methods
 * scan memberList in order and return an empty string when nothing matches.
 */
package com.brirevan.data.group.net.bean.intercom;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.data.group.constant.IntercomConstant;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;
import java.util.Objects;

/**
 * 群聊天（对讲群）
 *
 */
public class IntercomGroupInfo {
    private String groupId;
    private long imDialogId;
    /**
     * Milliseconds of server time; getRemainTime divides its difference from the clock by 1000 to
     * get seconds.
     */
    private long expireTime;
    private int status;
    /**
     * 用户进入该对讲群的时间
     */
    private long joinTime;
    private long sendTime;

    private List<IntercomGroupMember> memberList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * 获取过期时间
     *
     * @return
     */
    public long getExpireTime() {
        return expireTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * 该组是否有效，未过期，并且状态正常
     *
     * @return
     */
    public boolean isValid() {
        // Status 1 is the only value treated as normal, so any other status makes the group
        // invalid even before it expires.
        return status == 1 && !isTimeOut();
    }

    /**
     * 判断组是否过期
     *
     * @return
     */
    public boolean isTimeOut() {
        long currentTime = ServerTimeSyncUtil.getCurrentMillTime(WeiChatApp.getAppContext());
        // Uses <=, so a group whose expireTime equals the current server time already counts as
        // timed out.
        return expireTime <= currentTime;
    }

    /**
     * 判断时候进入倒计时
     *
     * @return
     */
    public boolean isEnterCountdown() {
        // getRemainTime is not clamped, so an already expired group has a negative remainder and
        // also counts as being in countdown.
        return getRemainTime() <=  IntercomConstant.FIVE_MINUTES_SECONDS;
    }

    /**
     * 获取剩余时间，单位:秒
     */
    public long getRemainTime() {
        long currentTime = ServerTimeSyncUtil.getCurrentMillTime(WeiChatApp.getAppContext());
        // Integer division truncates toward zero: 1,500 ms left gives 1 second, and 1,500 ms past
        // expiry gives -1.
        return (expireTime - currentTime) / 1000;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so any change the caller makes alters this group's members.
     */
    public List<IntercomGroupMember> getMemberList() {
        return memberList;
    }

    /**
     * 获取对讲群成员数量
     *
     * @return
     */
    public int getMemberSize() {
        // A null list counts as zero members.
        return memberList == null ? 0 : memberList.size();
    }

    public void setMemberList(List<IntercomGroupMember> memberList) {
        this.memberList = memberList;
    }

    /**
     * 根据成员的手表Id搜索成员名字
     *
     * @param watchId
     * @return
     */
    public String getMemberNameByWatchId(String watchId) {
        if (CollectionUtil.isEmpty(memberList)) {
            return "";
        }
        for (int i = 0; i < memberList.size(); i++) {
            IntercomGroupMember member = memberList.get(i);
            // Objects.equals lets a null watchId match a member whose watchId is also null; null
            // entries are skipped and the first match wins.
            if (member != null && Objects.equals(watchId, member.getWatchId())) {
                return member.getName();
            }
        }
        return "";
    }

    /**
     * 根据IM账号获取群组中对应的手表ID
     *
     * @param id
     * @return
     */
    public String getMemberWatchIdByImId(long id) {
        if (CollectionUtil.isEmpty(memberList)) {
            return "";
        }
        for (int i = 0; i < memberList.size(); i++) {
            IntercomGroupMember member = memberList.get(i);
            // Compares the long IM account id directly; the first member with that id wins, and no
            // match gives an empty string rather than null.
            if (member != null && id == member.getImAccountId()) {
                return member.getWatchId();
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "IntercomGroupInfo{" +
                "groupId='" + groupId + '\'' +
                ", imDialogId=" + imDialogId +
                ", expireTime=" + expireTime +
                ", status=" + status +
                ", joinTime=" + joinTime +
                ", sendTime=" + sendTime +
                ", memberList=" + memberList +
                '}';
    }
}
