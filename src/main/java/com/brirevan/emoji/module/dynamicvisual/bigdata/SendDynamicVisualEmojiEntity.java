/*
 * Builds the parameter map for the emoji send analytics event.
 */
package com.brirevan.emoji.module.dynamicvisual.bigdata;

import java.util.HashMap;

/**
 * Description : 独库存表情点击次数上传参数
 */
public class SendDynamicVisualEmojiEntity {
    private String watchId;                 //手表id
    private String emojiName;               //表情名称
    private HashMap<String,String> mHashMap = new HashMap<>();

    public SendDynamicVisualEmojiEntity(String watchId, String emojiName) {
        this.watchId = watchId;
        this.emojiName = emojiName;
    }

    /**
     * Reuses one map and overwrites both keys on each call; note the lowercase key name
     * "emojiname".
     */
    public HashMap<String,String> getHashMap(){
        mHashMap.put("watchId",watchId);
        mHashMap.put("emojiname",emojiName);
        return mHashMap;
    }
}
