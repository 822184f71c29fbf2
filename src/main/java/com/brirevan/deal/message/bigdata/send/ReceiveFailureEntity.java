/*
 * Builds the analytics payload for a voice message that could not be received: the factory fills
 * in the conversation label, content type and failure type, the caller then sets voiceLength, and
 * getHashMap turns the fields into string pairs reported under NAME.
 */
package com.brirevan.deal.message.bigdata.send;

import java.util.HashMap;

/**
 * 接收语音失败
 */
public class ReceiveFailureEntity {

    public static final String NAME = "ChatReceiverFailure";

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * Writes the four fields into the same map on every call and returns that map, so repeated
     * calls overwrite these keys rather than adding new ones; a null conversationType becomes the
     * text "null" through string concatenation.
     */
    public HashMap<String, String> getHashMap() {
        mHashMap.put("conversationType", conversationType + "");
        mHashMap.put("contentType", contentType);
        mHashMap.put("voiceLength", String.valueOf(voiceLength));
        mHashMap.put("failureType", failureType);
        return mHashMap;
    }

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
     * 消息失败的类型（超时失败、发送请求成功但收到服务器返回202...）
     */
    public String failureType;

    /**
     * 创建接收失败基础实体
     *
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param contentType  消息内容类型
     * @param failureType  失败类型
     */
    public static ReceiveFailureEntity createBaseReceiveFailureEntity(int chatType, int accountType, String contentType, String failureType) {
        ReceiveFailureEntity instance = new ReceiveFailureEntity();
        instance.contentType = contentType;
        // Only chatType 3 gives a single-chat label, chosen by accountType (0 family, 2 teacher,
        // anything else friend); every other chatType is reported as GroupChat. voiceLength is
        // left at 0 here for the caller to set.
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
        instance.failureType = failureType;
        return instance;
    }
}
