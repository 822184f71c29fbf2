package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;

/**
 * The content of a red envelope message.
 */
public class ImRedEnvelopeMsg extends ImChatMsg {

    private String id;

    private String redPacketId;

    private String sendId;

    private String code;

    private int count;

    private int integral;

    private int status;

    private int type;

    private String wish;

    private long imDialogId;

    private long redPacketCreateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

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

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public long getRedPacketCreateTime() {
        return redPacketCreateTime;
    }

    public void setRedPacketCreateTime(long redPacketCreateTime) {
        this.redPacketCreateTime = redPacketCreateTime;
    }
}
