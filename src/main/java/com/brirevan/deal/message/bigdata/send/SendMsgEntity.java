/*
 * Collects the fields of a successfully sent message into one string map that is reported under
 * NAME. Callers may first add extra keys through getHashMapNoSet and then call getHashMap.
 * getHashMap writes the standard fields into the same map without clearing it, so the extras
 * travel with them.
 */
package com.brirevan.deal.message.bigdata.send;

import java.util.HashMap;

/**
 * 消息发送成功后的实体
 */
public class SendMsgEntity {

    public static final String NAME = "weichat_SendMsg";

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * Numeric fields become decimal strings; video length and network type are included only when
     * msgType is exactly VideoMsg.
     */
    public HashMap<String, String> getHashMap() {

        mHashMap.put("msgId", msgId);
        mHashMap.put("conversationType", conversationType);
        mHashMap.put("im_dialog_id", im_dialog_id);
        mHashMap.put("msgType", msgType);
        mHashMap.put("sendTime", String.valueOf(sendTime));
        mHashMap.put("voiceTimeLen", String.valueOf(voiceTimeLen));
        mHashMap.put("sender", sender);
        if ("VideoMsg".equals(msgType)) {
            mHashMap.put("videoLength", String.valueOf(videoLength));
            mHashMap.put("networkType", networkType);
        }
        return mHashMap;
    }

    /**
     * Returns the map without writing any field, so extra keys can be added before getHashMap is
     * called.
     */
    public HashMap<String, String> getHashMapNoSet() {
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
     * im会话标识
     */
    public String im_dialog_id;

    /**
     * 消息类型（语音消息、图文消息、位置消息...）
     */
    public String msgType;

    /**
     * 消息发送时当前时间，单位：毫秒
     */
    public long sendTime;

    /**
     * 语音时长
     */
    public int voiceTimeLen;

    /**
     * 发送消息的人
     */
    public String sender;

    /**
     * 发送视频消息时视频的时长，单位：秒
     */
    public int videoLength;

    /**
     * 发送视频消息的时候，手表当前扥网络类型
     */
    public String networkType;

}
