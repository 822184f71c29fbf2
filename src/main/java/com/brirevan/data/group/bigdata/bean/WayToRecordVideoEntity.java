/*
 * Records which entry point started a video recording as 0 or 1, per the two constants, and stores
 * it as text under theWayToRecordVideo in a reused map.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

public class WayToRecordVideoEntity {

    public static String funtionName = "theWayToRecordVideo";

    public static int FromEmojiList =0;
    public static int FromSenMeVideo =1;

    public int theWayToRecordVideo;

    private HashMap<String,String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap(){
        mHashMap.put("theWayToRecordVideo",String.valueOf(theWayToRecordVideo));
        return mHashMap;
    }
}
