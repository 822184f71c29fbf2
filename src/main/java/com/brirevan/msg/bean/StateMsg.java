/*
 * Represents a status chat message, filled from a stored chat row plus an ImState payload carried
 * in the IM message's msgNewContent. convertChatMag copies the row metadata and, when the payload
 * decodes, the status details; createStateMsg instead builds a new outgoing message owned by the
 * current account in a given conversation. Both use message type 140.
 */
package com.brirevan.msg.bean;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.msg.im.ImState;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.Objects;

/**
 * 状态消息
 */
public class StateMsg extends ChatMsg<StateMsg> {

    private String socialId;
    private int statusId;
    private String name;
    private String desc;
    private String url;
    private String statusType;
    private int likes;
    private long endTime;
    private boolean isliked;
    private String watchid;

    /**
     * Writes the row's ids, times, status and sender onto stateMsg and returns it. The payload
     * step runs only when msgNewContent is non-empty and decodes to a non-null ImState; otherwise
     * desc, url, likes and the other status fields keep their current values.
     */
    @Override
    public StateMsg convertChatMag(Context context, StateMsg stateMsg, DbChatMessage message, ImTextMsg imTextMsg) {
        stateMsg.setConversationId(message.getConversationId());
        stateMsg.setConversationType(message.getConversationType());
        stateMsg.setSyncKey(message.getSyncKey());
        stateMsg.setShowTime(DateUtil.getShowTime(context, message.getCreateTime()));
        stateMsg.setSendMsg(message.isSelfSend());
        stateMsg.setMsgType(140);
        stateMsg.setMsgStatus(message.getStatus());
        stateMsg.setMsgId(message.getMsgId());
        stateMsg.setCreateTime(message.getCreateTime());
        stateMsg.setReceiveTime(message.getReceiveTime());
        stateMsg.setDelete(message.isDelete());
        // TextUtils.isEmpty treats both null and "" as empty, so a message without a payload skips
        // decoding.
        if (!TextUtils.isEmpty(imTextMsg.getMsgNewContent())) {
            ImState imState = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImState.class);
            if (imState != null) {
                this.desc = imState.getDesc();
                this.url = imState.getUrl();
                this.isliked = imState.isIsliked();
                this.likes = imState.getLikes();
                this.socialId = imState.getSocialId();
                // endTime is taken from the payload's geExpireTime value.
                this.endTime = imState.geExpireTime();
                this.watchid = imState.getWatchid();
                this.statusId = imState.getStatusId();
            }
        }
        stateMsg.setSenderImAccountId(message.getSenderImAccountId());
        return stateMsg;
    }

    /**
     * Creates an outgoing status message with a fresh UUID, the current time and the signed-in
     * account as sender; syncKey and receive time are left unset.
     */
    public static StateMsg createStateMsg(DbChatConversation otherRowDate) {
        StateMsg stateMsg = new StateMsg();
        stateMsg.setMsgId(UUIDUtil.getUUID());
        stateMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        stateMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), stateMsg.getCreateTime()));
        stateMsg.setSendMsg(true);
        stateMsg.setSendHead("");
        stateMsg.setMsgType(140);
        stateMsg.setDelete(false);
        stateMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        // Status starts at 2, while TextMsg.toTextMsg with a conversation row starts at 1.
        stateMsg.setMsgStatus(2);
        stateMsg.setSenderName(WeiChatApp.getName());
        // requireNonNull throws NullPointerException for a null conversation after the id and
        // times are already set on the local object, which is then dropped; TextMsg.toTextMsg
        // returns null in the same case instead.
        stateMsg.setConversationType(Objects.requireNonNull(otherRowDate).getConversationType());
        // The sender account type comes from the conversation's account type.
        stateMsg.setSenderAccountType(otherRowDate.getAccountType());
        stateMsg.setConversationId(otherRowDate.getConversationId());
        return stateMsg;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isIsliked() {
        return isliked;
    }

    public void setIsliked(boolean isliked) {
        this.isliked = isliked;
    }

    public String getWatchid() {
        return watchid;
    }

    public void setWatchid(String watchid) {
        this.watchid = watchid;
    }

    @Override
    public String toString() {
        return "StateMsg{" +
                "socialId='" + socialId + '\'' +
                ", statusId=" + statusId +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", statusType='" + statusType + '\'' +
                ", likes=" + likes +
                ", endTime=" + endTime +
                ", isliked=" + isliked +
                ", watchid='" + watchid + '\'' +
                '}';
    }
}
