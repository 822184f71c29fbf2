/*
 * ORMLite row in table chat_act_start_bury_point that accumulates chat-screen start timings,
 * mirroring the fields of ChatActivityStartEntity. The timing fields hold totals over startCount
 * starts. getHashMap divides each total by startCount, passes startType and conversationType
 * through unchanged, and adds the client version read at call time. Unlike DbActStartBuryPoint it
 * stores no page name or conversation id, and conversationType is a long here while the entity
 * declares it as int.
 */
package com.brirevan.business.common.bigdata.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.util.SystemUtil;

import java.util.HashMap;

/**
 * 聊天界面大数据打标
 */
@DatabaseTable(tableName = "chat_act_start_bury_point")
public class DbChatActStartBuryPoint {


    /**
     *   自增长的主键id
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     *   开机到展示页面的时间
     */
    @DatabaseField
    private  long startUpTime;

    /**
     * 展示的页面时间
     */
    @DatabaseField
    private long showTime;

    /**
     *   启动类型
     * @see {@link ActivityStartUpEntity.StartType}
     */
    @SerializedName(value="startType")
    @DatabaseField
    private int startType;

    /**
     *   启动次数
     */
    @DatabaseField
    private int startCount;

    /**
     * Stored as text and not included in getHashMap.
     */
    @DatabaseField
    private String timeStamp;

    /**
     *   activity初始化的时间
     */
    @DatabaseField
    private long activityInitTime;

    /**
     *   Activity总共运行的时长
     */
    @DatabaseField
    private long activityCostTime;

    /**
     *   Fragment创建时间
     */
    @DatabaseField
    private long  fragmentCreateTime;

    /**
     *  会话类型
     */
    @SerializedName(value="conversationType")
    @DatabaseField
    private long conversationType;

    /**
     * Null until ORMLite assigns the generated key on insert.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getStartUpTime() {
        return startUpTime;
    }

    public void setStartUpTime(long startUpTime) {
        this.startUpTime = startUpTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getStartCount() {
        return startCount;
    }

    /**
     * Shared divisor for the five averaged values in getHashMap, so it must stay above zero.
     */
    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getActivityInitTime() {
        return activityInitTime;
    }

    public void setActivityInitTime(long activityInitTime) {
        this.activityInitTime = activityInitTime;
    }

    public long getActivityCostTime() {
        return activityCostTime;
    }

    public void setActivityCostTime(long activityCostTime) {
        this.activityCostTime = activityCostTime;
    }

    public long getFragmentCreateTime() {
        return fragmentCreateTime;
    }

    public void setFragmentCreateTime(long fragmentCreateTime) {
        this.fragmentCreateTime = fragmentCreateTime;
    }

    public long getConversationType() {
        return conversationType;
    }

    /**
     * Takes a long, so the entity's int conversationType widens into it without loss.
     */
    public void setConversationType(long conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * Five timings are averaged with truncating long division: an activityCostTime of 2500 over
     * startCount 2 gives "1250", and 2501 also gives "1250". A startCount of 0 throws
     * ArithmeticException on the first division, so no map is returned. startType and
     * conversationType are written exactly as stored.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String,String> data = new HashMap<>();
        data.put("startUpTime", String.valueOf(startUpTime/startCount));
        data.put("showTime",String.valueOf(showTime/startCount));
        data.put("startType", String.valueOf(startType));
        data.put("clientVersion", String.valueOf(SystemUtil.getVersionCode(ContextUtils.getContext())));
        data.put("activityInitTime", String.valueOf(activityInitTime/startCount));
        data.put("activityCostTime", String.valueOf(activityCostTime/startCount));
        data.put("fragmentCreateTime",String.valueOf(fragmentCreateTime/startCount));
        data.put("conversationType", String.valueOf(conversationType));
        return data;
    }

    @Override
    public String toString() {
        // Shows id, startCount and timeStamp, which getHashMap omits, and prints the raw totals
        // rather than the averages.
        return "DbChatActStartBuryPoint{" +
                "id=" + id +
                ", startUpTime=" + startUpTime +
                ", showTime=" + showTime +
                ", startType=" + startType +
                ", startCount=" + startCount +
                ", timeStamp='" + timeStamp + '\'' +
                ", activityInitTime=" + activityInitTime +
                ", activityCostTime=" + activityCostTime +
                ", fragmentCreateTime=" + fragmentCreateTime +
                ", conversationType=" + conversationType +
                '}';
    }
}
