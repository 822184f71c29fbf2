/*
 * Couples an IntercomGroupInfo with a long send time; the setter keeps the caller's reference, so
 * changes made to that info object elsewhere show through this bean.
 */
package com.brirevan.data.group.bean.intercom;

import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;

/**
 * 描述：编辑组推送内容实体
 *
 */

public class UpdateGroupPushBean {

    private IntercomGroupInfo groupInfo;

    private long sendTime;

    public IntercomGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(IntercomGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
