/*
 * Represents a live location-sharing chat message identified by a room id and a sharing flag. It
 * converts between the stored DbChatMessage, the wire ImTextMsg, and a freshly created outgoing
 * message. Incoming rows are rebuilt by copying conversation, timing, status and sender fields
 * from the DbChatMessage and reading only the room id from the ImLocationShareMsg JSON held in the
 * new-content field. Outgoing messages carry a localized fallback text plus that JSON with room id
 * and sharing flag. crateLocationShareMsg derives the room id from the conversation id and the
 * current millisecond time.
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
import com.brirevan.msg.im.ImLocationShareMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.Objects;

/**
 * 位置实时共享消息
 */
public class LocationShareMsg extends ChatMsg<LocationShareMsg> {

    private static final String TAG = LocationShareMsg.class.getSimpleName();

    /**
     * 共享房间id
     */
    private String roomId;
    /**
     * 是否正在共享
     */
    private boolean isSharing;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isSharing() {
        return isSharing;
    }

    public void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    @Override
    public String toString() {
        return "LocationShareMsg{" +
                "roomId='" + roomId + '\'' +
                "isSharing='" + isSharing + '\'' +
                '}';
    }

    /**
     * Fills the passed bean in place and returns it. msgType is fixed at 137 whatever the row
     * holds. The new-content JSON must parse to an ImLocationShareMsg, because getRoomId is called
     * directly on the result. The sharing flag is not touched.
     */
    @Override
    public LocationShareMsg convertChatMag(Context context,
                                           LocationShareMsg bean,
                                           DbChatMessage dbChatMessage,
                                           ImTextMsg imTextMsg) {
        bean.setConversationId(dbChatMessage.getConversationId());
        bean.setConversationType(dbChatMessage.getConversationType());
        bean.setSyncKey(dbChatMessage.getSyncKey());

        bean.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        bean.setSendMsg(dbChatMessage.isSelfSend());
        bean.setMsgType(137);
        bean.setMsgStatus(dbChatMessage.getStatus());
        bean.setMsgId(dbChatMessage.getMsgId());
        bean.setCreateTime(dbChatMessage.getCreateTime());
        bean.setReceiveTime(dbChatMessage.getReceiveTime());
        bean.setDelete(dbChatMessage.isDelete());
        bean.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        bean.setSensitive(dbChatMessage.isSensitive());
        bean.setRoomId(JSONUtil.fromJson(imTextMsg.getMsgNewContent(),ImLocationShareMsg.class).getRoomId());
        return bean;
    }

    /**
     * Copies exactly the same fields as convertChatMag. The one difference is that it then marks
     * the message as currently sharing.
     */
    public LocationShareMsg receiveMsg(Context context,
                                       LocationShareMsg location,
                                       DbChatMessage dbChatMessage,
                                       ImTextMsg imTextMsg) {
        location.setConversationId(dbChatMessage.getConversationId());
        location.setConversationType(dbChatMessage.getConversationType());
        location.setSyncKey(dbChatMessage.getSyncKey());

        location.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        location.setSendMsg(dbChatMessage.isSelfSend());
        location.setMsgType(137);
        location.setMsgStatus(dbChatMessage.getStatus());
        location.setMsgId(dbChatMessage.getMsgId());
        location.setCreateTime(dbChatMessage.getCreateTime());
        location.setReceiveTime(dbChatMessage.getReceiveTime());
        location.setDelete(dbChatMessage.isDelete());
        location.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        location.setSensitive(dbChatMessage.isSensitive());
        location.setRoomId(JSONUtil.fromJson(imTextMsg.getMsgNewContent(),ImLocationShareMsg.class).getRoomId());

        location.setSharing(true);
        return location;
    }

    /**
     * Text and content both hold the not_support_location_share_hint string, with textMsgType 0
     * and header type 41. Only the room id and the sharing flag go into the new-content JSON;
     * sensitivity is copied from the source message.
     */
    public static ImTextMsg toImTextMsg(Context context,
                                        LocationShareMsg locationShareMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();

        String content = context.getResources().getString(R.string.not_support_location_share_hint);
        imTextMsg.setText(content);
        imTextMsg.setContent(content);
        imTextMsg.setTextMsgType(0);
        imTextMsg.setMsgNewType(41);
        imTextMsg.setSensitive(locationShareMsg.isSensitive());

        ImLocationShareMsg locationShare = new ImLocationShareMsg();
        locationShare.setRoomId(locationShareMsg.getRoomId());
        locationShare.setSharing(locationShareMsg.isSharing());
        String locationMsgString = JSONUtil.toJSON(locationShare);
        imTextMsg.setMsgNewContent(locationMsgString);
        return imTextMsg;
    }

    /**
     * conversation must be non-null, since its id is read on the first line. The message gets a
     * fresh UUID, the current time, status 1, and the current account's watch id, IM account id
     * and name. Sender account type, conversation type and id come from the conversation.
     */
    public static LocationShareMsg crateLocationShareMsg(DbChatConversation conversation) {
        LocationShareMsg locationShareMsg = new LocationShareMsg();
        locationShareMsg.setRoomId(getRoomId(conversation.getConversationId()));
        locationShareMsg.setSharing(true);

        locationShareMsg.setMsgId(UUIDUtil.getUUID());
        locationShareMsg.setSenderWatchId(WeiChatApp.getWatchId());
        locationShareMsg.setCreateTime(SystemDateUtil.getCurrentTime());

        locationShareMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), locationShareMsg.getCreateTime()));
        locationShareMsg.setSendMsg(true);
        locationShareMsg.setSendHead("");
        locationShareMsg.setMsgType(137); // 实时定位
        locationShareMsg.setDelete(false);
        locationShareMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        locationShareMsg.setMsgStatus(1);
        locationShareMsg.setSenderName(WeiChatApp.getName());
        locationShareMsg.setConversationType(Objects.requireNonNull(conversation)
                .getConversationType());
        locationShareMsg.setSenderAccountType(conversation.getAccountType());
        locationShareMsg.setConversationId(conversation.getConversationId());
        return locationShareMsg;
    }

    /**
     * Example: conversationId 42 at millisecond 1000 gives "42-W-1000". Two calls for the same
     * conversation within the same millisecond return the same id.
     */
    private static String getRoomId(long conversationId) {
        return conversationId + "-W-" + System.currentTimeMillis();
    }
}
