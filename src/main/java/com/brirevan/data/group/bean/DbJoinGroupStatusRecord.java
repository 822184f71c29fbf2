package com.brirevan.data.group.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 描述 : 入群状态记录表
 */
@DatabaseTable(tableName = "db_join_group_status_record")
public class DbJoinGroupStatusRecord {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 群id
     */
    @DatabaseField
    private String dialogId;

    /**
     * 发起入群时间
     */
    @DatabaseField
    private long createTime;

    /**
     * 入群状态
     */
    @DatabaseField
    private int status;

    public Integer getId() {
        return id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static DbJoinGroupStatusRecord convert2DbRecord(String dialogId, long createTime, int status) {
        DbJoinGroupStatusRecord record = new DbJoinGroupStatusRecord();
        record.setDialogId(dialogId);
        record.setCreateTime(createTime);
        record.setStatus(status);
        return record;
    }

    @Override
    public String toString() {
        return "DbJoinGroupStatusRecord{" +
                "id=" + id +
                ", dialogId='" + dialogId + '\'' +
                ", createTime=" + createTime +
                ", status=" + status +
                '}';
    }
}
