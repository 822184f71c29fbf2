/*
 * Represents a group-owner election vote as a chat bean with message type 110. It follows the
 * invite bean's three paths: parse ImGroupOwnerVoteMsg JSON from a stored IM message, build an
 * outgoing IM text with a readable hint plus JSON, and stamp a locally sent message. Incoming and
 * outgoing conversions share one group-type rule: 1 becomes 2 and every other value is kept.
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
import com.brirevan.msg.R;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImGroupOwnerVoteMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * 群主投票
 *
 * @desc {@link ChatMsg}
 */
public class GroupOwnerVoteMsg extends ChatMsg<GroupOwnerVoteMsg> {
    private static final String TAG = GroupOwnerVoteMsg.class.getSimpleName();
    /** 群主投票子键 */
    private String applyId;
    /** 群类型 */
    private int groupType;
    private long imDialogId;
    /** 投票开启子键 */
    private String electionId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getElectionId() {
        return electionId;
    }

    public void setElectionId(String electionId) {
        this.electionId = electionId;
    }

    @Override
    public String toString() {
        return "GroupOwnerVoteMsg{" +
                "applyId='" + applyId + '\'' +
                ", groupType=" + groupType +
                ", imDialogId='" + imDialogId + '\'' +
                ", electionId='" + electionId + '\'' +
                '}';
    }

    @Override
    public GroupOwnerVoteMsg convertChatMag(Context context, GroupOwnerVoteMsg msg, DbChatMessage message, ImTextMsg imTextMsg) {
        if (imTextMsg == null) {
            return null;
        }
        ImGroupOwnerVoteMsg imGroupOwnerVoteMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImGroupOwnerVoteMsg.class);
        if (imGroupOwnerVoteMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getContent() to imEnterGroupInviteMsg result is null!");
            return null;
        }

        return toGroupOwnerVoteMsg(context, msg, message, imGroupOwnerVoteMsg);
    }

    /**
     * msg must be non-null because it is written without a check. A null payload or null stored
     * message logs an error and returns null.
     */
    public static GroupOwnerVoteMsg toGroupOwnerVoteMsg(Context context, GroupOwnerVoteMsg msg, DbChatMessage message, ImGroupOwnerVoteMsg imRedEnvelopeMsg) {
        if (imRedEnvelopeMsg == null) {
            LogUtil.e(TAG, "imRedEnvelopeMsg is null!");
            return null;
        }
        if (message == null) {
            LogUtil.e(TAG, "message is null!");
            return null;
        }
        // Maps 1 to 2 and keeps other values: 0 stays 0, 1 becomes 2, 2 stays 2. Because
        // toImTextMsg applies the same rule, running it again on an already-mapped value changes
        // nothing.
        msg.setGroupType(imRedEnvelopeMsg.getGroupType() == 1 ? 2 : imRedEnvelopeMsg.getGroupType());
        msg.setElectionId(imRedEnvelopeMsg.getElectionId());
        msg.setApplyId(imRedEnvelopeMsg.getApplyId());
        msg.setImDialogId(imRedEnvelopeMsg.getImDialogId());

        // Common fields come from the stored record, with showTime derived from its createTime.
        msg.setConversationId(message.getConversationId());
        msg.setConversationType(message.getConversationType());
        msg.setSyncKey(message.getSyncKey());
        msg.setShowTime(DateUtil.getShowTime(context, message.getCreateTime()));
        msg.setSendMsg(message.isSelfSend());
        msg.setMsgType(110);
        msg.setMsgStatus(message.getStatus());
        msg.setMsgId(message.getMsgId());
        msg.setCreateTime(message.getCreateTime());
        msg.setReceiveTime(message.getReceiveTime());
        msg.setDelete(message.isDelete());
        msg.setSenderImAccountId(message.getSenderImAccountId());
        // The sender name is resolved by the context's bean converter after every other field,
        // including senderImAccountId, has been set.
        new CreateBeanConvertFactory().createBeanConvert(context).setSenderName(context, msg, null);
        return msg;
    }

    /**
     * 当前版本不支持显示群主投票
     *
     * @param context context
     * @param msg 群主投票bean
     * @return 不支持提示语
     */
    public static ImTextMsg toImTextMsg(Context context, GroupOwnerVoteMsg msg, boolean isShowKeyHint, final DbChatConversation conversation) {
        ImTextMsg imTextMsg = new ImTextMsg();
        // The outgoing message uses text type 2 with new type 10. The hint fills both text and
        // content.
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(10);
        String hint;
        // Account type 1 selects the watch wording (sender name plus watch name). Any other type
        // or a null conversation uses the phone wording, which takes the sender name only.
        if (conversation != null &&
            conversation.getAccountType() == 1) {
            hint = String.format(context.getString(R.string.not_support_class_owner_vote_hint_to_watch), msg.getSenderName(), WatchModelUtil.getWatchName());
        } else {
            hint = String.format(context.getString(R.string.not_support_class_owner_vote_hint_to_phone), msg.getSenderName());
        }
        imTextMsg.setText(hint);
        // Serializes a new GroupOwnerVoteMsg bean rather than the IM-side class. Only the four
        // vote fields are set on it, with the group type already remapped.
        GroupOwnerVoteMsg groupOwnerVoteMsg = new GroupOwnerVoteMsg();
        groupOwnerVoteMsg.setApplyId(msg.getApplyId());
        groupOwnerVoteMsg.setElectionId(msg.getElectionId());
        int groupType = msg.getGroupType() == 1 ? 2 : msg.getGroupType();
        groupOwnerVoteMsg.setGroupType(groupType);
        groupOwnerVoteMsg.setImDialogId(msg.getImDialogId());
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(groupOwnerVoteMsg));
        imTextMsg.setContent(hint);
        return imTextMsg;
    }

    /**
     * Fills msg in place as a self-sent type-110 message from the current account in the given
     * conversation. It returns null if either argument is null.
     */
    public static GroupOwnerVoteMsg toGroupOwnerVoteMsg(GroupOwnerVoteMsg msg, DbChatConversation conversation) {
        if (msg == null || conversation == null) {
            return null;
        }
        // 消息拼装
        msg.setMsgId(UUIDUtil.getUUID());
        // createTime and receiveTime come from two separate clock reads, so they can differ
        // slightly.
        msg.setCreateTime(SystemDateUtil.getCurrentTime());
        msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(),
                msg.getCreateTime()));
        msg.setSendMsg(true);
        msg.setSendHead("");
        msg.setMsgType(110);
        msg.setDelete(false);
        msg.setSenderImAccountId(WeiChatApp.getImAccountId());
        msg.setMsgStatus(2);
        msg.setSenderName(WeiChatApp.getName());
        msg.setConversationType(conversation.getConversationType());
        msg.setConversationId(conversation.getConversationId());
        msg.setReceiveTime(SystemDateUtil.getCurrentTime());
        return msg;
    }
}
