package com.brirevan.deal.message.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 会话免打扰记录表
 */
@DatabaseTable(tableName = "weichat_no_disturb")
public class DbNoDisturb {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 会话id
     */
    @DatabaseField
    private long conversationId;

    /**
     * 会话类型
     */
    @DatabaseField
    private int conversationType;

    /**
     * 是否免打扰
     */
    @DatabaseField
    private boolean noDisturb;

    /**
     * 免打扰期间累计的未读数
     */
    @DatabaseField
    private int unreadNum;

    /**
     * 开始时间
     */
    @DatabaseField
    private long createTime;

    /**
     * 结束时间
     */
    @DatabaseField
    private long endTime;

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public boolean getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void increaseUnreadNum() {
        unreadNum++;
    }

    @Override
    public String toString() {
        return "DbNoDisturb{" +
                "id=" + id +
                ", conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", noDisturb=" + noDisturb +
                ", unreadNum=" + unreadNum +
                ", createTime=" + createTime +
                ", endTime=" + endTime +
                '}';
    }
}
