package com.brirevan.data.safety.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 违规封禁记录表
 */
@DatabaseTable(tableName = "db_illegal_record")
public class DbIllegalRecord {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 手表id
     */
    @DatabaseField
    private String watchId;

    /**
     * 违规次数
     */
    @DatabaseField
    private int illegalCount;

    /**
     * 封禁状态
     */
    @DatabaseField
    private int sanctionState;

    /**
     * 开始时间
     */
    @DatabaseField
    private long startTime;

    /**
     * 结束时间
     */
    @DatabaseField
    private long endTime;

    /**
     * 是否已上报
     */
    @DatabaseField
    private boolean reportState;

    public Integer getId() {
        return id;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getIllegalCount() {
        return illegalCount;
    }

    public void setIllegalCount(int illegalCount) {
        this.illegalCount = illegalCount;
    }

    public int getSanctionState() {
        return sanctionState;
    }

    public void setSanctionState(int sanctionState) {
        this.sanctionState = sanctionState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isReportState() {
        return reportState;
    }

    @Override
    public String toString() {
        return "DbIllegalRecord{" +
                "id=" + id +
                ", watchId='" + watchId + '\'' +
                ", illegalCount=" + illegalCount +
                ", sanctionState=" + sanctionState +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", reportState=" + reportState +
                '}';
    }
}
