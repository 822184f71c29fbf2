package com.brirevan.data.safety.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 还没找到对应消息的温馨提醒
 */
@DatabaseTable(tableName = "db_pending_kind_reminder")
public class DbPendingKindReminder {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * IM消息内容
     */
    @DatabaseField
    private String content;

    /**
     * 消息id
     */
    @DatabaseField
    private String businessId;

    /**
     * 创建时间
     */
    @DatabaseField
    private long createTime;

    public DbPendingKindReminder() {
    }

    public DbPendingKindReminder(String content, String businessId, long createTime) {
        this.content = content;
        this.businessId = businessId;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getBusinessId() {
        return businessId;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "DbPendingKindReminder{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", businessId='" + businessId + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
