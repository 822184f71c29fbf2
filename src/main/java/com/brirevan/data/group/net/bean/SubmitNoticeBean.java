/*
 * Wraps a single GroupNoticeMsg, which is null until set, behind one getter and setter.
 */
package com.brirevan.data.group.net.bean;

import com.brirevan.msg.bean.GroupNoticeMsg;

/**
 * GroupNoticeMsg
 */
public class SubmitNoticeBean {

    private GroupNoticeMsg groupNotice;

    public GroupNoticeMsg getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(GroupNoticeMsg groupNotice) {
        this.groupNotice = groupNotice;
    }
}
