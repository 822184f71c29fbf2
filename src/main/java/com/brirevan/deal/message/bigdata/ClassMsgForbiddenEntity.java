/*
 * Reports the daily message cap set for a class group chat, together with time, watch id and
 * conversation type, under weichat_classGroupMsgForbidden.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * @desc 家长给群聊设置：班级群聊每日多少条数后禁言
 */

public class ClassMsgForbiddenEntity {
    public static final String FUNCTION_NAME = "weichat_classGroupMsgForbidden";

    public String timeStamp;
    public String watchId;
    public String conversationType;
    /**
     * Kept as a String, so the cap is reported exactly as the caller wrote it, with no numeric
     * check.
     */
    public String msgMaxCount;
    private HashMap<String,String> mHashMap = new HashMap<>();
    /**
     * Every field is a String, so the values go into the reused map without conversion.
     */
    public HashMap<String,String> getHasMap(){
        mHashMap.put("timeStamp",timeStamp);
        mHashMap.put("watchId",watchId);
        mHashMap.put("conversationType",conversationType);
        mHashMap.put("msgMaxCount",msgMaxCount);
        return mHashMap;
    }

    @Override
    public String toString() {
        return "ClassMsgForbiddenEntity{" +
                "timeStamp='" + timeStamp + '\'' +
                ", watchId='" + watchId + '\'' +
                ", conversationType='" + conversationType + '\'' +
                ", msgMaxCount='" + msgMaxCount + '\'' +
                '}';
    }
}
