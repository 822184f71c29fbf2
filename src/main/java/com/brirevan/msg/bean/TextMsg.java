/*
 * Base plain-text chat message, generic over its own subtype so subclasses such as UnknownMsg
 * reuse it. convertChatMag fills a bean from a stored row and its IM message, toImTextMsg goes the
 * other way, and the two toTextMsg factories create new outgoing messages sent by the current
 * account. In both directions the IM message's content carries the text and its msgNewContent
 * carries the bubble id.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.UUIDUtil;

/**
 * 文本信息
 */
public class TextMsg<T extends TextMsg> extends ChatMsg<T> {
    private static final String TAG = TextMsg.class.getSimpleName();

    /**
     * 文本信息内容
     */
    private String text;
    /**
     * 聊天气泡Id
     */
    private String bubbleId;
    /*
     * 文字转语音的状态
     * 0：文字没有录入，录音刚开始
     * 1：文字已经录入，录音还未结束
     * 2：文字已经录入，录音已经结束
     * 3：文字已经录入，录音已经结束,转换已经成功
     */
    private int TextToVoiceStatus;
    /**
     * 文字语音转换后，返回的信息
     * true为有返回信息
     * false为无返回信息
     * 默认false
     */
    private boolean isFinishTtsStatus;
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    /**
     * Stores one of the 0 to 3 stages described on the field; the setter accepts any int.
     */
    public void setTextToVoiceStatus(int textToVoiceStatus) {
        TextToVoiceStatus = textToVoiceStatus;
    }

    public int getTextToVoiceStatus() {
        return TextToVoiceStatus;
    }

    public void setFinishTtsStatus(boolean finishTtsStatus) {
        isFinishTtsStatus = finishTtsStatus;
    }

    public boolean isFinishTtsStatus() {
        return isFinishTtsStatus;
    }

    @Override
    public String toString() {
        // Appends ChatMsg's string after this class's fields.
        return "TextMsg{" +
                "text='" + text + '\'' +
                ", bubbleId='" + bubbleId + '\'' +
                ", TextToVoiceStatus='" + TextToVoiceStatus + '\'' +
                ", isFinishTtsStatus='" + isFinishTtsStatus + '\'' +
                '}' + super.toString();
    }

    /**
     * 转换接受到的文本消息.
     * @param textMsg 自身
     * @param dbChatMessage 数据库中的聊天消息
     * @param imTextMsg 文本消息
     * @return 填充后的textMsg
     */
    @Override
    public TextMsg convertChatMag(Context context, TextMsg textMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        // Fills the given textMsg in place and returns it. Text comes from content and the bubble
        // id from msgNewContent, so an IM message with msgNewContent "b7" yields bubbleId "b7".
        textMsg.setConversationId(dbChatMessage.getConversationId());
        textMsg.setConversationType(dbChatMessage.getConversationType());
        textMsg.setSyncKey(dbChatMessage.getSyncKey());
        textMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));

        textMsg.setSendMsg(dbChatMessage.isSelfSend());
        // Type 101 is set regardless of the row's own type.
        textMsg.setMsgType(101);
        textMsg.setMsgStatus(dbChatMessage.getStatus());

        textMsg.setMsgId(dbChatMessage.getMsgId());
        textMsg.setCreateTime(dbChatMessage.getCreateTime());
        textMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        textMsg.setDelete(dbChatMessage.isDelete());
        textMsg.setText(imTextMsg.getContent());
        textMsg.setBubbleId(imTextMsg.getMsgNewContent());
        textMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        textMsg.setSensitive(dbChatMessage.isSensitive());
        // The TTS finish flag comes from the row; TextToVoiceStatus is not set here and keeps its
        // current value.
        textMsg.setFinishTtsStatus(dbChatMessage.isFinishTtsStatus());
        textMsg.setKindReminder(dbChatMessage.getKindReminder());
        textMsg.setJumpUrl(dbChatMessage.getJumpUrl());
        return textMsg;
    }

    /**
     * Inverse of convertChatMag's mapping: the text goes to both content and text, the bubble id
     * to msgNewContent, and textMsgType is 0 where the share messages use 2. Only these and the
     * sensitive flag are set.
     */
    public static ImTextMsg toImTextMsg(TextMsg textMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setContent(textMsg.getText());
        imTextMsg.setText(textMsg.getText());
        imTextMsg.setMsgNewContent(textMsg.getBubbleId());
        imTextMsg.setTextMsgType(0);
        imTextMsg.setSensitive(textMsg.isSensitive());
        return imTextMsg;
    }

    /**
     * Creates a new outgoing message for a conversation row; a null row is logged at info level
     * and gives null rather than an exception.
     */
    public static TextMsg toTextMsg(String message, DbChatConversation otherRowDate) {
        if (otherRowDate == null) {
            LogUtil.i(TAG, "toTextMsg getConversation null");
            return null;
        }
        TextMsg msg = new TextMsg();
        msg.setMsgId(UUIDUtil.getUUID());
        msg.setCreateTime(SystemDateUtil.getCurrentTime());
        msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), msg.getCreateTime()));
        msg.setSendMsg(true);
        msg.setSendHead("");
        msg.setMsgType(101);
        msg.setDelete(false);
        msg.setSenderImAccountId(WeiChatApp.getImAccountId());
        // Starts with status 1, where the other factory uses 2.
        msg.setMsgStatus(1);
        msg.setSenderName(WeiChatApp.getName());
        msg.setConversationType(otherRowDate.getConversationType());
        msg.setConversationId(otherRowDate.getConversationId());
        msg.setText(message);

        return  msg;
    }

    // 转换特殊消息
    public static TextMsg toTextMsg(String message, long conversationId) {
        // Needs no conversation row: the type is fixed at 3, the status at 2 and the id taken as
        // given, so nothing checks that such a conversation exists.
        TextMsg msg = new TextMsg();
        msg.setMsgId(UUIDUtil.getUUID());
        msg.setCreateTime(SystemDateUtil.getCurrentTime());
        msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), msg.getCreateTime()));
        msg.setSendMsg(true);
        msg.setSendHead("");
        msg.setMsgType(101);
        msg.setDelete(false);
        msg.setSenderImAccountId(WeiChatApp.getImAccountId());
        msg.setMsgStatus(2);
        msg.setSenderName(WeiChatApp.getName());
        msg.setConversationType(3);
        msg.setConversationId(conversationId);
        msg.setText(message);

        return  msg;
    }
}
