/*
 * Logs the network type during online video playback as a single networkType entry in a map the
 * instance reuses on every call.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

public class PlayVideoEntity {
    /**
     * 在线播放视频时的网络类型
     */
    public static String funtionName = "playOnlineVideo";
    public String networkType;

    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap(){
        mHashMap.put("networkType",networkType);
        return mHashMap;
    }
}
