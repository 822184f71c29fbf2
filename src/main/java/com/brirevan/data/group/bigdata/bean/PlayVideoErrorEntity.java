/*
 * Puts a playback error code under the key errorCode in a reused map; the field spelled errorcode
 * supplies the value.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

public class PlayVideoErrorEntity {

    /**
     * 播放视频错误码
     */
    public static String funtionName = "playVideoError";
    public String errorcode;

    private HashMap<String,String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap(){
        mHashMap.put("errorCode", errorcode);
        return mHashMap;
    }
}
