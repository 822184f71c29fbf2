/*
 * Holds a group notice (announcement) as a chat message bean with type 128. The incoming
 * conversion parses the JSON payload straight into a GroupNoticeMsg rather than an IM-side class.
 * It then overwrites the common message fields from the stored DbChatMessage. toImTextMsg sends a
 * fixed "new notice" text with the notice fields serialized as an ImGroupNoticeMsg.
 * toGroupNoticeMsg stamps a fresh id, the current time and the current account onto a notice being
 * sent.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImGroupNoticeMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

/**
 * @desc 群公告 IM消息
 */
public class GroupNoticeMsg extends ChatMsg<GroupNoticeMsg> {
    private static final String TAG = GroupNoticeMsg.class.getSimpleName();

    /** 群类型 */
    private int groupType;

    /** 家庭子键/班级子键 */
    private String watchId;

    /** 主题ID */
    private int themeId;

    private long imDialogId;

    /** 群公告子键 */
    private String noticeId;

    /** 群公告内容 */
    private String content;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "GroupNoticeMsg{" +
                "groupType=" + groupType +
                ", watchId='" + watchId + '\'' +
                ", themeId=" + themeId +
                ", imDialogId=" + imDialogId +
                ", noticeId='" + noticeId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public GroupNoticeMsg convertChatMag(Context context, GroupNoticeMsg msg, DbChatMessage message, ImTextMsg imTextMsg) {
        // The result is the object parsed from the JSON payload, not the msg argument. imTextMsg
        // and message are dereferenced directly here, so both must be non-null. A payload that
        // does not parse logs an error and returns null.
        GroupNoticeMsg groupNoticeMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), GroupNoticeMsg.class);
        if (groupNoticeMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getMsgNewContent() to toGroupNoticeMsg result is null!");
            return null;
        }
        // These setters replace any value the JSON may have carried for the same common fields.
        // Conversation, timing and status therefore always come from the stored record.
        groupNoticeMsg.setConversationId(message.getConversationId());
        groupNoticeMsg.setConversationType(message.getConversationType());
        groupNoticeMsg.setSyncKey(message.getSyncKey());
        groupNoticeMsg.setShowTime(DateUtil.getShowTime(context, message.getCreateTime()));
        groupNoticeMsg.setSendMsg(message.isSelfSend());
        // Uses type 128, the same value toGroupNoticeMsg sets, so received and locally sent
        // notices are the same kind.
        groupNoticeMsg.setMsgType(128);
        groupNoticeMsg.setMsgStatus(message.getStatus());
        groupNoticeMsg.setMsgId(message.getMsgId());
        groupNoticeMsg.setCreateTime(message.getCreateTime());
        groupNoticeMsg.setReceiveTime(message.getReceiveTime());
        groupNoticeMsg.setDelete(message.isDelete());
        groupNoticeMsg.setSenderImAccountId(message.getSenderImAccountId());
        return groupNoticeMsg;
    }

    public static ImTextMsg toImTextMsg(Context context, GroupNoticeMsg groupNoticeMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(14);
        // The text and content fields both get the same fixed resource string. The notice body
        // itself travels only inside the JSON payload.
        imTextMsg.setText(context.getResources().getString(R.string.have_new_notice));

        // The payload carries five fields: content, watch id, notice id, theme id and group type.
        ImGroupNoticeMsg imGroupNoticeMsg = new ImGroupNoticeMsg();
        imGroupNoticeMsg.setContent(groupNoticeMsg.getContent());
        imGroupNoticeMsg.setWatchId(groupNoticeMsg.getWatchId());
        imGroupNoticeMsg.setNoticeId(groupNoticeMsg.getNoticeId());
        imGroupNoticeMsg.setThemeId(groupNoticeMsg.getThemeId());
        // Group type is remapped on the way out: 0 becomes 1, and any other value becomes 2. For
        // example, 0 maps to 1, while 1 and 2 both map to 2.
        imGroupNoticeMsg.setGroupType(groupNoticeMsg.getGroupType() == 0 ? 1 : 2);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imGroupNoticeMsg));
        imTextMsg.setContent(context.getResources().getString(R.string.have_new_notice));
        return imTextMsg;
    }

    /**
     * Fills the given bean in place as a self-sent notice from the current account in the given
     * conversation. It returns null if either argument is null.
     */
    public static GroupNoticeMsg toGroupNoticeMsg(GroupNoticeMsg groupNoticeMsg, DbChatConversation conversation) {
        if (groupNoticeMsg == null || conversation == null) {
            return null;
        }

        // 消息拼装
        groupNoticeMsg.setMsgId(UUIDUtil.getUUID());
        groupNoticeMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        groupNoticeMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(),
                groupNoticeMsg.getCreateTime()));
        groupNoticeMsg.setSendMsg(true);
        groupNoticeMsg.setSendHead("");
        groupNoticeMsg.setMsgType(128);
        groupNoticeMsg.setDelete(false);
        groupNoticeMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        groupNoticeMsg.setMsgStatus(2);
        // The app's name is used as-is, with no fallback for an empty value, unlike the invite
        // builder.
        groupNoticeMsg.setSenderName(WeiChatApp.getName());
        groupNoticeMsg.setConversationType(conversation.getConversationType());
        groupNoticeMsg.setConversationId(conversation.getConversationId());
        groupNoticeMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        return groupNoticeMsg;
    }
}
