/*
 * Describes a voice-change cancel event reported under the name ChatCancelChange and turns its
 * fields into a string map for reporting.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * @desc 取消变声使用统计
 */

public class CancelChangeEntity {

    public static final String NAME = "ChatCancelChange";
    public String conversationType;  //会话类型
    public String changeVoiceType;  //0为不变声，1为低音，2为高音
    /**语音长度(秒) */
    public int changeVoiceLength;

    private HashMap<String,String> mHashMap  = new HashMap<>();
    /**
     * Refills the one map this object owns and returns that same instance on each call; the length
     * becomes text, for example 5 becomes "5".
     */
    public HashMap<String,String> getHashMap(){
        mHashMap.put("conversationType",conversationType);
        mHashMap.put("changeVoiceType",changeVoiceType);
        mHashMap.put("changeVoiceLength",String.valueOf(changeVoiceLength));
        return mHashMap;
    }
}
