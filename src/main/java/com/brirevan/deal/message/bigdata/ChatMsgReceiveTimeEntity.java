/*
 * Holds counters for received messages, split into delay ranges across two families of fields,
 * delay_ and unBootDelay_, plus one counter for negative delays, and exports them under the name
 * weichat_ReceiverMsg. The class does no counting itself. Callers fill the public fields, then
 * getHashMap turns all nineteen fields into text keyed by each field's own name.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

public class ChatMsgReceiveTimeEntity {
    /**
     * Not final, so any code can reassign the event name, and every later report then uses the new
     * value.
     */
    public static String FUNCTION_NAME = "weichat_ReceiverMsg";

    /**
     * Already a String, so it goes into the map unchanged and may be null, which HashMap accepts
     * as a value.
     */
    public String timeStamp;
    public int msgCount;
    public int delay_0s_1s;
    public int delay_1s_10s;
    public int delay_10s_20s;
    public int delay_20s_30s;
    public int delay_30s_1min;
    public int delay_1min_5min;
    public int delay_5min_10min;
    public int delay_10min_more;
    public int unBootDelay_0s_1s;
    /**
     * The map keys copy the field names exactly, including the capital S in the 1S, 10S, 20S and
     * 30S names of this family, so a reader of the map must use the same casing.
     */
    public int unBootDelay_1S_10s;
    public int unBootDelay_10S_20s;
    public int unBootDelay_20S_30s;
    public int unBootDelay_30S_1min;
    public int unBootDelay_1min_5min;
    public int unBootDelay_5min_10min;
    public int unBootDelay_10min_more;
    public int delay_lessthan_zero;

    private HashMap<String,String> mHashMap = new HashMap<String, String>();
    /**
     * Writes all nineteen keys into the one map this object owns and returns that same instance,
     * so a map obtained earlier sees later changes. Numbers become decimal text: msgCount 12
     * becomes "12".
     */
    public HashMap<String,String> getHashMap(){
        mHashMap.put("timeStamp",timeStamp);
        mHashMap.put("msgCount",String.valueOf(msgCount));
        mHashMap.put("delay_0s_1s",String.valueOf(delay_0s_1s));
        mHashMap.put("delay_1s_10s",String.valueOf(delay_1s_10s));
        mHashMap.put("delay_10s_20s",String.valueOf(delay_10s_20s));
        mHashMap.put("delay_20s_30s",String.valueOf(delay_20s_30s));
        mHashMap.put("delay_30s_1min",String.valueOf(delay_30s_1min));
        mHashMap.put("delay_1min_5min",String.valueOf(delay_1min_5min));
        mHashMap.put("delay_5min_10min",String.valueOf(delay_5min_10min));
        mHashMap.put("delay_10min_more",String.valueOf(delay_10min_more));
        mHashMap.put("unBootDelay_0s_1s",String.valueOf(unBootDelay_0s_1s));
        mHashMap.put("unBootDelay_1S_10s",String.valueOf(unBootDelay_1S_10s));
        mHashMap.put("unBootDelay_10S_20s",String.valueOf(unBootDelay_10S_20s));
        mHashMap.put("unBootDelay_20S_30s",String.valueOf(unBootDelay_20S_30s));
        mHashMap.put("unBootDelay_30S_1min",String.valueOf(unBootDelay_30S_1min));
        mHashMap.put("unBootDelay_1min_5min",String.valueOf(unBootDelay_1min_5min));
        mHashMap.put("unBootDelay_5min_10min",String.valueOf(unBootDelay_5min_10min));
        mHashMap.put("unBootDelay_10min_more",String.valueOf(unBootDelay_10min_more));
        mHashMap.put("delay_lessthan_zero",String.valueOf(delay_lessthan_zero));
        return mHashMap;
    }

    @Override
    public String toString() {
        return "ChatMsgReceiveTimeEntity{" +
                "timeStamp='" + timeStamp + '\'' +
                ", msgCount=" + msgCount +
                ", delay_0s_1s=" + delay_0s_1s +
                ", delay_1s_10s=" + delay_1s_10s +
                ", delay_10s_20s=" + delay_10s_20s +
                ", delay_20s_30s=" + delay_20s_30s +
                ", delay_30s_1min=" + delay_30s_1min +
                ", delay_1min_5min=" + delay_1min_5min +
                ", delay_5min_10min=" + delay_5min_10min +
                ", delay_10min_more=" + delay_10min_more +
                ", unBootDelay_0s_1s=" + unBootDelay_0s_1s +
                ", unBootDelay_1S_10s=" + unBootDelay_1S_10s +
                ", unBootDelay_10S_20s=" + unBootDelay_10S_20s +
                ", unBootDelay_20S_30s=" + unBootDelay_20S_30s +
                ", unBootDelay_30S_1min=" + unBootDelay_30S_1min +
                ", unBootDelay_1min_5min=" + unBootDelay_1min_5min +
                ", unBootDelay_5min_10min=" + unBootDelay_5min_10min +
                ", unBootDelay_10min_more=" + unBootDelay_10min_more +
                ", delay_lessthan_zero=" + delay_lessthan_zero +
                '}';
    }
}
