/*
 * Holds the voice-change playback fields and flattens them to strings for the "PlayChange" event
 * that MessageBigDataSender.uploadPlayChange sends.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * 本类为变声播放时埋点所用到的实体类
 *
 */

public class PlayChangeEntity {
    public static final String NAME = "PlayChange";
    public String  conversationType;                      // 变声消息所属的会话类型
    public String  changeVoiceType;                        // 变声类型
    public int     changeVoiceLength;                      // 变声时变声消息长度
    /**
     * The same map instance is refilled and returned on each getHashMap call, so a later call
     * overwrites values in a map a caller may still hold.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap() {
        mHashMap.put("conversationType", conversationType);
        mHashMap.put("changeVoiceType", changeVoiceType);
        // The int length is stored as its decimal string; an unset field gives "0".
        mHashMap.put("changeVoiceLength", String.valueOf(changeVoiceLength));

        return mHashMap;
    }
}
