/*
 * Builds the analytics payload reported when sending a message fails. The factory fills in the
 * message id, conversation label, content type and failure type, and callers then set the one
 * type-specific field. getHashMap emits only the extra keys that match contentType before the
 * payload is sent under NAME.
 */
package com.brirevan.deal.message.bigdata.send;

import java.util.HashMap;

/**
 * 发送失败基础实体
 */
public class SendFailureEntity {

    public static final String NAME = "ChatSendFailure";

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * The map is kept between calls and never cleared, so keys written by an earlier call stay in
     * it. Extra keys depend on contentType: VoiceMsg adds voiceLength, TextMsg adds textLength
     * only when it is above 0, EmojiMsg adds emojiCode, and VideoMsg adds videoLength and
     * networkType. Other types, such as PhotoMsg, add none.
     */
    public HashMap<String, String> getHashMap() {
        mHashMap.put("msgId", msgId);
        mHashMap.put("conversationType", conversationType);
        mHashMap.put("contentType", contentType);
        if ("VoiceMsg".equals(contentType)) {
            mHashMap.put("voiceLength", String.valueOf(voiceLength));
        } else if ("TextMsg".equals(contentType)) {
            if (textLength > 0) {
                mHashMap.put("textLength", String.valueOf(textLength));
            }
        } else if ("EmojiMsg".equals(contentType)) {
            mHashMap.put("emojiCode", emojiCode);
        } else if ("VideoMsg".equals(contentType)) {
            mHashMap.put("videoLength", String.valueOf(videoLength));
            mHashMap.put("networkType", networkType);
        }
        mHashMap.put("failureType", failureType);
        return mHashMap;
    }

    /**
     * 消息Id
     */
    public String msgId;

    /**
     * 消息发送成功后的会话类型（亲友单聊、家族群聊...）
     */
    public String conversationType;

    /**
     * 消息内容类型（语音消息、图文消息、位置消息...）
     */
    public String contentType;

    /**
     * 收语音消息时语音的时长，单位：秒
     */
    public int voiceLength;

    /**
     * 发送文字消息时字符长度
     */
    public int textLength;

    /**
     * Emoji表情代码
     */
    public String emojiCode;

    /**
     * 发送视频消息时视频的时长，单位：秒
     */
    public int videoLength;

    /**
     * 发送视频消息的时候，手表当前扥网络类型
     */
    public String networkType;

    /**
     * 消息失败的类型（超时失败、发送请求成功但收到服务器返回202...）
     */
    public String failureType;

    /**
     * 创建发送消息基础实体
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param contentType  消息内容类型
     * @param failureType  失败类型
     */
    public static SendFailureEntity createBaseSendFailureEntity(String msgId, int chatType, int accountType, String contentType, String failureType) {
        SendFailureEntity instance = new SendFailureEntity();
        instance.msgId = msgId;
        instance.contentType = contentType;
        instance.failureType = failureType;
        // Uses the same label mapping as the receive-failure entity. chatType 3 with accountType 0
        // gives FamilySingleChat, 2 gives TeacherSingleChat, and any other account gives
        // FriendSingleChat; all other chat types are GroupChat.
        if (chatType == 3) {
            if (accountType == 0) {
                instance.conversationType = "FamilySingleChat";
            } else if (accountType == 2) {
                instance.conversationType = "TeacherSingleChat";
            } else {
                instance.conversationType = "FriendSingleChat";
            }
        } else {
            instance.conversationType = "GroupChat";
        }
        return instance;
    }
}
