/*
 * Holds an action string and a description together with a group notice message, set and read only
 * through plain accessors.
 */
package com.brirevan.chat.group.module.groupnotice.bean;

import com.brirevan.msg.bean.GroupNoticeMsg;

public class SubmitNoticeMapBean {

    /**
     * No checks are made, so any value, including null, is stored as given.
     */
    private String action;
    private GroupNoticeMsg groupNoticeMsg;
    private String desc;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public GroupNoticeMsg getGroupNoticeMsg() {
        return groupNoticeMsg;
    }

    public void setGroupNoticeMsg(GroupNoticeMsg groupNoticeMsg) {
        this.groupNoticeMsg = groupNoticeMsg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
