package com.brirevan.data.safety.illegal.net.bean.response;

/**
 * 服务器的违规信息
 */
public class ViolationInfoBean {

    /**
     * 封禁状态
     */
    private int status;

    /**
     * 1：高风险
     */
    private int type;

    /**
     * 违规次数
     */
    private int delayCount;

    private String startTime;

    private String expireTime;

    /**
     * 禁止发送期限（小时）
     */
    private double disableSendDeadLine;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDelayCount() {
        return delayCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public double getDisableSendDeadLine() {
        return disableSendDeadLine;
    }

    @Override
    public String toString() {
        return "ViolationInfoBean{" +
                "status=" + status +
                ", type=" + type +
                ", delayCount=" + delayCount +
                ", startTime='" + startTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", disableSendDeadLine=" + disableSendDeadLine +
                '}';
    }
}
