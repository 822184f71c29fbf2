/*
 * Carries one chat message through Gson as a flat record with snake_case JSON names. The
 * constructor copies each field from a DbChatMessage, and toDbChatMessage builds a fresh
 * DbChatMessage from the stored values. The message body is the only field that is transformed: it
 * becomes Base64 text and is decoded back to bytes.
 */
package com.brirevan.backup.bean;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.brirevan.bean.chat.DbChatMessage;

/**
 * 单条消息结构体
 */
public class MessageData {

    /**
     * The row id is carried over, so the rebuilt message is given the same id through setId.
     */
    @SerializedName("id")
    private final Integer id;

    // 会话id
    @SerializedName("conversation_id")
    private final long conversationId;

    // 会话类型
    @SerializedName("conversation_type")
    private final int conversationType;

    // 发送者用户帐号
    @SerializedName("sender_im_account_id")
    private final long senderImAccountId;

    // 消息id
    @SerializedName("msg_id")
    private final String msgId;

    // 消息类型
    @SerializedName("msg_type")
    private final int msgType;

    // 消息内容, Base64编码
    @SerializedName("msg")
    private final String msg;

    // 消息状态
    @SerializedName("status")
    private final int status;

    @SerializedName("sync_key")
    private final long syncKey;

    // 创建时间
    @SerializedName("create_time")
    private final long createTime;

    // 接受时间
    @SerializedName("receive_time")
    private final long receiveTime;

    @SerializedName("is_delete")
    private final boolean isDelete;

    @SerializedName("is_self_send")
    private final boolean isSelfSend;

    @SerializedName("is_finish_tts_status")
    private final boolean isFinishTtsStatus;

    public MessageData(DbChatMessage chatMessage) {
        this.id=chatMessage.getId();
        this.conversationId = chatMessage.getConversationId();
        this.conversationType = chatMessage.getConversationType();
        this.senderImAccountId = chatMessage.getSenderImAccountId();
        this.msgId = chatMessage.getMsgId();
        this.msgType = chatMessage.getMsgType();
        // Base64.DEFAULT inserts a line break every 76 characters and one at the end. Decoding
        // with the same flag accepts them, so the bytes round-trip unchanged; for example, the
        // bytes 0x68 0x69 become "aGk=" followed by a newline.
        this.msg = Base64.encodeToString(chatMessage.getMsg(), Base64.DEFAULT);
        this.status = chatMessage.getStatus();
        this.syncKey = chatMessage.getSyncKey();
        this.createTime = chatMessage.getCreateTime();
        this.receiveTime = chatMessage.getReceiveTime();
        this.isDelete = chatMessage.isDelete();
        this.isSelfSend = chatMessage.isSelfSend();
        this.isFinishTtsStatus = chatMessage.isFinishTtsStatus();
    }

    /**
     * Creates a new row object on each call and leaves this record unchanged.
     */
    public DbChatMessage toDbChatMessage(){
        DbChatMessage chatMessage = new DbChatMessage();
        chatMessage.setId(this.id);
        chatMessage.setConversationId(this.conversationId);
        chatMessage.setConversationType(this.conversationType);
        chatMessage.setSenderImAccountId(this.senderImAccountId);
        chatMessage.setMsgId(this.msgId);
        chatMessage.setMsgType(this.msgType);
        chatMessage.setMsg(Base64.decode(this.msg, Base64.DEFAULT));
        chatMessage.setStatus(this.status);
        chatMessage.setSyncKey(this.syncKey);
        chatMessage.setCreateTime(this.createTime);
        chatMessage.setReceiveTime(this.receiveTime);
        chatMessage.setDelete(this.isDelete);
        chatMessage.setSelfSend(this.isSelfSend);
        chatMessage.setFinishTtsStatus(this.isFinishTtsStatus);
        return chatMessage;
    }


}
