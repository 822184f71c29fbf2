/*
 * Pocket-money red envelope chat message. It adds to ImChatMsg an envelope id, a remark, a send
 * time, the claimer's mobile identifier and a read flag, all plain fields with getters and
 * setters.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;

/**
 * @description 零钱红包消息体
 * <ImMessage>
 */
public class ImRedEnvelopePocketMoneyMsg extends ImChatMsg {

    /**
     * 红包ID
     */
    private String redEnvelopeId;

    /**
     * 留言
     */
    private String remark;

    /*发送时间*/
    private Long sendTime;

    /**
     * 领取人手机标识
     */
    private String mobileId;

    /**
     * Starts false, and only setHasRead changes it.
     */
    private boolean hasRead;

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public void setRedEnvelopeId(String redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * sendTime is a boxed Long, so it is null until set; unboxing it without a check would throw.
     */
    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public String toString() {
        // The printed label is RedEnvelopePocketMoneyMsg, without the Im prefix, and inherited
        // fields are left out.
        return "RedEnvelopePocketMoneyMsg{" +
                "redEnvelopeId='" + redEnvelopeId + '\'' +
                ", remark='" + remark + '\'' +
                ", sendTime=" + sendTime +
                ", mobileId=" + mobileId +
                ", hasRead=" + hasRead +
                '}';
    }
}
