/*
 * Reports the opening of a red envelope under weichat_dismantle_red_envelope, turning its id,
 * watch id, points, type and code into a string map.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * 红包拆解功能统计
 */

public class DismantleRedEnvelopeEntity {
    public static String FUNCTION_NAME = "weichat_dismantle_red_envelope";
    public String  redEnvelopeId;
    public String watchID;
    public int integral;
    public int type;
    public String code;
    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap() {
        mHashMap.put("redEnvelopeId", redEnvelopeId);
        mHashMap.put("watchID", watchID);
        // The two int fields become decimal text, for example integral 20 becomes "20"; the string
        // fields pass through as they are.
        mHashMap.put("integral", String.valueOf(integral));
        mHashMap.put("type", String.valueOf(type));
        mHashMap.put("code", code);
        return mHashMap;
    }
}
