/*
 * Records how long a video took to show its first frame and whether it played locally or online,
 * as two text entries in a reused map.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

/**
 * 播放视频首帧耗时、视频是否在线播放数据
 */
public class PlayFristFrameTimeConsumingEntity {

    public static String funtionName = "playFristFrameTimeConsuming";
    /**
     * Values for playVideoType: 0 for local, 1 for online.
     */
    public static int local = 0;
    public static int Online = 1;

    //视频播放首帧耗时
    public long timeConsuming;
    //视频是否在线播放
    public int playVideoType;

    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap() {
        // The map is not cleared; both keys are rewritten on each call.
        mHashMap.put("timeConsuming", String.valueOf(timeConsuming));
        mHashMap.put("playVideoType", String.valueOf(playVideoType));
        return mHashMap;
    }
}
