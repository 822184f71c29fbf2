package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * @desc 撤回消息的埋点实体类
 */

public class RetractMessageEntity {

    private static final String MSG_ID = "msgId";
    private static final String MSG_TYPE = "msgType";
    private static final String CONVERSATION_TYPE = "conversationType";
    private String msgId;
    private int msgType;
    private int conversationType;
    private HashMap<String, String> mHashMap = new HashMap<>();

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public HashMap<String, String> getHashMap() {
        mHashMap.put(MSG_ID, msgId);
        mHashMap.put(MSG_TYPE, String.valueOf(msgType));
        mHashMap.put(CONVERSATION_TYPE, String.valueOf(conversationType));
        return mHashMap;
    }
}
