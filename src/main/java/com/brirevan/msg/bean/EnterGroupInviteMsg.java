/*
 * Turns a group-join invitation into a chat-list message bean and back again. There are three
 * paths. convertChatMag parses the JSON in a stored IM text message's new-content field into
 * ImEnterGroupInviteMsg and hands it to toEnterGroupInviteMsg. That method copies the invite
 * fields, then the common fields from the DbChatMessage. toImTextMsg goes the other way: it builds
 * a readable hint and serializes the invite fields to JSON. The two-argument toEnterGroupInviteMsg
 * stamps a new locally created message into a conversation. Both builders tag the bean with
 * message type 109.
 */
package com.brirevan.msg.bean;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImEnterGroupInviteMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * 进群邀请
 *
 * @desc {@link ChatMsg}
 */
public class EnterGroupInviteMsg extends ChatMsg<EnterGroupInviteMsg>{
    private static final String TAG = VoiceMsg.class.getSimpleName();
    /** 进群邀请子键 */
    private String inviteId;
    private long imDialogId;
    private String dialogId;
    /** 邀请类型 */
    private int type;
    private String noticeMsg2;
    private String noticeMsg1;
    private String noticeMsg3;
    private String noticeMsg4;
    /** 邀请状态 */
    private int status;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getNoticeMsg2() {
        return noticeMsg2;
    }

    public void setNoticeMsg2(String noticeMsg2) {
        this.noticeMsg2 = noticeMsg2;
    }

    public String getNoticeMsg1() {
        return noticeMsg1;
    }

    public void setNoticeMsg1(String noticeMsg1) {
        this.noticeMsg1 = noticeMsg1;
    }

    public String getNoticeMsg3() {
        return noticeMsg3;
    }

    public void setNoticeMsg3(String noticeMsg3) {
        this.noticeMsg3 = noticeMsg3;
    }

    public String getNoticeMsg4() {
        return noticeMsg4;
    }

    public void setNoticeMsg4(String noticeMsg4) {
        this.noticeMsg4 = noticeMsg4;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "EnterGroupInviteMsg{" +
                "inviteId='" + inviteId + '\'' +
                ", imDialogId=" + imDialogId +
                ", dialogId='" + dialogId + '\'' +
                ", type=" + type +
                ", noticeMsg2='" + noticeMsg2 + '\'' +
                ", noticeMsg1='" + noticeMsg1 + '\'' +
                ", noticeMsg3='" + noticeMsg3 + '\'' +
                ", noticeMsg4='" + noticeMsg4 + '\'' +
                ", status=" + status +
                '}';
    }

    @Override
    public EnterGroupInviteMsg convertChatMag(Context context, EnterGroupInviteMsg msg, DbChatMessage message, ImTextMsg imTextMsg) {
        if (imTextMsg == null) {
            return null;
        }
        ImEnterGroupInviteMsg imEnterGroupInviteMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImEnterGroupInviteMsg.class);
        if (imEnterGroupInviteMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getContent() to imEnterGroupInviteMsg result is null!");
            return null;
        }

        return toEnterGroupInviteMsg(context, msg, message, imEnterGroupInviteMsg);
    }

    /**
     * Fills and returns the same msg object, so msg must be non-null because it is written without
     * a check. A null payload or null stored message logs an error and returns null.
     */
    public static EnterGroupInviteMsg toEnterGroupInviteMsg(Context context, EnterGroupInviteMsg msg, DbChatMessage message, ImEnterGroupInviteMsg imRedEnvelopeMsg) {
        if (imRedEnvelopeMsg == null) {
            LogUtil.e(TAG, "imRedEnvelopeMsg is null!");
            return null;
        }
        if (message == null) {
            LogUtil.e(TAG, "message is null!");
            return null;
        }

        // All nine invite fields are copied as they arrive, including type and status, with no
        // remapping. These are the same nine fields toImTextMsg serializes, so a round trip keeps
        // them.
        msg.setInviteId(imRedEnvelopeMsg.getInviteId());
        msg.setImDialogId(imRedEnvelopeMsg.getImDialogId());
        msg.setDialogId(imRedEnvelopeMsg.getDialogId());
        msg.setNoticeMsg1(imRedEnvelopeMsg.getNoticeMsg1());
        msg.setNoticeMsg2(imRedEnvelopeMsg.getNoticeMsg2());
        msg.setNoticeMsg3(imRedEnvelopeMsg.getNoticeMsg3());
        msg.setNoticeMsg4(imRedEnvelopeMsg.getNoticeMsg4());
        msg.setType(imRedEnvelopeMsg.getType());
        msg.setStatus(imRedEnvelopeMsg.getStatus());

        // Identity and timing come from the stored record, so msgId, createTime and receiveTime
        // match the database row. showTime is derived from that createTime for the given context.
        msg.setConversationId(message.getConversationId());
        msg.setConversationType(message.getConversationType());
        msg.setSyncKey(message.getSyncKey());
        msg.setShowTime(DateUtil.getShowTime(context, message.getCreateTime()));
        msg.setSendMsg(message.isSelfSend());
        msg.setMsgType(109);
        msg.setMsgStatus(message.getStatus());
        msg.setMsgId(message.getMsgId());
        msg.setCreateTime(message.getCreateTime());
        msg.setReceiveTime(message.getReceiveTime());
        msg.setDelete(message.isDelete());
        msg.setSenderImAccountId(message.getSenderImAccountId());
        // The sender name is filled by the converter that the factory creates for this context. It
        // runs last, after senderImAccountId and the other fields are set, and gets a null third
        // argument.
        new CreateBeanConvertFactory().createBeanConvert(context).setSenderName(context, msg, null);
        return msg;
    }

    /**
     * 当前版本不支持显示进群邀请
     *
     * @param context context
     * @param msg 进群邀请bean
     * @return 不支持提示语
     */
    public static ImTextMsg toImTextMsg(Context context, EnterGroupInviteMsg msg, boolean isShowKeyHint, final DbChatConversation conversation) {
        // The outgoing message uses text type 2 with new type 9. The readable hint goes into both
        // text and content, while the structured invite data travels only as JSON in
        // msgNewContent.
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(9);
        String hint;
        // Account type 1 picks the watch wording, formatted with two arguments: the sender name
        // and the watch name. A null conversation or any other account type falls back to the
        // phone wording, which takes only the sender name.
        if (conversation != null &&
                conversation.getAccountType() == 1) {
            hint = String.format(context.getString(R.string.not_support_enter_group_invite_hint_to_watch), msg.getSenderName(), WatchModelUtil.getWatchName());
        } else {
            hint = String.format(context.getString(R.string.not_support_enter_group_invite_hint_to_phone), msg.getSenderName());
        }
        imTextMsg.setText(hint);
        // A fresh IM-side object is built so that only the invite fields are serialized. These are
        // the ones the incoming path reads back.
        ImEnterGroupInviteMsg imEnterGroupInviteMsg = new ImEnterGroupInviteMsg();
        imEnterGroupInviteMsg.setInviteId(msg.getInviteId());
        imEnterGroupInviteMsg.setImDialogId(msg.getImDialogId());
        imEnterGroupInviteMsg.setDialogId(msg.getDialogId());
        imEnterGroupInviteMsg.setType(msg.getType());
        imEnterGroupInviteMsg.setNoticeMsg1(msg.getNoticeMsg1());
        imEnterGroupInviteMsg.setNoticeMsg2(msg.getNoticeMsg2());
        imEnterGroupInviteMsg.setNoticeMsg3(msg.getNoticeMsg3());
        imEnterGroupInviteMsg.setNoticeMsg4(msg.getNoticeMsg4());
        imEnterGroupInviteMsg.setStatus(msg.getStatus());
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imEnterGroupInviteMsg));
        imTextMsg.setContent(hint);
        return imTextMsg;
    }

    /**
     * Builds a message created locally in the given conversation and returns null if msg or
     * conversation is null. Unlike the other local builders in this package, it marks the message
     * as not self-sent and leaves senderImAccountId unset.
     */
    public static EnterGroupInviteMsg toEnterGroupInviteMsg(Context context, EnterGroupInviteMsg msg, DbChatConversation conversation) {
        if (msg == null) {
            return null;
        }
        if (conversation == null) {
            return null;
        }
        // 消息拼装
        msg.setMsgId(UUIDUtil.getUUID());
        // createTime and receiveTime come from two separate clock reads, so they can differ by a
        // few milliseconds.
        msg.setCreateTime(SystemDateUtil.getCurrentTime());
        msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(),
                msg.getCreateTime()));
        msg.setSendMsg(false);
        msg.setSendHead("");
        msg.setMsgType(109);
        msg.setDelete(false);
        msg.setMsgStatus(2);
        // TextUtils.isEmpty treats both null and "" as missing, so either value falls back to the
        // unknown-name string.
        msg.setSenderName(TextUtils.isEmpty(WeiChatApp.getName()) ? context.getString(R.string.string_unknown_name) : WeiChatApp.getName());
        msg.setConversationType(conversation.getConversationType());
        msg.setConversationId(conversation.getConversationId());
        msg.setReceiveTime(SystemDateUtil.getCurrentTime());
        return msg;
    }
}
