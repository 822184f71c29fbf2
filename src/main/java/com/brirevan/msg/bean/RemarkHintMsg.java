/*
 * Builds and converts the chat hint shown after a friend remark is set, with type code 134.
 * Instances come from one of three sources: a stored DbChatMessage via convertChatMag, the same
 * via toRemarkHintMsg, or from scratch for the current user via toNewRemarkHintMsg.
 * toImRemarkTextMsg turns a hint into an outgoing ImTextMsg. The hint string is the only field of
 * its own, and convertChatMag reads it back from the content field that toImRemarkTextMsg writes.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.UUIDUtil;

public class RemarkHintMsg extends ChatMsg<RemarkHintMsg> {

    private String hint;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String toString() {
        return "RetractHintMsg{" +
                "hint='" + hint + '\'' +
                "} " + super.toString();
    }

    /**
     * Fills the passed chatMsg in place and returns it. chatMessage and imTextMsg are used without
     * null checks, so both must be present. The hint is taken from imTextMsg content, not from a
     * string resource.
     */
    @Override
    public RemarkHintMsg convertChatMag(Context context, RemarkHintMsg chatMsg, DbChatMessage chatMessage, ImTextMsg imTextMsg) {
        chatMsg.setConversationId(chatMessage.getConversationId());
        chatMsg.setConversationType(chatMessage.getConversationType());
        chatMsg.setSyncKey(chatMessage.getSyncKey());
        chatMsg.setShowTime(DateUtil.getShowTime(context, chatMessage.getCreateTime()));
        chatMsg.setSendMsg(chatMessage.isSelfSend());
        chatMsg.setMsgType(134);
        chatMsg.setMsgStatus(chatMessage.getStatus());
        chatMsg.setMsgId(chatMessage.getMsgId());
        chatMsg.setCreateTime(chatMessage.getCreateTime());
        chatMsg.setReceiveTime(chatMessage.getReceiveTime());
        chatMsg.setDelete(chatMessage.isDelete());
        chatMsg.setHint(imTextMsg.getContent());
        chatMsg.setSenderImAccountId(chatMessage.getSenderImAccountId());
        return chatMsg;
    }

    /**
     * Unlike convertChatMag, this gives the hint a fresh UUID as msgId, so it does not share the
     * stored message's id. It also takes the hint text from the string resource instead of from
     * message content.
     */
    public static RemarkHintMsg toRemarkHintMsg(Context context, DbChatMessage message) {
        RemarkHintMsg retractHintMsg = new RemarkHintMsg();
        retractHintMsg.setConversationId(message.getConversationId());
        retractHintMsg.setConversationType(message.getConversationType());
        retractHintMsg.setSyncKey(message.getSyncKey());
        retractHintMsg.setShowTime(DateUtil.getShowTime(context, message.getCreateTime()));
        retractHintMsg.setSendMsg(message.isSelfSend());
        retractHintMsg.setMsgType(134);
        retractHintMsg.setMsgStatus(message.getStatus());
        retractHintMsg.setMsgId(UUIDUtil.getUUID());
        retractHintMsg.setCreateTime(message.getCreateTime());
        retractHintMsg.setReceiveTime(message.getReceiveTime());
        retractHintMsg.setDelete(message.isDelete());
        retractHintMsg.setHint(context.getString(R.string.string_with_friends_set_remark));
        retractHintMsg.setSenderImAccountId(message.getSenderImAccountId());

        return retractHintMsg;
    }

    /**
     * Built for the local user with the current time, marked as self-sent, status 2, an empty
     * sendHead, and sender id and name from WeiChatApp. The display time uses the application
     * context from WeiChatApp; the context argument is used only to look up the hint string.
     */
    public static RemarkHintMsg toNewRemarkHintMsg(Context context, long conversationId, int conversationType) {
        RemarkHintMsg remarkHintMsg = new RemarkHintMsg();
        remarkHintMsg.setMsgId(UUIDUtil.getUUID());
        remarkHintMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        remarkHintMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), remarkHintMsg.getCreateTime()));
        remarkHintMsg.setSendMsg(true);
        remarkHintMsg.setSendHead("");
        remarkHintMsg.setMsgType(134);
        remarkHintMsg.setDelete(false);
        remarkHintMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        remarkHintMsg.setMsgStatus(2);
        remarkHintMsg.setSenderName(WeiChatApp.getName());
        remarkHintMsg.setHint(context.getString(R.string.string_with_friends_set_remark));
        remarkHintMsg.setConversationType(conversationType);
        remarkHintMsg.setConversationId(conversationId);
        return remarkHintMsg;
    }

    /**
     * Puts the hint in both content and text with text type 36. Content is the field
     * convertChatMag reads on the way back, and no msgNewContent is set.
     */
    public static ImTextMsg toImRemarkTextMsg(RemarkHintMsg remarkHintMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setContent(remarkHintMsg.getHint());
        imTextMsg.setText(remarkHintMsg.getHint());
        imTextMsg.setTextMsgType(36);
        return imTextMsg;
    }
}
