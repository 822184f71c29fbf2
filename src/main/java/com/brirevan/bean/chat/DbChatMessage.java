/*
 * Maps one chat message to a row of the ORMLite table "chat_message". The annotated fields become
 * columns, the accessors let the database layer and callers read and fill them, and toJSON
 * serializes the object through JSONUtil. The message body is stored as raw bytes, and msgId
 * carries a unique constraint, so one message ID cannot be stored in two rows.
 */
package com.brirevan.bean.chat;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.utils.encode.JSONUtil;

/**
 * The table name comes from the CHAT_MESSAGE constant, so other code can name the table without
 * repeating the literal.
 */
@DatabaseTable(tableName = DbChatMessage.CHAT_MESSAGE)
public class DbChatMessage {
    public static final String CHAT_MESSAGE = "chat_message";

    /**
     * ORMLite assigns the generated id when the row is created; being a boxed Integer, it stays
     * null on a new, unsaved object.
     */
    @DatabaseField(generatedId = true)  // id
    private Integer id;

    @DatabaseField  // 会话ID
    private long conversationId;

    @DatabaseField  // 消息所属会话类型
    private int conversationType;

    @DatabaseField  // 发送者的IMCS号
    private long senderImAccountId;

    /**
     * Creating a second row with an msgId that already exists fails on the unique constraint
     * instead of adding a duplicate.
     */
    @DatabaseField(unique = true)   // IMCS系统的消息ID
    private String msgId;

    @DatabaseField  // 消息类型
    private int msgType;

    /**
     * Stored as a binary column; getMsg and setMsg pass the array itself, so changing it after
     * setMsg also changes this object's data.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)  // 消息内容
    private byte[] msg;

    @DatabaseField  // 消息状态
    private int status;

    @DatabaseField  // 同步时间戳
    private long syncKey;

    @DatabaseField  //创建时间
    private long createTime;

    @DatabaseField  // 接收时间
    private long receiveTime;

    /**
     * The default applies at the database level; the Java field of a new object starts false
     * anyway.
     */
    @DatabaseField(defaultValue = "false")
    private boolean isDelete;

    @DatabaseField(defaultValue = "false")
    private boolean isSelfSend;

    @DatabaseField(defaultValue = "false")
    private boolean isSensitive;

    @DatabaseField(defaultValue = "false")
    private boolean isFinishTtsStatus;

    @DatabaseField
    private String kindReminder; // 消息阅读提醒

    @DatabaseField
    private String jumpUrl; // 消息跳转的url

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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getSenderImAccountId() {
        return senderImAccountId;
    }

    public void setSenderImAccountId(long fromImcsAccountId) {
        this.senderImAccountId = fromImcsAccountId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    /**
     * The stored value is a primitive long, so the getter autoboxes it and never returns null,
     * while setCreateTime(null) throws NullPointerException on unboxing.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }


    public boolean isSelfSend() {
        return isSelfSend;
    }

    public void setSelfSend(boolean selfSend) {
        isSelfSend = selfSend;
    }

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public void setFinishTtsStatus(boolean finishTtsStatus) {
        this.isFinishTtsStatus = finishTtsStatus;
    }

    public boolean isFinishTtsStatus() {
        return isFinishTtsStatus;
    }

    @Override
    public String toString() {
        // msg and jumpUrl are left out, so this text never contains the message body bytes.
        return "DbChatMessage{" +
                "id=" + id +
                ", conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", senderImAccountId=" + senderImAccountId +
                ", msgId='" + msgId + '\'' +
                ", msgType=" + msgType +
                ", status=" + status +
                ", syncKey=" + syncKey +
                ", createTime=" + createTime +
                ", receiveTime=" + receiveTime +
                ", isDelete=" + isDelete +
                ", isSelfSend=" + isSelfSend +
                ", isSensitive=" + isSensitive +
                ", isFinishTtsStatus=" + isFinishTtsStatus +
                ", kindReminder=" + kindReminder +
                '}';
    }

    public String toJSON() {
        // Serializes the whole object through JSONUtil instead of building text by hand as
        // toString does; which fields appear depends on JSONUtil.
        return JSONUtil.toJSON(this);
    }
}
