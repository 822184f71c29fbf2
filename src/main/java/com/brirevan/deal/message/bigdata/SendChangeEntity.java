/*
 * Holds the voice-change send fields, including the sender and the send duration, and flattens
 * them to strings for the "SendChange" event that MessageBigDataSender.uploadSendChange sends.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * 本类为发送时的变声大数据的实体类
 *
 */

public class SendChangeEntity {

    public static final String NAME = "SendChange";
    public String  conversationType;                      // 变声消息所属的会话类型
    public String  changeVoiceType;                        // 变声类型
    public int     changeVoiceLength;                      // 变声时变声消息长度
    /**
     * Stored as a decimal string in the map; an unset value reports as "0".
     */
    public long    senderTime;                             // 发送变声的时长
    public String  sender;                                 // 变声发送者
    /**
     * This map is reused across calls: each getHashMap overwrites its five keys and returns the
     * same instance.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap() {
        mHashMap.put("conversationType", conversationType);
        mHashMap.put("changeVoiceType", changeVoiceType);
        mHashMap.put("changeVoiceLength", String.valueOf(changeVoiceLength));
        mHashMap.put("senderTime", String.valueOf(senderTime));
        mHashMap.put("sender", sender);

        return mHashMap;
    }
}
