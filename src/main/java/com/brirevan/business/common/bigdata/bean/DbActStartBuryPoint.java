/*
 * ORMLite row in table act_start_bury_point that accumulates page-start measurements for upload.
 * startUpTime and showTime hold totals over startCount starts. getHashMap turns those totals into
 * per-start averages by integer division and adds the client version. pageName and startType carry
 * Gson names equal to their field names.
 */
package com.brirevan.business.common.bigdata.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.util.SystemUtil;

import java.util.HashMap;

@DatabaseTable(tableName = "act_start_bury_point")
public class DbActStartBuryPoint {

    /**
     *   自增长的主键id
     */
    @DatabaseField(generatedId = true)
    private Integer id;


    /**
     * Also the first entry written by getHashMap. It may be null, which HashMap accepts as a
     * value.
     */
    @SerializedName(value="pageName")
    @DatabaseField
    private String pageName;

    /**
     * 开机到展示页面的时间、多次启动时累加时间
     */
    @DatabaseField
    private  long startUpTime;

    /**
     * 展示的页面时间
     */
    @DatabaseField
    private long showTime;

    /**
     *  启动类型
     */
    @SerializedName(value="startType")
    @DatabaseField
    private  int startType;

    /**
     *   启动次数
     */
    @DatabaseField
    private int startCount;

    /**
     * Stored as text and left out of getHashMap.
     */
    @DatabaseField
    private String timeStamp;

    /**
     * Integer rather than int, so it stays null until ORMLite assigns the generated key on insert.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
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
     * Divisor for both averages in getHashMap, so it must be non-zero before getHashMap is called.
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

    /**
     * Averages use truncating long division: a startUpTime of 1000 with startCount 3 gives "333".
     * A startCount of 0 throws ArithmeticException before the map is returned. clientVersion is
     * read from the running app when this method is called, not from the stored row, and timeStamp
     * and id are not included.
     */
    public HashMap<String,String> getHashMap(){
        HashMap<String,String> data = new HashMap<>();
        data.put("pageName",pageName);
        data.put("startUpTime", String.valueOf(startUpTime/startCount));
        data.put("showTime",String.valueOf(showTime/startCount));
        data.put("startType", String.valueOf(startType));
        data.put("clientVersion", String.valueOf(SystemUtil.getVersionCode(ContextUtils.getContext())));
        return data;
    }


    @Override
    public String toString() {
        return "DbActStartBuryPoint{" +
                "id=" + id +
                ", pageName='" + pageName + '\'' +
                ", startUpTime=" + startUpTime +
                ", showTime=" + showTime +
                ", startType=" + startType +
                ", startCount=" + startCount +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
