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

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSendContent() {
        return sendContent;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    public int getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(int sendNotification) {
        this.sendNotification = sendNotification;
    }

    public String getSendH5Url() {
        return sendH5Url;
    }

    public void setSendH5Url(String sendH5Url) {
        this.sendH5Url = sendH5Url;
    }

    public String getReceiveContent() {
        return receiveContent;
    }

    public void setReceiveContent(String receiveContent) {
        this.receiveContent = receiveContent;
    }

    public int getReceiveNotification() {
        return receiveNotification;
    }

    public void setReceiveNotification(int receiveNotification) {
        this.receiveNotification = receiveNotification;
    }

    public String getReceiveH5Url() {
        return receiveH5Url;
    }

    public void setReceiveH5Url(String receiveH5Url) {
        this.receiveH5Url = receiveH5Url;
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
