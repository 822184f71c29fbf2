package com.brirevan.data.safety.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 温馨提醒配置表
 */
@DatabaseTable(tableName = "db_kind_reminder_result")
public class DbKindReminderResult {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 标签
     */
    @DatabaseField
    private String label;

    /**
     * 发送方提示内容
     */
    @DatabaseField
    private String sendContent;

    /**
     * 发送方是否可跳转 1：是
     */
    @DatabaseField
    private int sendNotification;

    /**
     * 发送方跳转地址
     */
    @DatabaseField
    private String sendH5Url;

    /**
     * 接收方提示内容
     */
    @DatabaseField
    private String receiveContent;

    /**
     * 接收方是否可跳转 1：是
     */
    @DatabaseField
    private int receiveNotification;

    /**
     * 接收方跳转地址
     */
    @DatabaseField
    private String receiveH5Url;

    public String getLabel() {
        return label;
    }

    public String getSendContent() {
        return sendContent;
    }

    public int getSendNotification() {
        return sendNotification;
    }

    public String getSendH5Url() {
        return sendH5Url;
    }

    public String getReceiveContent() {
        return receiveContent;
    }

    public int getReceiveNotification() {
        return receiveNotification;
    }

    public String getReceiveH5Url() {
        return receiveH5Url;
    }

    @Override
    public String toString() {
        return "DbKindReminderResult{" +
                "id=" + id +
                ", label='" + label + '\'' +
                ", sendContent='" + sendContent + '\'' +
                ", sendNotification=" + sendNotification +
                ", sendH5Url='" + sendH5Url + '\'' +
                ", receiveContent='" + receiveContent + '\'' +
                ", receiveNotification=" + receiveNotification +
                ", receiveH5Url='" + receiveH5Url + '\'' +
                '}';
    }
}
