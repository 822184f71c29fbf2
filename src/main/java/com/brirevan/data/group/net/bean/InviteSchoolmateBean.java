/*
 * Holds the reply to an invite into a group: a notice text, the group dialog id, and two lists.
 * One list holds failed ids, each with a numeric reason, and the other holds successful members
 * with their display details. The two lists are independent, and either may be null when the reply
 * omits it.
 */
package com.brirevan.data.group.net.bean;

import java.util.List;

/**
 * Failure entries are keyed by watchId, while success entries are keyed by accountId. Matching
 * results back to the invited ids therefore has to use different fields for each list.
 */
public class InviteSchoolmateBean {
    /**
     * 返回的通知消息
     */
    private String noticeMsg;
    /**
     * 群dialogId
     */
    private long imDialogId;

    /**
     * "watchId": "收集失败的成员号码",
     * "status": "失败原因，见枚举说明"
     */
    private List<FailFriendIdsBean> failFriendIds;
    /**
     * 成功的成员号码集合
     * MemberBrief.class
     */
    private List<SucFriendIdsBean> successFriendIds;

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * Returns the stored list itself; null when absent, and possibly empty when no invite failed.
     */
    public List<FailFriendIdsBean> getFailFriendIds() {
        return failFriendIds;
    }

    public void setFailFriendIds(List<FailFriendIdsBean> failFriendIds) {
        this.failFriendIds = failFriendIds;
    }

    public List<SucFriendIdsBean> getSuccessFriendIds() {
        return successFriendIds;
    }

    public void setSuccessFriendIds(List<SucFriendIdsBean> successFriendIds) {
        this.successFriendIds = successFriendIds;
    }

    @Override
    public String toString() {
        return "InviteSchoolmateBean{" +
                "noticeMsg='" + noticeMsg + '\'' +
                ", imDialogId=" + imDialogId +
                ", failFriendIds=" + failFriendIds +
                ", successFriendIds=" + successFriendIds +
                '}';
    }

    /**
     * One failed id paired with its reason code.
     */
    public static class FailFriendIdsBean {
        /**
         * 收集失败的成员号码
         */
        private String watchId;
        /**
         * 失败原因
         * 1不是好友   2已经是群成员  3等待同意中
         */
        private int status;

        public String getWatchId() {
            return watchId;
        }

        public void setWatchId(String watchId) {
            this.watchId = watchId;
        }

        /**
         * A fresh instance holds 0, which is not among the reasons listed in the field comment.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "FailFriendIdsBean{" +
                    "watchId='" + watchId + '\'' +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * One invited member who was added, carrying both a String account id and a separate numeric
     * IM account id.
     */
    public static class SucFriendIdsBean {
        /**
         * 被邀请入群对象账号id
         */
        private String accountId;
        /**
         * A long that defaults to 0 when absent; it is distinct from the String accountId and not
         * derived from it.
         */
        private long imAccountId;
        private String name;
        private String icon;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Name and icon print in quotes, so a null value appears as 'null'.
         */
        @Override
        public String toString() {
            return "SucFriendIdsBean{" +
                    "accountId='" + accountId + '\'' +
                    ", imAccountId=" + imAccountId +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
