/*
 * Extends the page-start entity with chat-screen timings and conversation fields. It also carries
 * its own upload tag.
 */
package com.brirevan.business.common.bigdata.bean;

/**
 * 加快页面启动速度项目————启动速度聊天界面启动单独实体类
 */
public class ChatActivityStartEntity extends ActivityStartUpEntity{

    /**
     * Hides the parent's FUNCTION_NAME. Which value a reference gets depends on the static type
     * written in the code, not on the object's runtime class.
     */
    public static String FUNCTION_NAME = "weichat_chat_act_start";

    /**
     *   Activity创建时间
     */
    public long activityInitTime;

    /**
     *  Activity运行消耗的时间
     */
    public long activityCostTime;

    /**
     * Fragment的创建时间
     */
    public long fragmentCreateTime;

    /**
     * 会话类型
     */
    public int conversationType;

    /**
     * 会话ID
     */
    public long conversationId;

    @Override
    public String toString() {
        return "ChatActivityStartEntity{" +
                "startUpTime=" + startUpTime +
                ", showTime=" + showTime +
                ", startType=" + startType +
                ", activityInitTime=" + activityInitTime +
                ", activityCostTime=" + activityCostTime +
                ", fragmentCreateTime=" + fragmentCreateTime +
                ", conversationType=" + conversationType +
                '}';
    }
}
