/*
 * Holds a chat message of type 141 that carries a content string and a bubble id. It is built
 * either from a stored row plus its ImTextMsg or locally as a hint. convertChatMag takes the
 * envelope from the DbChatMessage and the text and bubble id from the ImTextMsg, then resolves the
 * sender name. createHintMsg builds a self-sent message for a given conversation with a fresh
 * UUID.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.msg.data.NewContentBean;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.Objects;

public class VoiceRecordMsg extends ChatMsg<VoiceRecordMsg> {

    private String content;
    private String bubbleId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("VoiceRecordMsg{")
                .append("content='").append(content).append("'")
                .append("bubbleId='").append(bubbleId).append("'")
                .append("}");
        return builder.toString();
    }

    @Override
    public VoiceRecordMsg convertChatMag(Context context, VoiceRecordMsg voiceRecordMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        // 设置消息基本属性

        voiceRecordMsg.setConversationId(dbChatMessage.getConversationId());
        voiceRecordMsg.setConversationType(dbChatMessage.getConversationType());
        voiceRecordMsg.setSyncKey(dbChatMessage.getSyncKey());
        voiceRecordMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        voiceRecordMsg.setSendMsg(dbChatMessage.isSelfSend());
        voiceRecordMsg.setMsgType(141);
        voiceRecordMsg.setMsgStatus(dbChatMessage.getStatus());
        voiceRecordMsg.setMsgId(dbChatMessage.getMsgId());
        voiceRecordMsg.setCreateTime(dbChatMessage.getCreateTime());
        voiceRecordMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        voiceRecordMsg.setDelete(dbChatMessage.isDelete());

        // 设置内容和气泡
        voiceRecordMsg.setContent(imTextMsg.getContent());
        String newContent = imTextMsg.getMsgNewContent();
        if (!TextUtils.isEmpty(newContent)) {
            NewContentBean newContentBean = JSONUtil.fromJson(newContent, NewContentBean.class);
            if (newContentBean != null) {
                voiceRecordMsg.setBubbleId(newContentBean.getCurBubbleId());
            }
        }

        // The sender account id is set before the name lookup runs. The lookup receives null as
        // its third argument.
        voiceRecordMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        CreateBeanConvertFactory convertFactory = new CreateBeanConvertFactory();
        convertFactory.createBeanConvert(context)
                .setSenderName(context, voiceRecordMsg, null);
        return voiceRecordMsg;
    }

    /**
     * conversation must be non-null. requireNonNull throws NullPointerException once id, time and
     * status are already set on an object that is then discarded. The hint starts with status 2
     * and sendMsg true. Unlike VideoMsg's outgoing factory, it leaves receiveTime and senderName
     * unset.
     */
    public static VoiceRecordMsg createHintMsg(DbChatConversation conversation, String content) {
        VoiceRecordMsg voiceRecordMsg = new VoiceRecordMsg();
        voiceRecordMsg.setMsgId(UUIDUtil.getUUID());
        voiceRecordMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        voiceRecordMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), voiceRecordMsg.getCreateTime()));
        voiceRecordMsg.setSendMsg(true);
        voiceRecordMsg.setSendHead("");
        voiceRecordMsg.setMsgType(141);
        voiceRecordMsg.setDelete(false);
        voiceRecordMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        voiceRecordMsg.setMsgStatus(2);
        voiceRecordMsg.setConversationType(Objects.requireNonNull(conversation).getConversationType());
        voiceRecordMsg.setSenderAccountType(conversation.getAccountType());
        voiceRecordMsg.setConversationId(conversation.getConversationId());
        voiceRecordMsg.setContent(content);
        return voiceRecordMsg;
    }
}
