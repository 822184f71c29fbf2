/*
 * Defines the ORMLite row stored in table msg_bury_point, one record of message-delivery
 * statistics. Each record holds a record type, message counts, a conversation type and a timestamp
 * kept as text. It also holds counters that split messages by wait time into buckets, a second set
 * of buckets for the not-started case, and one counter for negative waits. Only accessors and
 * toString act on the fields. ORMLite builds rows through the implicit no-argument constructor, so
 * any added constructor must keep a no-argument one beside it.
 */
package com.brirevan.msg.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Description : 消息打点
 */
@DatabaseTable(tableName = "msg_bury_point")
public class DbMsgBuryPoint {

    /**
     * These are the two buryPointType values named by that field's comment; buryPointType is a
     * plain int, so other values can be stored without complaint.
     */
    public static final int MSG_RECEIVE = 0;//接收消息
    public static final int MSG_SENG_CLASSGROUP  = 1;//是否发送给班级群

    /**
     * generatedId makes ORMLite let the database assign the key on insert and write it back into
     * this field. Being an Integer, the field stays null until then. It has no accessor, so the
     * key is only visible through toString.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /** 打点类型
     * 0：接收消息
     * 1：是否发送给班级群
     */
    @DatabaseField
    private int buryPointType;

    /** 消息总量 */
    @DatabaseField
    private int msgCount;

    /** 从冷启动开始累计总量 */
    @DatabaseField
    private int msgMaxCount;

    /**
     * 会话类型
     */
    @DatabaseField
    private String conversationType;

    /**
     * Kept as a String column, so the database compares it as text, not as a time; whatever format
     * the writer uses is stored as-is.
     */
    @DatabaseField
    private String timeStamp;

    /** 0s<waitTime<=1s  消息总量*/
    @DatabaseField
    private int delay_0s_1s;

    /** 1s<waitTime<=10s  消息总量*/
    @DatabaseField
    private int delay_1s_10s;
    /**10s<waitTime<=20s  消息总量*/
    @DatabaseField
    private int delay_10s_20s;

    /**20s<waitTime<=30s  消息总量*/
    @DatabaseField
    private int delay_20s_30s;
    /** 30s<waitTime<=1min  消息总量*/
    @DatabaseField
    private int delay_30s_1min;
    /** 1min<waitTime<=5min  消息总量*/
    @DatabaseField
    private int delay_1min_5min;
    /**5min<waitTime<=10min  消息总量*/
    @DatabaseField
    private int delay_5min_10min;
    /** 10min<waitTime  消息总量*/
    @DatabaseField
    private int delay_10min_more;

    /*未启动0s<waitTime<=1s  消息总量*/
    @DatabaseField
    private int unBootDelay_0s_1s;
    /*未启动1s<waitTime<=10s  消息总量*/
    @DatabaseField
    private int unBootDelay_1S_10s;
    /*未启动10s<waitTime<=20s  消息总量*/
    @DatabaseField
    private int unBootDelay_10S_20s;
    /*未启动20s<waitTime<=30s  消息总量*/
    @DatabaseField
    private int unBootDelay_20S_30s;
    /*未启动30s<waitTime<=1min  消息总量 */
    @DatabaseField
    private int unBootDelay_30S_1min;
    /*未启动1min<waitTime<=5min  消息总量*/
    @DatabaseField
    private int unBootDelay_1min_5min;
    /*未启动5min<waitTime<=10min  消息总量*/
    @DatabaseField
    private int unBootDelay_5min_10min;
    /*未启动10min<waitTime  消息总量*/
    @DatabaseField
    private int unBootDelay_10min_more;

    /* waitTime < 0  消息总量 */
    @DatabaseField
    private int delay_lessthan_zero;

    /**
     * ORMLite reads and writes the annotated fields directly by reflection because useGetSet is
     * not set, so the accessor names, including the lower-case getdelay_ ones, do not affect
     * persistence.
     */
    public int getBuryPointType() {
        return buryPointType;
    }

    public void setBuryPointType(int buryPointType) {
        this.buryPointType = buryPointType;
    }

    /**
     * Column names default to the field names in ORMLite, so renaming any annotated field, or the
     * table name, changes the stored schema.
     */
    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    /**
     * Per the field comments, msgMaxCount is the running total since cold start while msgCount is
     * the total for this record; both are plain ints with no bounds checks.
     */
    public int getMsgMaxCount() {
        return msgMaxCount;
    }

    public void setMsgMaxCount(int msgMaxCount) {
        this.msgMaxCount = msgMaxCount;
    }

    /**
     * Each delay bucket counts messages whose wait falls in the range in its field comment, lower
     * bound excluded and upper included: a wait of exactly 10s belongs in delay_1s_10s and 10.5s
     * in delay_10s_20s.
     */
    public int getdelay_0s_1s() {
        return delay_0s_1s;
    }

    public void setdelay_0s_1s(int delay_0s_1s) {
        this.delay_0s_1s = delay_0s_1s;
    }

    public int getdelay_1s_10s() {
        return delay_1s_10s;
    }

    public void setdelay_1s_10s(int delay_1s_10s) {
        this.delay_1s_10s = delay_1s_10s;
    }

    public int getdelay_10s_20s() {
        return delay_10s_20s;
    }

    public void setdelay_10s_20s(int delay_10s_20s) {
        this.delay_10s_20s = delay_10s_20s;
    }

    public int getdelay_20s_30s() {
        return delay_20s_30s;
    }

    public void setdelay_20s_30s(int delay_20s_30s) {
        this.delay_20s_30s = delay_20s_30s;
    }

    public int getdelay_30s_1min() {
        return delay_30s_1min;
    }

    public void setdelay_30s_1min(int delay_30s_1min) {
        this.delay_30s_1min = delay_30s_1min;
    }

    public int getdelay_1min_5min() {
        return delay_1min_5min;
    }

    public void setdelay_1min_5min(int delay_1min_5min) {
        this.delay_1min_5min = delay_1min_5min;
    }

    public int getdelay_5min_10min() {
        return delay_5min_10min;
    }

    public void setdelay_5min_10min(int delay_5min_10min) {
        this.delay_5min_10min = delay_5min_10min;
    }

    public int getdelay_10min_more() {
        return delay_10min_more;
    }

    public void setdelay_10min_more(int delay_10min_more) {
        this.delay_10min_more = delay_10min_more;
    }

    /**
     * The unBoot counters mirror the eight delay buckets with the same bounds for the not-started
     * case. Their names mix 1S and 1s, and since each column is named after its field, those
     * spellings must stay as they are to match existing data.
     */
    public int getUnBootDelay_0s_1s() {
        return unBootDelay_0s_1s;
    }

    public void setUnBootDelay_0s_1s(int unBootDelay_0s_1s) {
        this.unBootDelay_0s_1s = unBootDelay_0s_1s;
    }

    public int getUnBootDelay_1S_10s() {
        return unBootDelay_1S_10s;
    }

    public void setUnBootDelay_1S_10s(int unBootDelay_1S_10s) {
        this.unBootDelay_1S_10s = unBootDelay_1S_10s;
    }

    public int getUnBootDelay_10S_20s() {
        return unBootDelay_10S_20s;
    }

    public void setUnBootDelay_10S_20s(int unBootDelay_10S_20s) {
        this.unBootDelay_10S_20s = unBootDelay_10S_20s;
    }

    public int getUnBootDelay_20S_30s() {
        return unBootDelay_20S_30s;
    }

    public void setUnBootDelay_20S_30s(int unBootDelay_20S_30s) {
        this.unBootDelay_20S_30s = unBootDelay_20S_30s;
    }

    public int getUnBootDelay_30S_1min() {
        return unBootDelay_30S_1min;
    }

    public void setUnBootDelay_30S_1min(int unBootDelay_30S_1min) {
        this.unBootDelay_30S_1min = unBootDelay_30S_1min;
    }

    public int getUnBootDelay_1min_5min() {
        return unBootDelay_1min_5min;
    }

    public void setUnBootDelay_1min_5min(int unBootDelay_1min_5min) {
        this.unBootDelay_1min_5min = unBootDelay_1min_5min;
    }

    public int getUnBootDelay_5min_10min() {
        return unBootDelay_5min_10min;
    }

    public void setUnBootDelay_5min_10min(int unBootDelay_5min_10min) {
        this.unBootDelay_5min_10min = unBootDelay_5min_10min;
    }

    public int getUnBootDelay_10min_more() {
        return unBootDelay_10min_more;
    }

    public void setUnBootDelay_10min_more(int unBootDelay_10min_more) {
        this.unBootDelay_10min_more = unBootDelay_10min_more;
    }

    /**
     * Counter for negative waits, which fall below the lowest bound of every delay bucket.
     */
    public int getDelay_lessthan_zero() {
        return delay_lessthan_zero;
    }

    public void setDelay_lessthan_zero(int delay_lessthan_zero) {
        this.delay_lessthan_zero = delay_lessthan_zero;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Prints the generated id and all columns for logging; the id reads null for a record not yet
     * inserted.
     */
    @Override
    public String toString() {
        return "DbMsgBuryPoint{" +
                "id=" + id +
                ", buryPointType=" + buryPointType +
                ", msgCount=" + msgCount +
                ", msgMaxCount=" + msgMaxCount +
                ", conversationType='" + conversationType + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", delay_0s_1s=" + delay_0s_1s +
                ", delay_1s_10s=" + delay_1s_10s +
                ", delay_10s_20s=" + delay_10s_20s +
                ", delay_20s_30s=" + delay_20s_30s +
                ", delay_30s_1min=" + delay_30s_1min +
                ", delay_1min_5min=" + delay_1min_5min +
                ", delay_5min_10min=" + delay_5min_10min +
                ", delay_10min_more=" + delay_10min_more +
                ", unBootDelay_0s_1s=" + unBootDelay_0s_1s +
                ", unBootDelay_1S_10s=" + unBootDelay_1S_10s +
                ", unBootDelay_10S_20s=" + unBootDelay_10S_20s +
                ", unBootDelay_20S_30s=" + unBootDelay_20S_30s +
                ", unBootDelay_30S_1min=" + unBootDelay_30S_1min +
                ", unBootDelay_1min_5min=" + unBootDelay_1min_5min +
                ", unBootDelay_5min_10min=" + unBootDelay_5min_10min +
                ", unBootDelay_10min_more=" + unBootDelay_10min_more +
                ", delay_lessthan_zero=" + delay_lessthan_zero +
                '}';
    }
}
