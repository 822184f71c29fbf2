/*
 * Holds one sent red envelope's fields and flattens them to strings for the
 * "weichat_send_red_envelope" event. MessageBigDataSender also uses the NO_COVER constant for the
 * open-envelope event.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * 这里是发送红包的实体类
 */

public class SendRedEnvelopeEntity {
    public static String FUNCTION_NAME = "weichat_send_red_envelope";
    public String redEnvelopeId;//红包id
    public String watchID;     //发送者ID
    /**
     * A long that is converted to its decimal string in the map.
     */
    public long conversationId; //会话id
    public int count;          //可拆红包次数
    public int integral;       //红包总积分
    public String code;        //红包封面
    public int type;           //红包种类
    /**
     * Cover code that MessageBigDataSender reports when the message carries no code.
     */
    public static String NO_COVER = "single_code_000";

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * Numeric fields become decimal strings; a null redEnvelopeId, watchID or code is stored as
     * null.
     */
    public HashMap<String, String> getHashMap(){
        mHashMap.put("redEnvelopeId", redEnvelopeId);
        mHashMap.put("watchID", watchID);
        mHashMap.put("conversationId", String.valueOf(conversationId));
        mHashMap.put("count", String.valueOf(count));
        mHashMap.put("integral", String.valueOf(integral));
        mHashMap.put("type", String.valueOf(type));
        mHashMap.put("code", code);
        return mHashMap;
    }
}
