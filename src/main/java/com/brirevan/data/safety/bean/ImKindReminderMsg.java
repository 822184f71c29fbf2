package com.brirevan.data.safety.bean;

import java.util.List;

/**
 * 温馨提醒IM消息
 */
public class ImKindReminderMsg {

    /**
     * 微聊的业务类型
     */
    public static final String BUSINESS_TYPE_WEICHAT = "weichat";

    /**
     * 业务类型
     */
    private String businessType;

    /**
     * 消息id，图片和视频消息可能没有
     */
    private String businessId;

    /**
     * 文件key：图片key，视频还有封面key
     */
    private List<String> keys;

    /**
     * 提醒标签
     */
    private String label;

    private long createTime;

    public boolean belongWeichat() {
        return BUSINESS_TYPE_WEICHAT.equals(businessType);
    }

    public String getBusinessId() {
        return businessId;
    }

    public List<String> getKeys() {
        return keys;
    }

    public String getLabel() {
        return label;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "ImKindReminderMsg{" +
                "businessType='" + businessType + '\'' +
                ", businessId='" + businessId + '\'' +
                ", keys=" + keys +
                ", label='" + label + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
