/*
 * Carries per-contact capability results as a list of ListBean entries, each keyed by a watch id.
 * The outer class only holds the list, and all values are set and read through ListBean accessors.
 */
package com.brirevan.data.group.bean;

import java.util.List;

/**
 * 描述 : 联系人能力协议支持
 */

public class FriendSupportBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "FriendSupportBean{" +
                "list=" + list +
                '}';
    }

    /**
     * Static nested, so entries can be created without an outer FriendSupportBean instance.
     */
    public static class ListBean {

        private int supportGroupChatZ;
        private String watchId;
        private int maxCreate;
        private String errorMsg;
        /**
         * auditSwitch and groupChatSwitch are boxed Integers, so they stay null when never set,
         * and their getters can return null. The setters take int and cannot store null. Unboxing
         * a null getter result into an int throws NullPointerException.
         */
        private Integer auditSwitch;
        private Integer groupChatSwitch;

        /**
         *  群聊开关
         */

        public Integer getGroupChatSwitch() {
            return groupChatSwitch;
        }

        public void setGroupChatSwitch(int groupChatSwitch) {
            this.groupChatSwitch = groupChatSwitch;
        }

        /**
         * 审核开关
         */

        public Integer getAuditSwitch() {
            return auditSwitch;
        }

        public void setAuditSwitch(int auditSwitch) {
            this.auditSwitch = auditSwitch;
        }

        public int getSupportGroupChatZ() {
            return supportGroupChatZ;
        }

        public void setSupportGroupChatZ(int supportGroupChatZ) {
            this.supportGroupChatZ = supportGroupChatZ;
        }

        public String getWatchId() {
            return watchId;
        }

        public void setWatchId(String watchId) {
            this.watchId = watchId;
        }

        public int getMaxCreate() {
            return maxCreate;
        }

        public void setMaxCreate(int maxCreate) {
            this.maxCreate = maxCreate;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            // Both switch values are printed in single quotes, so a missing one shows as 'null'.
            return "ListBean{" +
                    "supportGroupChatZ=" + supportGroupChatZ +
                    ", watchId='" + watchId + '\'' +
                    ", maxCreate=" + maxCreate +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", auditSwitch='" + auditSwitch + '\'' +
                    ", groupChatSwitch='" + groupChatSwitch + '\'' +
                    '}';
        }

    }
}
