package com.brirevan.data.safety.illegal.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 违规封禁配置
 */
public class IllegalSanctionConfig {

    /**
     * 是否开启违规检查
     */
    private boolean enable;

    /**
     * 违规次数上限，达到后进入延时发送
     */
    private int illegalCountLimit = 3;

    /**
     * 延时发送状态持续时长（分钟）
     */
    private long delayDuration = 24 * 60;

    /**
     * 禁止发送状态持续时长（分钟）
     */
    private long forbiddenDuration = 24 * 60;

    /**
     * 服务器下发的禁止发送期限（分钟）
     */
    private long disableSendDeadline;

    /**
     * 延时发送时每条消息需要等待的时长（秒）
     */
    private long delaySendTime = 10;

    /**
     * 处罚时长（秒）
     */
    private long sanctionTime = 24 * 60 * 60;

    /**
     * 处罚说明页面
     */
    private String sanctionUrl;

    /**
     * 是否被禁止发送
     */
    private boolean forbidden;

    /**
     * 封禁时仍允许发送的消息类型
     */
    private List<Integer> allowMsgTypeList = new ArrayList<>();

    public boolean isEnable() {
        return enable;
    }

    public int getIllegalCountLimit() {
        return illegalCountLimit;
    }

    public long getDelayDuration() {
        return delayDuration;
    }

    public long getForbiddenDuration() {
        return forbiddenDuration;
    }

    public long getDisableSendDeadline() {
        return disableSendDeadline;
    }

    public void setDisableSendDeadline(long disableSendDeadline) {
        this.disableSendDeadline = disableSendDeadline;
    }

    public long getDelaySendTime() {
        return delaySendTime;
    }

    public long getSanctionTime() {
        return sanctionTime;
    }

    public String getSanctionUrl() {
        return sanctionUrl;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public List<Integer> getAllowMsgTypeList() {
        return allowMsgTypeList;
    }

    @Override
    public String toString() {
        return "IllegalSanctionConfig{" +
                "enable=" + enable +
                ", illegalCountLimit=" + illegalCountLimit +
                ", delayDuration=" + delayDuration +
                ", forbiddenDuration=" + forbiddenDuration +
                ", disableSendDeadline=" + disableSendDeadline +
                ", delaySendTime=" + delaySendTime +
                ", sanctionTime=" + sanctionTime +
                ", sanctionUrl='" + sanctionUrl + '\'' +
                ", forbidden=" + forbidden +
                ", allowMsgTypeList=" + allowMsgTypeList +
                '}';
    }

    public static class Builder {

        /**
         * 默认配置：不开启违规检查
         */
        public IllegalSanctionConfig build() {
            return new IllegalSanctionConfig();
        }
    }
}
