/*
 * Models the class-vote hint chat message and converts it between a received ImTextMsg whose
 * msgNewContent holds JSON, a display object built from that JSON plus a stored DbChatMessage, and
 * an outgoing ImTextMsg. convertChatMag parses the JSON and passes it to the four-argument
 * toClassVoteHintMsg, which fills the caller's object in place. toImTextMsg serializes a copy of
 * the vote fields next to a localized fallback text. The three-argument toClassVoteHintMsg stamps
 * id, times, status and conversation onto a locally created message.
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
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImClassVoteHintMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

/**
 * Description :统一设置班长提示语的消息
 */
public class ClassVoteHintMsg extends ChatMsg<ClassVoteHintMsg> {

    /**
     * Log tag for every LogUtil call in this class; it is the simple class name, so renaming the
     * class changes the tag.
     */
    private static final String TAG = ClassVoteHintMsg.class.getSimpleName();

    /**
     * 选举id
     */
    private String electionId;

    /**
     * 根据类型设置文案弹窗
     */
    private int groupType;

    /**
     * 文案
     */
    private String noticeMsg;

    /**
     *  imDialogId
     */
    private long imDialogId;

    /**
     * 被投票人名字
     */
    private String watchName;
    public String getElectionId() {
        return electionId;
    }

    public void setElectionId(String electionId) {
        this.electionId = electionId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getWatchName() {
        return watchName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }

    @Override
    public String toString() {
        return "ClassmateVoteNoticeBean{" +
                "electionId='" + electionId + '\'' +
                ", groupType=" + groupType +
                ", noticeMsg='" + noticeMsg + '\'' +
                ", imDialogId=" + imDialogId +
                '}';
    }

    /**
     * Returns null when imTextMsg is null or its msgNewContent does not parse into
     * ImClassVoteHintMsg. Otherwise the result is the classVoteHintMsg argument filled in place,
     * not this instance, so that argument must be non-null.
     */
    @Override
    public ClassVoteHintMsg convertChatMag(Context context, ClassVoteHintMsg classVoteHintMsg, DbChatMessage dbChatMessage,
            ImTextMsg imTextMsg) {
        if (imTextMsg == null) {
            return null;
        }
        ImClassVoteHintMsg imClssVoteHintMsg =
                JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImClassVoteHintMsg.class);
        if (imClssVoteHintMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getContent() to imClassVoteHintMsg result is null!");
            return null;
        }
        return toClassVoteHintMsg(context,classVoteHintMsg, dbChatMessage,imClssVoteHintMsg);
    }

    /**
     * 根据imClssVoteHintMsg 和 dbChatMessage 来填充 ClassVoteHintMsg
     */
    public static ClassVoteHintMsg toClassVoteHintMsg(Context context,
            ClassVoteHintMsg classVoteHintMsg, DbChatMessage dbChatMessage, ImClassVoteHintMsg imClssVoteHintMsg) {
        // Both sources are checked before any write, so a null input leaves classVoteHintMsg
        // untouched; classVoteHintMsg itself is written without a check and must not be null.
        if (imClssVoteHintMsg == null) {
            LogUtil.e(TAG, "imClssVoteHintMsg is null!");
            return null;
        }
        if (dbChatMessage == null) {
            LogUtil.e(TAG, "message is null!");
            return null;
        }
        // The five vote fields come from the parsed IM payload; everything from the conversation
        // id down comes from the stored database row.
        classVoteHintMsg.setNoticeMsg(imClssVoteHintMsg.getNoticeMsg());
        classVoteHintMsg.setImDialogId(imClssVoteHintMsg.getImDialogId());
        classVoteHintMsg.setElectionId(imClssVoteHintMsg.getElectionId());
        classVoteHintMsg.setGroupType(imClssVoteHintMsg.getGroupType());
        classVoteHintMsg.setWatchName(imClssVoteHintMsg.getWatchName());

        classVoteHintMsg.setConversationId(dbChatMessage.getConversationId());
        classVoteHintMsg.setConversationType(dbChatMessage.getConversationType());
        classVoteHintMsg.setSyncKey(dbChatMessage.getSyncKey());
        // Display time is derived from the stored create time through the given context, so it
        // reflects when the message was created, not when it is converted.
        classVoteHintMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        classVoteHintMsg.setSendMsg(dbChatMessage.isSelfSend());
        // Fixed at 111 whatever type the row holds; the three-argument toClassVoteHintMsg uses the
        // same value for locally created messages.
        classVoteHintMsg.setMsgType(111);
        classVoteHintMsg.setMsgStatus(dbChatMessage.getStatus());
        classVoteHintMsg.setMsgId(dbChatMessage.getMsgId());
        classVoteHintMsg.setCreateTime(dbChatMessage.getCreateTime());
        classVoteHintMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        classVoteHintMsg.setDelete(dbChatMessage.isDelete());
        classVoteHintMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        // Runs after the sender account id and conversation fields are set, so the converter
        // receives a fully filled message; a new factory is created on every call.
        new CreateBeanConvertFactory().createBeanConvert(context).setSenderName(context, classVoteHintMsg, null);
        return classVoteHintMsg;
    }

    /**
     * 兼容旧文案
     */
    public static ImTextMsg toImTextMsg(Context context, ClassVoteHintMsg classVoteHintMsg, boolean isPhone, DbChatConversation dbChatConversation) {
        // Sets text message type 2 and new-message type 11; the structured payload goes into
        // msgNewContent, the same field convertChatMag later parses.
        final ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(11);
        String notSupported = null;
        // A conversation whose account type is 1 gets the watch string; any other type, and a null
        // conversation, get the phone string.
        if (dbChatConversation != null && dbChatConversation.getAccountType() == 1) {
            notSupported = context.getString(R.string.not_support_class_vote_hint_to_watch);
        } else {
            notSupported = context.getString(R.string.not_support_class_vote_hint_to_phone);
        }
        imTextMsg.setText(notSupported);
        // The vote fields are copied into a fresh object, so the caller's message keeps its own
        // groupType and only the copy is serialized.
        ClassVoteHintMsg classVoteHintFallBack = new ClassVoteHintMsg();
        classVoteHintFallBack.setElectionId(classVoteHintMsg.getElectionId());
        // Group type 1 is sent as 2 and every other value unchanged: 1 becomes 2, while 2 and 3
        // stay 2 and 3.
        if (classVoteHintMsg.getGroupType() == 1) {
            classVoteHintFallBack.setGroupType(2);
        } else {
            classVoteHintFallBack.setGroupType(classVoteHintMsg.getGroupType());
        }
        classVoteHintFallBack.setNoticeMsg(classVoteHintMsg.getNoticeMsg());
        classVoteHintFallBack.setImDialogId(classVoteHintMsg.getImDialogId());
        classVoteHintFallBack.setWatchName(classVoteHintMsg.getWatchName());
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(classVoteHintFallBack));
        // Text and content both carry the localized fallback string, while msgNewContent carries
        // the JSON of the copy.
        imTextMsg.setContent(notSupported);
        return imTextMsg;
    }

    /**
     * 更新发送后的消息状态
     */
    public static ClassVoteHintMsg toClassVoteHintMsg(Context context,  ClassVoteHintMsg classVoteHintMsg, DbChatConversation dbChatConversation) {
        // Both null cases log at debug level and return null before any field is written.
        if (classVoteHintMsg == null) {
            LogUtil.d(TAG, "toClassVoteHintMsg: msg == null");
            return null;
        }

        if (dbChatConversation == null) {
            LogUtil.d(TAG, "toClassVoteHintMsg: dbChatConversation == null; ImDialogId = " + classVoteHintMsg.getImDialogId());
            return null;
        }
        // Gives the locally created message a fresh UUID id; create and receive times come from
        // separate getCurrentTime calls and may differ slightly.
        classVoteHintMsg.setMsgId(UUIDUtil.getUUID());
        classVoteHintMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        classVoteHintMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), classVoteHintMsg.getCreateTime()));
        // Marked as not self-sent, with status 2 and an empty sender head; the sender name is the
        // app user's name.
        classVoteHintMsg.setSendMsg(false);
        classVoteHintMsg.setSendHead("");
        classVoteHintMsg.setMsgType(111);
        classVoteHintMsg.setDelete(false);
        classVoteHintMsg.setMsgStatus(2);
        classVoteHintMsg.setSenderName(WeiChatApp.getName());
        classVoteHintMsg.setConversationType(dbChatConversation.getConversationType());
        classVoteHintMsg.setConversationId(dbChatConversation.getConversationId());
        classVoteHintMsg.setReceiveTime(SystemDateUtil.getCurrentTime());

        return classVoteHintMsg;
    }
}
