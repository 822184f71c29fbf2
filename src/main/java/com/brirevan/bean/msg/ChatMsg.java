/*
 * Abstract base for chat messages. It holds ids, sender details, timestamps, type and status
 * codes, resend bookkeeping and attachment progress as mutable fields with plain getters and
 * setters. Subclasses supply the conversion step through convertChatMag, typed on the subclass
 * itself through T. Identity rests on msgId alone: equals and hashCode both use it, so msgId must
 * be set before an instance goes into a hash-based collection and must not change while it is
 * there. toString and toSimpleString build the same hand-written summary, while toJSON hands the
 * runtime object to JSONUtil.
 */
package com.brirevan.bean.msg;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Objects;

/**
 * The bound T extends ChatMsg lets convertChatMag take and return a concrete subclass type instead
 * of the base type.
 */
public abstract class ChatMsg<T extends ChatMsg> {
    //默认进度(表示没有附件，进度无效)
    public static final double DEFAULT_PERCENT = -1;
    //消息id
    private String msgId;
    //服务器会话id
    private long conversationId;
    //发送者imid
    private long senderImAccountId;
    //消息会话类型
    private int conversationType;
    //发送者账号类型
    private int senderAccountType;
    //发送者名称
    private String senderName;
    //发送者头像
    private String sendHead;
    //展示时间
    private String showTime;
    //发送者的wid
    private String senderWatchId;
    //上游的时间戳
    private long createTime;
    //后台接收的时间戳
    private long receiveTime;
    //消息类型
    private int msgType;
    //消息状态
    private int msgStatus;
    // Im同步标志消息
    private long syncKey;
    //是否正在发送
    private boolean isSendMsg;
    //是否删除
    private boolean isDelete;
    //重新发送次数
    private int retryCount;
    //重新发送时间
    private long resendTime;
    //当前附件发送进度
    private double sendPercent = DEFAULT_PERCENT;
    //服务器解散
    private boolean disss;
    //敏感词字段
    private boolean isSensitive;

    /**
     * A plain flag with no logic here. Its getter is named getReportChecked, so under JavaBeans
     * naming the property is reportChecked.
     */
    private boolean isReportChecked;

    /**
     * Free text carried with the message. toString prints it without quotes, unlike senderName or
     * msgId.
     */
    private String kindReminder;

    /**
     * Stored and returned as given. Nothing in this class reads or checks it.
     */
    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getKindReminder() {
        return kindReminder;
    }

    public void setKindReminder(String kindReminder) {
        this.kindReminder = kindReminder;
    }

    public boolean getReportChecked() {
        return isReportChecked;
    }

    public void setReportChecked(boolean isReportChecked) {
        this.isReportChecked = isReportChecked;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Changing msgId changes both equals and hashCode, so a message already held in a HashSet, or
     * used as a HashMap key, is no longer found after this call.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSendHead() {
        return sendHead;
    }

    public void setSendHead(String sendHead) {
        this.sendHead = sendHead;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public double getSendPercent() {
        return sendPercent;
    }

    /**
     * Any double is stored with no range check. Only the value DEFAULT_PERCENT, -1, is marked as
     * meaning there is no attachment.
     */
    public void setSendPercent(double sendPercent) {
        this.sendPercent = sendPercent;
    }

    public boolean isSendMsg() {
        return isSendMsg;
    }

    public void setSendMsg(boolean sendMsg) {
        isSendMsg = sendMsg;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getSenderImAccountId() {
        return senderImAccountId;
    }

    public void setSenderImAccountId(long senderImAccountId) {
        this.senderImAccountId = senderImAccountId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setSenderAccountType(int senderAccountType) {
        this.senderAccountType = senderAccountType;
    }

    public int getSenderAccountType() {
        return senderAccountType;
    }

    /**
     * Backed by the field named disss, and toString prints it under that name.
     */
    public boolean isDiss() {
        return disss;
    }

    public void setDiss(boolean diss) {
        this.disss = diss;
    }

    /**
     * Returns an empty string with no field behind it. Because the method is not final, a subclass
     * can override it to supply a value.
     */
    public String getNicknameId() {
        return "";
    }

    public String getSenderWatchId() {
        return senderWatchId;
    }

    public void setSenderWatchId(String senderWatchId) {
        this.senderWatchId = senderWatchId;
    }

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        // Stored as given. Nothing in this class increments or caps it, so counting retries is
        // left to callers.
        this.retryCount = retryCount;
    }

    public long getResendTime() {
        return resendTime;
    }

    public void setResendTime(long resendTime) {
        this.resendTime = resendTime;
    }

    /**
     * Only the contract is given here: every concrete subclass must implement it and return a T.
     * How context, t, dbMessage and imTextMsg are combined is decided by the subclass.
     */
    public abstract T convertChatMag(Context context, T t, DbChatMessage dbMessage,
                                     ImTextMsg imTextMsg);

    @Override
    public String toString() {
        // Prints the base fields by hand and leaves out retryCount, resendTime, sendPercent and
        // isReportChecked. Subclass fields never appear unless a subclass overrides this method.
        return "ChatMsg{" +
                "msgId='" + msgId + '\'' +
                ", conversationId=" + conversationId +
                ", senderImAccountId=" + senderImAccountId +
                ", conversationType=" + conversationType +
                ", senderAccountType=" + senderAccountType +
                ", senderName='" + senderName + '\'' +
                ", sendHead='" + sendHead + '\'' +
                ", showTime='" + showTime + '\'' +
                ", senderWatchId='" + senderWatchId + '\'' +
                ", createTime=" + createTime +
                ", receiveTime=" + receiveTime +
                ", msgType=" + msgType +
                ", msgStatus=" + msgStatus +
                ", syncKey=" + syncKey +
                ", isSendMsg=" + isSendMsg +
                ", isDelete=" + isDelete +
                ", disss=" + disss +
                ", isSensitive=" + isSensitive +
                ", kindReminder=" + kindReminder +
                ", jumpUrl=" + jumpUrl +
                '}';
    }

    /**
     * Builds the same text as toString, field for field, so an edit to one method is not reflected
     * in the other.
     */
    public String toSimpleString() {
        return "ChatMsg{" +
                "msgId='" + msgId + '\'' +
                ", conversationId=" + conversationId +
                ", senderImAccountId=" + senderImAccountId +
                ", conversationType=" + conversationType +
                ", senderAccountType=" + senderAccountType +
                ", senderName='" + senderName + '\'' +
                ", sendHead='" + sendHead + '\'' +
                ", showTime='" + showTime + '\'' +
                ", senderWatchId='" + senderWatchId + '\'' +
                ", createTime=" + createTime +
                ", receiveTime=" + receiveTime +
                ", msgType=" + msgType +
                ", msgStatus=" + msgStatus +
                ", syncKey=" + syncKey +
                ", isSendMsg=" + isSendMsg +
                ", isDelete=" + isDelete +
                ", disss=" + disss +
                ", isSensitive=" + isSensitive +
                ", kindReminder=" + kindReminder +
                ", jumpUrl=" + jumpUrl +
                '}';
    }

    public String toJSON() {
        // Hands the runtime object to JSONUtil, unlike toString, which lists only the base fields
        // by hand.
        return JSONUtil.toJSON(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means two instances of different subclasses are never equal,
        // even when both have msgId "a".
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChatMsg chatMsg = (ChatMsg) o;
        // Only msgId decides equality. Two messages with msgId "a" but different status or times
        // are equal, and two messages whose msgId is null are also equal through Objects.equals.
        return Objects.equals(msgId, chatMsg.getMsgId());
    }

    @Override
    public int hashCode() {
        // msgId must be non-null here because its hashCode is called directly. Only msgId is
        // hashed, matching equals.
        return msgId.hashCode();
    }

}
